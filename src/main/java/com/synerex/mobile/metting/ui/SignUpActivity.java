/*
 * Lists the conferences the logged-in user has signed up for and opens a detail screen for a
 * tapped one. onCreate reads the cached login user to get userId, then findView sets up the
 * adapter and calls loadDatas right away. loadDatas sends the request on a worker thread and
 * passes the reply to handler_load, which turns each confrenceList entry into a Meetingbean and
 * gives the list to the adapter.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.SignUpAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我报名的活动list
public class SignUpActivity extends WrapActivity {

	Context mContext;

	private ListView sign_list;

	SignUpAdapter adapter;

	private String userId;
	ContactPeople contact;
	
	//活动list
	List<Meetingbean> list = new ArrayList<Meetingbean>();

	/**
	 * 加载
	 */
	private Handler handler_load = new Handler() {

		// Only what 2 is handled; the what 1 sent after a failed request is ignored, so the screen
		// keeps what it already showed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = result
							.getJSONArray("confrenceList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					// The list is emptied before parsing, and setDataList is called only when the
					// reply has entries.
					list.clear();
					if (summaryJsonList!=null && !(summaryJsonList.isEmpty())) {
						// A missing field throws JSONException and ends the loop; beans added
						// before it stay in list, but setDataList is skipped.
						for (JSONObject summary : summaryJsonList) {
							Meetingbean mb = new Meetingbean();
							String userId = summary.getString("userId");
							String confrenceId = summary
									.getString("confrenceId");
							String name = summary.getString("name");
							String email = summary.getString("email");
							String companyName = summary
									.getString("companyName");
							String confrenceName = summary
									.getString("confrenceName");
							String startTime = summary.getString("starttime");
							String endtime = summary.getString("endtime");
							String confrenceAddress = summary
									.getString("confrenceAddress");
							String isUsed = summary.getString("isUsed");
							String isExpired = summary.getString("isExpired");
							String code = summary.getString("code");
							mb.setId(confrenceId);
							mb.setTitle(confrenceName);
							mb.setPeople(name);
							mb.setStartTime(startTime);
							mb.setEndTime(endtime);
							mb.setAddress(confrenceAddress);
							mb.setEmail(email);
							mb.setCompanyName(companyName);
							// The isUsed value is stored as the bean's isAdd flag.
							mb.setIsAdd(isUsed);
							mb.setIsExpired(isExpired);
							mb.setCode(code);
							list.add(mb);
						}
						adapter.setDataList(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	};

	/** 当Activity被创建的时候调用这个 **/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_list);
		mContext = this;
		// userId stays null when no login user is cached or the cache reads as null; loadDatas
		// still runs with that null.
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			contact = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);
			if (contact != null) {
				userId = contact.getUserId();
			}

		}
		findView();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.id.title_maintitle)).setText("我报名的");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignUpActivity.this.finish();
			}
		});
	}

	/**
	 * 
	 * 控件绑定
	 */
	private void findView() {
		sign_list = (ListView) findViewById(R.id.list);
		adapter = new SignUpAdapter(mContext);
		sign_list.setAdapter(adapter);

		// 点击会议跳转会议详情启动
		sign_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The raw click position is used directly as the index into adapter.list.
				Meetingbean mb = adapter.list.get(position);
				Intent intent = new Intent(SignUpActivity.this,
						SignUpDetailActivity.class);
				intent.putExtra("mb", mb);
				startActivity(intent);
			}
		});
		// Loading starts only after the adapter exists, because the reply handler writes into it.
		loadDatas(userId);
	}

	/** 加载报名的活动数据 **/
	public void loadDatas(final String userId) {
		// With no connection only a toast is shown, with 1500 passed as its duration argument.
		if (new PhoneState(mContext).isConnectedToInternet()) {
			new Thread(new Runnable() {

				public void run() {
					try {

						// Runs on the worker thread; a null or blank device id is replaced by a
						// new RandomGUID value.
						TelephonyManager tm = (TelephonyManager) mContext
								.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method", "hadAddConfrenceList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson.put("userId", userId);

						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555",
								paramJson));
						// The reply goes to handler_load as what 2; any exception, including a
						// reply that is not valid JSON, sends what 1.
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
}
