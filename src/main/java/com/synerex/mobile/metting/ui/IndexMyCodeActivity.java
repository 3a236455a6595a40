/*
 * Shows the index_my_code layout with its image view under the title "我的二维码", plus a back button
 * that closes the activity.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.util.DimenUtil;

public class IndexMyCodeActivity extends WrapActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_my_code);
		findView();
	}
	private ImageView mycode;
	private TextView title;
	private void findView() {
		mycode = (ImageView) this.findViewById(R.id.index_my_code_iv);
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		super.leftTitle.removeAllViews();
		super.rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("我的二维码");
		
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IndexMyCodeActivity.this.finish();
			}
		});
	}
	/**
	 * Builds the back button here rather than using the parent's version: the button's image is
	 * set from return_btn_selector through setImageByOriginalSize, and the button is then added to
	 * leftTitle.
	 */
	@Override
	public Button addLeftButton() {
		final Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
		
		// setPadding takes pixels; only the left inset goes through DimenUtil.dip, while 4, 10 and
		// 4 are passed as raw pixel values.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}
}
