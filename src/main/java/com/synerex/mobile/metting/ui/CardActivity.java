/*
 * Menu screen for electronic business cards with three entries. Each one starts its own activity:
 * the user's own card, received cards, and a scan screen. The title bar shows a title and a back
 * button that closes this screen.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

public class CardActivity extends WrapActivity{
	private LinearLayout my_card_ll;//我的名片
	private LinearLayout receive_card_ll;//收到的名片
	private LinearLayout scan_ll;//扫一扫
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_activity);
		findView();
	}
	@Override
	protected void initTopMenu() {
		// Clears the title bars set up by the parent, then adds this screen's title and a back
		// button that only finishes the activity.
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView)findViewById(R.id.title_maintitle);
		title.setText("电子名片");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Finds the three entry rows and gives each a click listener that starts its activity on top
	 * of this one, leaving this menu open.
	 */
	private void findView(){
		my_card_ll = (LinearLayout)findViewById(R.id.my_card_ll);
		receive_card_ll = (LinearLayout)findViewById(R.id.receive_card_ll);
		scan_ll = (LinearLayout)findViewById(R.id.scan_ll);
		
		my_card_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(CardActivity.this, MyPersonCardActivity.class);
				startActivity(myIntent);
			}
		});
		
		receive_card_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(CardActivity.this, CardreceiveActivity.class);
				startActivity(myIntent);
			}
		});
		
		scan_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CardActivity.this, ErweimaActivity.class);
				startActivity(i);
			}
		});
		
		
	}

}
