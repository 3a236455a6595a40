/*
 * Lists the logged-in user's conferences filtered by participation status and opens one on tap.
 * The two tab labels set state_takepart to "2" or "0", recolour themselves and call getDatas,
 * which posts the request on a background thread. The request includes a device id (a random GUID
 * when none is available) and the stored user id. handler_load then refills mbList on the main
 * thread. mbList is the same list the adapter displays and the click listener indexes. Which
 * screen a tap opens depends on the cached login user's category and the meeting's typeid.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.MeetingAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTakePartActivity extends WrapActivity {

	private TextView takepart_tv;
	private TextView nottakepart_tv;
	private MeasureAtMostListView takepart_catagory_list;
	private MeetingAdapter showAdapter;
	/**
	 * One instance is shared with MeetingAdapter and the item click listener; handler_load changes
	 * it in place so list positions stay aligned.
	 */
	List<Meetingbean> mbList;
	/**
	 * Starts at "2" to match the first tab, which is highlighted and loaded on creation.
	 */
	private String state_takepart = "2";

	public RelativeLayout errorItem;
	public TextView errorText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mytakepart_fragment);
		findView();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// 清除左右两边的按钮界面
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		// 设置中间的标题
		TextView textView = (TextView) findViewById(R.id.title_maintitle);
		textView.setText("企业参展");
		// 添加左边默认的返回按钮
		Button return_button = addLeftButton();
		return_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				MyTakePartActivity.this.finish();
			}
		});
	}

	private void findView() {
		takepart_catagory_list = (MeasureAtMostListView) findViewById(R.id.takepart_catagory_list);
		mbList = new ArrayList<Meetingbean>();
		takepart_tv = (TextView) findViewById(R.id.takepart_tv);
		nottakepart_tv = (TextView) findViewById(R.id.nottakepart_tv);
		showAdapter = new MeetingAdapter(MyTakePartActivity.this, mbList);
		takepart_catagory_list.setAdapter(showAdapter);
		takepart_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				state_takepart = "2";
				takepart_tv.setTextColor(getResources().getColor(R.color.blue));
				nottakepart_tv.setTextColor(getResources().getColor(
						R.color.gray_hide));
				getDatas(state_takepart);
			}
		});
		nottakepart_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				state_takepart = "0";

				takepart_tv.setTextColor(getResources()
						.getColor(R.color.gray_hide));
				nottakepart_tv.setTextColor(getResources().getColor(
						R.color.blue));
				getDatas(state_takepart);
			}
		});
		takepart_catagory_list = (MeasureAtMostListView) findViewById(R.id.takepart_catagory_list);

		// The initial load uses the default status "2".
		getDatas(state_takepart);
		// 会议列表点击事件
		takepart_catagory_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The position indexes mbList directly, which relies on the adapter
						// showing this list in the same order.
						Meetingbean mb = mbList.get(position);
						// Without a cached login user, a tap does nothing.
						if (Util.webUtil
								.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
							ContactPeople contact = (ContactPeople) Util.webUtil
									.readObject(CommonData.SAVE_LOGIN_USER_DATA);
							// For category "7", typeid "1" opens VisitMeetingActivity; for other
							// categories it opens MeetingActivity. Any other typeid opens
							// ConferenceActivity for every category.
							if (contact.getCategory().equals("7")) {
								if (mb.getTypeid().equals("1")) {
									Intent intent = new Intent(
											MyTakePartActivity.this,
											VisitMeetingActivity.class);
									intent.putExtra("mb", mb);
									startActivity(intent);
								} else {

									Intent intent = new Intent(
											MyTakePartActivity.this,
											ConferenceActivity.class);
									intent.putExtra("mb", mb);
									startActivity(intent);

								}
							} else {
								if (mb.getTypeid().equals("1")) {
									Intent intent = new Intent(
											MyTakePartActivity.this,
											MeetingActivity.class);
									intent.putExtra("mb", mb);
									startActivity(intent);
								} else {

									Intent intent = new Intent(
											MyTakePartActivity.this,
											ConferenceActivity.class);
									intent.putExtra("mb", mb);
									startActivity(intent);

								}
							}
						}

					}
				});
	}

	/**
	 * Returns silently when offline, so the old list stays on screen. Otherwise it posts what 2
	 * with the parsed reply, or what 1 on any exception.
	 */
	public void getDatas(final String checkStatus) {

		if (new PhoneState(MyTakePartActivity.this).isConnectedToInternet()) {
			new Thread(new Runnable() {

				public void run() {

					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

						// 得到的设备序列号
						String deviceId = tm.getDeviceId();
						// A null or blank device id is replaced with a new GUID, so such a device
						// sends a different token on each call.
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();

						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method",
								"getAddOrNotAddConfrenceList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson
								.put("userId",
										cta.sharedPreferences.getString(
												cta.LOGIN_USER_ID, ""));
						paramJson.put("checkStatus", checkStatus);
						String resultJson = ReqServer._postJson(
								"http://203.0.113.47:12555", paramJson);
						JSONObject jo = new JSONObject(resultJson);
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));

					} catch (Exception e) {
						e.printStackTrace();
						// what 1 falls to the default branch, so a failed load changes nothing on
						// screen.
						handler_load.sendEmptyMessage(1);

					}

				}
			}).start();
		}

	}

	/**
	 * Runs on the main thread, so mbList and the adapter are only changed here and not from the
	 * worker.
	 */
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				JSONObject obj = (JSONObject) msg.obj;
				// 切换参展状态时替换旧列表
				mbList.clear();

				// Beans are collected in beanLists and added only after the loop. For example, if
				// one entry lacks "logoId", the whole batch is dropped and the cleared, empty list
				// is shown.
				try {
					JSONArray noteJsonArray = obj.getJSONArray("confrenceList");

					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<Meetingbean> beanLists = new ArrayList<Meetingbean>();
					// A null or empty list leaves mbList empty after the clear above.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (int i = 0; i < summaryJsonList.size(); i++) {
							JSONObject obj1 = summaryJsonList.get(i);
							Meetingbean tb = new Meetingbean();
							String id = obj1.getString("id");
							String title = obj1.getString("name");
							String startTime = obj1.getString("startTime");
							String typeid = obj1.getString("typeid");
							// The keys are read exactly as written: "endtime" is lower case, while
							// "startTime" is camel case.
							String endTime = obj1.getString("endtime");
							String address = obj1.getString("address");
							String logoId = obj1.getString("logoId");
							tb.setId(id);
							tb.setTitle(title);
							tb.setStartTime(startTime);
							tb.setEndTime(endTime);
							tb.setAddress(address);
							tb.setTypeid(typeid);
							tb.setLogoId(logoId);
							beanLists.add(tb);

						}
						mbList.addAll(beanLists);
					}
				} catch (JSONException e) {

				}
				// Passes the same shared list back to the adapter, including when parsing failed.
				showAdapter.setDataList(mbList);
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Only logs; the list is not reloaded when the screen resumes.
		Log.d("onResume", "onResume----");
	}
}
