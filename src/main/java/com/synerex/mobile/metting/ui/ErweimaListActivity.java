/*
 * Shows the signed-in user's QR code entries in a pull-to-refresh list, fetched page by page from
 * a JSON service. getDatas builds each request on a worker thread and posts either the parsed
 * reply or a failure code to handler_load. handler_load runs on the main thread, turns each JSON
 * item into an ErweimaBean and appends it to the shared list, replacing the rows when page 1
 * arrives. Pull-down reloads page 1, pull-up asks for the page after pageIndex_commit, and a
 * successful return from the add screen also reloads page 1. Tapping a row opens its detail
 * screen, and a long press asks for confirmation and then deletes the entry on the server through
 * DeleteErweima.
 */
package com.synerex.mobile.metting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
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

public class ErweimaListActivity extends WrapActivity{
	private PullToRefreshListView lvContact;
	/**
	 * Request code for the add screen; onActivityResult reloads page 1 only when that screen
	 * returns RESULT_OK.
	 */
	private final int SIGN_BAOMING = 1;//报名
	private ErweimaAdapter erweimaAdapter;
	/**
	 * Backing rows for the list; after the first non-empty load the adapter's list field points at
	 * this same object, so clicks that index this list and deletes that remove from the adapter's
	 * list act on the same rows.
	 */
	List<ErweimaBean> erweimaLists;
	private ImageView erweima_add_iv;
	/**
	 * Created and shown by the first getDatas call that finds a connection; later calls reuse the
	 * field and do not show it again, and handler_load only ever closes it.
	 */
	private WaitDialog waitDlg;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima_list);
		findView();
		// Without a network only a toast is shown, and the list stays empty until a pull-down
		// refresh succeeds.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			getDatas(0);
		}
		
	}
	@Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		super.onActivityResult(requestCode, resultCode, data);
		 switch (requestCode) {   
	            case SIGN_BAOMING:   
	                if (resultCode == RESULT_OK) {  
	                	getDatas(0);
	                }       
	                break;
		 }
	}
	private void findView(){
		erweima_add_iv = (ImageView)findViewById(R.id.erweima_add_iv);
		erweima_add_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ErweimaListActivity.this,IndexRegActivity.class);
				startActivityForResult(intent, SIGN_BAOMING);
			}
		});
		lvContact = (PullToRefreshListView) findViewById(R.id.erweima_list);
        erweimaLists = new ArrayList<ErweimaBean>();
        erweimaAdapter = new ErweimaAdapter(this, erweimaLists);
        lvContact.setAdapter(erweimaAdapter);
        lvContact.setOnRefreshListener(new MyOnRefreshListener(lvContact));
        // The label is the time saved by the last pull-down refresh; it is null before any refresh
        // has been stored.
        lvContact.getLoadingLayoutProxy().setLastUpdatedLabel(
				getRefreshLastTime());
        lvContact.getLoadingLayoutProxy().setHeaderTextColor(this.getResources().getColor(R.color.black));
        lvContact.getLoadingLayoutProxy().setSubTextColor(this.getResources().getColor(R.color.DimGray));
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ErweimaListActivity.this,ErweimadetailActivity.class);
				// The code treats list positions as one ahead of the data index, so the row at
				// position 1 maps to erweimaLists.get(0).
				ErweimaBean bean = erweimaLists.get(position-1);
				intent.putExtra("erweima", bean);
				startActivity(intent);
			}
		});
        lvContact.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ErweimaListActivity.this);
				builder.setMessage("是否刪除该数据");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (new PhoneState(cta).isConnectedToInternet()) {
									// Reads the row through the adapter's list with the same
									// one-position offset as the click handler.
									new DeleteErweima(erweimaAdapter.list.get(position-1)).execute();
								} else {
									showDialog("请检查网络状态是否正常",ErweimaListActivity.this);
								}
							}
						});
				builder.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
				
				builder.show();
				return true;
			}
		});
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) findViewById(R.id.title_maintitle);
		tv.setText("二维码");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			 @Override
				public void onClick(View v) {
					ErweimaListActivity.this.finish();
				}
		});
	}
	/**
	 * The last page number that was loaded; a refresh (pageIndex 0) requests page 1 and a
	 * load-more requests the page after this one.
	 */
	private int pageIndex_commit = 1;
	/**
	 * Requests one page of entries; for example, after pages 1 and 2 have loaded, pageIndex_commit
	 * is 2 and a pull-up asks for page 3. The network call runs on a new thread and its outcome
	 * reaches the list only through handler_load. With no connection it just ends the refresh
	 * animation.
	 */
	public void getDatas(final int pageIndex) {
		if (new PhoneState(this).isConnectedToInternet()) {
			final int page = pageIndex == 0 ? 1 : pageIndex_commit + 1;
			if(waitDlg == null){
				waitDlg = new WaitDialog(ErweimaListActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A missing or blank device ID is replaced with a fresh random GUID, so
						// such a device sends a different token on each request.
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "qrcodeService");
						paramJson.put("service_Method", "getQrcodeList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// User ID saved at login in the shared preferences; an empty string is
						// sent if none is stored.
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("startNumber", String.valueOf(page));
						paramJson.put("pageSize", String.valueOf(IWebParams.PAGE_SIZE));
						JSONObject resultJson = new JSONObject(ReqServer._postJson("http://203.0.113.1:12555", paramJson));
						// Message 2 carries the requested page in arg1 and the parsed reply in
						// obj; any exception, including a reply that is not JSON, sends message 1
						// instead.
						handler_load.sendMessage(handler_load.obtainMessage(2, page, 0, resultJson));
					}catch(Exception e){
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			lvContact.onRefreshComplete();
		}
	}
	
	private Handler handler_load = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message ends the pull animation, whichever outcome it reports.
			lvContact.onRefreshComplete();
			switch (msg.what) {
			case 1:
				if(waitDlg != null && waitDlg.isShowing()){
					waitDlg.close();
				}
				break;
			case 2:
				if(waitDlg != null && waitDlg.isShowing()){
					waitDlg.close();
				}
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// A reply without a qrcodeList array throws here, so nothing changes apart
					// from the notify call below.
					JSONArray qrcodeArray = obj.getJSONArray("qrcodeList");
					List<JSONObject> jsonList = JsonRpcUtils.resolveJsonArray(qrcodeArray);
					List<ErweimaBean> newLists = new ArrayList<ErweimaBean>();
					if(null != jsonList && !jsonList.isEmpty()){
						for(JSONObject item : jsonList){
							ErweimaBean eb = new ErweimaBean();
							String erweimaId = String.valueOf(item.getLong("id"));
							String username = item.getString("username");
							String companyName = item.getString("companyName");
							String mobilePhone = item.getString("mobilePhone");
							String type = item.getString("type");
							// Only type "1" entries read cfileId, the image id the detail screen
							// uses; a missing key is ignored and leaves it unset.
							if(type.equals("1")){
								try{
									String cfileId = item.getString("cfileId");
									eb.setCfileId(cfileId);
								}catch(JSONException e){}
							}
							String gender = String.valueOf(item.getLong("gender"));
							if(TextUtils.isEmpty(gender)){
								gender = "1";
							}
							eb.setGender(gender);
							eb.setId(erweimaId);
							eb.setCompanyName(companyName);
							eb.setName(username);
							eb.setMobile(mobilePhone);
							eb.setPos(item.getString("position"));
							eb.setType(type);
							newLists .add(eb);
						}
						// The page counter and the rows change only when the page has at least one
						// item, so an empty page leaves pageIndex_commit as it was and the next
						// pull-up asks for the same page again.
						pageIndex_commit = msg.arg1;
						// Page 1 replaces the rows rather than appending to them, so a pull-down
						// refresh does not duplicate entries.
						if(pageIndex_commit == 1){
							erweimaAdapter.list.clear();
						}
						erweimaLists.addAll(newLists);
						erweimaAdapter.list = erweimaLists;
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				erweimaAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	/**
	 * 列表下拉刷新/上拉加载
	 */
	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView lvContact) {
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Formats the current time with abbreviated date and time; it is shown at once and
			// also stored for the next start.
			String label = DateUtils.formatDateTime(cta, System
					.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (!NetUtils.hasNetwork(ErweimaListActivity.this)) {
				Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
				lvContact.onRefreshComplete();
			} else {
				getDatas(0);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Any non-zero argument means "next page"; the value 1 itself is not used as a page
			// number.
			getDatas(1);
		}
	}
	public void setRefreshLastTime(String lastLabel) {
		if (lastLabel != null) {
			// Stored under the key "IndexActivity" in the default preferences, which
			// getRefreshLastTime reads back; a null label is ignored.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cta);
	        SharedPreferences.Editor edit = preferences.edit();
	        edit.putString("IndexActivity",lastLabel).commit();
		}
	}

	public String getRefreshLastTime() {
		return PreferenceManager.getDefaultSharedPreferences(cta).getString(
				"IndexActivity", null);
	}
	
	/**
	 * Deletes one entry on the server by its id, then removes that bean from the adapter's list on
	 * the main thread.
	 */
	class DeleteErweima extends AsyncTask<Void, Void, JSONObject> {
		private ErweimaBean bean;
		public DeleteErweima(ErweimaBean bean){
			this.bean = bean;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject paramJson = new JSONObject();
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				if (deviceId == null || deviceId.trim().equals("")) {
					deviceId = RandomGUID.GUID();
				}
				paramJson.put("service_Type", "qrcodeService");
				paramJson.put("service_Method", "delQrcode");
				paramJson.put("deviceToken", deviceId);
				paramJson.put("deviceType", "4");
				paramJson.put("id",bean.getId());
				// Any failure, whether while building the request or during the network call, ends
				// in a null result.
				JSONObject obj = null;
				try {
					obj = new JSONObject(ReqServer._postJson("http://203.0.113.1:12555", paramJson));
					return obj;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The row is removed only when result is "0"; a null result, a missing result key or
			// any other value leaves the list unchanged and tells the user nothing.
			if(result != null){
				String resultStr;
				try {
					resultStr = result.getString("result");
					if(resultStr.equals("0")){
						erweimaAdapter.list.remove(bean);
						erweimaAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					
				}
			}
		}
	}
}
