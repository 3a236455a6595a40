/*
 * Organizer check-in page. The organizer types an attendee's registration code. With a meeting
 * passed as "mb", the code is posted together with the meeting id and the organizer's user id on a
 * background thread. handler_verify shows the outcome in the result text: a generic failure, the
 * checked-in attendee's name, or the server's errmsg. After a success the input is cleared for the
 * next code.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONObject;

/**
 * 主办方入口（活动登记）：主办方输入参会者的报名码（报名二维码中的 ERWEIMA），
 * 服务器核验后登记该报名已使用并签到（signService.haveSign）。
 */
public class SponsorsignActivity extends WrapActivity {

	/**
	 * Null when the starter passed no "mb"; then the title and count stay as the layout set them,
	 * and verify is never reached.
	 */
	private Meetingbean mb;
	private EditText code_et;
	private TextView result_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsorsign);
		mb = (Meetingbean) getIntent().getSerializableExtra("mb");
		code_et = (EditText) findViewById(R.id.sponsor_code_et);
		result_tv = (TextView) findViewById(R.id.sponsor_result_tv);
		if (mb != null) {
			((TextView) findViewById(R.id.sponsor_title_tv)).setText(mb.getTitle());
			((TextView) findViewById(R.id.sponsor_count_tv)).setText("已报名：" + mb.getHadAddCount() + "人");
		}
		findViewById(R.id.sponsor_verify_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or blank code only swaps the hint, so the user sees the warning in the
				// empty field.
				if (TextUtils.isEmpty(code_et.getText().toString().trim())) {
					code_et.setHint("报名码不能为空！");
				} else if (mb != null) {
					verify(code_et.getText().toString().trim());
				}
			}
		});
	}

	private void verify(final String code) {
		if (!new PhoneState(this).isConnectedToInternet()) {
			Toast.makeText(this, "请检查网络连接状况！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The stored login is read on the UI thread before the thread starts; without one, "0" is
		// sent as the user id.
		final ContactPeople contact = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "signService");
					paramJson.put("service_Method", "haveSign");
					paramJson.put("deviceToken", Util.getDeviceId(SponsorsignActivity.this));
					paramJson.put("deviceType", "4");
					paramJson.put("userId", contact == null ? "0" : contact.getUserId());
					paramJson.put("confrenceId", mb.getId());
					// The code sent is the trimmed text, so stray spaces from typing or pasting do
					// not cause a mismatch.
					paramJson.put("code", code);
					JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
					handler_verify.sendMessage(handler_verify.obtainMessage(2, jo));
				} catch (Exception e) {
					e.printStackTrace();
					handler_verify.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private Handler handler_verify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			// what 1 means the request or parsing failed and carries no object, so it is handled
			// before result is touched.
			if (msg.what != 2) {
				result_tv.setText("核验失败！");
			} else if (result.optString("result").equals("0")) {
				result_tv.setText("签到成功：" + result.optString("name"));
				// Cleared only on success, so a rejected code stays in the field to be corrected.
				code_et.getText().clear();
			} else {
				result_tv.setText(result.optString("errmsg"));
			}
		}
	};

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("主办方");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
