/*
 * Help page for the stamp board. It shows a fixed layout, and its title bar keeps only a back
 * button, which closes the page.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * 说明: how the stamp board (QianzhangActivity) works; started by its right title button.
 */
public class QianzhangexplainActivity extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianzhang_explain);
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title areas are emptied first, so only the back button added below remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("说明");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
