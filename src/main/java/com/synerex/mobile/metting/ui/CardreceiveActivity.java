/*
 * Shows the business cards the logged-in user has received. On creation it binds an empty shared
 * list to an adapter and, if the network is up, starts a background thread that posts a JSON
 * request with a device token and the stored user id. The thread passes the parsed reply, or a
 * failure code, to handler_load on the main thread. The handler closes the wait dialog, turns each
 * "qrcodeList" entry into a ContactPeople, appends it to receiveList and refreshes the adapter.
 * Tapping a row opens CarddetailActivity with that entry.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.CardreceiveAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *收到的名片
 */
public class CardreceiveActivity extends WrapActivity {

	private ListView receive_listview;
	/**
	 * Shared with the adapter; the handler appends to it, so each load adds to the list rather
	 * than replacing it.
	 */
	private List<ContactPeople> receiveList;
	private CardreceiveAdapter showAdapter;
    private WaitDialog waitDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_receive);
		findView();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears the inherited title buttons so only the back button added below remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		TextView textView = (TextView) findViewById(R.id.title_maintitle);
		textView.setText("收到的名片");
		
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CardreceiveActivity.this.finish();
			}
		});
	}

	private void findView() {
		receiveList = new ArrayList<ContactPeople>();
		receive_listview = (ListView) findViewById(R.id.receive_listview);
		showAdapter = new CardreceiveAdapter(this, receiveList);
		receive_listview.setAdapter(showAdapter);
		receive_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(CardreceiveActivity.this, CarddetailActivity.class);
				// Reads from the adapter's list, which the handler points at receiveList, so the
				// position matches the row shown.
				ContactPeople cp = showAdapter.list.get(position);
				intent.putExtra("ContactPeople", cp); 
				startActivity(intent);
			}
		});
		// Only this check shows a toast; if PhoneState later reports no connection, getDatas does
		// nothing and shows nothing.
		if (!NetUtils.hasNetwork(this)){
		    Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		}else{
		    getDatas(0);
		}
		
	}

	/**
	 * 获取收到的名片
	 */
	public void getDatas(final int pageIndex){
		PhoneState phoneState = new PhoneState(CardreceiveActivity.this);
		if(phoneState.isConnectedToInternet()){
			// The dialog is built and shown only while waitDlg is null; closing it does not reset
			// the field, so later loads show no dialog.
			if(waitDlg == null){
				waitDlg = new WaitDialog(CardreceiveActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			new Thread(new Runnable() {
				public void run() {
					try {
					    final TelephonyManager tm = (TelephonyManager) CardreceiveActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
					    String deviceId = tm.getDeviceId();
					    // With no usable device id, a new random GUID is sent, so the token can
					    // differ from call to call.
					    if (deviceId==null||deviceId.trim().equals("")) {
					    	deviceId = RandomGUID.GUID();
					    }
						JSONObject paramJson=new JSONObject();
						paramJson.put("service_Type", "qrcodeService");
						paramJson.put("service_Method", "getReceiveQrcodeList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// Falls back to an empty string when no login id is stored.
						paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID,""));
						JSONObject jo =new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
						// Code 2 carries the reply object; any exception, including an unparseable
						// reply, sends code 1, which only closes the dialog.
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}	
				}
			}).start();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler_load=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(waitDlg != null&& waitDlg.isShowing()){
					waitDlg.close();
				}
				break;
				case 2:
					if(waitDlg != null&& waitDlg.isShowing()){
						waitDlg.close();
					}
					JSONObject obj_response =(JSONObject) msg.obj;
					try {
						// A missing "qrcodeList" throws JSONException, which is caught, so the
						// list keeps its current rows.
						JSONArray noteJsonArray = obj_response.getJSONArray("qrcodeList");
						List<JSONObject> summaryJsonList=JsonRpcUtils.resolveJsonArray(noteJsonArray);
						List<ContactPeople> newLists = new ArrayList<ContactPeople>();
						// For example, two new entries are added after the rows already held; an
						// empty reply leaves the list unchanged.
						if(summaryJsonList!=null&&!summaryJsonList.isEmpty()){
							for (JSONObject obj : summaryJsonList) {
								ContactPeople cp = new ContactPeople();
								obj.getString("id");
								String username = obj.getString("username") ;//名字
								String cfileId = obj.getString("id") ;//名片ID
								String position = obj.getString("position") ;//职位
								String userId = obj.getString("userId") ;//userID
								String type = obj.getString("type") ;
								cp.setUserName(username);
								cp.setCfileId(cfileId);
								cp.setPos(position);
								cp.setUserId(userId);
								cp.setCardType(type);
								newLists.add(cp);
							}
								receiveList.addAll(newLists);
						}
						showAdapter.list = receiveList;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Sits outside the try block, so the adapter is refreshed even when parsing
					// fails.
					showAdapter.notifyDataSetChanged();
			break;
			}
		}
	};

}
