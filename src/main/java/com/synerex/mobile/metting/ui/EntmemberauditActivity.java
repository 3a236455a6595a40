/*
 * Shows a paged, pull-to-refresh list of member applications and opens a detail screen for the
 * tapped row. onCreate and a pull-down call getDatas(0), and a pull-up calls getDatas(1). getDatas
 * moves the page counter pageIndex_commit and posts the request from a background thread. The
 * reply reaches handler_load on the main thread, which replaces or extends the list. The counter
 * is read by the request thread and changed on the main thread, where a failed load also steps it
 * back.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.AuditTradeAdapter;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase.OnRefreshListener2;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员审核
 *
 */
public class EntmemberauditActivity extends WrapActivity {

	/**
	 * Backing list that the first successful load hands to the adapter; later loads add to it in
	 * place.
	 */
	private List<TradeShow> tradeShows;
	private AuditTradeAdapter showAdapter;
	/**
	 * One-based number of the page last requested; it goes out as startNumber.
	 */
	private int pageIndex_commit = 1;
	private PullToRefreshListView lvContact;
	private MeasureAtMostListView member_listview;
	/**
	 * Built and shown only while null; closing it leaves the field set, so later loads run without
	 * a dialog.
	 */
	private WaitDialog waitDlg;

	/**
	 * What 1 means the request failed, and 2 carries the parsed server reply in obj.
	 */
	private Handler handler_load = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ends the pull animation on every outcome, including the first load, which had no
			// pull.
			lvContact.onRefreshComplete();
			switch (msg.what) {

			case 1:
				if (waitDlg != null && waitDlg.isShowing())
					waitDlg.close();
				// Keeps the page on failure: a pull-up moves the counter from 2 to 3, the request
				// fails, and it drops back to 2, so the next pull-up asks for page 3 again. Page 1
				// never goes below 1.
				if (pageIndex_commit > 1)
					pageIndex_commit--;
				break;

			case 2:
				if (waitDlg != null && waitDlg.isShowing())
					waitDlg.close();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// A missing array throws before the clear below, so the shown list stays as it
					// was.
					JSONArray noteJsonArray = obj.getJSONArray("regionCheckList");
					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
					List<TradeShow> newLists = new ArrayList<TradeShow>();
					// Only the first page replaces the list, so a pull-up appends while a
					// pull-down clears, also when no application is left. The clear goes through
					// the adapter's list, which is the same object as tradeShows after the first
					// load.
					if (pageIndex_commit == 1)
						showAdapter.list.clear();
					if (null!=summaryJsonList&&!summaryJsonList.isEmpty()) {
						for (JSONObject obj1 : summaryJsonList) {
							TradeShow ts = new TradeShow();
							// A missing field in any row throws and aborts the whole page: rows
							// already read sit in newLists but are never added.
							String id = obj1.getString("id");
							String name = obj1.getString("name");
							String legalPeople = obj1.getString("people");
							String phone = obj1.getString("phone");
							String address = obj1.getString("address");
							// The logo id is read as a number and kept as text.
							ts.setHeadId(String.valueOf(obj1.getLong("logoId")));
							ts.setIntroduce(address);
							ts.setId(id);
							ts.setName(name);
							ts.setDirector(legalPeople);
							ts.setPhone(phone);
							ts.setAddress(address);
							newLists.add(ts);
						}
						tradeShows.addAll(newLists);
					}
					// This assignment links the adapter to tradeShows, so the clear on later
					// page-1 loads empties tradeShows as well.
					showAdapter.list = tradeShows;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after a parse error, so a list cleared above is redrawn.
				showAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_member_audit);
		
		findView();
		// Without a network the first load is skipped, and the list stays empty until a pull.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			getDatas(0);
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();

		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("会员审核");
		Button button = addLeftButton();
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
							
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Must run before any getDatas call, since it creates the list, adapter and lvContact.
	 */
	private void findView() {
		tradeShows = new ArrayList<TradeShow>();
		lvContact = (PullToRefreshListView) this.findViewById(R.id.lvContact);
		showAdapter = new AuditTradeAdapter(this);
		lvContact.setAdapter(showAdapter);
		lvContact.setOnRefreshListener(new MyOnRefreshListener(lvContact));
		// The header shows the time of the last pull-down kept in preferences, or nothing on the
		// first run.
		lvContact.getLoadingLayoutProxy().setLastUpdatedLabel(getRefreshLastTime());
		lvContact.getLoadingLayoutProxy().setHeaderTextColor(getResources().getColor(R.color.black));
		lvContact.getLoadingLayoutProxy().setSubTextColor(getResources().getColor(R.color.DimGray));

		// ListView点击
		lvContact.setOnItemClickListener(new OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EntmemberauditActivity.this, EntmemberGoauditActivity.class);
				// The click position is one ahead of the adapter index, so the row at position 1
				// opens list item 0.
				intent.putExtra("regionCheckId", showAdapter.list.get(position - 1).getId());
				startActivity(intent);				
			}
		});

	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {

		/**
		 * The argument is ignored.
		 */
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The label is saved before the network check, so it changes even when no request
			// follows.
			String label = DateUtils.formatDateTime(cta, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (!NetUtils.hasNetwork(EntmemberauditActivity.this)) {
				Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
				lvContact.onRefreshComplete();
			} else {
				getDatas(0);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No check here; getDatas itself ends the refresh when offline.
			getDatas(1);
		}
	}

	public String getRefreshLastTime() {
		// Preference key is the class name; null until the first pull-down has saved a label.
		return PreferenceManager.getDefaultSharedPreferences(cta).getString("EntmemberauditActivity", null);
	}

	public void setRefreshLastTime(String date) {
		// A null label is ignored, so a stored time is never erased.
		if (date != null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cta);
			preferences.edit().putString("EntmemberauditActivity", date).commit();
		}
	}

	public void getDatas(int pageIndex) {
		// Offline: only ends the refresh, leaving the counter and list unchanged.
		if (!new PhoneState(this).isConnectedToInternet()) {
			lvContact.onRefreshComplete();
		} else {
			// A pageIndex of 0 restarts at page 1, and any other value moves to the next page; a
			// failed request steps back again.
			if (pageIndex == 0)
				pageIndex_commit = 1;
			else
				++pageIndex_commit;
			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			new Thread(new Runnable() {

				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceToken = tm.getDeviceId();
						// An empty or missing device id is replaced by a random GUID, so every
						// request carries a token.
						if (null == deviceToken || deviceToken.trim().equals(""))
							deviceToken = RandomGUID.GUID();
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "regionCheckService");
						paramJson.put("service_Method", "getRegionCheckList");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						// The page number itself is sent, not an item offset, with 25 items a
						// page.
						paramJson.put("startNumber", String.valueOf(pageIndex_commit));
						paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("pageSize", "25");
						JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

}
