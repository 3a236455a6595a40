/*
 * Lets a user sign up for one meeting: onCreate reads the meeting from the intent and the cached
 * login user, findView fills the header and asks the server for the meeting's details, and the
 * submit button checks the form and posts the sign-up. Both requests run on background threads and
 * pass their JSON reply to a Handler created on the main thread, which then switches between the
 * form panel and the success panel. The userId field is set once in onCreate and used by both
 * requests. The sign-up reply handler also reuses cp, the form data from the last submit, to build
 * the QR code text.
 */
package com.synerex.mobile.metting.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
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
 * 游客报名
 */
public class VisitSigninActivity extends WrapActivity {
	/**
	 * The form panel and the success panel; once a server result arrives, the code shows one and
	 * hides the other.
	 */
	private LinearLayout activity_visit_ll, activity_visit_succ_ll;
	private TextView title, activity_title_tv, signin_address_tv, signin_time_tv;
	private EditText name_et, mobile_et, email_et, company_et, address_et;
	private TextView submit_tv;
	private ImageView mycode;
	private TextView mycode_number, btn_ok;
	/**
	 * Form data from the latest valid submit; handler_load reads it again to build the QR text, so
	 * it must be set before loadDatas runs.
	 */
	private ContactPeople cp;
	InputMethodManager imm;
	/**
	 * Meeting passed in by the caller, later replaced by handler_load_detail with the server's
	 * fuller copy.
	 */
	Meetingbean mb = null;
	/**
	 * Logged-in user's id, sent with both requests.
	 */
	private String userId;
	ContactPeople contact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_signin);
		mb = (Meetingbean) getIntent().getSerializableExtra("mb");
		// Falls back to "0" when no login data is cached or reading it yields null.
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
		// findView runs after userId is set because it may start the detail request, which sends
		// userId.
		findView();
	}

	private void findView() {
		activity_visit_ll = (LinearLayout) findViewById(R.id.activity_visit_ll);
		activity_visit_succ_ll = (LinearLayout) findViewById(R.id.activity_visit_succ_ll);
		activity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
		signin_address_tv = (TextView) findViewById(R.id.signin_address_tv);
		signin_time_tv = (TextView) findViewById(R.id.signin_time_tv);
		name_et = (EditText) findViewById(R.id.name_et);
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		email_et = (EditText) findViewById(R.id.email_et);
		company_et = (EditText) findViewById(R.id.company_et);
		address_et = (EditText) findViewById(R.id.address_et);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		mycode = (ImageView) findViewById(R.id.mycode);
		mycode_number = (TextView) findViewById(R.id.mycode_number);
		btn_ok=(TextView)findViewById(R.id.btn_ok);
		if (mb != null) {
			String start;
			// Keeps at most the first 16 characters of the start time, so a 19-character value is
			// cut to 16 while a shorter or empty one is shown as is.
			if (!TextUtils.isEmpty(mb.getStartTime())
					&& mb.getStartTime().length() > 16) {
				start = mb.getStartTime().substring(0, 16);
			} else {
				start = mb.getStartTime();
			}
			signin_time_tv.setText(start);
			signin_address_tv.setText(mb.getAddress());
			activity_title_tv.setText(mb.getTitle());
			// The passed-in meeting supplies the id and type id for the detail request, and the
			// reply decides which panel to show.
			loadDatas_detail(mb);
		}

		submit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure. The failing field shows a red
				// hint instead of a toast, and invalid phone or email text is cleared so that the
				// hint becomes visible.
				if (TextUtils.isEmpty(name_et.getText().toString())) {
					name_et.setHint("姓名不能为空！");
					name_et.setHintTextColor(getResources().getColor(R.color.red));
				} else if (TextUtils.isEmpty(mobile_et.getText().toString())) {
					mobile_et.setHint("手机号码不能为空！");
					mobile_et.setHintTextColor(getResources().getColor(R.color.red));
				} else if (!Util.isMobileNO(mobile_et.getText().toString())) {
					mobile_et.setHint("手机号码不合法！");
					mobile_et.getText().clear();
					mobile_et.setHintTextColor(getResources().getColor(R.color.red));
				}else if (TextUtils.isEmpty(email_et.getText().toString())) {
					email_et.setHint("邮箱不能为空！");
					email_et.setHintTextColor(getResources().getColor(R.color.red));
				}else if (!Util.isEmail(email_et.getText().toString())) {
					email_et.setHint("邮箱不合法！");
					email_et.getText().clear();
					email_et.setHintTextColor(getResources().getColor(R.color.red));
				} else{
					// Company and address are optional and are sent even when empty.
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
		// Closes the screen.
		btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				finish();
			}		
		});
	}

	private void fillData(Meetingbean mb) {
		if (mb != null) {
			String start;
			if (!TextUtils.isEmpty(mb.getStartTime())
					&& mb.getStartTime().length() > 16) {
				start = mb.getStartTime().substring(0, 16);
			} else {
				start = mb.getStartTime();
			}
			String end;
			if (!TextUtils.isEmpty(mb.getEndTime())
					&& mb.getEndTime().length() > 16) {
				end = mb.getEndTime().substring(0, 16);
			} else {
				end = mb.getEndTime();
			}

			// isAdd "0" shows the form; any other value shows the success panel.
			if (mb.getIsAdd().equals("0")) {
				activity_visit_ll.setVisibility(View.VISIBLE);
				activity_visit_succ_ll.setVisibility(View.GONE);
			} else {
				activity_visit_ll.setVisibility(View.GONE);
				activity_visit_succ_ll.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 报名成功或失败
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 2 carries the parsed server reply in obj; what 1 means the worker thread caught
			// an exception during the request or parsing.
			switch (msg.what) {
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				try {
					String message = result.getString("msg");
					String status = result.getString("status");
					// The reply must contain msg, status and code. If any is missing, getString
					// throws and none of the panel changes below run.
					String code = result.getString("code");
					mycode_number.setText(code);
					// status "0" means success, "1" means already signed up, and any other value
					// shows the server's message with an option to go to login.
					if (status.equals("0")) {						
						activity_visit_succ_ll.setVisibility(View.VISIBLE);
						activity_visit_ll.setVisibility(View.GONE);
						// Builds the line-based text encoded into the QR image on the success
						// panel from the user id, meeting id, form fields and the server's code.
						final StringBuilder vCard = new StringBuilder();
						vCard.append("BEGIN:VCARD");
						vCard.append("\n");
						vCard.append("USERID:" + userId);
						vCard.append("\n");
						vCard.append("MEETINGID:"+mb.getId());
						vCard.append("\n");						
						vCard.append("NAME" + cp.getUserName());
						vCard.append("\n");
						vCard.append("MOBILE:" + cp.getMobilephone());
						vCard.append("\n");
						vCard.append("EMAIL:" + cp.getUserEmail());
						vCard.append("\n");
						vCard.append("COMPANY:" + cp.getCompanyName());
						vCard.append("\n");
						
						vCard.append("ERWEIMA:" + code);
						vCard.append("\n");
						vCard.append("END:VCARD");
						Util.createQRImage(VisitSigninActivity.this,
								vCard.toString(), mycode);
					} else if (status.equals("1")) {
						Toast.makeText(VisitSigninActivity.this, "该活动你已报名！", 1500).show();
						activity_visit_succ_ll.setVisibility(View.GONE);
						activity_visit_ll.setVisibility(View.VISIBLE);
					} else {	
						// Any other status: confirm opens the login screen marked as coming from a
						// visitor and closes this one, and cancel keeps the form visible.
						final ConfirmDialog dialog = new ConfirmDialog(
								VisitSigninActivity.this, "提示",message, "确定",
								"取消");
						dialog.show();
						dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
							@Override
							public void doConfirm() {
								Intent intent=new Intent();
								intent.setClass(VisitSigninActivity.this, LoginActivity.class);
								// NEW_TASK together with CLEAR_TASK clears the existing back
								// stack, so the login screen starts in a fresh task.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("visiter", true);
								startActivity(intent);
								dialog.dismiss();	
								finish();
							}
							@Override
							public void doCancel() {
								activity_visit_succ_ll.setVisibility(View.GONE);
								activity_visit_ll.setVisibility(View.VISIBLE);
								dialog.cancel();									
							}
						});						
						
					}
				} catch (JSONException e) {}
				break;
			case 1:
				Toast.makeText(VisitSigninActivity.this, "报名失败！", 1500).show();
				break;
			}
		}
	};

	/**
	 * 报名
	 */
	public void loadDatas(final ContactPeople cp) {
		// Stops with a toast when offline. Otherwise it builds and posts the request on a new
		// thread, keeping the network call off the main thread, and reports back only through
		// handler_load.
		PhoneState phoneState = new PhoneState(VisitSigninActivity.this);
		if (!(phoneState.isConnectedToInternet())) {
			Toast.makeText(VisitSigninActivity.this, "请检查网络连接状况！", 1500).show();
			return;
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(VisitSigninActivity.this.TELEPHONY_SERVICE);
						// The device id serves as the device token; a null or blank id is replaced
						// with a random GUID, so such devices send a different token on each call.
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method", "joinConfrence");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// userId and the meeting id are left out of the request rather than sent
						// empty.
						if (!TextUtils.isEmpty(userId)) {
							paramJson.put("userId", userId);
						}
						if (mb!=null&& !TextUtils.isEmpty(mb.getId())) {
							paramJson.put("confrenceId", mb.getId());
						}
						paramJson.put("name", cp.getUserName());
						paramJson.put("mobilephone", cp.getMobilephone());	
						paramJson.put("email", cp.getUserEmail());
						paramJson.put("companyName", cp.getCompanyName());
						paramJson.put("address", cp.getUserAddress());
						
						// Any failure here, including a reply that does not parse as a JSON
						// object, is reported as message 1.
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555", paramJson));
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	/**
	 * 获取会议详情，刷新是否报名成功
	 */
	private Handler handler_load_detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 2 is handled, so a failed detail request leaves both panels as laid out.
			switch (msg.what) {
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				try {
					mb = new Meetingbean();
					// All twelve keys are read before any setter runs, so a missing key leaves mb
					// as an empty bean and fillData is not called.
					String id = result.getString("id");
					String name = result.getString("name");
					String typeid = result.getString("typeid");
					String sponsor = result.getString("sponsor");
					String startTime = result.getString("starttime");
					String endtime = result.getString("endtime");
					String address = result.getString("address");
					String conferencesDesc = result
							.getString("conferencesDesc");
					String logoId = result.getString("logoId");
					String isAdd = result.getString("isAdd");
					String isSign = result.getString("isSign");
					String hadAddCount = result.getString("hadAddCount");
					mb.setId(id);
					mb.setTitle(name);
					mb.setTypeid(typeid);
					mb.setSponsor(sponsor);
					mb.setStartTime(startTime);
					mb.setEndTime(endtime);
					mb.setAddress(address);
					mb.setLogoId(logoId);
					mb.setContent(conferencesDesc);
					mb.setIsAdd(isAdd);
					mb.setIsSign(isSign);
					mb.setHadAddCount(hadAddCount);
					fillData(mb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Uses the same connectivity check and worker-thread pattern as loadDatas but asks for one
	 * meeting's details by type id and id. It reads the parameter mb rather than the field and
	 * shares userId with the sign-up request.
	 */
	public void loadDatas_detail(final Meetingbean mb) {
		PhoneState phoneState = new PhoneState(VisitSigninActivity.this);
		if (!(phoneState.isConnectedToInternet())) {
			Toast.makeText(VisitSigninActivity.this, "请检查网络连接状况！", 1500).show();
			return;
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) VisitSigninActivity.this
								.getSystemService(VisitSigninActivity.this.TELEPHONY_SERVICE);
						String deviceToken = tm.getDeviceId();
						if (deviceToken == null
								|| deviceToken.trim().equals("")) {
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method", "getConfrenceDetail");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						paramJson.put("typeid", mb.getTypeid());
						paramJson.put("id", mb.getId());
						paramJson.put("userId", userId);
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555", paramJson));
						handler_load_detail.sendMessage(handler_load_detail
								.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load_detail.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}	
	@Override
	protected void initTopMenu() {
		// Replaces the base class's title bar buttons with a single back button that hides the
		// keyboard before closing.
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("报名参加");
		Button button_left = addLeftButton();
		button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputKeyCode();
				finish();
			}
		});
	}

	/** 隐藏输入法 */
	public void hideInputKeyCode() {
		imm = (InputMethodManager) this
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public Button addLeftButton() {
		// Back button sized from its drawable and aligned left; the left padding is 10 dp, while
		// the other paddings are raw pixels.
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}
}
