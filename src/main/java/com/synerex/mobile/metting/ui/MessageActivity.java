/*
 * Loads the logged-in user's push messages from the server and shows them in a list. onCreate
 * binds the adapter, then getDatas posts a JSON request on a worker thread. The thread reports
 * back through handler_load: what 2 carries the parsed response and what 1 signals any failure.
 * The handler runs on the main thread, closes the wait dialog, turns each "selfPushmsgList" entry
 * into a Message entity, and shows the no-message image when nothing loads.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.MessageAdapter;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends WrapActivity {
	private ListView index_msg_list;// 消息列表
	MessageAdapter mAdapter;
	private ImageView nomsg_iv;
	List<com.synerex.mobile.metting.entity.Message> messages;
	/**
	 * Created and shown by getDatas only while still null; closed by handler_load on either
	 * outcome.
	 */
	private WaitDialog waitDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		findView();
		getDatas();

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView titleTextView = (TextView) findViewById(R.id.title_maintitle);
		titleTextView.setText("消息");

		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		nomsg_iv = (ImageView) findViewById(R.id.nomsg_iv);
		index_msg_list = (ListView) findViewById(R.id.index_msg_list);

		mAdapter = new MessageAdapter(this);
		index_msg_list.setAdapter(mAdapter);

	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage touches views
	 * there, not on the worker thread.
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				// Failure path: any exception in the worker leaves the list as it was and shows
				// the empty-state image.
				nomsg_iv.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Throws JSONException if the key is absent, which lands in the catch below
					// and shows the empty image.
					JSONArray noteJsonArray = obj.getJSONArray("selfPushmsgList");
					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);

					List<com.synerex.mobile.metting.entity.Message> newLists = new ArrayList<com.synerex.mobile.metting.entity.Message>();

					// A null or empty list leaves newLists empty, so the adapter is cleared and
					// the empty image shown.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						// 创建数据变量
						for (JSONObject obj1 : summaryJsonList) {
							com.synerex.mobile.metting.entity.Message message = new com.synerex.mobile.metting.entity.Message();
							// Every field is read with getString, so one missing key aborts the
							// whole batch before setDateList and the old data stays.
							message.setId(obj1.getString("id"));
							message.setTitle(obj1.getString("title"));
							message.setContent(obj1.getString("content"));
							message.setSendTime(obj1.getString("sendTime"));
							message.setTrip(obj1.getString("trip"));
							message.setNoticeOrMs(obj1.getString("noticeOrMs"));
							newLists.add(message);
						}

					}

					// Replaces the adapter's data rather than appending to it.
					mAdapter.setDateList(newLists);

					mAdapter.notifyDataSetChanged();

					// The image is only ever made visible here, never hidden again.
					if (mAdapter.isEmpty()) {
						nomsg_iv.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					nomsg_iv.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	public void getDatas() {
		PhoneState phoneState = new PhoneState(this);
		if (!phoneState.isConnectedToInternet()) {
		} else {

			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			(new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						TelephonyManager tm = null;
						tm = (TelephonyManager) (MessageActivity.this.getSystemService(Context.TELEPHONY_SERVICE));
						// Falls back to a random GUID when the device reports no id or a blank
						// one, so deviceToken is never empty.
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "pushmsgService");
						paramJson.put("service_Method", "getSelfPushmsg");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// Reads the stored login user id; an empty string is sent when none is
						// saved.
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));


						// Blocking POST on the worker thread; a malformed response throws while
						// parsing and takes the catch path.
						JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));

						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including a missing telephony service or a network error,
						// reports what 1.
						handler_load.sendEmptyMessage(1);
					}
				}
			})).start();
		}
	}

}
