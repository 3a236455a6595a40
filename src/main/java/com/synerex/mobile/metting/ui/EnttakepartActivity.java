/*
 * Collects a company sign-up for a meeting and posts it to the server. Gender is picked on a
 * separate screen started with request code 161 and arrives through onActivityResult. The save
 * text in the title bar checks the form and runs SendRetroactionTask, which posts in the
 * background. On a result of 0 the screen closes with RESULT_OK.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class EnttakepartActivity extends WrapActivity {

	/**
	 * Meeting passed in the "mb" extra; null when absent, and used only for the title.
	 */
	private Meetingbean mb;

	private EditText ent_email_et;

	private EditText ent_chuanzhen_et;

	private EditText index_reg_name_et;
	private EditText ent_address_et;
	private EditText index_reg_phone_et;

	private EditText index_reg_company_et;
	private TextView index_reg_sex_tv;

	

	InputMethodManager imm;
	private ProgressDialog sendRetroaction;
	private TextView title;
	private TextView rightBtn;
	private LinearLayout signin_go_ll;
	private TextView activity_title_tv;
	/**
	 * Gender code from the picker, "1" for male, otherwise female; null until picked, which blocks
	 * saving.
	 */
	private String gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_takepart);
		findView();
	}

	
	int progress = 0;
	


	

	private void findView() {

		signin_go_ll = (LinearLayout) findViewById(R.id.signin_go_ll);
		activity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
		if (getIntent().getSerializableExtra("mb") != null) {
			mb = (Meetingbean) getIntent().getSerializableExtra("mb");
			activity_title_tv.setText(mb.getTitle());//显示会议标题
		}
		
		ent_email_et = (EditText) findViewById(R.id.ent_email_et);
		ent_chuanzhen_et = (EditText) findViewById(R.id.ent_chuanzhen_et);
		index_reg_name_et = (EditText) findViewById(R.id.index_reg_name_et);
		ent_address_et = (EditText) findViewById(R.id.ent_address_et);
		index_reg_phone_et = (EditText) findViewById(R.id.index_reg_phone_et);
		index_reg_company_et = (EditText) findViewById(R.id.index_reg_company_et);
		
		index_reg_sex_tv = (TextView) findViewById(R.id.index_reg_sex_tv);
		index_reg_sex_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 161 must match the request code checked in onActivityResult.
				startActivityForResult(new Intent(EnttakepartActivity.this, SexUpdateActivity.class), 161);
			}
		});
	

		index_reg_name_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		index_reg_phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		index_reg_company_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	

	@Override
	protected void initTopMenu() {
		super.initTopMenu();

		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("报名参加");
		Button button = addLeftButton();
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputKeyCode();
				finish();
								
			}
		});
		// addRightNewButton returns rightTitle itself, so the listener covers the whole right
		// area, not just the text.
		this.rightTitle = addRightNewButton();
		rightTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputKeyCode();
					// The checks run in a fixed order: company, name, gender, then phone. Only the
					// first failure is reported; when every check passes, the form is sent.
					if (TextUtils.isEmpty(index_reg_company_et.getText().toString())) {
						Toast.makeText(EnttakepartActivity.this, "请输入公司", Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(index_reg_name_et.getText().toString())) {
						Toast.makeText(EnttakepartActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(gender)) {
						Toast.makeText(EnttakepartActivity.this, "请选择性别",Toast.LENGTH_LONG).show();
					} else if (!Util.isMobileNO(index_reg_phone_et.getText().toString())) {
						Toast.makeText(EnttakepartActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
						// Clears the rejected number so it is typed again.
						index_reg_phone_et.setText("");
					} else {
						new SendRetroactionTask().execute();
					}
			}
		});

	}
	/**
	 * Adds the save text to the existing right container and returns that container.
	 */
	private LinearLayout addRightNewButton() {
		rightBtn = new TextView(this);
		rightTitle.setPadding(10, 4, DimenUtil.dip(this, 10.0F), 4);
		rightBtn.setText("保存");
		rightBtn.setTextColor(getResources().getColor(R.color.white));
		rightTitle.addView(rightBtn);
		rightBtn.setGravity(Gravity.RIGHT);
		return rightTitle;
	}
	/**
	 * Hides the keyboard only when some view holds focus.
	 */
	public void hideInputKeyCode() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
		leftTitle.setPadding(DimenUtil.dip(this, 10.0F), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as backing out of the picker, leaves the gender unchanged.
		if (resultCode == RESULT_OK && requestCode == 161) {
			gender = data.getStringExtra("gender");
			index_reg_sex_tv.setText(gender.equals("1") ? "男" : "女");
		}
	}
	
	/**
	 * 保存
	 */
	class SendRetroactionTask extends AsyncTask<Void, Void, JSONObject> {

		public SendRetroactionTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the first save and reused by later ones.
			if (sendRetroaction == null) {
				sendRetroaction = new ProgressDialog(EnttakepartActivity.this);
				sendRetroaction.setMessage("正在保存信息...");
			}
			sendRetroaction.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Stays null on any failure, which onPostExecute treats as no reply.
			JSONObject jsonObject = null;
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String deviceToken = tm.getDeviceId();
				if (null == deviceToken || deviceToken.trim().equals(""))
					deviceToken = RandomGUID.GUID();

				JSONObject paramJson = new JSONObject();
				paramJson.put("service_Type", "qrcodeService");
				paramJson.put("service_Method", "add");
				paramJson.put("deviceToken", deviceToken);
				paramJson.put("deviceType", "4");
				// The logged-in user id is sent as both id and qrcodeId, or an empty string if
				// none is stored.
				paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
				paramJson.put("username", index_reg_name_et.getText());
				paramJson.put("qrcodeId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
				paramJson.put("mobilePhone", index_reg_phone_et.getText());
				paramJson.put("companyName", index_reg_company_et.getText());
				paramJson.put("gender", gender);
				paramJson.put("type", "0");
				// cfileId is sent as the number 0, while type and deviceType go as strings.
				paramJson.put("cfileId", 0);
				JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
				jsonObject = jo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Dismissed before the result is read, so it closes on failures too.
			if (sendRetroaction != null) {
				sendRetroaction.dismiss();
			}
			try {
				// A null result closes the dialog with no message, leaving the form for another
				// try.
				if (null != result) {
					// A result of "0" shows success and closes the screen; "1" shows failure and
					// keeps the form.
					if (Integer.parseInt(result.getString("result")) == 0) {
						Toast.makeText(cta, "提交成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						// The caller receives RESULT_OK with an empty intent.
						finish();
					} else {
						Toast.makeText(cta, "提交失败", Toast.LENGTH_SHORT).show();
					}

				}
			} catch (JSONException e) {

			}
		}
	}
	
	
	

	

}
