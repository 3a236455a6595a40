/*
 * Lists trade shows fetched from a remote JSON service in a pull-to-refresh list and opens a
 * detail screen for the one tapped. onActivityCreated creates an empty list, shares it with the
 * adapter and sets up click handling only when a network is present. Each onResume calls getDatas,
 * which sends the request on a worker thread and passes the reply to handler_load on the main
 * thread. handler_load refills the shared list in place and gives it back to the adapter. The
 * adapter's contact callback opens a picker for a result, and onActivityResult forwards the chosen
 * number to ReceiveJoinActivity.
 */
package com.synerex.mobile.metting.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.HomeContactAdapter;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.ui.EntauditActivity;
import com.synerex.mobile.metting.ui.EntmemberauditActivity;
import com.synerex.mobile.metting.ui.LocalContactActivity;
import com.synerex.mobile.metting.ui.ReceiveJoinActivity;
import com.synerex.mobile.metting.ui.TradedetailActivity;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewSigninFragment extends Fragment {

	private PullToRefreshListView lvContact; // 指的是通讯录列表
	AppContext cta;
	private List<TradeShow> tradeShows; // 显示的列表数据（动态状态）
	private HomeContactAdapter adapter; // 通讯录列表adapter
	/**
	 * Links the startActivityForResult call in contactClick to the matching case in
	 * onActivityResult.
	 */
	public final int REQUEST_LOCAL_CONTACT = 17;
	private AdapterView.OnItemClickListener commonListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The first two list positions are not backed by tradeShows, so data starts at
			// position 2. For example, position 5 opens tradeShows.get(3), and taps on positions 0
			// and 1 are ignored.
			if (position > 1) {
				Intent intent = new Intent(getActivity(),
						TradedetailActivity.class);

				intent.putExtra("regionId", tradeShows.get(position - 2).getId());
				startActivity(intent);
			}
		}
	};

	public NewSigninFragment() {
	}
	/**
	 * Returns the default display's width in pixels and needs the fragment to be attached, since
	 * it goes through getActivity().
	 */
	public int getScreenWidth() {
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}
	public int getScreenHeight() {
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		return screenHeight;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sign_in, container, false);
		return view;

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException unless the application class is AppContext. Later code reads
		// sharedPreferences and LOGIN_USER_ID from it.
		cta = (AppContext) getActivity().getApplicationContext();
		lvContact = (PullToRefreshListView) getActivity().findViewById(
				R.id.lvContact);
		// This same list object is handed to the adapter, and handler_load clears and refills it
		// rather than replacing it.
		tradeShows = new ArrayList<TradeShow>();
		adapter = new HomeContactAdapter(getActivity(), tradeShows);
		lvContact.setAdapter(adapter);
		// When offline at creation, neither item clicks nor adapter callbacks are attached.
		// onResume only refetches data, so they stay unattached for this view.
		if (!NetUtils.hasNetwork(getActivity())) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			lvContact.setOnItemClickListener(commonListener);
			setListViewClick();
		}
	}

	private void setListViewClick() {
		if (adapter != null) {
			adapter.setOnClickCC(new HomeContactAdapter.OnclickCC() {
				@Override
				public void entAuditClick() {
					Intent intent = new Intent();
					intent.setClass(getActivity(), EntauditActivity.class);
					startActivity(intent);
				}

				@Override
				public void entMemberAuditClick() {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							EntmemberauditActivity.class);
					startActivity(intent);
				}

				@Override
				public void contactClick() {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LocalContactActivity.class);
					// The picked contact comes back through onActivityResult under
					// REQUEST_LOCAL_CONTACT.
					startActivityForResult(intent, REQUEST_LOCAL_CONTACT);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getDatas();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity mActivity = getActivity();
		String mobilePhoneNum = null;
		// Only RESULT_OK with non-null data goes on. A missing "mobilePhoneNum" extra gives null,
		// which is passed on unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_LOCAL_CONTACT:
				if (data != null) {
					mobilePhoneNum = data.getStringExtra("mobilePhoneNum");
					startActivity(new Intent(mActivity, ReceiveJoinActivity.class).putExtra("mobilePhoneNum", mobilePhoneNum));
				}
				break;

			default:
				break;
			}
		}

	}

	// 获取通讯录数据
	private Handler handler_load = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator is stopped for every message, including the failure code 1,
			// which has no case of its own.
			lvContact.onRefreshComplete();
			switch (msg.what) {
			case 2:
				JSONObject obj = (JSONObject) msg.obj;
				try {

					// Every element of "regionList" must have "id", "name" and "logoId". logoId is
					// read as a long and stored as text, so 42 becomes "42". A missing key throws
					// after tradeShows has been cleared, the partial newLists is never added, and
					// the list ends up empty.
					JSONArray noteJsonArray = obj.getJSONArray("regionList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TradeShow> newLists = new ArrayList<TradeShow>();
					tradeShows.clear();
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (Iterator<JSONObject> iterator = summaryJsonList
								.iterator(); iterator.hasNext();) {
							JSONObject object = iterator.next();
							TradeShow ts = new TradeShow();
							String id = object.getString("id");
							String name = object.getString("name");
							ts.setHeadId(String.valueOf(object.getLong("logoId")));
							ts.setId(id);
							ts.setName(name);
							newLists.add(ts);
						}
					}
					tradeShows.addAll(newLists);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse failure, so the adapter always receives the current,
				// possibly emptied, list.
				adapter.setDataList(tradeShows);
				break;
			}
		}
	};

	public void getDatas() {
		// When there is no connection, no request is sent and only the pull-to-refresh indicator
		// is reset.
		boolean netState = new PhoneState(getActivity()).isConnectedToInternet(); // 网络状态
		if (netState) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null or blank device id is replaced by a random GUID, so a new token
						// is generated on every call in that case.
						TelephonyManager tm = (TelephonyManager) getActivity()
								.getSystemService(
										android.content.Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "regionService"); // 服务名称
						paramJson.put("service_Method", "getCommonContactList"); // 服务方法
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// Sends an empty user id when no login user id has been saved in shared
						// preferences.
						paramJson.put(
								"userId",
								cta.sharedPreferences.getString(
										cta.LOGIN_USER_ID, ""));
						// A blocking post made on this worker thread. On success the parsed reply
						// is delivered as message 2.
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, such as a network error, an unparsable reply or a detached
						// activity, sends message 1, which only stops the refresh indicator.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			lvContact.onRefreshComplete();
		}
	}
}
