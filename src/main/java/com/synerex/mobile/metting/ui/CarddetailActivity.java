/*
 * Shows a read-only business card for the ContactPeople passed in the launching Intent. onCreate
 * reads that extra, binds and locks the form through findView, sets the title, then calls getCard
 * only when both user id and card type are present. getCard posts a JSON request on a background
 * thread and hands either the parsed reply (what 2) or a failure (what 1) to handler_load_detail
 * on the main thread. The handler fills the fields, loads the avatar and builds the contact field,
 * which the QR-code image later passes to CodeActivity.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片详情界面
 */
public class CarddetailActivity extends WrapActivity{

	private ImageView card_header;
	/**
	 * Card supplied by the caller; it is read only in onCreate to pick the title and the request
	 * parameters.
	 */
	ContactPeople cp;
	/**
	 * Built from the server reply in handler_load_detail and stays null until such a reply is
	 * handled, so it is what CodeActivity receives.
	 */
	ContactPeople contact;
	private TextView card_save;
	private EditText card_name_et;
	private EditText card_position_et;
	private EditText card_tel_et;
	private EditText card_mail_et;
	private EditText card_company_et;
	private EditText card_address_et;
	private ImageView person_code;
    /**
     * Created on the first getCard call and closed by the handler in both the failure and the
     * success branch.
     */
    private WaitDialog waitDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, cp is null, the title is not set and no request is made, so the
		// fields stay empty.
		cp = (ContactPeople)getIntent().getSerializableExtra("ContactPeople");
		setContentView(R.layout.my_person_card);
		findView();
		if(cp != null){
			if(!TextUtils.isEmpty(cp.getUserName())){
				textView.setText(cp.getUserName()+"的名片");
			}else{
				textView.setText("名片详情");
			}
			// Both values are sent in the request; if either is null, nothing is loaded.
			if(cp.getUserId()!=null&&cp.getCardType()!=null){
				getCard(cp.getUserId(),cp.getCardType());
			}
		}
		
	}
	
	TextView textView;
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears the header slots inherited from WrapActivity before this screen adds its own back
		// button and icon.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		textView = (TextView) findViewById(R.id.title_maintitle);
		
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarddetailActivity.this.finish();
			}
		});
		
		// addNewRightButton returns rightTitle itself, so this listener covers the whole right
		// slot and does nothing when tapped.
		rightTitle = addNewRightButton();
		rightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private LinearLayout addNewRightButton() {
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.take_card));
		rightTitle.addView(imageView);
		return rightTitle;
	}
	
	private void findView() {
		card_save = (TextView) findViewById(R.id.card_save);
		card_name_et = (EditText) findViewById(R.id.card_name_et);
		card_position_et = (EditText) findViewById(R.id.card_position_et);
		card_tel_et = (EditText) findViewById(R.id.card_tel_et);
		card_mail_et = (EditText) findViewById(R.id.card_mail_et);
		card_company_et = (EditText) findViewById(R.id.card_company_et);
		card_address_et = (EditText) findViewById(R.id.card_address_et);
		card_header = (ImageView) findViewById(R.id.card_header);
		person_code = (ImageView) findViewById(R.id.person_code);
		// Hiding save and disabling every field makes the card view-only on this screen.
		card_save.setVisibility(View.GONE);
		card_name_et.setEnabled(false);
		card_position_et.setEnabled(false);
		card_tel_et.setEnabled(false);
		card_mail_et.setEnabled(false);
		card_company_et.setEnabled(false);
		card_address_et.setEnabled(false);
		
		person_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarddetailActivity.this, CodeActivity.class);
				// Passes whatever the last successful load built, or null if no reply has been
				// handled yet.
				intent.putExtra("ContactPeople", contact); 
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取名片
	 */
	public void getCard(final String userId,final String type){
		PhoneState phoneState = new PhoneState(CarddetailActivity.this);
		// When offline, only a toast is shown: no dialog and no thread.
		if(phoneState.isConnectedToInternet()){
			// Reuses an existing dialog instead of stacking a second one on a repeated call.
			if(waitDlg == null){
				waitDlg = new WaitDialog(CarddetailActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载名片");
				waitDlg.show();
			}
			new Thread(new Runnable() {
				public void run() {
					try {
					    final TelephonyManager tm = (TelephonyManager) CarddetailActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
					    String deviceId = tm.getDeviceId();
					    // A null or blank device id is replaced with a random GUID, so every
					    // request carries a token, but a new one is generated on each call.
					    if (deviceId==null||deviceId.trim().equals("")) {
					    	deviceId = RandomGUID.GUID();
					    }
						JSONObject paramJson=new JSONObject();
						paramJson.put("service_Type", "qrcodeService");
						paramJson.put("service_Method", "selfQrcode");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson.put("userId",userId);
						paramJson.put("type",type);
						
						// Runs on the worker thread; any exception from the id lookup, the post or
						// JSON parsing is caught and reported as what 1.
						JSONObject jo =new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
						handler_load_detail.sendMessage(handler_load_detail.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load_detail.sendEmptyMessage(1);
					}	
				}
			}).start();
		}else{
			Toast.makeText(CarddetailActivity.this, "请检查网络连接状况",1000).show();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler_load_detail = new Handler(){
		public void handleMessage(Message msg) {
			// Cast before the switch; for what 1 the message comes from sendEmptyMessage, so obj
			// is null here.
			JSONObject result =(JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				if(waitDlg != null&& waitDlg.isShowing()){
					waitDlg.close();
				}
				try {
					person_code.setVisibility(View.GONE);
					// 请求失败时没有返回结果
					String errorCode = result != null ? result.getString("result") : "";//请求的结果
					Toast.makeText(CarddetailActivity.this, "获取名片详情失败,ErrorCode:" + errorCode, 1500).show();
				} catch (JSONException e1) {
				}
				break;
			case 2:
				if(waitDlg != null && waitDlg.isShowing()){
					waitDlg.close();
				}	
				try {
					String flag = result.getString("result");
					// A result of "1" fills nothing and shows no message. All fields are read
					// before any setText, so a missing key throws, is swallowed, and leaves the
					// screen unchanged.
					if(!flag.equals("1")){
						String id = result.getString("id");
						String username =result.getString("username");  //姓名
						String position =result.getString("position");  //职位
						String mobilePhone =result.getString("mobilePhone");  //电话
						String email =result.getString("email");  //邮箱
						String companyName =result.getString("companyName");  //公司
						String address =result.getString("address");  //地址
						String logoId =result.getString("cfileId");  //头像ID
						// An id of "0" skips the avatar. Any other id is appended to the download
						// URL and loaded into card_header.
						if(logoId!=null&&!"0".equals(logoId)){
							ImageLoader.getInstance().displayImage("http://203.0.113.10:8082/rest/download/show.html?id="+logoId, card_header);
						}
						card_name_et.setText(username);
						card_position_et.setText(position);
						card_tel_et.setText(mobilePhone);
						card_mail_et.setText(email);
						card_company_et.setText(companyName);
						card_address_et.setText(address);
						person_code.setVisibility(View.VISIBLE);
						// If cached login-user data exists, that object's card fields are
						// overwritten with the reply. Otherwise a new contact takes its user id
						// from shared preferences, defaulting to "".
						if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)){
							contact = (ContactPeople)Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
							contact.setUserName(username);
							contact.setQrcodeId(id);
							contact.setPos(position);
							contact.setMobilephone(mobilePhone);
							contact.setUserEmail(email);
							contact.setCompanyName(companyName);
							contact.setUserAddress(address);
							contact.setHeadId(logoId);
						}else{
							contact = new ContactPeople();
							contact.setUserId(cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
							contact.setUserName(username);
							contact.setHeadId(logoId);
							contact.setQrcodeId(id);
							contact.setPos(position);
							contact.setMobilephone(mobilePhone);
							contact.setUserEmail(email);
							contact.setCompanyName(companyName);
							contact.setUserAddress(address);
						}
						
					}
				} catch (JSONException e) {
				}
			break;
			}
		}
	};

}
