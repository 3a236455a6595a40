/*
 * Shows a business-card screen. onCreate sets the layout, and findView then binds the card's text
 * views and the code panel, making that panel visible. initTopMenu replaces the title bar content
 * with a fixed title and a back button that closes the screen.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

public class MycardActivity extends WrapActivity {
	private LinearLayout card_erweima_ll;
	private TextView fax_tv;
	private TextView ent_tel_tv;
	private TextView ent_people_tv;
	private TextView ent_name_tv;
	private TextView youbian_tv;
	private TextView address_tv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, because findViewById returns null until then and
		// the setVisibility call would fail.
		setContentView(R.layout.my_card);
		findView();
	}
	 @Override
		protected void initTopMenu() {
			super.initTopMenu();
		    leftTitle.removeAllViews();
		    rightTitle.removeAllViews();
		    TextView maintitle = (TextView) findViewById(R.id.title_maintitle);
		    maintitle.setText("我的名片");
				
			Button button = addLeftButton();
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MycardActivity.this.finish();
				}
			});
		}
			private void findView(){
				card_erweima_ll=(LinearLayout)findViewById(R.id.card_erweima_ll);
				fax_tv=(TextView)findViewById(R.id.fax_tv);
				ent_tel_tv=(TextView)findViewById(R.id.ent_tel_tv);
				ent_people_tv=(TextView)findViewById(R.id.ent_people_tv);
				ent_name_tv=(TextView)findViewById(R.id.ent_name_tv);
				youbian_tv=(TextView)findViewById(R.id.youbian_tv);
				address_tv=(TextView)findViewById(R.id.address_tv);
				// Forces the panel visible regardless of its visibility in the layout.
				card_erweima_ll.setVisibility(View.VISIBLE);
				card_erweima_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
}
