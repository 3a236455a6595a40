/*
 * Lets the user type feedback and shows a send button only while the box holds text. The send
 * button posts the text, a device identifier and the logged-in user id to a JSON service on a
 * background task. An unsent draft survives leaving the screen: onStop writes it to private
 * preferences, findView restores it at start, and cleanSaveContent wipes it after a successful
 * send or when the user leaves with an empty box. A label counts down from 140 characters, and the
 * isSendSuccess flag links the send result to the save-on-stop step.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RetroactionActivity extends WrapActivity {

	private EditText retroaction_et;
	private TextView font_count_tv;
	private TextView tv;
	private ProgressDialog sendRetroaction;
	private String content;
	private ScaleAnimation scaleAnimation;
	private ScaleAnimation disScaleAnimation;
	/**
	 * Used both as the preferences file name and as the key under which the draft text is stored.
	 */
	private final String SharedPreferences_Content_Name = "RetroactionContent";
	private SharedPreferences mshaPreferences;
	private InputMethodManager imm = null;
	/**
	 * Set only after the server reports result 0; onStop then skips saving, so the draft that was
	 * just cleared is not written back.
	 */
	private boolean isSendSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retroaction);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		mshaPreferences = getSharedPreferences(SharedPreferences_Content_Name,
				Activity.MODE_PRIVATE);
		// findView must run after mshaPreferences is assigned, because it reads the saved draft to
		// refill the box.
		findView();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.id.title_maintitle)).setText("用户反馈");
		Button button = addLeftButton();
		tv = addRightButton();
		tv.setText("发送");
		// Stays hidden until the text watcher sees at least one character.
		tv.setVisibility(View.GONE);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = retroaction_et.getText().toString();
				// Whitespace-only input counts as empty and is rejected before any network call is
				// made.
				if (content == null || "".equals(content.trim())) {
					Toast.makeText(RetroactionActivity.this, "请输入您的反馈",
							Toast.LENGTH_SHORT).show();
					return;
				}
				new SendRetroactionTask().execute();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving with an empty box drops the stored draft; with text present the draft is
				// kept and onStop saves the current text again.
				if (retroaction_et.getText() == null
						|| "".equalsIgnoreCase(retroaction_et.getText()
								.toString().trim())) {
					cleanSaveContent();
				}
				finish();
			}
		});
	}

	private void findView() {
		font_count_tv = (TextView) findViewById(R.id.font_count);
		retroaction_et = (EditText) findViewById(R.id.retroaction_et);
		// 动画初始化
		scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(200);
		disScaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		disScaleAnimation.setDuration(200);
		retroaction_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the empty/non-empty transitions start an animation, so typing further
				// characters does not restart the show effect on the send button.
				if (retroaction_et.getText().toString().length() > 0) {
					if (tv.getVisibility() == View.GONE) {
						tv.setVisibility(View.VISIBLE);
						tv.startAnimation(scaleAnimation);
					}
				} else {
					if (tv.getVisibility() == View.VISIBLE) {
						tv.startAnimation(disScaleAnimation);
						tv.setVisibility(View.GONE);
					}
				}

				// Remaining count is 140 minus the current length, e.g. 25 typed characters shows
				// 115; no limit is applied here, so it can go below zero.
				font_count_tv.setText(String
						.valueOf(140
								- retroaction_et.getText().toString().length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Restores a nonblank draft and puts the cursor at its end; setText fires the watcher, so
		// the send button and counter update as well.
		if (getSaveContent() != null && !"".equals(getSaveContent())) {
			retroaction_et.setText(getSaveContent());
			retroaction_et.setSelection(retroaction_et.length());
		}
	}

	/**
	 * 缓存输入框反馈内容，防止丢失文字
	 * 
	 * @param strContent
	 */
	private void saveContent(String strContent) {
		Editor editor = mshaPreferences.edit();
		editor.putString(SharedPreferences_Content_Name, strContent);
		// commit writes synchronously, so the draft is stored before onStop continues.
		editor.commit();
	}

	/**
	 * 获取输入框的反馈内容
	 */
	private String getSaveContent() {
		return mshaPreferences.getString(SharedPreferences_Content_Name, null);
	}

	/**
	 * 清除反馈内容缓存
	 */
	private void cleanSaveContent() {
		Editor editor = mshaPreferences.edit();
		// clear removes every key in this preferences file, which here holds only the draft.
		editor.clear();
		editor.commit();
	}

	/**
	 * 处理屏幕切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape, the configuration passed to the superclass is rewritten to report
		// portrait.
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Configuration o = newConfig;
			o.orientation = Configuration.ORIENTATION_PORTRAIT;
			newConfig.setTo(o);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen is paused.
		imm.hideSoftInputFromWindow(retroaction_et.getWindowToken(), 0);
	}

	@Override
	protected void onStop() {
		// Saves only nonblank text, and never after a successful send.
		if (!isSendSuccess
				&& !retroaction_et.getText().toString().trim().equals("")) {
			saveContent(retroaction_et.getText().toString());
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		tv.clearAnimation();
		scaleAnimation = null;
		disScaleAnimation = null;
		super.onDestroy();
	}

	class SendRetroactionTask extends AsyncTask<Void, Void, JSONObject> {

		public SendRetroactionTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the first send and reused on later sends.
			if (sendRetroaction == null) {
				sendRetroaction = new ProgressDialog(RetroactionActivity.this);
				sendRetroaction.setMessage("正在发送反馈意见...");
			}
			sendRetroaction.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = null;
			try {
				// Sending side TelephonyManager
				TelephonyManager tm = (TelephonyManager) getSystemService(
						Context.TELEPHONY_SERVICE);
				// Falls back to a random GUID when no device id is available, so deviceToken is
				// never blank; a new GUID is made on each send.
				String deviceId = tm.getDeviceId();
				if (null == deviceId || deviceId.trim().equals("")) {
					deviceId = RandomGUID.GUID();
				}
				JSONObject paramJson = new JSONObject();
				paramJson.put("service_Type", "messageService");
				paramJson.put("service_Method", "addMessage");
				paramJson.put("deviceToken", deviceId);
				paramJson.put("deviceType", "4");
				// Empty string when no logged-in user id is stored.
				paramJson.put("id", cta.sharedPreferences.getString(
						cta.LOGIN_USER_ID, ""));
				paramJson.put("content", content);
				result = new JSONObject(ReqServer._postJson(
						"http://203.0.113.10:12555", paramJson));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (null != sendRetroaction) {
				sendRetroaction.dismiss();
			}
			if (null != result) {
				try {
					// The result field arrives as a string; 0 means success and any other number
					// is reported as a failed send.
					int resultInt = Integer.parseInt(result
							.getString("result"));
					if (resultInt == 0) {
						cleanSaveContent();
						isSendSuccess = true;
						Toast.makeText(cta, "发送反馈成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						RetroactionActivity.this.setResult(Activity.RESULT_OK,
								intent);
						// Returns RESULT_OK to the caller and closes the screen; isSendSuccess is
						// set first so the following onStop does not save the draft again.
						RetroactionActivity.this.finish();
					} else {
						Toast.makeText(cta, "发送反馈失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(cta, "发送反馈失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(cta, "服务器请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
