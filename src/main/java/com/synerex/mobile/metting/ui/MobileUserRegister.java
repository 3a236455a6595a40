/*
 * Phone-number registration screen. The code button checks the number and getCode requests an SMS
 * captcha on a worker thread. verifyCodeHandler either reports that the number is already
 * registered or starts obtainCode's two-minute countdown, which locks the button. The right title
 * button validates the inputs, shows a progress dialog and calls registerJson. registerJson maps
 * the server's result string to a what code, and registerHandler turns that code into a toast, an
 * alert or a move to LoginActivity. onDestroy cancels any running countdown timer.
 */
package com.synerex.mobile.metting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileUserRegister extends WrapActivity {

	/**
	 * Filled from the inputs, trimmed, each time the submit button is pressed.
	 */
	private String internetId, internetPass;// 用于接收手机号码的
	private EditText regi_mobile_verify_et, username_et, setpassword_et;
	private ProgressDialog loadRegisterpd;
	private TextView go_registeremail_tv;

	/**
	 * False while a countdown runs; obtainCode refuses to start another until the handler resets
	 * it.
	 */
	private boolean canReObtainCode = true;
	/**
	 * Absolute deadline in epoch milliseconds, compared against the clock on each tick.
	 */
	private long reObtainCodeTime;
	private Timer reObtainCodeTimer;
	private Handler reObtainCodeHandler;
	private TimerTask reObtainCodeTimerTask;
	private Button codebtn;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobileuserregister);
		findView();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView titleTextView = (TextView) findViewById(R.id.title_maintitle);
		titleTextView.setText("手机注册");

		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Submit button; validation runs in order and only the first failing check shows its
		// dialog.
		TextView newTask_button = addRightButton();
		newTask_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internetId = username_et.getText().toString().trim();
				internetPass = setpassword_et.getText().toString().trim();
				String user_inputVeryCode = regi_mobile_verify_et.getText().toString().trim();

				if (internetId == null || "".equals(internetId.trim())) {
					showDialog("手机号码不得为空", MobileUserRegister.this);
				} else if (!Util.isMobileNO(internetId)) {
					showDialog("手机号码不正确", MobileUserRegister.this);
				} else if (TextUtils.isEmpty(internetPass)) {
					showDialog("请输入注册密码", MobileUserRegister.this);
				} else if (TextUtils.isEmpty(user_inputVeryCode)) {
					showDialog("验证码不能为空", MobileUserRegister.this);
				} else if (new PhoneState(MobileUserRegister.this).isConnectedToInternet()) {
					// The progress dialog is built once and reused on later submits;
					// registerHandler dismisses it.
					if (loadRegisterpd == null) {
						loadRegisterpd = new ProgressDialog(MobileUserRegister.this);
						loadRegisterpd.setMessage("正在注册...");
					}
					loadRegisterpd.show();
					JSONObject paramJson = new JSONObject();
					try {
						paramJson.put("service_Type", "userService");
						paramJson.put("service_Method", "signInByMobile");
						paramJson.put("mobilephone", internetId);
						paramJson.put("password", internetPass);
						paramJson.put("captcha", user_inputVeryCode);

						registerJson(paramJson);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showDialog("请检查网络状态是否正常", MobileUserRegister.this);
				}
			}

		});
	}

	private void registerJson(final JSONObject paraJson) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jo;
				// Defaults to what 0, which is also the value used when the request or parsing
				// throws.
				Message message = new Message();
				try {
					jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paraJson));
					// Maps result strings to codes: "0"→2, "13"→13, "4"→4, "5"→5, anything else→1.
					// For example, a result of "4" becomes what 4 and shows the wrong-captcha
					// toast. A missing "result" key throws and yields 0.
					if (jo.getString("result").equals("0")) {
						message.what = 2;
					} else if (jo.getString("result").equals("13")) {// 此手机号已经注册
						message.what = 13;
					} else if (jo.getString("result").equals("4")) {// 验证码错误
						message.what = 4;
					} else if (jo.getString("result").equals("5")) {
						message.what = 5;
					} else {
						message.what = 1;
					}
				} catch (Exception e) {
					message.what = 0;
				}
				// Sent from the worker thread; registerHandler was created on the main thread, so
				// its UI work runs there.
				registerHandler.sendMessage(message);
			}
		})).start();
	}

	Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so that every outcome, including unknown codes, clears the spinner.
			if (loadRegisterpd != null) {
				loadRegisterpd.dismiss();
			}
			switch (msg.what) {
			// Request failures (0) and unrecognised results (1) share the same generic failure
			// alert.
			case 0:
			case 1:
				// 注册失败
				new AlertDialog.Builder(MobileUserRegister.this).setMessage("注册失败！").setPositiveButton("OK", new DialogInterface.OnClickListener() { // 设置确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
				break;
			case 2:
				Toast.makeText(MobileUserRegister.this, "手机注册成功,请登录", Toast.LENGTH_SHORT).show();
				// On success the user moves to LoginActivity and this screen is removed from the
				// back stack.
				Intent intent = new Intent(MobileUserRegister.this, LoginActivity.class);
				startActivity(intent);
				MobileUserRegister.this.finish();
				break;

			case 4:
				Toast.makeText(MobileUserRegister.this, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(MobileUserRegister.this, "验证码超时，请重新获取验证码", Toast.LENGTH_SHORT).show();
				break;
			// An already-registered number is treated like success: the user is sent to login.
			case 13:
				Toast.makeText(MobileUserRegister.this, "该手机已经注册，请登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(MobileUserRegister.this, LoginActivity.class);
				startActivity(intent);
				MobileUserRegister.this.finish();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Receives what 1 when getCode fails, or what 2 with the server's JSON response in obj.
	 */
	Handler verifyCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				Toast.makeText(MobileUserRegister.this, "验证码发送失败，请重新提交信息发送！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Only a "hadSignIn" of "1" blocks the countdown. A missing key throws, is
					// only logged, and shows nothing.
					if (obj.getString("hadSignIn").equals("1")) {// 已经注册
						showDialog("该手机号已注册！", MobileUserRegister.this);
					} else {// 发送验证码短信
						showDialog("验证码已发送，请注意查收，2分钟后未收到请重试！", MobileUserRegister.this);
						obtainCode();
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
				break;
			}
		}
	};

	/**
	 * Same device-id fallback as the submit flow; "type" is sent as "1" with the number being
	 * registered.
	 */
	private void getCode(final String account) {
		(new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					TelephonyManager tm = null;
					tm = (TelephonyManager) (MobileUserRegister.this.getSystemService(Context.TELEPHONY_SERVICE));
					String deviceId = tm.getDeviceId();
					if (deviceId == null || deviceId.trim().equals("")) {
						deviceId = RandomGUID.GUID();
					}

					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "userService");
					paramJson.put("service_Method", "getCaptcha");
					paramJson.put("mobilephone", "" + account);
					paramJson.put("type", "1");
					paramJson.put("deviceToken", deviceId);
					paramJson.put("deviceType", "4");

					JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));

					verifyCodeHandler.sendMessage(verifyCodeHandler.obtainMessage(2, jo));
				} catch (Exception e) {
					e.printStackTrace();
					verifyCodeHandler.sendEmptyMessage(1);

				}
			}
		})).start();
	}

	private void findView() {

		codebtn = (Button) findViewById(R.id.regi_mobile_veryfy_bt);
		tv_finish = (TextView) findViewById(R.id.baseright_title_tv);
		go_registeremail_tv = (TextView) findViewById(R.id.go_registeremail_tv);
		go_registeremail_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MobileUserRegister.this, EmailUserRegister.class);
				startActivity(intent);
				MobileUserRegister.this.finish();
			}
		});
		regi_mobile_verify_et = (EditText) findViewById(R.id.regi_mobile_verify_et);
		username_et = (EditText) findViewById(R.id.regi_mobile_value);
		setpassword_et = (EditText) findViewById(R.id.firstpassword);

		// The number is read untrimmed here, unlike the submit path, so surrounding spaces fail
		// Util.isMobileNO.
		codebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = username_et.getText().toString();
				if (Util.isMobileNO(account)) {
					getCode(account);

				} else {
					showDialog("请输入正确的手机号码", MobileUserRegister.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the one-second ticks so the handler doesn't update the button after the activity
		// is gone.
		if (reObtainCodeTimer != null) {
			reObtainCodeTimer.cancel();
			reObtainCodeTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts a countdown only when none is running; otherwise it just shows a toast.
	 */
	private void obtainCode() {
		if (canReObtainCode) {
			// Created on the main thread, because verifyCodeHandler calls this method; the timer
			// thread only sends it empty messages.
			reObtainCodeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Integer division truncates, so 119,600 ms left shows 119, and anything under
					// 1,000 ms gives 0 and ends the countdown.
					int remindTime = (int) ((reObtainCodeTime - System.currentTimeMillis()) / 1000);
					if (remindTime <= 0) {
						if (reObtainCodeTimer != null) {
							reObtainCodeTimer.cancel();
						}
						reObtainCodeTimer = null;
						canReObtainCode = true;
						codebtn.setText("获取手机验证码");
						codebtn.setEnabled(true);
					} else {
						codebtn.setText("获取验证码" + "(" + remindTime + ")");
						codebtn.setEnabled(false);
					}
				}
			};

			canReObtainCode = false;
			// 1 * 1000 * 60 * 2 = 120,000 ms, the two minutes promised in the sent-code dialog.
			reObtainCodeTime = System.currentTimeMillis() + (1 * 1000 * 60 * 2);
			reObtainCodeTimer = new Timer();
			reObtainCodeTimerTask = new TimerTask() {
				@Override
				public void run() {
					reObtainCodeHandler.sendEmptyMessage(1);
				}
			};
			// The first tick fires immediately, so the button is disabled and shows about 120
			// right away, then updates every 1,000 ms.
			reObtainCodeTimer.schedule(reObtainCodeTimerTask, 0, 1000);

		} else {
			Toast.makeText(MobileUserRegister.this, "暂时不能获取验证码", Toast.LENGTH_SHORT).show();
		}
	}

}
