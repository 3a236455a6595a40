/*
 * Shows the visitor cards carried by a meeting object passed in the launching intent and lets the
 * user save all of them in one request. A tap on the collect-all view joins every card's file id
 * into a comma list, and CollectAllCard posts it from a background thread. The reply comes back
 * through handler_check, which toasts success or failure on the UI thread.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.GuestListAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestListActivity extends WrapActivity{
	private ListView guest_list;
	GuestListAdapter listAdapter;
    private TextView collect_all_card;
	private TextView title;
	Meetingbean mb=null;
	List<ContactPeople> cardList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_list);
		// May be null when the intent lacks the extra; the list then stays empty and the
		// collect-all tap sends nothing.
		mb = (Meetingbean)getIntent().getSerializableExtra("mb");
		findView();
	}
	private void findView() {
		guest_list=(ListView)findViewById(R.id.guest_list);
		listAdapter=new GuestListAdapter(this);
		collect_all_card=(TextView)findViewById(R.id.collect_all_card);
		guest_list.setAdapter(listAdapter);
		// cardList is set only here, so the click handler below sees whatever list the meeting
		// object held at creation.
		if(mb != null){
			cardList = mb.getCardList();
			if(cardList != null){
				listAdapter.setDataList(cardList);
			}
		}
		collect_all_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				if(cardList!=null){
					// An empty list returns before building anything, so no request is made.
					if(cardList.isEmpty()){
						return;
					}else{
						for (ContactPeople cp : cardList) {
							sb.append(cp.getCfileId());
							sb.append(",");
						}
					}
				}
				String codeIds=null;
				if(cardList!=null && cardList.size()>0){
					// Drops the trailing comma: ids A and B build "A,B," and become "A,B". If
					// cardList is null, codeIds stays null and nothing is sent.
					codeIds = sb.substring(0, sb.length()-1);
				}
				if(codeIds!=null){
					CollectAllCard(codeIds);
				}
			}
		});
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both title containers are cleared before the back button is added, so only this screen's
		// controls remain.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("名片夹");

		final Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
		// Only the left padding is converted from dip; the other sides are raw pixels.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}
	private Handler handler_check = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			// 2 means the server returned result "0"; 1 covers any other result and any exception
			// in the request thread.
			switch (msg.what) {
			case 1:
				try {
					// An empty message from the exception path has no object, so the code is shown
					// as empty; a reply without "result" makes getString throw, and no toast
					// appears.
					String errorCode = result != null ? result.getString("result") : "";
					Toast.makeText(GuestListActivity.this, "收藏全部名片失败,ErrorCode:"+errorCode, 1500).show();
				} catch (JSONException e) {
				}

				break;
			case 2:
				Toast.makeText(GuestListActivity.this, "收藏全部名片成功", 1500).show();
				break;
			default:
				break;
			}
		}

	};
	public void CollectAllCard(final String codeIds){
		PhoneState phoneState = new PhoneState(GuestListActivity.this);
		// When offline, only a toast is shown and no thread starts.
		if (phoneState.isConnectedToInternet()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 手机设备ID
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						
						String deviceId = tm.getDeviceId();
						// A missing or blank device id is replaced by a random GUID, so every
						// request carries a device token.
						if(deviceId == null || deviceId.trim().equals(""))
							deviceId = RandomGUID.GUID();
						
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "qrcodeService");
						paramJson.put("service_Method", "receiveAllQrcode");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("codeId", codeIds);
						
						String result = ReqServer._postJson("http://203.0.113.47:12555", paramJson);
						JSONObject jo = new JSONObject(result);
						handler_check.sendMessage(handler_check.obtainMessage("0".equals(jo.optString("result")) ? 2 : 1, jo));
						
						
					} catch (Exception e) {
						e.printStackTrace();
						handler_check.sendEmptyMessage(1);
					} 
				}
			}).start();
		} else {
			Toast.makeText(this, "请检查网络连接状况！", 1500).show();
		}
		
		
		
	}

}
