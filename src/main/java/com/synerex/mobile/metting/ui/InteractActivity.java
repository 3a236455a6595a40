/*
 * Shows the on-site interaction menu, where each of three text entries gets a click handler in
 * findView. The first opens SensorActivity and the second opens ErweimaActivity, while the third
 * does nothing when clicked. The title bar keeps only a back button that finishes the screen.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

public class InteractActivity extends WrapActivity {
	private TextView interact_wing_tv ;
	private TextView interact_scan_tv ;
	private TextView interact_investigate_tv ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.interact);
		findView() ;
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears the views the base class added to both title bars, so the right side stays empty
		// and the left side holds only the back button.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("现场互动");
		Button btnReturn = addLeftButton();
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
	private void findView() {
		interact_wing_tv = (TextView) findViewById(R.id.interact_wing_tv) ;
		interact_wing_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InteractActivity.this , SensorActivity.class) ;
				startActivity(intent) ;
			}
		});
		interact_scan_tv = (TextView) findViewById(R.id.interact_scan_tv) ;
		interact_scan_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(InteractActivity.this,
						ErweimaActivity.class);
				// The "region" extra is added only when a cached login user exists and its
				// haveActivity value is exactly "1"; otherwise the scanner starts with no extras.
				if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
					// The cached object is cast straight to ContactPeople, so whatever is stored
					// under this key must be that type.
					ContactPeople c = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA) ;
					if(!TextUtils.isEmpty(c.getHaveActivity()) &&  c.getHaveActivity().equals("1") ) {
						i.putExtra("region", "region") ;
					}
				}
				startActivity(i);
			}
		});
		interact_investigate_tv = (TextView) findViewById(R.id.interact_investigate_tv) ;
		interact_investigate_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
}
