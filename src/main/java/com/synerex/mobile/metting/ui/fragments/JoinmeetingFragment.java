/*
 * Shows a pull-to-refresh list of organizers fetched in pages of 25 from a JSON server, split into
 * two categories picked by two tab labels. getDatas sends the request on a worker thread and
 * passes either the parsed response or a failure to handler_load on the main thread. handler_load
 * then fills or appends to tradeShows and refreshes the adapter. pageIndex_commit is shared by the
 * refresh listener, getDatas and the handler: pull-down and tab clicks reset it to 1, pull-up
 * raises it, and failures lower it again. Tapping a row opens the organizer's screen only when a
 * saved login user was found; otherwise a dialog offers the login screen.
 */
package com.synerex.mobile.metting.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.IndexTradeAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.ui.LoginActivity;
import com.synerex.mobile.metting.ui.VisitjoinmeetingActivity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.ConfirmDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "ClickableViewAccessibility" })
public class JoinmeetingFragment extends Fragment{

	// User read from the login cache in onActivityCreated; null means guest mode, in which row
	// taps show the login dialog instead of opening a row.
	ContactPeople contact;
	private IndexTradeAdapter showAdapter;
	private PullToRefreshListView meeting_list;
	public TextView errorText;
	public RelativeLayout errorItem;
	private TextView huizhan_tv,huiwu_tv;
	// Sent as serverType in every request: "1" for the first tab and "2" for the second, set by
	// the tab click handlers before reloading.
	private String state_meeting = "1";
	
	// Backing list for the adapter; each successful page is appended here, and the handler then
	// points the adapter's list at it.
	List<TradeShow> tradeShows;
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

