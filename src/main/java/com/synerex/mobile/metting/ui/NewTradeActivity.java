/*
 * Trade page opened from the expo home page. It only sets its layout and a title bar whose left
 * button closes it, and it takes no extras and returns no result.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * 手拿手交易：展会主页"手拿手交易/观展计划/洽谈"入口打开的交易洽谈页，不带参数、不返回结果，
 * 服务器没有对应的接口，只显示页面。
 */
public class NewTradeActivity extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_trade);
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clearing both title areas drops whatever the base menu put there, leaving only the back
		// button added below.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("手拿手交易");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
