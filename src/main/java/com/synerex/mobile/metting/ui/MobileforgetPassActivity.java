/*
 * Phone-based password recovery screen with two flows that share a countdown timer. The code
 * button validates the number and calls isExist, whose message makes verifyCodeHandler call
 * obtainCode. obtainCode locks the button for two minutes, starts a one-second Timer, and calls
 * getCode to request a captcha in the background. The right title button checks the number, the
 * captcha and connectivity before registerJson posts the reset request, and findPasswordHandler
 * turns the server result into a dialog, a toast or a move to login. canReObtainCode,
 * reObtainCodeTime and reObtainCodeTimer are shared between obtainCode, the countdown handler and
 * onDestroy.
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
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileforgetPassActivity extends WrapActivity {
	private Button codebtn;

	private EditText username_et;
	private EditText forget_mobile_verify_et;
	private TextView forget_goemail_tv;
	/** 重新获取查询码的时间 */
	private long reObtainCodeTime;
	/** 重新获取查询码的时间控制器 */
	private Timer reObtainCodeTimer;
	/** 重新获取查询码的计时器任务 */
	private TimerTask reObtainCodeTimerTask;
	/** 重新获取查询码的处理器 */
	private Handler reObtainCodeHandler;
	/** 是否可以重新获取查询码 */
	private boolean canReObtainCode = true;
	/**
	 * Created on the first submit and reused afterwards; findPasswordHandler dismisses it whatever
	 * the result.
	 */
	private ProgressDialog goFindPasspd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobileuserforget);
		findView();
		cta = (AppContext) getApplicationContext();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// 清除左右两边的按钮界面
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		// 设置中间的标题
		TextView textView = (TextView) findViewById(R.id.title_maintitle);
		textView.setText("手机找回");
		// 添加左边默认的返回按钮
		Button return_button = addLeftButton();
		return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hides the soft keyboard before closing the screen.
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});
		// 添加右边默认保存的按钮
		TextView newTask_button = addRightButton();
		newTask_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String userName = username_et.getText().toString().trim();
				String user_inputVeryCode = forget_mobile_verify_et.getText()
						.toString().trim();
				// Checks run in order: empty number, number format, empty captcha, then
				// connectivity; the first failure shows its message and nothing is sent.
				if ((userName == null) || ("".equals(userName.trim()))) {
					showDialog("手机号码不得为空", MobileforgetPassActivity.this);
				} else {
					if (!Util.isMobileNO(userName)) {
						showDialog("手机号码不正确", MobileforgetPassActivity.this);
					} else {

						if (TextUtils.isEmpty(user_inputVeryCode)) {
							showDialog("验证码不能为空",
									MobileforgetPassActivity.this);
						} else {
							PhoneState phoneState = new PhoneState(
									MobileforgetPassActivity.this);
							if (phoneState.isConnectedToInternet()) {
								if (null == goFindPasspd) {

									// 显示进度框
									goFindPasspd = new ProgressDialog(
											MobileforgetPassActivity.this);
									goFindPasspd.setMessage("正在提交信息...");

								}
								goFindPasspd.show();
								JSONObject paramJson = new JSONObject();
								try {
									paramJson.put("service_Type", "userService");
									paramJson.put("service_Method",
											"forgetPwd");
									paramJson.put("mobilephone", userName);
									paramJson
											.put("captcha", user_inputVeryCode);
									// This request sends type "1", while the captcha request in
									// getCode sends "2".
									paramJson.put("type", "1");
									registerJson(paramJson);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {

								Toast.makeText(MobileforgetPassActivity.this,
										"请检查网络设置", Toast.LENGTH_SHORT).show();
							}

						}
					}
				}
			}
		});
	}

	/**
	 * 找回密码请求结果处理
	 * **/
	Handler findPasswordHandler = new Handler() {

		// Runs on the main thread after registerJson's worker posts, so the progress dialog is
		// closed before any result is shown.
		public void handleMessage(android.os.Message msg) {
			if (null != goFindPasspd) {

				goFindPasspd.dismiss();
			}
			// The what codes come from registerJson: 2 is server result "0", codes 1, 3, 4 and 5
			// match the server result of the same value, and 0 means an exception.
			switch (msg.what) {
			case 1:
				AlertDialog dialog = new AlertDialog.Builder(
						MobileforgetPassActivity.this).setMessage("找回密码失败")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();
							}
						}).show();

				break;
			case 2:
				Toast.makeText(MobileforgetPassActivity.this, "您的密码已经发到您手机，请查收!",
						Toast.LENGTH_SHORT).show();
				;
				Intent intent = new Intent(MobileforgetPassActivity.this,
						LoginActivity.class);

				// Opens the login screen without finishing this one, so it stays on the back
				// stack.
				startActivity(intent);

				break;
			case 4:
				Toast.makeText(MobileforgetPassActivity.this, "验证码输入有误，请重新输入！",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(MobileforgetPassActivity.this, "服务器超时",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(MobileforgetPassActivity.this, "验证码超时！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(MobileforgetPassActivity.this, "此用户不存在",
						Toast.LENGTH_SHORT).show();

			}
		}

	};

	/**
	 * Sends the reset request on a new thread and posts one message to findPasswordHandler. For
	 * example, a reply of {"result":"4"} gives what 4 and the wrong-captcha toast. A result
	 * outside 0, 1, 3, 4 and 5 leaves what at Message's default 0, which is shown as the timeout
	 * toast.
	 */
	private void registerJson(final JSONObject paraJson) {

		new Thread() {

			public void run() {

				String urlStr = "http://203.0.113.47:12555";

				try {
					Message message = new Message();
					String resultstr = ReqServer._postJson(urlStr, paraJson);
					JSONObject object = new JSONObject(resultstr);

					if (object.getString("result").equals("0")) {

						message.what = 2;
					} else if (object.getString("result").equals("4")) {

						message.what = 4;
					} else if (object.getString("result").equals("3")) {
						message.what = 3;
					} else if (object.getString("result").equals("5")) {
						message.what = 5;
					} else if (object.getString("result").equals("1")) {

						message.what = 1;
					}

					findPasswordHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = 0;
					findPasswordHandler.sendMessage(message);
				}

			}
		}.start();

	}

	/**
	 * 获取验证码JSON数据
	 * 
	 * @param account
	 */
	private void getCode(final String account) {

		// Requests a captcha on a new thread. A result of "0" maps to what 2, any other result to
		// 1, and an exception to 0.
		new Thread() {
			public void run() {

				String urlStr = "http://203.0.113.47:12555";
				Message message = new Message();

				try {
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "userService");
					paramJson.put("service_Method", "getCaptcha");
					paramJson.put("mobilephone", "" + account);
					paramJson.put("type", "2");
					JSONObject object = new JSONObject(
							ReqServer._postJson(urlStr, paramJson));
					if (object.getString("result").equals("0")) {

						message.what = 2;
					} else {
						message.what = 1;
					}

				} catch (Exception e) {
					message.what = 0;
				}
				// arg1 8 is set on every path so verifyCodeHandler can tell a captcha reply from
				// the isExist message, which uses arg1 10.
				message.arg1 = 8;
				verifyCodeHandler.sendMessage(message);

			}
		}.start();
	}

	private void findView() {
		codebtn = (Button) findViewById(R.id.forget_mobile_veryfy_bt);
		forget_goemail_tv = (TextView) findViewById(R.id.forget_goemail_tv);
		forget_mobile_verify_et = (EditText) findViewById(R.id.forget_mobile_verify_et);
		forget_goemail_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MobileforgetPassActivity.this,
						EmailforgetPassActivity.class);
				startActivity(intent);

			}
		});
		username_et = (EditText) findViewById(R.id.forget_mobile_value);

		codebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the format is checked here; the text is not trimmed, unlike on the submit
				// path.
				String account = username_et.getText().toString();
				if (Util.isMobileNO(account)) {
					isExist(account);
				} else {
					showDialog("请输入正确的手机号码", MobileforgetPassActivity.this);
				}
			}
		});

	}

	/**
	 * 验证手机号是否被注册
	 * 
	 * @param mobileNo
	 */
	private void isExist(String mobileNo) {

		// Makes no request. It posts what 2, arg1 10 and obj false, so verifyCodeHandler always
		// goes on to obtainCode on the main thread.
		new Thread() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				message.obj = false;
				message.arg1 = 10;
				verifyCodeHandler.sendMessage(message);
			}
		}.start();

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
		super.onDestroy();
		// Cancelling stops the TimerTask from posting ticks to reObtainCodeHandler after the
		// screen is gone.
		if (reObtainCodeTimer != null) {
			reObtainCodeTimer.cancel();
			reObtainCodeTimer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dispatches first on what (0 and 1 are failures, 2 is success) and then, for success, on arg1
	 * to tell the captcha reply (8) from the existence check (10).
	 */
	Handler verifyCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
			case 0:
				Toast.makeText(MobileforgetPassActivity.this,
						"验证码发送失败，请重新提交信息发送！", Toast.LENGTH_SHORT).show();
				;
				break;
			case 2:
				switch (msg.arg1) {
				case 8:
					showDialog("验证码已发送，请注意查收，2分钟后未收到请重试！",
							MobileforgetPassActivity.this);
					break;
				case 10:

					// Only a true obj shows the already-registered dialog; false continues to
					// obtainCode.
					if ((Boolean) msg.obj) {
						showDialog("该手机号已注册库塔思，不能重复注册！",
								MobileforgetPassActivity.this);
					} else {
						obtainCode();
					}
					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the tick handler before the timer because the task first runs with no delay. The
	 * lock is set before getCode starts, and the deadline is set before scheduling so the first
	 * tick already shows about 120 seconds.
	 */
	private void obtainCode() {
		if (canReObtainCode) {
			reObtainCodeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Integer division rounds down. With 45500 ms left the button shows "(45)";
					// with 500 ms left the result is 0, and the button is unlocked.
					int remindTime = (int) ((reObtainCodeTime - System
							.currentTimeMillis()) / 1000L);
					if (remindTime <= 0) {
						if (reObtainCodeTimer != null) {
							reObtainCodeTimer.cancel();
						}
						reObtainCodeTimer = null;
						canReObtainCode = true;
						codebtn.setText("获取手机验证码");
						codebtn.setEnabled(true);
					} else {
						codebtn.setText("获取验证码(" + remindTime + ")");
						codebtn.setEnabled(false);
					}
				}
			};
			canReObtainCode = false;
			getCode(username_et.getText().toString());
			reObtainCodeTime = System.currentTimeMillis() + 2 * 60 * 1000L;
			reObtainCodeTimer = new Timer();
			reObtainCodeTimerTask = new TimerTask() {
				@Override
				public void run() {
					reObtainCodeHandler.sendEmptyMessage(1);
				}
			};
			// Ticks every 1000 ms starting immediately; each tick only posts to the main-thread
			// handler, which changes the button.
			reObtainCodeTimer.schedule(reObtainCodeTimerTask, 0L, 1000L);
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "暂时不能获取验证码", 0).show();
		}
	}
}
