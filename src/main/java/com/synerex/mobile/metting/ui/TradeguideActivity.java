/*
 * Shows a static viewing guide from the trade_guide layout; only the top bar's title and back
 * button are set up in code.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * 观展指南
 * 
 *
 */
public class TradeguideActivity extends WrapActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trade_guide);

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears both title areas, so the back button added below, which finishes this activity,
		// is the only control there.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("观展指南");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TradeguideActivity.this.finish();
			}
		});

	}
}
