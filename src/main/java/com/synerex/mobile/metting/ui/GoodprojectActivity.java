/*
 * Shows an "excellent projects" list filled from two fixed TradeShow rows and opens the detail
 * screen for the tapped row. getDatas can also post a timeTableService request on a worker thread.
 * handler_load parses the reply's timeTableList into TimeTableBean objects and passes them to
 * setListData, while the list itself is filled only by initTradeShowData.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.IndexTradeAdapter;
import com.synerex.mobile.metting.entity.TimeTableBean;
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

public class GoodprojectActivity extends WrapActivity {

	private IndexTradeAdapter showAdapter;
	private List<TradeShow> tradeShows;
	private MeasureAtMostListView good_project_listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_project);
		findView();
	}

	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("优秀项目");
		Button button = addLeftButton();
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Rows are added to tradeShows before the adapter is built, so the first draw already has both
	 * entries.
	 */
	private void findView() {
		good_project_listview = (MeasureAtMostListView) findViewById(R.id.good_project_listview);
		tradeShows = new ArrayList<TradeShow>();
		initTradeShowData();
		showAdapter = new IndexTradeAdapter(this, tradeShows);
		good_project_listview.setAdapter(showAdapter);
		showAdapter.list = tradeShows;
		showAdapter.notifyDataSetChanged();
		// 点击具体的某一条item
		good_project_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GoodprojectActivity.this,
						TradedetailActivity.class);
				// This list has no leading row before the data, so the click position indexes the
				// adapter list directly.
				intent.putExtra("regionId", showAdapter.list.get(position).getId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Fills tradeShows with two fixed entries; their ids "1" and "90" are what the detail screen
	 * receives as regionId.
	 */
	public void initTradeShowData() {
		TradeShow ts = new TradeShow();
		ts.setHeadId(206 + "");
		ts.setIntroduce("");
		ts.setId("1");
		ts.setName("示例科技有限公司");
		ts.setDirector("张三");
		ts.setPhone("13800000000");
		ts.setAddress("示例市示例区示例路1号");
		TradeShow ts2 = new TradeShow();
		ts2.setHeadId(401 + "");
		ts2.setIntroduce("");
		ts2.setId("90");
		ts2.setName("示例通信分公司");
		ts2.setDirector("李四");
		ts2.setPhone("13900000000");
		ts2.setAddress("示例市示例区示例路2号");
		tradeShows.add(ts);
		tradeShows.add(ts2);
	}

	/**
	 * Created on the main thread with the activity, so parsing runs there; only what 2 is handled,
	 * and the what 1 sent on failure falls to default and is ignored.
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = obj
							.getJSONArray("timeTableList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TimeTableBean> beanLists = new ArrayList<TimeTableBean>();
					// An empty or missing list skips setListData; a missing field in any entry
					// throws JSONException, which drops the whole batch because setListData is
					// never reached.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject item : summaryJsonList) {
							TimeTableBean tb = new TimeTableBean();
							String id = item.getString("id");
							String title = item.getString("title");
							String guest = item.getString("guest");
							String post = item.getString("post");
							String content = item.getString("content");
							String startTime = item.getString("startTime");
							String endTime = item.getString("endTime");
							tb.setId(id);
							tb.setTitle(title);
							tb.setSpeaker(guest);
							tb.setPost(post);
							tb.setStartTime(startTime);
							tb.setEndTime(endTime);
							tb.setContent(content);
							beanLists.add(tb);
						}
						setListData(beanLists);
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

	private void setListData(List<TimeTableBean> tsList) {

	}

	/**
	 * Does nothing without a connection; otherwise the request carries only the service names,
	 * device token and device type, with no paging or user id.
	 */
	public void getDatas() {
		PhoneState ps = new PhoneState(GoodprojectActivity.this);
		if (ps.isConnectedToInternet()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TelephonyManager th = (TelephonyManager) GoodprojectActivity.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceToken = th.getDeviceId();
						// Falls back to a random GUID when the phone reports no device id.
						if (deviceToken == null
								|| "".equals(deviceToken.trim()))
							deviceToken = RandomGUID.GUID();
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "timeTableService");
						paramJson.put("service_Method", "childTimeTableList");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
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
}
