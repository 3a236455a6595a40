/*
 * Fetches a timetable list from a JSON server once, when the activity is created, and splits it
 * across two tabs: the first two entries go under the first tab and the rest under the second.
 * getDatas runs the request on a worker thread and posts the parsed response to handler_load.
 * handler_load builds Meetingbean items into mbList_all and shows the first tab's slice. Tab
 * clicks only re-slice mbList_all through setListData, which replaces the adapter. Row clicks open
 * one of two screens depending on state_takepart.
 */
package com.synerex.mobile.metting.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.MeetingAdapter;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.ui.NottakepartMeetingActivity;
import com.synerex.mobile.metting.ui.TakepartMeetingActivity;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "ClickableViewAccessibility" })
public class MytakepartFragment extends Fragment{

	private MeasureAtMostListView takepart_catagory_list;
	private TextView takepart_tv,nottakepart_tv;
	private MeetingAdapter showAdapter;
	// Chooses which screen a row opens: "1" for the first tab, any other value for the second.
	private String state_takepart = "1";

	public TextView errorText;
	public RelativeLayout errorItem;
	// Full parsed timetable; it stays null until the first successful response, so tab clicks
	// before then show nothing.
	private List<Meetingbean> mbList_all;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// 获取屏幕宽度
	public int getScreenWidth() {
		WindowManager windowManager = getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View main = inflater.inflate(R.layout.mytakepart_fragment, container,
				false);
		return main;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// Only warns; getDatas still runs, skips the request when offline, and nothing retries it
		// later.
		if (!NetUtils.hasNetwork(getActivity())) {
			Toast.makeText(getActivity(), "请检查网络连接状况",1000).show();
		}
		
		takepart_tv = (TextView) getActivity().findViewById(R.id.takepart_tv);
		nottakepart_tv = (TextView) getActivity().findViewById(R.id.nottakepart_tv);
		
		takepart_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				state_takepart = "1";
				takepart_tv.setTextColor(getResources().getColor(R.color.blue));
				nottakepart_tv.setTextColor( getResources().getColor(R.color.gray_hide));
				// Shows the first two entries, or the one entry there is.
				if (mbList_all!=null&&mbList_all.size()>=1) {
					setListData(mbList_all.subList(0, Math.min(2, mbList_all.size())));
				}
			}
		});
		nottakepart_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				state_takepart = "2";
				takepart_tv.setTextColor(getResources().getColor(R.color.gray_hide));
				nottakepart_tv.setTextColor(getResources().getColor(R.color.blue));
				// Shows the entries after the first two; with two or fewer the list is empty.
				if (mbList_all!=null) {
					setListData(mbList_all.subList(Math.min(2, mbList_all.size()), mbList_all.size()));
				}
				
			}
		});
		// The list must be looked up before getDatas, because setListData in the handler uses it.
		takepart_catagory_list = (MeasureAtMostListView) getActivity().findViewById(R.id.takepart_catagory_list);
		getDatas();
		
	}
	private void setListData(List<Meetingbean> mbList) {
		// A new adapter is built for each slice; each slice is a subList view of mbList_all, not a
		// copy.
		showAdapter = new MeetingAdapter(getActivity(), mbList);
		takepart_catagory_list.setAdapter(showAdapter);
		showAdapter.list = mbList;
		showAdapter.notifyDataSetChanged();
		
		// The listener reads showAdapter at click time, so position indexes the slice currently
		// shown.
		takepart_catagory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
					// An empty state counts as the second tab.
					if (!TextUtils.isEmpty(state_takepart)&&state_takepart.equals("1")) {
						Intent intent = new Intent(getActivity(), TakepartMeetingActivity.class);
						Meetingbean mb = showAdapter.list.get(position);
						intent.putExtra("mb", mb);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), NottakepartMeetingActivity.class);
						Meetingbean mb = showAdapter.list.get(position);
						intent.putExtra("mb", mb);
						startActivity(intent);
					}
			}
		});
	}
	 
    
    public void getDatas() {
		// Without a connection nothing is requested and the handler receives no message.
		if (new PhoneState(getActivity()).isConnectedToInternet()) {
		    new Thread(new Runnable() {
				@Override
				public void run() {
					try {
							// A missing or blank device id is replaced by a random GUID, generated
							// anew for each request.
							TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
							String deviceId = tm.getDeviceId();              
							if(deviceId==null||deviceId.trim().equals("")){
								deviceId = RandomGUID.GUID();
							}
							 
							JSONObject paramJson = new JSONObject();
							paramJson.put("service_Type", "timeTableService");
							paramJson.put("service_Method", "childTimeTableList");
							paramJson.put("deviceToken", deviceId);
							paramJson.put("deviceType", "4");
							JSONObject jo = new JSONObject(ReqServer
									._postJson("http://203.0.113.47:12555", paramJson));
					 		handler_load.sendMessage(handler_load
								.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Message 1 has no case in handler_load, so a failure leaves the list as
						// it was.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
 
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
						Meetingbean tb;
						String title;
						List<Meetingbean> beanLists = new ArrayList<Meetingbean>();
						if (summaryJsonList != null&& !summaryJsonList.isEmpty()) {
							for (int i = 0;i<summaryJsonList.size();i++) {
								JSONObject obj1 = summaryJsonList.get(i);
								tb = new Meetingbean();
								String id = obj1.getString("id");
								title = obj1.getString("title");
								// Titles longer than four characters lose their first four; for
								// example, a six-character title keeps its last two. Shorter
								// titles are kept whole.
								if (!TextUtils.isEmpty(title)&&title.length()>4) {
									title = title.substring(4);
								}
								String content = obj1.getString("content");
								String startTime = obj1.getString("startTime");
								// The address is a fixed venue string picked by position: indexes
								// 0 to 3 each get their own, and every later entry keeps this
								// default.
								String address = "天津 梅江会展中心 N213";
								if (i==0) {
									address = "天津 梅江会展中心 N213";
								}else if(i==1){
									address = "天津 梅江会展中心 N215-N217";
								}else if(i==2){
									address = "天津 梅江会展中心 N213";
								}else if(i==3){
									address = "天津 梅江会展中心 N215";
								}
								tb.setId(id);
								tb.setTitle(title);
								// The server's startTime is stored as the bean's create time.
								tb.setCreateTime(startTime);
								tb.setContent(content);
								tb.setAddress(address);
								beanLists.add(tb);
							}
							
							// Only a nonempty response replaces mbList_all; an empty one keeps the
							// previous data on screen.
							mbList_all = beanLists;
							if (mbList_all!=null&&mbList_all.size()>=1) {
								// After each load, shows the first tab's slice of at most two
								// entries.
								setListData(mbList_all.subList(0, Math.min(2, mbList_all.size())));
							}
						}
					 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Unlike the organizer list, resuming does not reload; data is fetched only in
		// onActivityCreated.
		Log.d("onResume", "onResume----");
	}
}