		View main = inflater.inflate(R.layout.joinmeeting_fragment, container,
				false);
		return main;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cached user is read only when the cache entry exists, so contact stays null for
		// visitors.
		if (Util.webUtil
				.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			contact = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);
			 
		 }
		
		huizhan_tv = (TextView) getActivity().findViewById(R.id.huizhan_tv);
		huiwu_tv = (TextView) getActivity().findViewById(R.id.huiwu_tv);
		
		huizhan_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				state_meeting = "1";
				huizhan_tv.setTextColor(getResources().getColor(R.color.blue));
				huiwu_tv.setTextColor( getResources().getColor(R.color.gray_hide));
				// Passing 0 makes getDatas reset the page counter to 1, so the handler clears the
				// previous category's rows before adding the new ones.
				getDatas(0);
			}
		});
		
		huiwu_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				state_meeting = "2";
				huizhan_tv.setTextColor(getResources().getColor(R.color.gray_hide));
				huiwu_tv.setTextColor(getResources().getColor(R.color.blue));
				getDatas(0);
			}
		});
		
		tradeShows = new ArrayList<TradeShow>();

		// Mode BOTH turns on pull-down (reload page 1) and pull-up (next page), both handled by
		// MyOnRefreshListener.
		meeting_list = (PullToRefreshListView) getActivity().findViewById(R.id.listView);
		((PullToRefreshListView) meeting_list)
		.setMode(PullToRefreshBase.Mode.BOTH);
		((PullToRefreshListView) meeting_list)
				.setOnRefreshListener(new MyOnRefreshListener(
                        (PullToRefreshListView) meeting_list));

		((PullToRefreshListView) meeting_list).getLoadingLayoutProxy().setLastUpdatedLabel(getRefreshLastTime());
		((PullToRefreshListView) meeting_list).getLoadingLayoutProxy().setHeaderTextColor(getResources().getColor(R.color.black));
		((PullToRefreshListView) meeting_list).getLoadingLayoutProxy().setSubTextColor(getResources().getColor(R.color.DimGray));

				
		// The adapter starts on the empty tradeShows; rows first arrive through handler_load after
		// onResume calls getDatas(0).
		showAdapter = new IndexTradeAdapter(getActivity(), tradeShows);
		meeting_list.setAdapter(showAdapter);
		meeting_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (contact == null) {
					final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "提示", "当前为游客登录模式，请切换至账号登录！", "确定", "取消");
					dialog.show();
					dialog.setClicklistener(new com.synerex.mobile.metting.view.ConfirmDialog.ClickListenerInterface() {
						@Override
						public void doConfirm() {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TASK takes effect together with
							// FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// The login screen receives visiter as true, and because the new task
							// replaces the current one, finishing this activity leaves only the
							// login screen.
							intent.putExtra("visiter", true);
							startActivity(intent);
							dialog.dismiss();
							getActivity().finish();
						}

						@Override
						public void doCancel() {
							dialog.dismiss();
						}
					});
				}else{
					Intent intent = new Intent(getActivity(), VisitjoinmeetingActivity.class);
					// The refreshable list counts its loading header as position 0, so one is
					// subtracted to index the adapter list; the organizer id is passed on as
					// regionId.
					intent.putExtra("regionId", showAdapter.list.get(position-1).getId());
					startActivity(intent);
				 
				}
			}
		});
	}
	 
    
    // With no connection it only shows a toast and ends the refresh animation.
    public void getDatas(final int pageIndex) {
		// Any exception in the request, including a response that is not valid JSON, is reported
		// as message 1; a parsed response is reported as message 2.
		if (new PhoneState(getActivity()).isConnectedToInternet()) {
			// Only 0 resets the counter; a pull-up has already raised it before calling, so any
			// other value is not used further here.
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			}
		    new Thread(new Runnable() {
				@Override
				public void run() {
					try {
							// The device id is sent as deviceToken; when it is missing or blank, a
							// random GUID is generated for each request, so the token can differ
							// between calls.
							TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
							String deviceId = tm.getDeviceId();              
							if(deviceId==null||deviceId.trim().equals("")){
								deviceId = RandomGUID.GUID();
							}
							 
							JSONObject paramJson = new JSONObject();
							paramJson.put("service_Type", "organizerService");
							paramJson.put("service_Method", "getOrganizerList");
							paramJson.put("deviceToken", deviceId);
							paramJson.put("deviceType", "4");
							// startNumber carries the page counter (1, 2, 3 …) as it stands when
							// the thread runs, not the value passed to getDatas.
							paramJson.put("startNumber", pageIndex_commit+"");
							paramJson.put("pageSize", "25");
							paramJson.put("serverType", state_meeting);
							JSONObject jo = new JSONObject(ReqServer
									._postJson("http://203.0.113.47:12555", paramJson));
					 		handler_load.sendMessage(handler_load
								.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Message 1 stops the refresh animation and steps the page counter back;
						// the list is left unchanged.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			Toast.makeText(getActivity(), "请检查网络连接状况", 1000).show();
			((PullToRefreshListView)meeting_list).onRefreshComplete();
			// A pull-up without a connection undoes its increment: a pull-up from page 1 raises
			// the counter to 2, and it returns to 1 here.
			if (pageIndex != 0)
				pageIndex_commit--;
		}
	}
    // Page counter; a value of 1 means the next successful response replaces the list instead of
    // appending to it.
    private int pageIndex_commit = 1;
    // 加载数据后返回的handler
    private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The refresh animation ends for every message, whether the request succeeded or
			// failed.
			if (meeting_list != null) {
				((PullToRefreshListView)meeting_list).onRefreshComplete();
			}
		 	switch (msg.what) {
			case 1:
				// Example: a pull-up from page 2 sets the counter to 3; if that request fails, the
				// counter returns to 2, so the next pull-up asks for page 3 again.
				if (pageIndex_commit > 1)
					pageIndex_commit--;
				break;
			case 2:
				
				JSONObject result = (JSONObject) msg.obj;
				try {
						JSONArray noteJsonArray = result
								.getJSONArray("organizerList");
						List<JSONObject> summaryJsonList = JsonRpcUtils
								.resolveJsonArray(noteJsonArray);
						TradeShow ts;
						List<TradeShow> newLists = new ArrayList<TradeShow>();
						// A first-page response clears the shown rows before the new rows are
						// appended, which turns a reload or a tab switch into a replacement.
						if (pageIndex_commit == 1) {//刷新操作
							 showAdapter.list.clear();
						}
						// A missing or empty page adds nothing but still notifies the adapter, so
						// on page 1 the list ends up empty.
						if (summaryJsonList != null&& !summaryJsonList.isEmpty()) {
							for (JSONObject obj : summaryJsonList) {
								ts = new TradeShow();
								String id = obj.getString("id");
								String name = obj.getString("name");
								String legalPeople = obj
										.getString("people");
								String phone = obj.getString("phone");
								String address = obj.getString("address");
								String brief = obj.getString("brief");
								String serverType = obj.getString("serverType");
								// logoId is read as a number and stored as text; a missing key
								// throws JSONException, which ends this page before any of its
								// rows are added.
								ts.setHeadId(String.valueOf(obj.getLong("logoId")));
								ts.setIntroduce(brief);
								ts.setCode("");
								ts.setId(id);
								ts.setName(name);
								ts.setDirector(legalPeople);
								ts.setPhone(phone);
								ts.setAddress(address);
								ts.setServerType(serverType);
								newLists.add(ts);
							}

							tradeShows.addAll(newLists);
						}
						// Pointing the adapter at tradeShows makes later clears and appends act on
						// the list it displays.
						showAdapter.list = tradeShows;
						showAdapter.notifyDataSetChanged();
					 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	//	列表刷新监听
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		/**
		 * The passed list view is not kept; the callbacks use the refreshView they receive
		 * instead.
		 */
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The pull-down time is both saved under the JoinMeeting preference key and shown as
			// the header's last-updated label.
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// This extra network check ends the animation directly; getDatas(0) would do its own
			// check as well.
			if (!NetUtils.hasNetwork(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络状态是否正常", 0).show();
				refreshView.onRefreshComplete();
			} else {
				getDatas(0);
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The counter is increased before the request and is stepped back when the request
			// fails.
			pageIndex_commit++;
			// The raised counter is nonzero, so getDatas keeps it and does not reset to page 1.
			getDatas(pageIndex_commit);
		}

	}
	// Returns the time saved by the last pull-down, or null before any pull-down; it is read once,
	// when the list is set up.
	public String getRefreshLastTime(){
		SharedPreferences preferences = PreferenceManager .getDefaultSharedPreferences(getActivity());
		String refreshTime = preferences.getString("JoinMeeting", null);
		return refreshTime;
	}
	public void setRefreshLastTime(String date){
		if(date!=null){
			SharedPreferences preferences = PreferenceManager .getDefaultSharedPreferences(getActivity());
			// A null label is never stored, so an earlier saved time is kept.
			preferences.edit().putString("JoinMeeting", date).commit();
		}
	}
	 
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d("onResume", "onResume----");
		// Every resume reloads page 1, so returning from an organizer's screen replaces the list
		// with fresh first-page data.
		getDatas(0);
	}
}
