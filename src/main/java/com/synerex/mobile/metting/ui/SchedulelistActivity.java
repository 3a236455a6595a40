/*
 * Shows a list of trip schedule entries. If the launching intent carries a serialized
 * "scheduleList", that list is shown directly. Otherwise, when the phone reports an internet
 * connection, a background thread requests the logged-in user's trip messages and posts the JSON
 * reply to handler_load on the main thread. The handler turns each element of "tripPushmsgList"
 * into an ActivityBean and hands the list to setListData, which binds a new adapter.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.ScheduleAdapter;
import com.synerex.mobile.metting.entity.ActivityBean;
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
 * 行程安排列表页面
 */
public class SchedulelistActivity extends WrapActivity {

	private MeasureAtMostListView schedule_listview;
	private ScheduleAdapter scheduleAdapter;
	/**
	 * Holds only the list passed in the intent; the handler builds its own local list.
	 */
	private List<ActivityBean> newLists;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_list);
		findView();
		// The intent list takes precedence, and no network request is made when it is present.
		if(getIntent().getSerializableExtra("scheduleList")!=null){
			newLists = (List<ActivityBean>) getIntent().getSerializableExtra("scheduleList");
			setListData(newLists);
		}else{
			getDatas();
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) findViewById(R.id.title_maintitle)).setText("行程安排");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		schedule_listview=(MeasureAtMostListView) findViewById(R.id.schedule_listview);
	}

	private void setListData(List<ActivityBean> tsList) {
		// A fresh adapter is created on every call, replacing any previous one.
		scheduleAdapter = new ScheduleAdapter(this,tsList); 
		schedule_listview.setAdapter(scheduleAdapter);
		// Item clicks are accepted but have no effect.
		schedule_listview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
					}

				});
		scheduleAdapter.notifyDataSetChanged();
	}

	
	/**
	 * 获得服务请求数据
	 */
	public void getDatas() {
		PhoneState ps = new PhoneState(this);
		// With no connection nothing is requested and the list stays empty.
		if (ps.isConnectedToInternet()) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Aquision of equipment manufacturers and sending side
						// TelephonyManager
						TelephonyManager tm = (TelephonyManager) getSystemService(
								Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						// A random GUID is used when the device reports no id, so deviceToken is
						// never blank.
						if (null == deviceId || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "pushmsgService");
						paramJson.put("service_Method", "getTripPushmsg");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson.put("id", cta.sharedPreferences.getString(
								cta.LOGIN_USER_ID, ""));
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
						// Message code 2 carries the parsed reply; code 1 marks a failure and has
						// no case in the handler, so errors leave the screen unchanged.
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler_load = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
            case 2:
			JSONObject result = (JSONObject) msg.obj;
			try {
				JSONArray noteJsonArray = result
						.getJSONArray("tripPushmsgList");
				List<JSONObject> summaryJsonList = JsonRpcUtils
						.resolveJsonArray(noteJsonArray);
				List<ActivityBean> newLists = new ArrayList<ActivityBean>();
				// A missing or empty list leaves the current adapter untouched.
				if (null != summaryJsonList&&!summaryJsonList.isEmpty()) {
					for (JSONObject obj : summaryJsonList) {
						ActivityBean ab=new ActivityBean();
						ab.setId(obj.getString("id"));
						ab.setContent(obj.getString("content"));
						// The server's sendTime is stored as the bean's start time.
						ab.setStartTime(obj.getString("sendTime"));
						newLists.add(ab);
					}
					setListData(newLists);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break; 
			}
		};
	};

}
