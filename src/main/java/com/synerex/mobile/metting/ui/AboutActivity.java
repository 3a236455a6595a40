/*
 * Shows the About page. onCreate sets the layout and writes the version from AppContext.getVer()
 * into the version text. initTopMenu titles the page and wires the left button to close it.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;

/**
 * 关于我们: the app's name and its version.
 */
public class AboutActivity extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView version = (TextView) findViewById(R.id.about_version_tv);
		// The application context is cast to AppContext, so the app's application class must be
		// AppContext or this line throws ClassCastException.
		version.setText("版本：" + ((AppContext) getApplicationContext()).getVer());
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("关于我们");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
