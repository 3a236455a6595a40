/*
 * Shows an activity introduction taken from the serialized Meetingbean passed as the "mb" extra.
 * findView fills the content text and, when the bean has a title, puts that title into the
 * title-bar view with a scrolling marquee. initTopMenu sets the default heading and a back button
 * that finishes the screen.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.util.DimenUtil;

public class IntroduceActivity extends WrapActivity{
	private TextView title ;
	private ImageView imgView ;
	private TextView content ;
	Meetingbean mb = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introcuce_layout);
		// mb stays null when the extra is missing, and findView then leaves both texts untouched.
		mb = (Meetingbean) getIntent().getSerializableExtra("mb") ;
		findView();
	}
	private void findView(){
		imgView = (ImageView) findViewById(R.id.imgView) ;
		content = (TextView) findViewById(R.id.content) ;
		if(mb != null) {
			// Empty or null fields are skipped, so the layout's own text or the default heading
			// stays in place.
			if(!TextUtils.isEmpty(mb.getContent())) {
				content.setText(mb.getContent()) ;
			}
			if(!TextUtils.isEmpty(mb.getTitle())) {
				// The title field is assigned in initTopMenu, so this relies on the title bar
				// having been set up before findView runs.
				title.setText(mb.getTitle()) ;
				// A marquee in a TextView scrolls only when it is single-line and able to take
				// focus, so these four calls go together.
				title.setSingleLine(true) ;
				title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				title.setFocusable(true);
				title.setFocusableInTouchMode(true); 
			}
		}
		
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("活动介绍");
		Button btnReturn = addLeftButton();
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn,
				R.drawable.return_btn_selector, leftTitle);

		// Only the left padding is converted from dip; the other sides are raw pixels.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);

		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);

		return loginBtn;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results go straight to the base class; this screen handles none of its own.
		super.onActivityResult(requestCode, resultCode, data);

	}
}
