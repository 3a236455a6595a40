/*
 * Builds the help screen. After the layout is set, findView wires three rows: the problem row
 * opens CommonProblemActivity and the about row opens AboutActivity. initTopMenu replaces the
 * title bar contents with a fixed title and a left button that closes the screen.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

public class HelpActivity extends WrapActivity{
	private LinearLayout guide_ll,problem_ll,about_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		findView();
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title areas are emptied before the button is added, so the left button is the only
		// control left in them.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView back = (TextView) findViewById(R.id.title_maintitle);
		back.setText("帮助中心");
		Button button=this.addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Looks up the three rows after setContentView has run, then attaches a click listener to
	 * each.
	 */
	private void findView(){
		guide_ll=(LinearLayout) findViewById(R.id.guide_ll);
		problem_ll=(LinearLayout) findViewById(R.id.problem_ll);
		about_ll=(LinearLayout) findViewById(R.id.about_ll);
		//操作指南
		guide_ll.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//常见问题
		problem_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent =new Intent(HelpActivity.this,CommonProblemActivity.class);
				startActivity(myIntent);
			}
		});
		//关于
		about_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HelpActivity.this, AboutActivity.class);
				startActivity(i);

			}
		});
	}
	
	
}
