/*
 * Menu screen of the user's collections, with three rows that each open their own activity:
 * documents, companies and meetings. initTopMenu sets the title and a back button that finishes
 * the screen, and findView wires each row to its target.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

public class MyshouchangActivity extends WrapActivity{
	
	private LinearLayout shouchang_doc_ll,shouchang_company_ll,shouchang_meeting_ll;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.my_shouchang);
	    findView();
	  }
	/**
	 * Removes whatever the base class put into both title areas before adding this screen's title
	 * text and its single left button.
	 */
	@Override
	  protected void initTopMenu() {
	    super.initTopMenu();
	    leftTitle.removeAllViews();
	    rightTitle.removeAllViews();
	    TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
	    tvTitle.setText("我的收藏");
	    Button button = this.addLeftButton();
	    button.setOnClickListener(new View.OnClickListener() {

	    	@Override
	        public void onClick(View v) {
	    		finish();
	        }
	      });
	  }

	  /**
	   * Each row starts a new activity without extras and keeps this screen on the back stack.
	   */
	  private void findView() {
		  shouchang_doc_ll = (LinearLayout) findViewById(R.id.shouchang_doc_ll);
		  shouchang_company_ll = (LinearLayout) findViewById(R.id.shouchang_company_ll);
		  shouchang_meeting_ll = (LinearLayout) findViewById(R.id.shouchang_meeting_ll);
		  
		  shouchang_doc_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent=new Intent(MyshouchangActivity.this,ShouchangdocActivity.class);
				startActivity(myIntent);
			}
		});
		  shouchang_company_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent=new Intent(MyshouchangActivity.this,CollectentActivity.class);
				startActivity(myIntent);
			}
		});
		  shouchang_meeting_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyshouchangActivity.this, CollectionActivity.class);
		    	startActivity(i);
			}
		});
	  }
}
