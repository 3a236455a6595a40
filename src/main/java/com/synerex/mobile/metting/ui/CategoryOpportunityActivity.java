/*
 * Lists companies from one fixed industry in a pull-to-refresh list, with a search box that
 * narrows the list by name. Each getDatas call starts a GetDataTask. In the background it posts
 * the page number, the page size and the current queryText, and turns companyList into Enterprise
 * objects. Back on the main thread it appends them to enterpriseEntityList, the same list
 * EnterpriseAdapter displays. Every text change reloads page 1, pull-down reloads page 1, and
 * pull-up fetches the next page. Tapping a row opens the company detail screen with that
 * Enterprise.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase.OnRefreshListener2;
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
 * 行业企业列表
 * 
 */
public class CategoryOpportunityActivity extends WrapActivity implements
		OnClickListener {
	// 页码标识
	private int pageIndex_commit = 1;
	/* 加载失败提示 */
	private RelativeLayout rl_error_item;

	/**
	 * Created and shown in GetDataTask.onPreExecute only while null, and closed in onPostExecute.
	 */
	private WaitDialog waitDlg;

	private PullToRefreshListView history_listview;// 企业列表
	private EnterpriseAdapter adapter;
	private LinearLayout blank_prom_icon_ll;
	/**
	 * Shared with the adapter through setList, so clearing adapter.list also empties this list.
	 */
	private List<Enterprise> enterpriseEntityList;

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private EditText query;
	private ImageButton clearSearch;
	private AppContext cta;
	/**
	 * Empty until the user types; sent as the name parameter of every request, including pull-down
	 * and pull-up pages.
	 */
	private String queryText = "";

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_opportunity);

		// Views must be bound before the network check, because both branches touch them.
		findViews();
		cta = (AppContext) getApplicationContext();
		if (!NetUtils.hasNetwork(CategoryOpportunityActivity.this)) {
			// With no network the error layout is shown and nothing is requested.
			rl_error_item.setVisibility(View.VISIBLE);
		} else {
			getDatas(0);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		super.onPause();
	}

	private void findViews() {

		// Must be looked up before adapter.setList below, because setList toggles its visibility.
		blank_prom_icon_ll = (LinearLayout) findViewById(R.id.blank_prom_icon_ll);

		// 企业列表主体
		history_listview = (PullToRefreshListView) findViewById(R.id.category_opportunity_listview);
		// 设置模式
		history_listview.setMode(PullToRefreshBase.Mode.BOTH);

		// Mode BOTH enables pull-down and pull-up, and MyOnRefreshListener2 maps them to
		// getDatas(0) and getDatas(1).
		history_listview
				.setOnRefreshListener(new MyOnRefreshListener2(history_listview));
		// 自定义适配器
		adapter = new EnterpriseAdapter(this);

		history_listview.setAdapter(adapter);

		enterpriseEntityList = new ArrayList<Enterprise>();
		// From here on adapter.list and enterpriseEntityList are the same object.
		adapter.setList(enterpriseEntityList);
		// 列表的单击事件
		history_listview.setOnItemClickListener(clickItem_try);

		/* 加载失败提示 */
		rl_error_item = (RelativeLayout) findViewById(R.id.rl_error_item);
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);

		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				queryText = s.toString();
				// Every keystroke starts a fresh first-page load for queryText.
				getDatas(0);
				// A non-empty query shows the clear button. An emptied query restores both pull
				// modes, re-binds the full list and hides the button.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					history_listview.setMode(PullToRefreshBase.Mode.BOTH);
					adapter.setList(enterpriseEntityList);
					adapter.notifyDataSetChanged();
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged at once, which calls getDatas(0). The list
				// is then emptied straight away and refilled when that task finishes.
				query.getText().clear();
				adapter.list.clear();
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 刷新数据
	 * 
	 * @param pageIndex
	 */
	public void getDatas(int pageIndex) {

		// Offline, the page counter is left as is and only the pull spinner is stopped.
		if (new PhoneState(this).isConnectedToInternet()) {
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			} else {
				pageIndex_commit += 1;
			}

			// The task keeps the page number as it is now, so its result is handled for that page
			// even if pageIndex_commit changes later.
			GetDataTask getDataTask = new GetDataTask(pageIndex_commit);
			getDataTask.execute();

		} else {
			history_listview.onRefreshComplete(); // 停止刷新

		}

	}

	/**
	 * Fetches one page in doInBackground, which fills newLists away from the main thread. The rows
	 * are applied to the shared list only in onPostExecute, on the main thread.
	 */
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

			if (waitDlg == null) {
				waitDlg = new WaitDialog(CategoryOpportunityActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {

				JSONObject paramJson = new JSONObject();
				paramJson.put("service_Type", "companyService");
				paramJson.put("service_Method", "getCompanyListByIndustry");
				// The page number and the IWebParams.PAGE_SIZE limit are both sent as strings.
				paramJson.put("pageNum", String.valueOf(pageIndex));
				paramJson.put("pageSize", String.valueOf(IWebParams.PAGE_SIZE));
				paramJson.put("industry", String.valueOf(8));
				paramJson.put("name", queryText);
				// 服务器请求并得到返回值
				JSONObject response = new JSONObject(ReqServer._postJson(
						"http://203.0.113.10:12555", paramJson));
				// A result other than "0" is returned without parsing. onPostExecute then treats
				// it as a page with no rows, so on page 1 the list still ends up cleared.
				if (!"0".equals(response.getString("result"))) {
					return response;
				}

				JSONArray noteJsonArray = response.getJSONArray("companyList");
				List<JSONObject> summaryJsonList = JsonRpcUtils
						.resolveJsonArray(noteJsonArray);
				// A missing or empty company list adds nothing but still counts as success.
				if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
					for (JSONObject obj : summaryJsonList) {
						// 详情
						Enterprise ce = new Enterprise();
						// getString throws if id, name or address is absent, and the catch then
						// returns null for the whole page.
						String objectId = obj.getString("id");
						String name = obj.getString("name");
						String address = obj.getString("address");

						ce.setId(objectId);
						ce.setName(name);
						ce.setAddress(address);

						newLists.add(ce);
					}
				}

				return response;

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null tells onPostExecute the request failed, so it rolls the page counter back.
			return null;

		}

		@Override
		protected void onPostExecute(JSONObject result) {

			if (waitDlg != null && waitDlg.isShowing()) {
				waitDlg.close();
			}
			// The spinner and dialog are closed whether or not the request succeeded.
			history_listview.onRefreshComplete();

			if (result != null) {
				// A first-page result replaces the shown rows; later pages append to them.
				if (pageIndex == 1) {
					adapter.list.clear(); // 清空列表
				}
				enterpriseEntityList.addAll(newLists);
				// Re-binding updates the empty-list hint as well as the rows.
				adapter.setList(enterpriseEntityList);
				adapter.notifyDataSetChanged();
			} else if (pageIndex_commit > 1) {
				// Example: a failed page 3 sets the counter back to 2, so the next pull-up asks
				// for page 3 again.
				pageIndex_commit--;
			}
		}
	}

	class MyOnRefreshListener2 implements
			OnRefreshListener2<ListView> {

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Builds an abbreviated date-and-time label for the pull header.
			String label = DateUtils.formatDateTime(
					CategoryOpportunityActivity.this.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// 刷新数据
			getDatas(0);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getDatas(1);
		}
	}

	/* 企业列表样式 */
	public class EnterpriseAdapter extends BaseAdapter {
		private int resource;
		private Context context = null;
		private LayoutInflater inflater = null;
		private List<Enterprise> list = null;

		/**
		 * Shows the blank hint when the new list has no rows and hides it otherwise.
		 */
		public void setList(List<Enterprise> list) {
			this.list = list;
			notifyDataSetChanged();
			
			if (this.isEmpty()) {				
				blank_prom_icon_ll.setVisibility(View.VISIBLE);
			}else{
				blank_prom_icon_ll.setVisibility(View.GONE);
			}
		}

		public EnterpriseAdapter(Context context) {
			this.context = context;
			list = new ArrayList<Enterprise>();
		}

		@Override
		public int getCount() {

			// Reads the list's size at the moment of the call, so changes appear after
			// notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Uses the row position as the id.
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// Inflates a row and caches its views in a ViewHolder tag only when no recycled view
			// is passed in.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.category_enterprise_item, null);

				viewHolder.enterprise_state_catalog = (TextView) view
						.findViewById(R.id.enterprise_state_catalog);

				viewHolder.enterprise_photo = (RoundImage) view
						.findViewById(R.id.enterprise_photo);

				viewHolder.enterprise_name_tv = (TextView) view
						.findViewById(R.id.enterprise_name_tv);

				viewHolder.enterpriseAddress_tv = (TextView) view
						.findViewById(R.id.enterpriseAddress_tv);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			Enterprise summ = list.get(position);

			dateFormat.format(new Date());

			// Only the first row shows the catalog label; recycled rows must hide it again, or it
			// would show on other positions.
			if (position == 0) {
				// 当前组最顶端小标签
				viewHolder.enterprise_state_catalog.setVisibility(View.VISIBLE);

			} else {
				viewHolder.enterprise_state_catalog.setVisibility(View.GONE);
			}

			viewHolder.enterprise_name_tv.setText(summ.getName());

			viewHolder.enterpriseAddress_tv.setText(summ.getAddress());

			return view;
		}
	}

	/**
	 * Holds the looked-up views of one row so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView enterprise_state_catalog;
		public RoundImage enterprise_photo = null;

		public TextView enterprise_name_tv = null;

		public TextView enterpriseAddress_tv = null;
	}

	// 列表的单击事件
	private OnItemClickListener clickItem_try = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Subtracts one from the list position before indexing: position 1 opens the first
			// Enterprise in adapter.list.
			Enterprise ce = adapter.list.get(position - 1);

			// 详情页面
			Intent intent = new Intent(CategoryOpportunityActivity.this,
					CorporationDetailActivity.class);

			// Passes the whole Enterprise object as the "company" extra.
			intent.putExtra("company", ce);

			startActivity(intent);

		}
	};

	/**
	 * 加载顶部菜单
	 */
	protected void initTopMenu() {
		// Replaces the base title-bar contents with the "行业" title and a back button that finishes
		// this screen.
		super.initTopMenu();

		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView title = (TextView) findViewById(R.id.title_maintitle);// 获得中间textview的id

		title.setText("行业");
		Button left_ll = this.addLeftButton();

		left_ll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				CategoryOpportunityActivity.this.finish();
			}
		});

	}

	@SuppressLint("ResourceAsColor")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {

		v.getId();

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
