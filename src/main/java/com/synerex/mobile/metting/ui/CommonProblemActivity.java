/*
 * Displays the static common-questions page from the problem layout, under a title bar whose only
 * button closes the screen.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * 常见问题
 */
@SuppressWarnings("unused")
public class CommonProblemActivity extends WrapActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.problem);
	}
	
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		// Both title bars are emptied so that only this screen's back button remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("常见问题");
		Button button=addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   finish();			
			}
		});
	}
	
}
