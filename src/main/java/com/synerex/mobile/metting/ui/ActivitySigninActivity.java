/*
 * Collects a visitor's sign-up details for one event, checks them, sends them to a server on a
 * background thread and, if the server accepts, shows a QR code for the sign-up. onCreate reads
 * the event from the intent extra "mb" and sets userId from cached login data, then findView wires
 * up the submit and return buttons. Submit checks the fields in order, builds a ContactPeople and
 * hands it to loadDatas. loadDatas' worker thread sends the parsed reply (what 2) or a failure
 * (what 1) to handler_load on the main thread. handler_load sets isSignUp, and each exit path
 * returns it to the caller under "isSignUp".
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.ConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ActivitySigninActivity
 * @Description: 活动报名界面
 * 
 */
public class ActivitySigninActivity extends WrapActivity {

	private EditText name_et;
	private EditText mobile_et;
	private EditText email_et;
	private EditText company_et;
	private EditText address_et;
	private TextView submit_tv;
	private LinearLayout activity_visit_ll;

	private LinearLayout activity_visit_succ_ll;

	private TextView title;
	/**
	 * Event being signed up for; its id is sent as confrenceId and written into the QR content,
	 * and it is null if the launching intent had no "mb" extra.
	 */
	Meetingbean mb = null;

	/**
	 * Becomes true only when the server answers status "0"; every other outcome resets it to false
	 * before the screen closes.
	 */
	boolean isSignUp = false;// 是否报名提交

	private TextView mycode_number;
	private ImageView mycode;
	private TextView btn_ok;

