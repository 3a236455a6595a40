/*
 * Shows a list of news items from a news service, each carrying its attached file records, and
 * opens a detail screen when an item is tapped. onCreate builds the list and calls getDatas(0),
 * which sets the page counter and posts the request on a worker thread. handler_load then parses
 * the reply on the main thread into NewsEntity objects and refreshes the adapter. Page one
 * replaces the list, and later pages are appended.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.NewsAdapter;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.NewsEntity;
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

public class RelatednewActivity extends WrapActivity {
	private MeasureAtMostListView find_listview;
	private NewsAdapter newsAdapter;
	private List<NewsEntity> NewsEntityList;// 数据集合
	/**
	 * Page number sent as startNumber; it is reset to 1 for pageIndex 0 and otherwise incremented.
	 */
	private int pageIndex_commit = 1;

	/**
	 * When offline, nothing happens: no request is made and no message is sent.
	 */
	public void getDatas(final int pageIndex) {
		if (new PhoneState(this).isConnectedToInternet()) {
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			} else {
				pageIndex_commit++;
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) RelatednewActivity.this
								.getSystemService(Activity.TELEPHONY_SERVICE);
						// A random GUID replaces a missing device id, so the token may differ
						// between requests.
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "newsService");
						paramJson.put("service_Method", "getNewsList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson.put("startNumber",
								String.valueOf(pageIndex_commit));
						// Asks for 40 items per page.
						paramJson.put("pageSize", String.valueOf(40));
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555", paramJson));
						handler_load
								.sendMessage(handler_load
										.obtainMessage(
												2,
												jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Message 1 matches no case in handler_load, so the list and the page
						// counter stay as they are.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}

	}

	/**
	 * Runs on the main thread; only what 2, carrying the reply JSONObject, is handled.
	 */
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = result.getJSONArray("newsList");
					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
					List<NewsEntity> newLists = new ArrayList<NewsEntity>();
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj : summaryJsonList) {
							NewsEntity ce = new NewsEntity();
							String id = obj.getString("id");
							String title = obj.getString("title");
							String content = obj.getString("content");
							String startTime = obj.getString("startTime");
							String endTime = obj.getString("endTime");
							ce.setId(id);
							ce.setTitle(title);
							ce.setContent(content);
							ce.setStartTime(startTime);
							ce.setEndTime(endTime);
							// Each news item must carry a cfiles array. A missing one throws
							// JSONException, and because newLists is only merged after the loop,
							// nothing from this reply is added.
							JSONArray depArray = obj.getJSONArray("cfiles");
							List<JSONObject> depJsonList = JsonRpcUtils
									.resolveJsonArray(depArray);
							List<FileBean> fileList = new ArrayList<FileBean>();
							// Each file entry needs the keys id, name, type and category, or the
							// whole page's parse stops.
							for (JSONObject depJson : depJsonList) {
								FileBean file = new FileBean();
								file.setId(depJson.getString("id"));
								file.setName(depJson.getString("name"));
								file.setType(depJson.getString("type"));
								file.setCategory(depJson.getString("category"));
								fileList.add(file);
							}
							ce.setCfile(fileList);
							newLists.add(ce);

						}
						// Page one clears the current entries before the new ones are appended.
						if (pageIndex_commit == 1) {
							newsAdapter.list.clear();
						}
						NewsEntityList.addAll(newLists);
						newsAdapter.list = NewsEntityList;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a parse error too, so the previous entries stay on screen.
				newsAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.related_new);
		findView();
		getDatas(0);
	}
	
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView)this.findViewById(R.id.title_maintitle)).setText("相关资讯");
		Button button = this.addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelatednewActivity.this.finish();
			}
		});
	}

	private void findView() {
		NewsEntityList = new ArrayList<NewsEntity>();
		find_listview = (MeasureAtMostListView) findViewById(R.id.find_listview);
		newsAdapter = new NewsAdapter(this, NewsEntityList);
		find_listview.setAdapter(newsAdapter);
		find_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ShowToast")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent_go = new Intent(RelatednewActivity.this,
						DiscoverydetailActivity.class);
				// The click position indexes the adapter list directly, with no offset.
				NewsEntity ne = newsAdapter.list.get(position);
				intent_go.putExtra("news", ne);
				startActivity(intent_go);
			}
		});
	}
}
