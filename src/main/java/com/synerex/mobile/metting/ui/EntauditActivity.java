/*
 * Shows the list of enterprise users waiting for meeting-attendance review and opens the review
 * screen for a tapped entry. onCreate builds the list view and its adapter, then starts a
 * background request for pending users. The worker thread posts either a failure or the parsed
 * server reply to a handler, which runs on the main thread, turns each pending entry into a
 * TradeShow and appends it to the list the adapter already holds.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.AuditTradeAdapter;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参会审核
 * 
 */
public class EntauditActivity extends WrapActivity {
	private MeasureAtMostListView ent_audit_listview;
	/**
	 * The same list object is handed to the adapter, so appending here changes what the list view
	 * shows.
	 */
	private List<TradeShow> tradeShows; // 待审核的企业用户列表
	private AuditTradeAdapter showAdapter; // 待审核的企业用户列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_audit);
		findView();
		// Must follow findView, because the handler that receives the reply writes into tradeShows
		// and showAdapter.
		getDatas();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title bars are cleared before only a back button is added, so the right side stays
		// empty.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView myTextView = (TextView) findViewById(R.id.title_maintitle);
		myTextView.setText("参会审核");
		Button left_button1 = addLeftButton();
		left_button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EntauditActivity.this.finish();
			}
		});
	}

	private void findView() {
		ent_audit_listview = (MeasureAtMostListView) findViewById(R.id.ent_audit_listview);
		tradeShows = new ArrayList<TradeShow>();
		showAdapter = new AuditTradeAdapter(this);
		ent_audit_listview.setAdapter(showAdapter);
		// Assigning the list directly, rather than a copy, keeps adapter and activity pointing at
		// one shared collection.
		showAdapter.list = tradeShows;
		showAdapter.notifyDataSetChanged();
		ent_audit_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(EntauditActivity.this,
								EntGoauditActivity.class);
						// The entry's id is passed under the key "regionId", which the next screen
						// reads.
						intent.putExtra("regionId",
								showAdapter.list.get(position).getId());
						startActivity(intent);
					}
				});
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views; what 1 means failure, what 2 carries the reply object.
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				String errorCode;
				try {
					// 请求异常时消息不带数据
					errorCode = result == null ? "" : result.getString("result");
					Toast.makeText(EntauditActivity.this,
							"获取数据异常,ErrorCode:" + errorCode, 1500).show();
				} catch (JSONException e1) {
				}
				break;
			case 2:
				try {

					// A reply without pendingList throws JSONException, which is caught and leaves
					// the list unchanged.
					JSONArray noteJsonArray = result
							.getJSONArray("pendingList");

					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TradeShow> beanLists = new ArrayList<TradeShow>();
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {

						// Any entry missing one of these fields throws and abandons the whole
						// batch, because beanLists is only added after the loop.
						for (JSONObject obj : summaryJsonList) {
							final TradeShow tb = new TradeShow();

							final String id = obj.getString("id");
							final String name = obj.getString("name");
							final String mobilephone = obj
									.getString("mobilephone");
							final String companyName = obj
									.getString("companyName");
							final String address = obj.getString("address");
							final String logoId = obj.getString("logoId");

							tb.setId(id);
							// The displayed name is the company name; the contact person's name
							// goes into people.
							tb.setName(companyName);
							tb.setPeople(name);
							tb.setPhone(mobilephone);
							tb.setAddress(address);
							tb.setHeadId(logoId);

							beanLists.add(tb);
						}
					}
					// Entries are appended, not replaced, so a second load adds them after the
					// ones already shown.
					tradeShows.addAll(beanLists);
					showAdapter.setDataList(tradeShows);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public void getDatas() {
		final PhoneState ps = new PhoneState(this);
		// Without a connection nothing is requested and the list stays empty with no message.
		if (!ps.isConnectedToInternet())
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String tel = tm.getDeviceId();
					if (tel == null || tel.trim().equals("")) {
						// When the device id is unavailable a fresh random GUID is used, so the
						// token differs on each call.
						tel = RandomGUID.GUID();
					}
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "confrenceService");
					paramJson.put("service_Method", "getPendingList");
					paramJson.put("deviceToken", tel);
					paramJson.put("deviceType", "4");
					paramJson.put("userId", cta.sharedPreferences.getString(
							cta.LOGIN_USER_ID, ""));

					String result = ReqServer._postJson("http://203.0.113.10:12555",
							paramJson);
					// A reply that is not a JSON object throws here and is reported as a failure
					// message.
					JSONObject jo = new JSONObject(result);
					handler_load.sendMessage(handler_load.obtainMessage(2, jo));

				} catch (Exception e) {
					e.printStackTrace();
					handler_load.sendEmptyMessage(1);
				}
			}
		}).start();
	}

}
