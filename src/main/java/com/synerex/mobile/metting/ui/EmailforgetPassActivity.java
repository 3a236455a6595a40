/*
 * Requests password recovery for an email address. After local checks, it posts a forgetPwd
 * request carrying a device token to a fixed server on a worker thread. The right title button
 * validates the input and builds the request. registerJson makes the network call and turns the
 * numeric "result" field directly into a message code, which findPasswordHandler handles on the
 * main thread. The progress dialog is shown by the click path and dismissed by the handler.
 */
package com.synerex.mobile.metting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailforgetPassActivity extends WrapActivity {

	private TextView forget_gomobile_tv;
	private ProgressDialog goFindPasspd;
	private EditText username_et;
	private String deviceToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emailuserforget);
		findView();
		cta = (AppContext) getApplicationContext();
		// The device id is read here and read again at submit time if it came back empty.
		deviceToken = Util.getDeviceId(cta);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.id.title_maintitle))
				.setText("\u90ae\u7bb1\u627e\u56de");
		Button titlebutton_left = addLeftButton();
		titlebutton_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		addRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String userName = username_et.getText().toString().trim();
				// An empty entry, or one made only of spaces, shows a dialog instead of
				// submitting.
				if (userName == null || "".equals(userName.trim())) {
					showDialog("\u6ce8\u518c\u90ae\u7bb1\u4e0d\u5f97\u4e3a\u7a7a", EmailforgetPassActivity.this);
				} else {
					if (!Util.isEmail(userName)) {
						// A non-empty value that fails Util.isEmail also stops here, before any
						// network check.
						showDialog("\u90ae\u7bb1\u683c\u5f0f\u4e0d\u6b63\u786e", EmailforgetPassActivity.this);
					} else {
						PhoneState ps = new PhoneState(EmailforgetPassActivity.this);
						if (ps.isConnectedToInternet()) {
							// Created lazily on the first submit and reused afterwards.
							if (goFindPasspd == null) {
								goFindPasspd = new ProgressDialog(
										EmailforgetPassActivity.this);
								goFindPasspd.setMessage("\u6b63\u5728\u63d0\u4ea4\u4fe1\u606f...");

							}
							goFindPasspd.show();
							// Retries the device id lookup so the request does not go out with an
							// empty token when a later read succeeds.
							if (TextUtils.isEmpty(deviceToken)) {
								deviceToken = Util.getDeviceId(cta);
							}

							JSONObject c_json = new JSONObject();
							try {

								c_json.put("device_type", "4");
								c_json.put("device_token", deviceToken);
								c_json.put("service_Type", "userService");
								c_json.put("service_Method", "forgetPwd");
								c_json.put("email", userName);
								c_json.put("type", "2");
								// The request starts only if every put succeeds; on a
								// JSONException, no message reaches the handler.
								registerJson(c_json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(EmailforgetPassActivity.this,
									"\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", 0).show();
						}
					}
				}
			}
		});
	}

	/**
	 * Created in a field initializer on the main thread, this Handler runs handleMessage on the
	 * main Looper, so it can update views after the worker thread sends.
	 */
	Handler findPasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (goFindPasspd != null) {
				goFindPasspd.dismiss();
			}
			// Only codes 0 and 1 have branches. Any other server result, for example 5, only
			// dismisses the progress dialog and shows nothing.
			switch (msg.what) {
			case 0: {
				Toast.makeText(EmailforgetPassActivity.this, "\u60a8\u7684\u5bc6\u7801\u5df2\u7ecf\u53d1\u5230\u60a8\u90ae\u7bb1\uff0c\u8bf7\u67e5\u6536!",
						0).show();
				// LoginActivity is started without finish, so this screen stays on the back stack.
				Intent intent = new Intent(EmailforgetPassActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			case 1: {// 获取失败
				new AlertDialog.Builder(EmailforgetPassActivity.this)
						.setMessage("\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc!")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
				break;
			}
			}
		}
	};

	private void registerJson(final JSONObject postParameters) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message message = new Message();

				int returnCode = 0;
				try {
                    JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", postParameters));
                    // The server's result is parsed as an int and used as the message code
                    // unchanged. A non-numeric result throws NumberFormatException and, like any
                    // network or JSON failure, becomes code 1.
                    returnCode = Integer.parseInt(jo.getString("result"));
                    message.what = returnCode;
                } catch (Exception e) {
                    message.what = returnCode = 1;
                }
                // Exactly one message is sent per request.
                findPasswordHandler.sendMessage(message);
            }
		}).start();

	}

	private void findView() {
		forget_gomobile_tv = (TextView) findViewById(R.id.forget_gomobile_tv);
		forget_gomobile_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens mobile recovery without finishing this screen, so Back returns here.
				Intent intent = new Intent(EmailforgetPassActivity.this,
						MobileforgetPassActivity.class);
				startActivity(intent);
			}
		});
		username_et = (EditText) findViewById(R.id.forget_email_value);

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
