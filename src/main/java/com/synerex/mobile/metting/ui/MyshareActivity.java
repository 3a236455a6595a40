/*
 * Loads the logged-in user's shared items from the server and shows them as groups of files, one
 * group per date. onCreate builds the views in findView first, then calls getDatas only when a
 * network is present. getDatas shows a wait dialog and sends a shareService/getShareListNew
 * request on a background thread, then posts the result or failure to handler_load on the main
 * thread. handler_load closes the dialog, turns shareList into ShareParentfile groups of Sharefile
 * items and hands sfparentList to the adapter. findView must run before getDatas, because the
 * handler uses sfparentList, adapter and text_line.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.ShareFileAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.ShareParentfile;
import com.synerex.mobile.metting.entity.Sharefile;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的分享
 */
public class MyshareActivity extends WrapActivity{
	private PullToRefreshListView myshare_listview;
	private ShareFileAdapter adapter;
	private TextView text_line;

	private List<ShareParentfile> sfparentList;
	/**
	 * Stays null when no login user entry is cached under CommonData.SAVE_LOGIN_USER_DATA.
	 */
	ContactPeople contact;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_share);
        // 获取登陆用户数据
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			contact = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);
		}
		findView();
		// This NetUtils check and the PhoneState check inside getDatas must both pass before a
		// request is sent.
		if (!NetUtils.hasNetwork(MyshareActivity.this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", 0).show();
		} else {
			getDatas();
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("我分享的");
		Button button = this.addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		myshare_listview = (PullToRefreshListView) this
				.findViewById(R.id.myshare_listview);
		text_line=(TextView) findViewById(R.id.text_line);
		sfparentList = new ArrayList<ShareParentfile>();
		adapter = new ShareFileAdapter(this);
		myshare_listview.setAdapter(adapter);
		// With pull-to-refresh disabled, the list is loaded once, from onCreate.
		myshare_listview.setMode(PullToRefreshBase.Mode.DISABLED);

	}
	private WaitDialog waitDlg;
	public void getDatas() {
		// 判断网络是否存在
		if (new PhoneState(MyshareActivity.this).isConnectedToInternet()) {
			// A new dialog is created only when none is pending; the handler sets waitDlg back to
			// null after closing it, so a later call shows a fresh one.
			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null or blank device id is replaced by a random GUID, so such a device
						// may send a different deviceToken on each request.
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "shareService");
						paramJson.put("service_Method",
								"getShareListNew");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// Sends an empty userId when no login user id is stored in the shared
						// preferences.
						paramJson.put(
								"userId",
								cta.sharedPreferences.getString(
										cta.LOGIN_USER_ID, ""));
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
						// Code 2 carries the parsed response; any exception, including a reply
						// that is not a JSON object, posts code 1 instead.
						handler_load.sendMessage(handler_load.obtainMessage(
								2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure only closes the dialog; the list and adapter are left as they were.
			case 1:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
					waitDlg = null;
				}
				break;
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
					waitDlg = null;
				}
				JSONObject result = (JSONObject) msg.obj;
				JSONArray noteJsonArray;
				try {
					noteJsonArray = result.getJSONArray("shareList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					// Clearing happens only after shareList has been read, so a reply without
					// shareList keeps the old list, while a parse error inside the loop leaves the
					// list cleared and empty.
					sfparentList.clear();
					List<ShareParentfile> beanLists = new ArrayList<ShareParentfile>();
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj : summaryJsonList) {
							ShareParentfile sp=new ShareParentfile();
							String dateShow = obj.getString("dateShow");
							// A date group whose infoList is empty is still added, with an empty
							// share list.
							JSONArray jsonArray = obj.getJSONArray("infoList");
							List<JSONObject> summaryList = JsonRpcUtils
									.resolveJsonArray(jsonArray);
							List<Sharefile> beanJsonLists = new ArrayList<Sharefile>();
							if (summaryList != null && !summaryList.isEmpty()) {
								for (JSONObject objJson : summaryList) {
									Sharefile tb = new Sharefile();
									String sourceId = objJson
											.getString("sourceId");
									String name = objJson.getString("name");
									String shareLogoId = objJson
											.getString("shareLogoId");
									String createTime = objJson
											.getString("createTime");
									String shareType = objJson
											.getString("shareType");

									tb.setSourceId(sourceId);
									tb.setName(name);
									tb.setCreateTime(createTime);
									tb.setShareLogoId(shareLogoId);
									tb.setShareType(shareType);
									beanJsonLists.add(tb);
								}
							}
							sp.setDateShow(dateShow);
							sp.setShareList(beanJsonLists);
							beanLists.add(sp);
						}
					}
					// Hides text_line when no date group came back; nothing in this class makes it
					// visible again.
					if(beanLists.isEmpty()){
						text_line.setVisibility(View.GONE);
					}
					sfparentList.addAll(beanLists);
				} catch (JSONException e) {
				}
				// Runs after the catch as well, so the adapter always gets sfparentList, possibly
				// empty.
				adapter.setDateList(sfparentList);
				break;
			}
		}
	};
}
