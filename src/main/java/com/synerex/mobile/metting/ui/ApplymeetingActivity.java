/*
 * Lets the user apply to join an organization whose id and name arrive as intent extras "regionId"
 * and "regionName". Tapping submit hides the keyboard and checks company, contact name and mobile
 * number in that order. When all pass and a region id is present, getDatas posts the form, a
 * device id and the stored user id on a background thread. The parsed reply goes through
 * handler_load back to the main thread. The status decides the toast, and only status "1" returns
 * RESULT_OK and closes the screen.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请入会页面
 */
public class ApplymeetingActivity extends WrapActivity {
	private EditText ent_address_et; // 地址
	private EditText ent_chuanzhen_et; // 传真
	private EditText ent_hangye_et; // 行业
	private EditText ent_describe_et; // 企业描述
	private EditText index_reg_name_et; // 联系人
	private EditText index_reg_phone_et; // 手机号码
	private EditText ent_email_et; // 电子邮件
	private EditText index_reg_company_et; // 公司名称
	private LinearLayout visit_commit_ll; // 提交
	private TextView title; // 标题
	private TextView meeting_name;//入会组织
	/**
	 * Fetched again on each hideInputKeyCode call rather than once in onCreate.
	 */
	InputMethodManager imm;
	/** 组织ID*/
	private String regionId;
	/** 组织名称*/
	private String regionName;
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_apply_meeting);
		// Either extra may be null when the caller omits it; a null or empty regionId makes submit
		// do nothing after validation passes.
		regionId = getIntent().getStringExtra("regionId");
		regionName = getIntent().getStringExtra("regionName");
		findView();
	}

	/**
	 * 控件实例化
	 */
	private void findView(){
		ent_email_et = (EditText) findViewById(R.id.ent_email_et);
		meeting_name = (TextView) findViewById(R.id.meeting_name);
		ent_chuanzhen_et = (EditText) findViewById(R.id.ent_chuanzhen_et);
		index_reg_name_et = (EditText) findViewById(R.id.index_reg_name_et);
		ent_address_et = (EditText) findViewById(R.id.ent_address_et);
		index_reg_phone_et = (EditText) findViewById(R.id.index_reg_phone_et);
		index_reg_company_et = (EditText) findViewById(R.id.index_reg_company_et);
		ent_describe_et = (EditText) findViewById(R.id.ent_describe_et);
		visit_commit_ll = (LinearLayout)findViewById(R.id.visit_commit_ll);
		// Without a name the label keeps whatever text the layout gives it.
		if(regionName!=null){
			meeting_name.setText("入会组织:"+regionName);
		}
		index_reg_name_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
		
		index_reg_phone_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
		
		index_reg_company_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
		/**
		 * 提交申请
		 */
			visit_commit_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Runs before validation, so the keyboard closes whether a check fails or the
				// request is sent.
				hideInputKeyCode();
				// Only the first failing check shows a toast; email, fax, address and description
				// are optional and never checked.
				if(TextUtils.isEmpty(index_reg_company_et.getText().toString())){
					Toast.makeText(ApplymeetingActivity.this, "请输入公司", Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(index_reg_name_et.getText().toString())){
					Toast.makeText(ApplymeetingActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
				}else if(Util.isMobileNO(index_reg_phone_et.getText().toString())==false){
					Toast.makeText(ApplymeetingActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
					// A rejected number is cleared so the user types it again from scratch.
					index_reg_phone_et.setText("");
				}else if(!TextUtils.isEmpty(regionId)){
					getDatas();
				}				
			}
		});
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears the title bars set up by the parent before adding this screen's title and back
		// button.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("申请入会");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideInputKeyCode();
				finish();
			}
		});
	}

	/**
	 * 隐藏输入键盘
	 */
	public void hideInputKeyCode() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view holds focus, and then there is no keyboard window
		// to hide.
		if (this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public Button addLeftButton() {
		// Builds the back button with the return image at its own size and places it in the left
		// title bar.
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		// Only the left padding is converted from dp (10 dp); the other three values are raw
		// pixels.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}
	
	/**
	 * Created by a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and can show toasts and finish. Only what == 2 is acted
	 * on; the value 1 sent after a failure reaches default and shows nothing.
	 */
	private Handler handler_load = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2://数据不为空
				JSONObject result = (JSONObject)msg.obj;
				try {
					// Status is compared as a string; a missing "status" key throws JSONException,
					// which is only logged, so the user sees no toast.
					if(result.getString("status").equals("1")){//申请成功
						Toast.makeText(cta, "申请成功，等待组织审核", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// RESULT_OK with an empty intent tells the caller the application went
						// through; the other statuses leave the screen open.
						ApplymeetingActivity.this.setResult(RESULT_OK, intent);
						finish();
					}else if(result.getString("status").equals("3")){//组织正在审核中
						Toast.makeText(cta, "组织正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
					}else if(result.getString("status").equals("2")){//已经是该机构会员
						Toast.makeText(cta, "你已经是该机构会员", Toast.LENGTH_SHORT).show();
					}else{//申请失败
						Toast.makeText(cta, "申请失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 提交要申请的组织信息 进行申请入会
	 */
	public void getDatas(){
		// When there is no connection the method returns without a request or a message.
		final PhoneState state = new PhoneState(this);
		if(state.isConnectedToInternet()){
			// The network call runs off the main thread, because Android refuses network access on
			// the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject result;
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						// getDeviceId can return null or blank; a random GUID is then used, so
						// each such submission sends a different token.
						String deviceToken = tm.getDeviceId();// 获取设备ID
						if (deviceToken == null || deviceToken.trim().equals("")) {
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "regionCheckService");
						paramJson.put("service_Method", "applyRegion");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						// Falls back to an empty user id when none is stored.
						paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("organizerId", regionId);
						paramJson.put("name", index_reg_company_et.getText().toString());
						paramJson.put("people", index_reg_name_et.getText().toString());
						paramJson.put("phone", index_reg_phone_et.getText().toString());
						paramJson.put("email", ent_email_et.getText().toString());
						paramJson.put("fax", ent_chuanzhen_et.getText().toString());
						paramJson.put("address", ent_address_et.getText().toString());
						paramJson.put("description", ent_describe_et.getText().toString());
						// Any failure here, network, parsing or device id lookup, lands in the
						// catch below.
						result = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555",paramJson));
						// obtainMessage stores the reply in msg.obj under what 2, which is the
						// only case the handler reads.
						handler_load.sendMessage(handler_load.obtainMessage(2,result));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
}
