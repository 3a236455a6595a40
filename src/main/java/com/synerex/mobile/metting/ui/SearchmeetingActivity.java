/*
 * Searches meetings on the device. On start it fetches up to 100 meetings of type "0" on a
 * background thread; handler_load converts "confrenceList" into Meetingbean objects, stores them
 * in meetingList and a new MeetingAdapter, and keeps the list hidden. Each text change runs
 * filterData, which keeps meetings whose title contains the query or whose getSelling text starts
 * with it, then shows the matches; an empty query hides the list. Tapping a result opens one of
 * three detail screens, chosen by the stored login user's category and the meeting's typeid.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.MeetingAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CharacterParser;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索会议页面
 */
public class SearchmeetingActivity extends Activity {

	private EditText query;
	private ImageButton search_clear;
	private TextView cancel_tv;
	private MeasureAtMostListView search_meeting_list;
	
	private MeetingAdapter showAdapter; 
	/**
	 * Full server result; filterData always filters from this list, never from the adapter's
	 * current contents.
	 */
	private List<Meetingbean> meetingList;
	private CharacterParser characterParser;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_meeting);
		findView();
		initData();
		// Loads once at start with typeid "0".
		getDatas(Integer.parseInt("1"), "0");
	}

	
	/**
	 * pageIndex is not sent; every request starts at number 1 with a page size of 100.
	 */
	public void getDatas(final int pageIndex,final String typeid) { 
		 
		    new Thread(new Runnable() {
					public void run() {
						try {
							// Aquision of equipment manufacturers and sending side
							// TelephonyManager
							TelephonyManager tm = (TelephonyManager) getSystemService(
									Context.TELEPHONY_SERVICE);
							String deviceId = tm.getDeviceId();
							if (null == deviceId || deviceId.trim().equals("")) {
								deviceId = RandomGUID.GUID();
							}
							JSONObject paramJson = new JSONObject();
							paramJson.put("service_Type", "confrenceService");
							paramJson.put("service_Method", "getConfrenceList");
							paramJson.put("deviceToken", deviceId);
							paramJson.put("deviceType", "4");
							// typeid is sent as given, while industryId is fixed at "0".
							paramJson.put("typeid",typeid);
							paramJson.put("industryId", "0");
							paramJson.put("startNumber", "1");
							paramJson.put("pageSize", String.valueOf(100));
							JSONObject jo = new JSONObject(ReqServer._postJson(
									"http://203.0.113.10:12555", paramJson));
							// Code 2 carries the parsed reply; code 1 marks a failure and has no
							// case in the handler.
							handler_load.sendMessage(handler_load.obtainMessage(2,
									jo));
						} catch (Exception e) {
							e.printStackTrace();
							handler_load.sendEmptyMessage(1);
						}
					}
				}).start();
	}
	
	/**
	 * Created on the main thread with the activity, so handleMessage may update the list view.
	 */
	private Handler handler_load = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
            case 2:
			JSONObject result = (JSONObject) msg.obj;
			try {
				JSONArray noteJsonArray = result
						.getJSONArray("confrenceList");
				List<JSONObject> summaryJsonList = JsonRpcUtils
						.resolveJsonArray(noteJsonArray);
				List<Meetingbean> newLists = new ArrayList<Meetingbean>();
				if (null != summaryJsonList&&!summaryJsonList.isEmpty()) {
					for (JSONObject obj : summaryJsonList) {
						Meetingbean tb = new Meetingbean();
						String id = obj.getString("id");
						String name = obj.getString("name");
						String typeid = obj.getString("typeid");
						String startTime = obj.getString("starttime");
						String endtime = obj.getString("endtime");
						String address = obj.getString("address");
						String logoId = obj.getString("logoId");
						tb.setLogoId(logoId);
						tb.setTitle(name);
						tb.setTypeid(typeid);
						tb.setId(id);
						tb.setStartTime(startTime);
						tb.setAddress(address);
						newLists.add(tb);
					}	
					// meetingList and the adapter's list field point to the same new list;
					// setDataList later gives the adapter the filtered results.
					meetingList = newLists;
					showAdapter = new MeetingAdapter(SearchmeetingActivity.this, newLists);
					showAdapter.list = newLists;
					search_meeting_list.setAdapter(showAdapter);
					showAdapter.notifyDataSetChanged();
					// Results stay hidden until the user types a query.
					search_meeting_list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (showAdapter != null) {
				showAdapter.notifyDataSetChanged();
			}
			break; 
			}
		};
	}; 
	
	private void findView() {
		characterParser = CharacterParser.getInstance();
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		search_clear = (ImageButton) findViewById(R.id.search_clear);
		query = (EditText) findViewById(R.id.query);
		
		search_meeting_list = (MeasureAtMostListView) findViewById(R.id.search_meeting_list);
		
		
		query.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every change, including clearing; the clear button is shown
				// only while the box has text.
				if (s != null) {
					filterData(s.toString());
					if (s.length() > 0) {
						search_clear.setVisibility(View.VISIBLE);
					} else {
						search_clear.setVisibility(View.INVISIBLE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		search_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher with empty input, which hides the list
				// again.
				query.getText().clear();
				search_meeting_list.setVisibility(View.GONE);
			}
		});
		
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		search_meeting_list
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						
						 // Looks up the tapped position in the adapter's list field, so it follows
						 // whatever list the adapter holds.
						 Meetingbean mb= showAdapter.list.get(position);
					     // With a cached login user of category "7", typeid "1" opens
					     // VisitMeetingActivity and any other type opens ConferenceActivity. Any
					     // other category sends typeid "1" to MeetingActivity. With no cached
					     // user, routing matches category "7". The chosen meeting always travels
					     // as the "mb" extra.
					     if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)){
							  ContactPeople contact = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA) ;
							  if(contact.getCategory().equals("7")){
								  if(mb.getTypeid().equals("1")){
									  Intent intent=new Intent(SearchmeetingActivity.this,VisitMeetingActivity.class);
									  intent.putExtra("mb", mb);
									  startActivity(intent);
								  }else{
									  Intent intent=new Intent(SearchmeetingActivity.this,ConferenceActivity.class);
									  intent.putExtra("mb", mb);
									  startActivity(intent);
								  }
								  
							  }else{
								  if(mb.getTypeid().equals("1")){
									  Intent intent=new Intent(SearchmeetingActivity.this,MeetingActivity.class);
									  intent.putExtra("mb", mb);
									  startActivity(intent);
								  }else{
									  Intent intent=new Intent(SearchmeetingActivity.this,ConferenceActivity.class);
									  intent.putExtra("mb", mb);
									  startActivity(intent);
								  }
							  }
						}else
						{
							if(mb.getTypeid().equals("1")){
								  Intent intent=new Intent(SearchmeetingActivity.this,VisitMeetingActivity.class);
								  intent.putExtra("mb", mb);
								  startActivity(intent);
							  }else{
								  Intent intent=new Intent(SearchmeetingActivity.this,ConferenceActivity.class);
								  intent.putExtra("mb", mb);
								  startActivity(intent);
							  }
						}
						
					}

				});
	}
	
	
	private void filterData(String filterStr) { 
		List<Meetingbean> filterDateList = new ArrayList<Meetingbean>();

			// An empty query hides the list without filtering.
			if (TextUtils.isEmpty(filterStr)) {
				search_meeting_list.setVisibility(View.GONE);
			} else {
				filterDateList.clear();
				//filter array
				if(showAdapter!=null&&meetingList!=null&&!meetingList.isEmpty()){
					for (Meetingbean sortModel : meetingList) {
						String name = sortModel.getTitle();
						// E.g. query "Ab" keeps a meeting whose title contains "Ab", or one whose
						// getSelling text starts with "ab", since only that side is lower-cased.
						if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString().toLowerCase())) {
							filterDateList.add(sortModel);
						}
						
					}
					// The list is shown even when nothing matches, in which case it is empty.
					search_meeting_list.setVisibility(View.VISIBLE);
					showAdapter.setDataList(filterDateList);
				}
			}
	}
}
