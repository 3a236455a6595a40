/*
 * Shows the user's history list of enterprises, loaded page by page from a JSON service. onCreate
 * checks connectivity and then either shows the error row or requests the first page. Pulling down
 * reloads page one and pulling up asks for the next page; both go through getDatas, which tracks
 * the page in pageIndex_commit. GetDataTask posts the request off the main thread and turns each
 * companyList entry into an Enterprise. On completion it appends them to enterpriseEntityList,
 * which the adapter holds by reference. The adapter groups rows under date headers, and tapping a
 * row opens CorporationDetailActivity with that Enterprise.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.constant.IWebParams;
import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Enterprise;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RoundImage;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史机会
 */
public class HistoryOpportunityActivity extends WrapActivity implements
		View.OnClickListener {

	private PullToRefreshListView history_listview;
	private EnterpriseAdapter adapter;


	/**
	 * Last page number requested. It is set to 1 on a reset, raised by one per pull-up, and
	 * lowered again when a later page's request returns no response.
	 */
	private int pageIndex_commit = 1;
	/**
	 * Formats today's date for the first-row header check in getView. Its ten-character pattern
	 * lines up with the substring(0, 10) taken from each look date.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * setList stores this same list object in the adapter, so clearing adapter.list on page one
	 * also empties this list before new items are appended.
	 */
	private List<Enterprise> enterpriseEntityList;
	private RelativeLayout rl_error_item;
	private WaitDialog waitDlg;
	/**
	 * Filled from Util.getDeviceId in onCreate, and fetched again in the background task if it is
	 * still empty.
	 */
	private String deviceToken = "";

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_opportunity);
		this.findViews();
		cta = (AppContext) getApplicationContext();
		deviceToken = Util.getDeviceId(cta);
		// 创建过程中，判断网络，若有网络则加载数据，无则显示异常界面
		if (!NetUtils.hasNetwork(this)) {
			rl_error_item.setVisibility(View.VISIBLE);
		} else {
			getDatas(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		super.onPause();
	}

	// 对条目进行处理
	private AdapterView.OnItemClickListener clickItem_try = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is shifted down by one before indexing the adapter's list, so
			// list position 1 reads adapter item 0.
			final Enterprise ce = adapter.list.get(position - 1);
			Intent intent = new Intent(HistoryOpportunityActivity.this,
					CorporationDetailActivity.class);
			intent.putExtra("company", ce);
			startActivity(intent);
		}
	};

	private LinearLayout blank_prom_icon_ll;

	// 初始化View控件，设置监听器
	private void findViews() {
		blank_prom_icon_ll = (LinearLayout) findViewById(R.id.blank_prom_icon_ll);

		history_listview = (PullToRefreshListView) findViewById(R.id.history_opportunity_listview);
		history_listview.setMode(PullToRefreshBase.Mode.BOTH);
		history_listview.setOnRefreshListener(new MyOnRefreshListener2(
				history_listview));
		adapter = new EnterpriseAdapter(this);
		history_listview.setAdapter(adapter);
		enterpriseEntityList = new ArrayList<Enterprise>();
		adapter.setList(enterpriseEntityList);
		history_listview.setOnItemClickListener(clickItem_try);
		rl_error_item = (RelativeLayout) findViewById(R.id.rl_error_item);
	}

	/**
	 * Passing 0 restarts at page 1, and any other value advances one page. For example, after the
	 * first load the counter is 1, and a pull-up (getDatas(1)) makes it 2 before the task for page
	 * 2 starts.
	 */
	public void getDatas(int pageIndex) {
		PhoneState phoneState = new PhoneState(this);
		if (phoneState.isConnectedToInternet()) {
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			} else {
				pageIndex_commit++;
			}
			new GetDataTask(pageIndex_commit).execute();
		} else {
			// Without a connection no task runs, so the refresh indicator is stopped here and the
			// page counter is left unchanged.
			history_listview.onRefreshComplete();
		}

	}

	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		/**
		 * The passed list view is not kept; the listener reaches the activity's fields directly.
		 */
		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull-down header with the current date and time before page one is
			// reloaded.
			String label = DateUtils.formatDateTime(
					getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getDatas(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getDatas(1);
		}
	}

	class GetDataTask extends AsyncTask<Void, Void, JSONObject> {

		private int pageIndex;
		private List<Enterprise> newLists;

		public GetDataTask(int pageIndex) {
			this.pageIndex = pageIndex;
			newLists = new ArrayList<Enterprise>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown only while waitDlg is null. Nothing in this class
			// sets it back to null, so only the first load of the activity shows it.
			if (waitDlg == null) {
				waitDlg = new WaitDialog(HistoryOpportunityActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {

				if (TextUtils.isEmpty(deviceToken)) {
					deviceToken = Util.getDeviceId(cta);
				}

				JSONObject paramJson = new JSONObject();
				paramJson.put("service_Type", "historyService");
				paramJson.put("service_Method", "getHistoryListByUserId");
				paramJson.put("device_type", "4");
				paramJson.put("device_token", deviceToken);
				paramJson.put("userId", cta.sharedPreferences.getString(
						cta.LOGIN_USER_ID, ""));
				// The page number comes from the task's constructor and the page size from
				// IWebParams.PAGE_SIZE; both are sent as strings.
				paramJson.put("pageNum", String.valueOf(this.pageIndex));
				paramJson.put("pageSize", String.valueOf(IWebParams.PAGE_SIZE));

				JSONObject response = new JSONObject(ReqServer._postJson(
						"http://203.0.113.47:12555",
						paramJson));

				// A result of "0" marks success. Any other value still returns the response, so
				// onPostExecute treats it as non-null with an empty newLists.
				if ("0".equals(response.getString("result"))) {
					JSONArray noteJsonArray = response
							.getJSONArray("companyList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj : summaryJsonList) {
							Enterprise ce = new Enterprise();
							String objectId = obj.getString("companyId");
							String name = obj.getString("name");
							String lookDate = obj.getString("updateAt");
							String number = obj.getString("number");
							ce.setId(objectId);
							ce.setName(name);
							ce.setLookDate(lookDate);
							ce.setLookCount(number);
							newLists.add(ce);
						}
					}
				}
				return response;
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception; onPostExecute treats null as a failed page.
			return null;

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The dialog is closed and the pull indicator stopped before the outcome is checked,
			// so both end even when the request failed.
			if (waitDlg != null && waitDlg.isShowing())
				waitDlg.close();
			history_listview.onRefreshComplete();
			// 刷新企业列表
			if (null != result) {
				// Page one replaces the list instead of extending it. Because adapter.list and
				// enterpriseEntityList are the same object, this clear leaves only newLists after
				// the addAll below.
				if (pageIndex == 1) {
					adapter.list.clear();
				}
				enterpriseEntityList.addAll(newLists);
				adapter.setList(enterpriseEntityList);
				adapter.notifyDataSetChanged();

			} else if (pageIndex_commit > 1) {
				// Undoes the increment made in getDatas. If page 3 fails, the counter drops back
				// to 2, and the next pull-up requests page 3 again.
				pageIndex_commit--;
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	public class EnterpriseAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		private List<Enterprise> list = null;
		private int resource;

		public EnterpriseAdapter(Context context) {
			this.context = context;
			list = new ArrayList<Enterprise>();
		}

		/**
		 * Keeps the given list by reference and shows the blank prompt exactly when it has no
		 * items, which happens after each load.
		 */
		public void setList(List<Enterprise> list) {
			this.list = list;

			notifyDataSetChanged();
			if (this.isEmpty()) {
				blank_prom_icon_ll.setVisibility(View.VISIBLE);
			} else {
				blank_prom_icon_ll.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.history_enterprise_item, null);
				viewHolder.enterprise_state_catalog = (TextView) convertView
						.findViewById(R.id.enterprise_state_catalog);
				viewHolder.enterprise_photo = (RoundImage) convertView
						.findViewById(R.id.enterprise_photo);
				viewHolder.enterprise_name_tv = (TextView) convertView
						.findViewById(R.id.enterprise_name_tv);
				viewHolder.enterprise_time_tv = (TextView) convertView
						.findViewById(R.id.enterprise_time_tv);
				viewHolder.visit_count_tv = (TextView) convertView
						.findViewById(R.id.visit_count_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Enterprise summ = list.get(position);
			// Computed on every call so the "今天" check follows the device clock.
			String currentTime = dateFormat.format(new Date());
			// The first row always shows a header: "今天" when its look date contains today's
			// formatted date, otherwise the look date's first ten characters.
			if (position == 0) {
				viewHolder.enterprise_state_catalog.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(currentTime)
						&& summ.getLookDate().indexOf(currentTime) >= 0) {// 如果是今天
					viewHolder.enterprise_state_catalog.setText("今天");
				} else {
					viewHolder.enterprise_state_catalog.setText(summ
							.getLookDate().subSequence(0, 10));
				}
			} else {
				// Later rows compare against the row above. The header is hidden when the previous
				// look date contains this row's first ten characters, so rows from the same day
				// share one header. Each look date needs at least ten characters, or substring
				// throws.
				Enterprise summ_last = list.get(position - 1);
				String lookTime_last = summ_last.getLookDate();

				if (lookTime_last.indexOf(summ.getLookDate().substring(0, 10)) >= 0) {// 如果上一条是同一天
					viewHolder.enterprise_state_catalog.setVisibility(View.GONE);
				} else {
					viewHolder.enterprise_state_catalog
							.setVisibility(View.VISIBLE);
					viewHolder.enterprise_state_catalog.setText(summ
							.getLookDate().subSequence(0, 10));
				}
			}
			// 公司名称
			viewHolder.enterprise_name_tv.setText(summ.getName());
			viewHolder.enterprise_time_tv.setText("6:10");
			viewHolder.visit_count_tv.setText("拨打两次");
			return convertView;
		}
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public RoundImage enterprise_photo = null;
		public TextView enterprise_name_tv = null;
		public TextView enterprise_time_tv = null;
		public TextView visit_count_tv = null;
		public TextView enterprise_state_catalog = null;

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title areas are emptied first, leaving the left button added below as their only
		// control.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView back = (TextView) findViewById(R.id.title_maintitle);
		back.setText("历史");

		final Button left_ll = addLeftButton();
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
