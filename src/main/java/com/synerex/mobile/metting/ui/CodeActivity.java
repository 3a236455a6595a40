/*
 * Turns one contact into a QR code image. onCreate records the screen size, inflates the layout
 * and reads the "ContactPeople" extra from the launching intent. findView then renders that
 * contact as vCard-style text through appendObjectToText and passes the text, with the image view,
 * to Util.createQRImage. setErweimaSize can resize that image view to a square, using the screen
 * dimensions captured in onCreate.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.util.Util;

public class CodeActivity extends WrapActivity {

	/**
	 * Contact passed in under the "ContactPeople" extra. It is null when the intent carries none,
	 * and in that case findView draws no code.
	 */
	ContactPeople cp;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private TextView text;
	private ImageView erweima_logo_iv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = this.getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 获取屏幕宽
		screenHeight = dm.heightPixels;// 获取屏幕高
		setContentView(R.layout.sponsor_sign);
		cp = (ContactPeople) getIntent().getSerializableExtra("ContactPeople");
		// Must run after setContentView, because it looks up views, and after cp is read, because
		// it encodes cp.
		findView();
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView titler_name = (TextView) findViewById(R.id.title_maintitle);
		titler_name.setText("名片二维码");
		Button button = this.addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void setErweimaSize() {
		LinearLayout.LayoutParams mParams = null;
		// Takes half of the shorter side so the square fits in either orientation. For example,
		// 1080x1920 in portrait and 1920x1080 in landscape both give 540x540.
		if (screenWidth > screenHeight) {
			mParams = new LinearLayout.LayoutParams(screenHeight / 2, screenHeight / 2);

		} else {
			mParams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

		}

		erweima_logo_iv.setLayoutParams(mParams);

	}

	private void findView() {
		erweima_logo_iv = (ImageView) findViewById(R.id.erweima_logo_iv);
		text = (TextView) findViewById(R.id.text);
		text.setVisibility(View.VISIBLE);
		if (cp != null) {
			Util.createQRImage(this, appendObjectToText(cp), erweima_logo_iv);
		}
	}

	/**
	 * A null contact gives an empty string. Each null or empty field becomes an empty value, so
	 * the text "null" never reaches the encoded payload.
	 */
	public String appendObjectToText(ContactPeople contact) {
		String content;
		if (contact == null) {
			content = "";
		} else {
			String company = "";
			if (!TextUtils.isEmpty(contact.getCompanyName())) {
				company = contact.getCompanyName();
			}

			String phone = "";
			if (!TextUtils.isEmpty(contact.getMobilephone())) {
				phone = contact.getMobilephone();
			}
			String name = "";
			if (!TextUtils.isEmpty(contact.getUserName())) {
				name = contact.getUserName();
			}
			String postion = "";
			if (!TextUtils.isEmpty(contact.getPos())) {
				postion = contact.getPos();
			}
			String qrcodeId = "";
			if (!TextUtils.isEmpty(contact.getQrcodeId())) {
				qrcodeId = contact.getQrcodeId();
			}

			// Example: a contact with only the user name Li yields empty values after ORG:, TEL:
			// and POSTION:, then USERNAME:Li. SEX is always written as 0 and URL is always the
			// same fixed address.
			content = "BEGIN:VCARD\n" + "VERSION:3.0\n" + "ORG:" + company + "\n" + "TEL:" + phone + "\n"
					+ "URL:" + "http://www.expo-card.example:8082" + "\n" + "USERNAME:" + name + "\n" + "POSTION:"
					+ postion + "\n"+ "QRCODEID:" + qrcodeId + "\n"
					+ "SEX:" + 0 + "\n" + "END:VCARD";

		}
		return content;

	}

}
