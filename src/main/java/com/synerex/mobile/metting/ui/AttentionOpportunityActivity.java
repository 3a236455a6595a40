/*
 * Shows a paged list of the companies the logged-in user follows, with pull-down to reload and
 * pull-up to load the next page. getDatas keeps the page counter pageIndex_commit and starts a
 * GetDataTask for that page. The task posts the request in the background and turns "companyList"
 * into Enterprise objects. On the main thread it appends them to enterpriseEntityList, clearing it
 * first for page 1. That list is the same object the adapter holds, so clearing through
 * adapter.list also empties it. A failed page rolls the counter back, and tapping a row opens
 * CorporationDetailActivity with that company.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机会关注管理
 * 
 */
public class AttentionOpportunityActivity extends WrapActivity implements
		View.OnClickListener {
	/**
	 * Set to Mode.BOTH below so it fires both refresh directions.
	 */
	private PullToRefreshListView opportunity_listview; // 关注的企业列表
	private EnterpriseAdapter adapter;
	private EditText query;// 搜索框
	private RelativeLayout rl_error_item;// 无网络时的提示
	/**
	 * After setList this is the very list object the adapter reads, not a copy.
	 */
	private List<Enterprise> enterpriseEntityList;
	private List<Enterprise> queryList;
	/**
	 * One-based number of the page last requested; it moves before the request and is rolled back
	 * if that page fails.
	 */
	private int pageIndex_commit = 1;
	/** 列表为空时显示的icon信息 */
	private LinearLayout blank_prom_icon_ll;
	private AppContext cta;
	/**
	 * Created only when null and never reset, so the loading dialog appears on the first load
	 * only.
	 */
	private WaitDialog waitDlg;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_opportunity);
		findViews();
		cta = (AppContext) this.getApplicationContext();
		// 检查网络是否可用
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

	
	@Override
	protected void onPause() {
		super.onPause();
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		blank_prom_icon_ll = (LinearLayout) findViewById(R.id.blank_prom_icon_ll);
		opportunity_listview = (PullToRefreshListView)findViewById(R.id.attention_opportunity_listview);
		opportunity_listview.setMode(PullToRefreshBase.Mode.BOTH);
		opportunity_listview.setOnRefreshListener(new MyOnRefreshListener2(
				opportunity_listview));
		adapter = new EnterpriseAdapter(this);
		opportunity_listview.setAdapter(adapter);
		enterpriseEntityList = new ArrayList<Enterprise>();
		queryList = new ArrayList<Enterprise>();
		// Passing the empty list shows the blank icon until data arrives.
		adapter.setList(enterpriseEntityList);// 初始化结果列表
		opportunity_listview.setOnItemClickListener(clickItem_try);
		rl_error_item = (RelativeLayout) findViewById(R.id.rl_error_item);
	}
	
	/**
	 * 获取数据
	 */
	public void getDatas(int pageIndex) {
		final PhoneState state = new PhoneState(this);
		if (state.isConnectedToInternet()) {
			// 0 means restart at page 1; any other value advances one page, e.g. after page 3 a
			// pull-up asks for 4 and a pull-down asks for 1.
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			} else {
				pageIndex_commit += 1;
			}
			new GetDataTask(pageIndex_commit).execute();
		}else{
			// Without a connection, ending the refresh stops the pull spinner, which would
			// otherwise keep turning.
			opportunity_listview.onRefreshComplete();
		}
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView)findViewById(R.id.title_maintitle);
		title.setText("关注");
		Button left_ll = addLeftButton();
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	@SuppressLint("ResourceAsColor")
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

	@SuppressLint("ResourceAsColor")
	public class EnterpriseAdapter extends BaseAdapter {
		private Context context = null;
		private int resource;
		private LayoutInflater inflater = null;
		private List<Enterprise> list = null;
		public EnterpriseAdapter(Context context) {
			this.context = context;
			list = new ArrayList<Enterprise>();
		}

		/**
		 * Keeps the caller's list by reference and refreshes the rows, then shows the blank icon
		 * only when the list has no items.
		 */
		public void setList(List<Enterprise> list) {
			this.list = list;
			notifyDataSetChanged();
			if(this.isEmpty()){
				blank_prom_icon_ll.setVisibility(View.VISIBLE);
			}else{
				blank_prom_icon_ll.setVisibility(View.GONE);
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row and its cached ViewHolder when one is given, so findViewById runs
		 * only for newly inflated rows.
		 */
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.attention_enterprise_item, null);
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
			
			// The section header is shown on the first row only and hidden on recycled rows
			// elsewhere.
			if (position == 0) {
				viewHolder.enterprise_state_catalog.setVisibility(View.VISIBLE);
			} else {
				viewHolder.enterprise_state_catalog.setVisibility(View.GONE);
			}
			viewHolder.enterprise_name_tv.setText(summ.getName());
			viewHolder.enterpriseAddress_tv.setText(summ.getAddress());
			return view;
		}
	}
	
	
	
	class GetDataTask extends AsyncTask<Void, Void, JSONObject> {
		private List<Enterprise> newLists;
		private int pageIndex;
		public GetDataTask(int pageIndex) {
			this.pageIndex = pageIndex;
			newLists = new ArrayList<Enterprise>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(waitDlg==null){
				waitDlg = new WaitDialog(AttentionOpportunityActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				JSONObject paramJson = new JSONObject();
				paramJson.put("service_Type", "focusOnService");
				paramJson.put("service_Method","getFocusOnCompanyListByUserId");
				paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
				// Page number and size are sent as strings.
				paramJson.put("pageNum",String.valueOf(pageIndex));
				paramJson.put("pageSize",String.valueOf(IWebParams.PAGE_SIZE));
				JSONObject resultJson = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555",paramJson));
				// "0" means success; any other result returns null, which onPostExecute treats as
				// a failed page.
				if ("0".equals(resultJson.getString("result"))) {
					JSONArray noteJsonArray = resultJson.getJSONArray("companyList");
					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
					// An empty or missing list still returns resultJson, so the page counts as
					// loaded with no new rows.
					if ((summaryJsonList != null)&& (!summaryJsonList.isEmpty())) {
						Enterprise ce;
						JSONObject obj;
						for (int i = 0, size = summaryJsonList.size(); i < size; i++) {
							ce = new Enterprise();
							obj = summaryJsonList.get(i);
							// A missing key throws and the whole page is dropped, even the rows
							// already parsed, because the task then returns null.
							String objectId = obj.getString("companyId");
							String name = obj.getString("name");
							String updateAt = obj.getString("updateAt");
							String address = obj.getString("address");
							ce.setId(objectId);
							ce.setName(name);
							ce.setLookDate(updateAt);
							ce.setAddress(address);
							newLists.add(ce);
						}
					}
					return resultJson;
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if(waitDlg!=null && waitDlg.isShowing()){
				waitDlg.close();
			}
			opportunity_listview.onRefreshComplete();
			if (result !=null) {
				// Page 1 replaces the list; clearing adapter.list empties enterpriseEntityList
				// too, since both names point to one list.
				if (pageIndex == 1) {
					adapter.list.clear();
				}
				enterpriseEntityList.addAll(newLists);
				adapter.setList(enterpriseEntityList);
			} else if (pageIndex_commit > 1) {
				pageIndex_commit--;
			}
		}
	}
	
	
	/**
	 * 点击每项列表中的详细条目 查看相关信息
	 */
	private AdapterView.OnItemClickListener clickItem_try = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long arg3) {
			// The Enterprise object is passed as an intent extra, so it has to be Serializable or
			// Parcelable.
			Enterprise ce = adapter.list.get(position-1);
			Intent intent = new Intent(AttentionOpportunityActivity.this,
					CorporationDetailActivity.class);
			intent.putExtra("company", ce);// 传递企业信息
			startActivity(intent);
		}
	};
	
	/**
	 * 刷新数据
	 */
	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
         
        /**
         * The list view argument is ignored; the listener calls the activity's getDatas directly.
         */
        public MyOnRefreshListener2(PullToRefreshListView listView) {
               
        }

        //下拉刷新 
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView ) {
       	 // Stamps the current date and time as the last-updated label before reloading from page
       	 // 1.
       	 String label = DateUtils.formatDateTime(AttentionOpportunityActivity.this.getApplicationContext(),
     				System.currentTimeMillis(),
     				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
     						| DateUtils.FORMAT_ABBREV_ALL);
     		// 显示最后更新的时间
     		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
     		// 重新加载第一页
			getDatas(0);
             
        }
         
        //上拉加载 
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView ) {
       	 // Any nonzero argument advances one page past pageIndex_commit.
       	 getDatas(1);
        }
   }
	
	/**
	 * Holds a row's child views so getView can rebind without looking them up again.
	 */
	public static class ViewHolder {
		public RoundImage enterprise_photo = null;
		public TextView enterprise_name_tv = null;
		public TextView enterprise_state_catalog;
		public TextView enterpriseAddress_tv;
	}
}
