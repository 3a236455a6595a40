/*
 * Address page. It shows the address, city and street passed as extras, each prefixed with a
 * Chinese label. An extra that is missing leaves its TextView as the layout set it. If there are
 * no extras at all, only the title bar is filled.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * 地址：显示调用方传来的地址、城市和街道（address / city / street）。
 * 百度地图 SDK 不可得，所以这里只显示文字。
 */
public class GeoaddressActivity extends WrapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geoaddress);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			show(R.id.geo_address_tv, "地址：", bundle.getString("address"));
			show(R.id.geo_city_tv, "城市：", bundle.getString("city"));
			show(R.id.geo_street_tv, "街道：", bundle.getString("street"));
		}
	}

	/**
	 * Skips null values, so "地址：null" is never shown; the label appears only together with a
	 * value.
	 */
	private void show(int id, String label, String value) {
		if (value != null) {
			((TextView) findViewById(id)).setText(label + value);
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("地址");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
