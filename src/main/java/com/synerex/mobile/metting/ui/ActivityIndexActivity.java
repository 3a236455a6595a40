/*
 * Shows a paged, pull-to-refresh list of activities fetched from an HTTP JSON service, and opens a
 * detail screen for a tapped row. onCreate and both pull gestures call getDatas, which moves the
 * shared page counter and posts the request on a worker thread. The worker hands either the reply
 * or a failure code to handler_load, which runs on the main thread, fills activitys and redraws
 * the adapter. The time of the last pull-down is kept in default SharedPreferences and shown as
 * the list header label.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.constant.IWebParams;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.ActivityAdapter;
import com.synerex.mobile.metting.entity.ActivityBean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIndexActivity extends WrapActivity {
	private ActivityAdapter activityAdapter;
	
	private TextView title;
	private PullToRefreshListView lvContact;
	private List<String> lists;
	private WaitDialog waitDlg;
	private List<ActivityBean> activitys;
	/**
	 * Page counter shared by getDatas, the worker thread and the handler; it never drops below 1,
	 * e.g. two pull-ups take it 1→2→3, and a failed third request brings it back to 2.
	 */
	private int pageIndex_commit = 1;
	/**
	 * Created on the thread that builds the activity, so worker messages are handled on the main
	 * thread where views may be touched; what 1 means the request failed, what 2 carries the reply
	 * as a JSONObject.
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	
			// Ends the pull animation for both outcomes before anything else.
			lvContact.onRefreshComplete();
			switch (msg.what) {
		
			case 1:// 获取失败
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				// Undoes the increment getDatas made for the failed page, so the next pull-up asks
				// for that page again; page 1 is never lowered.
				if (pageIndex_commit > 1)
					pageIndex_commit--;
				break;
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// A reply without activityList throws JSONException here; it is printed and
					// the list is only redrawn.
					JSONArray noteJsonArray = obj.getJSONArray("activityList");
					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);

					List<ActivityBean> newLists = new ArrayList<ActivityBean>();
					// An empty array leaves the shown items untouched, even on a page-1 refresh,
					// and the counter stays at the page just requested.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for(JSONObject obj1:summaryJsonList){
							ActivityBean ab=new ActivityBean();
							obj1.getString("id");
							String name=obj1.getString("name");
							String content=obj1.getString("content");
							String startTime=obj1.getString("startTime");
							String endTime=obj1.getString("endTime");
							ab.setTitle(name);
							ab.setStartTime(startTime);
							ab.setEndTime(endTime);
							// The content field fills both address and content.
							ab.setAddress(content);
							ab.setContent(content);
							ab.setRegionId(obj1.getString("regionId")); 
							newLists.add(ab);
						}
						// Page 1 replaces rather than appends; once the assignment below has run,
						// adapter.list and activitys are one list, so this clear empties both.
						if (pageIndex_commit == 1) {
							activityAdapter.list.clear();
						}
						activitys.addAll(newLists);
						activityAdapter.list=activitys;
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when parsing failed, so the view shows whatever the list now holds.
				activityAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.acitivity_list);
	        initTypeData();
	        findView();
			if (!NetUtils.hasNetwork(this)) {
				Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT)
						.show();
			} else {
				getDatas(0);
			}
	    }
	 /**
	  * pageIndex 0 restarts at page 1. Any other value moves one page forward. The counter
	  * advances before the request and steps back when it fails.
	  */
	 public void getDatas(final int pageIndex) {

			// When offline the counter is not touched, no dialog is shown and any running pull
			// animation is stopped below.
			boolean netState = new PhoneState(this).isConnectedToInternet();
			if (netState) {
				if (pageIndex == 0) {
					pageIndex_commit = 1;
				} else {
					pageIndex_commit += 1;
				}

				// The dialog is built and shown only when none exists yet; the handler closes it
				// but keeps the reference.
				if (waitDlg == null) {
					waitDlg = new WaitDialog(this);
					waitDlg.setStyle(1);
					waitDlg.setText("正在加载数据");
					waitDlg.show();
				}
				new Thread(new Runnable() {
					public void run() {
						try {
							// Runs off the main thread, so the blocking post in ReqServer does not
							// stall the UI.
							TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String deviceId = tm.getDeviceId();
							// A missing or blank device id is replaced by a fresh GUID, so each
							// such request can carry a different token.
							if (deviceId == null || deviceId.trim().equals("")) {
								deviceId = RandomGUID.GUID();
							}
							
							JSONObject paramJson = new JSONObject();
							paramJson.put("service_Type", "activityService");
							paramJson.put("service_Method",
									"getActivityList");
							paramJson.put("deviceToken", deviceId);
							paramJson.put("deviceType", "4");
							// pageIndex_commit is read when the thread runs, not when getDatas was
							// called, so a later call made before this point changes the page
							// requested.
							paramJson.put("startNumber", String.valueOf(pageIndex_commit));
							paramJson.put("pageSize", String.valueOf(IWebParams.PAGE_SIZE));
							JSONObject jo = new JSONObject(ReqServer
									._postJson("http://203.0.113.10:12555", paramJson));
							handler_load.sendMessage(handler_load
									.obtainMessage(2, jo));
						} catch (Exception e) {
							// Any failure here, whether the device id lookup, the post or parsing
							// the reply, ends up as message 1.
							e.printStackTrace();

							handler_load.sendEmptyMessage(1);
						}
					}
				}).start();
			} else {

				lvContact.onRefreshComplete();
			}
		}
	 public void initTypeData() {
			lists = new ArrayList<String>();
		}
	
	 private void findView() {
			// activitys must exist before the adapter is built from it, since the handler later
			// appends to it.
			activitys=new ArrayList<ActivityBean>();
			lvContact = (PullToRefreshListView) findViewById(R.id.time_table_list);

			activityAdapter = new ActivityAdapter(this,activitys);
			lvContact.setAdapter(activityAdapter);
			lvContact
					.setOnRefreshListener(new MyOnRefreshListener(lvContact));
			// Passes null when no pull-down time has been stored yet.
			lvContact.getLoadingLayoutProxy().setLastUpdatedLabel(
					getRefreshLastTime());
			lvContact.getLoadingLayoutProxy().setHeaderTextColor(
					this.getResources().getColor(R.color.black));
			lvContact.getLoadingLayoutProxy().setSubTextColor(
					this.getResources().getColor(R.color.DimGray));
			lvContact.setOnItemClickListener(clickItem_try);
	}
	 class MyOnRefreshListener implements 
		PullToRefreshBase.OnRefreshListener2<ListView> {

		/**
		 * The view argument is not kept.
		 */
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			// Stamps and stores the current time before the network check, so an offline pull
			// still updates the label.
			String label = DateUtils.formatDateTime(cta,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (!NetUtils.hasNetwork(ActivityIndexActivity.this)) {
				Toast.makeText(cta, "请检查网络状态是否正常",
						Toast.LENGTH_SHORT).show();
				lvContact.onRefreshComplete();
			} else {
				getDatas(0);
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Skips the NetUtils check; the connectivity check inside getDatas stops the animation
			// when offline.
			getDatas(1);
		}

	}
	 public String getRefreshLastTime() {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(cta);
			// Returns null until setRefreshLastTime has stored a value under this key.
			return preferences.getString("IndexActivity", null);
		}
	 public void setRefreshLastTime(String date) {
			// A null date is ignored, leaving the stored label as it was.
			if (date != null) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(cta);
				preferences.edit().putString("IndexActivity", date)
						.commit();
			}
		}
	 private AdapterView.OnItemClickListener clickItem_try = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表首项为下拉刷新头部，位置需减一
				ActivityBean ab = activityAdapter.list.get(position - 1);
				Intent intent = new Intent(ActivityIndexActivity.this,
						ActivitydetailActivity.class);
				intent.putExtra("activity", ab);
				startActivity(intent);
			}
		};
	 @Override
		protected void initTopMenu() {
			super.initTopMenu();
			// Clears whatever the base class placed in both title areas before the single back
			// button is added.
			this.leftTitle.removeAllViews();
			this.rightTitle.removeAllViews();
			title = (TextView) findViewById(R.id.title_maintitle);
			title.setText("活动预告");
			Button button = addLeftButton();
			
			
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
		@Override
		public Button addLeftButton() {
			Button loginBtn = new Button(this);
			setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
					this.leftTitle);
			// Only the left padding is converted from dip; the other three values are raw pixels.
			leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
			leftTitle.addView(loginBtn);
			loginBtn.setGravity(Gravity.LEFT);
			return loginBtn;
		}
}
