/*
 * Shows a pull-to-refresh list of signature records loaded page by page from a JSON service.
 * onCreate, the scan-screen result and the refresh listener all call getDatas. getDatas sets the
 * page counter and posts the request on a worker thread. handler_load then receives either the
 * parsed reply or a failure code on the main thread. The handler filters the records, merges them
 * into the shared list and refreshes the adapter; a failure rolls the page counter back. A nested
 * AsyncTask posts a delete request for one record and drops it from the adapter list when the
 * server accepts.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.constant.IWebParams;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.ErweimaAdapter;
import com.synerex.mobile.metting.entity.ErweimaBean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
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

/**
 * 区域签章
 */
public class RegionErweimaListActivity extends WrapActivity {
	private LinearLayout erweima_scan_ll;
	private PullToRefreshListView lvContact;
	private ErweimaAdapter erweimaAdapter;
	/**
	 * Backing list for erweimaAdapter; after each successful load the adapter's list field is
	 * pointed at this same list.
	 */
	List<ErweimaBean> erweimaLists;
	private WaitDialog waitDlg;
	/**
	 * Page number sent as startNumber, starting at 1; getDatas sets it before a request and
	 * handler_load reads it when the reply arrives.
	 */
	private int pageIndex_commit = 1;
	/**
	 * Request code matched in onActivityResult to recognise a return from the scan screen.
	 */
	private final int SCAN_ERWEIMA = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.region_erweima_list);
		findView();
		// Without a network only a toast is shown, and the list stays empty until a pull-down
		// succeeds.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", 0).show();
		} else {
			getDatas(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the scan screen reloads, and always from page one, so the
		// whole list is rebuilt.
		if (requestCode == SCAN_ERWEIMA && resultCode == RESULT_OK) {
			getDatas(0);
		}
	}

	@SuppressWarnings("unchecked")
	private void findView() {
		erweima_scan_ll = (LinearLayout) findViewById(R.id.erweima_scan_ll);
		erweima_scan_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RegionErweimaListActivity.this,
						ErweimaActivity.class);
				intent.putExtra("region", "region");
				startActivityForResult(intent, SCAN_ERWEIMA);
			}
		});
		lvContact = (PullToRefreshListView) findViewById(R.id.qianzhang_erweima_list);
		erweimaLists = new ArrayList<ErweimaBean>();
		erweimaAdapter = new ErweimaAdapter(this, erweimaLists);
		lvContact.setAdapter(erweimaAdapter);
		lvContact.setOnRefreshListener(new MyOnRefreshListener(lvContact));
		// Shows the time saved by the last pull-down; the value is null when none has been saved
		// yet.
		lvContact.getLoadingLayoutProxy().setLastUpdatedLabel(getRefreshLastTime()); // 刷新时间
		lvContact.getLoadingLayoutProxy().setHeaderTextColor(getResources().getColor(R.color.black));
		lvContact.getLoadingLayoutProxy().setSubTextColor(getResources().getColor(R.color.DimGray));
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RegionErweimaListActivity.this,
						ErweimadetailActivity.class);
				// The click position is one higher than the bean's index in erweimaLists, so it is
				// reduced by one before the lookup.
				final ErweimaBean bean = erweimaLists.get(position - 1);
				intent.putExtra("erweima", bean);
				startActivity(intent);
			}
		});
	}

	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		((TextView) this.findViewById(R.id.title_maintitle)).setText("签章扫码");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on the main thread: what 1 means the request failed, what 2 carries the reply
	 * JSONObject. Every message first stops the refresh animation.
	 */
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			lvContact.onRefreshComplete();
			switch (msg.what) {
			case 1:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				// Undoes the increment made by getDatas so the next pull-up asks for the same page
				// again; e.g. page 2 fails, the counter drops back to 1, and the next pull-up
				// requests 2 again. Page 1 is never lowered.
				if (pageIndex_commit > 1)
					pageIndex_commit--;
				break;
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = obj.getJSONArray("objectList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<ErweimaBean> newLists = new ArrayList<ErweimaBean>();
					// An empty reply list leaves the shown entries as they are; a missing
					// objectList key throws and is caught below.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj1 : summaryJsonList) {
							ErweimaBean eb = new ErweimaBean();
							String username = obj1.getString("username");
							String companyName = obj1.getString("companyName");
							String mobilePhone = obj1.getString("mobilePhone");
							String type = obj1.getString("type");
							String gender = obj1.getString("gender");
							eb.setCompanyName(companyName);
							eb.setName(username);
							eb.setMobile(mobilePhone);
							// An empty type counts as "0", so such records pass the filter below.
							if (TextUtils.isEmpty(type)) {
								type="0";
							}
							eb.setType(type);
							eb.setPos(obj1.getString("position"));
							if (TextUtils.isEmpty(gender)) {
								gender="1";
							}
							eb.setGender(gender);
							// Only type "0" records are kept; e.g. a reply with types "0", "1" and
							// "" yields two beans.
							if(type.equals("0")){
								newLists.add(eb);
							}
							
						}
						// Page one replaces the current entries; any later page is appended.
						if (pageIndex_commit == 1) {
							erweimaAdapter.list.clear();
						}
						erweimaLists.addAll(newLists);
						erweimaAdapter.list = erweimaLists;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so a malformed reply leaves the previous
				// entries on screen.
				erweimaAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

	/**
	 * A pageIndex of 0 reloads from page one; any other value moves to the next page. When
	 * offline, it only stops the refresh animation.
	 */
	public void getDatas(final int pageIndex) {
		if (new PhoneState(this).isConnectedToInternet()) {
			// E.g. after two pull-ups the counter is 3; a pull-down resets it to 1.
			pageIndex_commit = (pageIndex == 0) ? 1 : pageIndex_commit + 1;
			// The dialog is created and shown only when none exists yet; handler_load closes it.
			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) RegionErweimaListActivity.this
								.getSystemService(Activity.TELEPHONY_SERVICE);
						// A random GUID replaces a missing device id, so the token may differ from
						// one request to the next.
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "signatureService");
						paramJson.put("service_Method", "signatureList");// 我的签章
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// Sends the logged-in user's id from cta's preferences, or an empty string
						// if none is stored.
						paramJson.put("id", cta.sharedPreferences.getString(
								cta.LOGIN_USER_ID, ""));
						paramJson.put("startNumber",
								String.valueOf(pageIndex_commit));
						paramJson.put("pageSize", String.valueOf(IWebParams.PAGE_SIZE));
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555", paramJson));
						// The reply goes through the handler because views may only be touched on
						// the main thread. Any exception, including a body that is not JSON,
						// becomes message 1.
						handler_load
								.sendMessage(handler_load
										.obtainMessage(
												2,
												jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			lvContact.onRefreshComplete();
		}

	}

	/**
	 * 获取上次刷新时间
	 */
	public String getRefreshLastTime() {
		// Stored under the key "IndexActivity".
		return PreferenceManager.getDefaultSharedPreferences(cta).getString(
				"IndexActivity", null);
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshLastTime(String date) {
		// A null date is ignored, so the previously stored time is kept.
		if (date != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(cta);
			preferences.edit().putString("IndexActivity", date).commit();
		}
	}

	// 下拉刷新或者上拉加载更多的回调
	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {

		}

		// 下拉刷新
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// The current time is formatted with abbreviated date and time, then saved and shown
			// before the request. It therefore records the attempt even when the load fails.
			String label = DateUtils.formatDateTime(cta,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (!NetUtils.hasNetwork(RegionErweimaListActivity.this)) {
				Toast.makeText(cta, "请检查网络状态是否正常", 0).show();
				lvContact.onRefreshComplete();
			} else {
				getDatas(0);
			}
		}

		// 上拉加载更多
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// This path has no NetUtils check; the connectivity check in getDatas stops the
				// refresh when offline.
				getDatas(1);
		}

	}

	/**
	 * Deletes one record on the server by the bean's id. If the server answers result "0", the
	 * same bean is removed from the adapter list.
	 */
	class DeleteErweima extends AsyncTask<Void, Void, JSONObject> {
		private ErweimaBean bean;

		public DeleteErweima(ErweimaBean bean) {
			this.bean = bean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject paramJson = new JSONObject();
			try {
				TelephonyManager tm = (TelephonyManager) RegionErweimaListActivity.this
						.getSystemService(Activity.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				if (deviceId == null || deviceId.trim().equals("")) {
					deviceId = RandomGUID.GUID();
				}

				paramJson.put("service_Type", "qrcodeService");
				paramJson.put("service_Method", "delQrcode");
				paramJson.put("deviceToken", deviceId);
				paramJson.put("deviceType", "4");
				paramJson.put("id", bean.getId());
				try {
					JSONObject jo = new JSONObject(ReqServer._postJson(
							"http://203.0.113.47:12555", paramJson));
					return jo;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null result stands for any failure; onPostExecute then leaves the list unchanged.
			return null;

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Any other result code, or a missing "result" key, keeps the entry.
					if (result.getString("result").equals("0")) {
						erweimaAdapter.list.remove(bean);
						erweimaAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}
		}
	}
}
