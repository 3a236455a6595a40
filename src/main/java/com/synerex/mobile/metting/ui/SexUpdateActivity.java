/*
 * Lets the user pick male or female and returns the choice to the calling screen. findView wires
 * the two rows: each shows its own check icon, hides the other and sets gender to "1" for male or
 * "0" for female. The header's finish button puts gender into the result intent under "gender"
 * with RESULT_OK and closes, while back closes without setting a result. Because gender starts at
 * "1", finishing without a tap returns male.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**用户信息-性别设置 页面
 */
public class SexUpdateActivity extends WrapActivity {
	private ImageView sex_update_male_go_iv,sex_update_female_go_iv;
	private RelativeLayout sex_update_male_rl,sex_update_female_rl;
	/**
	 * 0-女；1-男
	 */
	private String gender = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_update);
		
		findView();
	}
	
	/**
	 * Moves tv_finish from its place in the layout into the right header slot and shows it with
	 * the finish label.
	 */
	@Override
	public TextView addRightButton() {
		tv_finish.setVisibility(View.VISIBLE);
		tv_finish.setText("完成");
		((ViewGroup) tv_finish.getParent()).removeView(tv_finish);
		// tv_finish is detached from its layout parent on the line above because adding a view
		// that still has a parent throws IllegalStateException.
		rightTitle.addView(tv_finish);
		return tv_finish;
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv_title = (TextView)findViewById(R.id.title_maintitle);
		tv_title.setText("性别");
		
		Button btn_back = addLeftButton();
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Uses the overridden addRightButton, so the click target is tv_finish after it has been
		// moved into the header.
		TextView finish_select_button = addRightButton();
		finish_select_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("gender", gender);
				setResult(RESULT_OK, intent);
				finish();
				
			}

		});
	}
	private void findView() {
		sex_update_male_go_iv = (ImageView) findViewById(R.id.sex_update_male_go_iv);
		sex_update_female_go_iv = (ImageView) findViewById(R.id.sex_update_female_go_iv);
		sex_update_male_rl = (RelativeLayout) findViewById(R.id.sex_update_male_rl);
		sex_update_female_rl = (RelativeLayout) findViewById(R.id.sex_update_female_rl);
		sex_update_male_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_update_male_go_iv.setVisibility(View.VISIBLE);
				sex_update_female_go_iv.setVisibility(View.GONE);
				gender = "1";
			}
		});
		sex_update_female_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_update_female_go_iv.setVisibility(View.VISIBLE);
				sex_update_male_go_iv.setVisibility(View.GONE);
				gender = "0";
			}
		});
	}
}
