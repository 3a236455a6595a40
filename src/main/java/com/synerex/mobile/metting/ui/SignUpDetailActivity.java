/*
 * Shows the details of one meeting sign-up, which arrives in the Intent under "mb". It chooses a
 * status label and background, then builds a vCard-style text from the cached login user's id and
 * the meeting fields and renders it as a QR image. onCreate must set the layout and read both the
 * bean and the cached user before findView runs, because findView looks up the views and reads mb
 * and userId.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

public class SignUpDetailActivity extends WrapActivity {

	private TextView title;
	private TextView createtime;
	private TextView address;
	private TextView status;
	private TextView mycode;
	private ImageView erweima;
	private Meetingbean mb;
	private String userId;
	ContactPeople contact;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_detail);
		// mb may be null when the extra is absent; findView then binds the views but leaves them
		// without text.
		mb = (Meetingbean) getIntent().getSerializableExtra("mb");
		// userId stays null when there is no login cache or the cached object is null; string
		// concatenation later writes it as "null" in the QR text.
		if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA))
		{
			contact = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
			if(contact!=null)
				userId=contact.getUserId();
		}
		// Must come after mb and userId are assigned, since findView reads both.
		findView();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Removes whatever the base initTopMenu placed in both title areas, so only the back
		// button added below remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textview = (TextView) findViewById(R.id.title_maintitle);
		textview.setText("我报名的");
		Button back=addLeftButton();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignUpDetailActivity.this.finish();
			}
		});
		
	}

	private void findView() {
		title = (TextView) findViewById(R.id.activity_title);
		createtime = (TextView) findViewById(R.id.activity_time);
		address = (TextView) findViewById(R.id.activity_address);
		status = (TextView) findViewById(R.id.status);
		erweima = (ImageView) findViewById(R.id.erweima);
		mycode = (TextView) findViewById(R.id.mycode);
		if(mb!=null)
		{
			title.setText(mb.getTitle());
			// A start of "A" and an end of "B" gives "A~B"; String.valueOf turns a null start into
			// "null".
			createtime.setText(new StringBuilder(String.valueOf(mb.getStartTime())).append("~").append(mb.getEndTime()).toString());
			address.setText(mb.getAddress());
			// Expiry is checked first, so a record that is both expired and used shows as expired;
			// only the exact string "1" counts, and null or any other value falls through to the
			// next test.
			if(mb.getIsExpired()!=null&&mb.getIsExpired().equals("1"))
			{
				status.setText("已过期");
				status.setBackgroundResource(R.drawable.gray_used);
			}else if(mb.getIsAdd()!=null&&mb.getIsAdd().equals("1"))
			{
				status.setText("已使用");
				status.setBackgroundResource(R.drawable.gray_used);
			}else {
				status.setText("未使用");
				status.setBackgroundResource(R.drawable.red_noused);
			}
			// Each getter result is concatenated directly, so any null field appears as the
			// literal "null" in the encoded text.
			String contents = "BEGIN:VCARD\n" + "USERID:" + userId + "\n"
					+ "MEETINGID:" + mb.getId() + "\n" + "NAME" + mb.getPeople() + "\n"
					+ "MOBILE:" + mb.getMobilephone() + "\n" + "EMAIL:" + mb.getEmail() + "\n"
					+ "COMPANY:" + mb.getCompanyName() + "\n" + "ERWEIMA:" + mb.getCode() + "\n"
					+ "END:VCARD";
			// The encoded text goes to Util.createQRImage with the image view that should receive
			// the result.
			Util.createQRImage(this, contents, erweima);
			mycode.setText(mb.getCode());
		}
	}
}