	String code;
	InputMethodManager imm;
	/**
	 * The most recently submitted form; handler_load reads it later to build the QR text, so it
	 * must stay set while a request is in flight.
	 */
	private ContactPeople cp;
	/**
	 * Either the cached login user's id or "0", which stands for no cached login.
	 */
	private String userId;
	ContactPeople contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);
		mb = (Meetingbean) this.getIntent().getSerializableExtra("mb");
		// Falls back to userId "0" when no login cache exists and also when the cache exists but
		// reads back as null.
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			contact = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);
			if (contact != null) {
				userId = contact.getUserId();
			} else {
				userId = "0";
			}
		} else {
			userId = "0";
		}
		findView();
	}

	private void findView() {

		activity_visit_ll = (LinearLayout) findViewById(R.id.activity_visit_ll);

		name_et = (EditText) findViewById(R.id.name_et);
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		email_et = (EditText) findViewById(R.id.email_et);
		company_et = (EditText) findViewById(R.id.company_et);
		address_et = (EditText) findViewById(R.id.address_et);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		activity_visit_succ_ll = (LinearLayout) findViewById(R.id.activity_visit_succ_ll);

		mycode = (ImageView) findViewById(R.id.mycode);
		mycode_number = (TextView) findViewById(R.id.mycode_number);
		btn_ok = (TextView) findViewById(R.id.btn_ok);

		// 提交
		submit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first failing check in this chain takes effect, so a form with an empty
				// name and a bad email shows only the name hint; company and address are never
				// checked and may be empty.
				if (TextUtils.isEmpty(name_et.getText().toString())) {
					name_et.setHint("姓名不能为空！");
					name_et.setHintTextColor(getResources().getColor(
							R.color.red));
				} else if (TextUtils.isEmpty(mobile_et.getText().toString())) {
					mobile_et.setHint("手机号码不能为空！");
					mobile_et.setHintTextColor(getResources()
							.getColor(R.color.red));
				} else if (!Util.isMobileNO(mobile_et.getText().toString())) {
					mobile_et.setHint("手机号码不合法！");
					// The bad number is cleared so the red hint becomes visible, because an
					// EditText shows its hint only when it is empty.
					mobile_et.getText().clear();
					mobile_et.setHintTextColor(getResources()
							.getColor(R.color.red));
				} else if (TextUtils.isEmpty(email_et.getText().toString())) {
					email_et.setHint("邮箱不能为空！");
					email_et.setHintTextColor(getResources().getColor(
							R.color.red));
				} else if (!Util.isEmail(email_et.getText().toString())) {
					email_et.setHint("邮箱不合法！");
					email_et.getText().clear();
					email_et.setHintTextColor(getResources().getColor(
							R.color.red));
				} else {

					// Reached only when name, mobile and email all pass; company and address are
					// copied as typed.
					cp = new ContactPeople();
					cp.setUserName(name_et.getText().toString());
					cp.setMobilephone(mobile_et.getText().toString());
					cp.setUserEmail(email_et.getText().toString());
					cp.setCompanyName(company_et.getText().toString());
					cp.setUserAddress(address_et.getText().toString());

					loadDatas(cp);
				}
			}
		});

		// 返回
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the launching intent itself with isSignUp added; result code -1 is the
				// value of Activity.RESULT_OK.
				Intent intent = getIntent();
				intent.putExtra("isSignUp", isSignUp);
				ActivitySigninActivity.this.setResult(-1, intent);
				finish();
			}
		});

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// The base menu's left and right views are removed first so that only the back button
		// added below remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("活动报名");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivitySigninActivity.this.hideInputKeyCode();
				Intent intent = getIntent();
				intent.putExtra("isSignUp", isSignUp);
				ActivitySigninActivity.this.setResult(-1, intent);
				finish();
			}
		});
	}

	/*
	 * 隐藏码软键盘
	 */
	public void hideInputKeyCode() {
		// Does nothing when no view has focus; HIDE_NOT_ALWAYS leaves the keyboard open if the
		// user forced it open.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {// 隐藏码软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same result as the return buttons; other keys pass straight
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.putExtra("isSignUp", isSignUp);
			ActivitySigninActivity.this.setResult(-1, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		// Only the left padding is converted from dip; the other three values are raw pixels.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}

	// 活动报名请求
	public void loadDatas(final ContactPeople cp) {
		// When offline, only a toast is shown and no request is started, so isSignUp keeps its
		// previous value.
		if (new PhoneState(this).isConnectedToInternet()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) ActivitySigninActivity.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						// When the device reports no id or a blank one, a random GUID is used in
						// its place, so repeated sign-ups from that device send different tokens.
						String deviceId = tm.getDeviceId();

						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}

						// The request names the service and method, identifies the device with
						// deviceType "4", and carries the user, event and form fields.
						JSONObject json_param = new JSONObject();

						json_param.put("service_Type", "confrenceService");
						json_param.put("service_Method", "joinConfrence");
						json_param.put("deviceToken", deviceId);
						json_param.put("deviceType", "4");

						json_param.put("userId", userId);
						json_param.put("confrenceId", mb.getId());
						json_param.put("name", cp.getUserName());
						json_param.put("mobilephone", cp.getMobilephone());
						json_param.put("email", cp.getUserEmail());
						json_param.put("companyName", cp.getCompanyName());
						json_param.put("address", cp.getUserAddress());

						String result = ReqServer
								._postJson(
										"http://203.0.113.47:12555", json_param);
						// A network error, a non-JSON reply or any other exception on this thread
						// lands in the catch block, which reports a failure as message 1.
						JSONObject jo = new JSONObject(result);
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));

					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "请检查网络连接状况！", 1500).show();
		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can touch views that the worker thread must not touch.
	 */
	private Handler handler_load = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				isSignUp = false;
				Toast.makeText(ActivitySigninActivity.this, "报名失败！", 1500)
						.show();
				break;
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				try {
					// All three keys must be present: if any one is missing, getString throws, the
					// catch below only clears isSignUp, and the form stays as it was.
					String message = result.getString("msg");
					String status = result.getString("status");
					String code = result.getString("code");

					mycode_number.setText(code);
					// Status "0" means signed up, "1" means already signed up, and any other value
					// shows the server's msg in a dialog that offers a move to login.
					if (status.equals("0")) {
						isSignUp = true;

						activity_visit_succ_ll.setVisibility(View.VISIBLE);
						activity_visit_ll.setVisibility(View.GONE);

						// 二维码内容：用户、活动、联系人信息及报名码
						String contents = "BEGIN:VCARD" + "\nUSERID:" + userId
								+ "\nMEETINGID:" + mb.getId() + "\nNAME"
								+ cp.getUserName() + "\nMOBILE:"
								+ cp.getMobilephone() + "\nEMAIL:"
								+ cp.getUserEmail() + "\nCOMPANY:"
								+ cp.getCompanyName() + "\nERWEIMA:" + code
								+ "\nEND:VCARD";

						// Renders the vCard-style text built above into the mycode ImageView.
						Util.createQRImage(ActivitySigninActivity.this,
								contents, mycode);
					} else if (status.equals("1")) {
						Toast.makeText(ActivitySigninActivity.this,
								"该活动你已报名！", 1500).show();
						activity_visit_succ_ll.setVisibility(View.GONE);
						activity_visit_ll.setVisibility(View.VISIBLE);
						isSignUp = false;
					} else {
						isSignUp = false;
						final ConfirmDialog dialog = new ConfirmDialog(
								ActivitySigninActivity.this, "提示", message,
								"确定", "取消");
						dialog.show();
						dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

							@Override
							public void doConfirm() {
								Intent intent = new Intent();
								intent.setClass(ActivitySigninActivity.this,
										LoginActivity.class);
								// Clears the current task so the login screen becomes its root,
								// and marks the launch with "visiter" set to true.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("visiter", true);
								startActivity(intent);
								dialog.dismiss();
								finish();
							}

							@Override
							public void doCancel() {
								// Cancelling keeps the form visible so the user can edit it and
								// submit again.
								activity_visit_succ_ll
										.setVisibility(View.GONE);
								activity_visit_ll.setVisibility(View.VISIBLE);
								dialog.cancel();
							}
						});
					}

				} catch (JSONException e) {
					// A reply with a missing key counts as a failed sign-up, but unlike message 1
					// no toast is shown.
					isSignUp = false;
				}
				break;
			}
		}
	};

}
