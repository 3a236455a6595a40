/*
 * Collects an email and password, checks the email locally, then posts a signed registration
 * request to a fixed server on a worker thread. The right title button validates the input and
 * builds the JSON. registerJson makes the network call off the UI thread and reduces the server's
 * "result" field to a message code. registerHandler receives that code on the main thread and
 * shows the outcome. The progress dialog field is shared: the click path shows it and the handler
 * dismisses it.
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
import com.synerex.mobile.metting.util.Base64Utils;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailUserRegister extends WrapActivity {

	private TextView go_register_mobile_tv;
	private EditText username_et;
	private EditText setpassword_et;
	private String internetId;
	private String internetPass;

	/**
	 * Created lazily on the first submit and reused on later submits; the handler dismisses it for
	 * every outcome.
	 */
	private ProgressDialog loadRegisterpd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emailuserregister);
		findView();
		// cta is the Toast context used by the submit listener and by registerHandler.
		cta = (AppContext) getApplicationContext();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title containers are cleared first, so only this screen's back and submit buttons
		// remain.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.id.title_maintitle))
				.setText("\u90ae\u7bb1\u6ce8\u518c");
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
				// Both values are trimmed before they are checked and stored, so an email made
				// only of spaces counts as empty.
				internetId = username_et.getText().toString().trim();
				internetPass = setpassword_et.getText().toString().trim();

				if (TextUtils.isEmpty(internetId)) {
					showDialog("\u90ae\u7bb1\u4e0d\u5f97\u4e3a\u7a7a",
							EmailUserRegister.this);

				} else {
					boolean isEmail = Util.isEmail(internetId);
					if (!isEmail) {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(cta, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u90ae\u7bb1\u5730\u5740",
								0).show();
					} else {
						PhoneState ps = new PhoneState(EmailUserRegister.this);
						// Without a connection, no dialog is shown and no request starts.
						if (ps.isConnectedToInternet()) {
							if (loadRegisterpd == null) {
								loadRegisterpd = new ProgressDialog(
										EmailUserRegister.this);
								loadRegisterpd.setMessage("\u6b63\u5728\u6ce8\u518c...");

							}
							loadRegisterpd.show();

							// The timestamp is sent Base64-encoded, and sign is the MD5 of the
							// literal "server" followed by that same timestamp, which is then
							// Base64-encoded as well.
							String timestamp = Util.formatTimeString();
							String timestamp_base64 = Base64Utils.encode(timestamp.getBytes());
							String sign_start = "server"+timestamp;
							String sign_md5 = Util.md5(sign_start);
							String sign_base64 = Base64Utils.encode(sign_md5.getBytes());
							JSONObject c_json = new JSONObject();
							try {
								c_json.put("timestamp", timestamp_base64);
								c_json.put("sign", sign_base64);
								c_json.put("service_Type", "userService");
								c_json.put("service_Method", "signInByMobile");
								c_json.put("email", internetId);
								c_json.put("password", internetPass);
								c_json.put("type", "2");
								c_json.put("channel", "1");
								// The request starts only if every put succeeds; a JSONException
								// just prints the trace, so no handler message follows.
								registerJson(c_json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(EmailUserRegister.this,
									"\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u6b63\u5e38!",
									0).show();
						}
					}
				}
			}
		});
	}

	/**
	 * Created in a field initializer on the main thread, this Handler binds to the main Looper, so
	 * handleMessage can touch views even though registerJson sends from a worker thread.
	 */
	Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadRegisterpd != null) {
				loadRegisterpd.dismiss();
			}
			// The codes come from registerJson: 0 means an exception, 1 any other result, 2 result
			// "0" and 6 result "6". Codes 0 and 1 share the failure dialog.
			switch (msg.what) {
			case 0:
			case 1: {
				new AlertDialog.Builder(EmailUserRegister.this)
						.setMessage("\u6ce8\u518c\u5931\u8d25\uff01")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
				break;
			}
			case 2: {
				// Duration 1 is LENGTH_LONG. Success and the code 6 branch both replace this
				// screen with LoginActivity by finishing it.
				Toast.makeText(cta, "\u90ae\u7bb1\u6ce8\u518c\u6210\u529f,\u8bf7\u5148\u53bb\u90ae\u7bb1\u6fc0\u6d3b!",
						1).show();
				Intent intent = new Intent(EmailUserRegister.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			case 6: {
				Toast.makeText(EmailUserRegister.this,
						"\u8be5\u90ae\u7bb1\u5df2\u7ecf\u6ce8\u518c\uff0c\u8bf7\u767b\u5f55\uff01", 0).show();
				Intent intent = new Intent(EmailUserRegister.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			}
		}
	};

	private void registerJson(final JSONObject postParameters) {
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
                    // Any exception here, including an unparsable body or a missing "result" key,
                    // becomes code 0.
                    JSONObject json = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", postParameters));
                    // Result "0" maps to 2, "6" to 6, and anything else to 1; for example, result
                    // "3" gives code 1 and the failure dialog.
                    if (json.getString("result").equals("0")) {
                        message.what = 2;
                    } else if (json.getString("result").equals("6")) {
                        message.what = 6;
                    } else {
                        message.what = 1;
                    }
                } catch (Exception e) {
                    message.what = 0;
                }
                // Exactly one message is sent per request, so the progress dialog is dismissed
                // once.
                registerHandler.sendMessage(message);
			}
		}).start();
	}

	private void findView() {
		go_register_mobile_tv = (TextView) findViewById(R.id.go_register_mobile_tv);
		// Switches to mobile registration and finishes this screen, so Back does not return here.
		go_register_mobile_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmailUserRegister.this,
						MobileUserRegister.class);
				startActivity(intent);
				finish();
			}
		});
		username_et = (EditText) findViewById(R.id.regi_email_value);
		setpassword_et = (EditText) findViewById(R.id.regiemail_password);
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
