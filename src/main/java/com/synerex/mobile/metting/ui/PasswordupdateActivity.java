/*
 * Lets a logged-in user set a new password. The submit listener checks both fields, keeps the
 * accepted value in newPassword and calls goUpdatePassword. Its worker thread posts the request
 * with the user id from shared preferences. The reply reaches selfdataHandler on the UI thread as
 * message 0 (exception), 1 (result "1") or 2 (result "0"), and each shows a toast.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码修改
 *
 */
public class PasswordupdateActivity extends WrapActivity {

	private EditText password_et;
	private EditText password_confirm_et;
	private TextView go_update_tv;
	
	/**
	 * Set only after the checks pass, then read by the request thread in goUpdatePassword.
	 */
	private String newPassword;//新密码 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_update);
		
		findView();
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView textView = (TextView) findViewById(R.id.title_maintitle);
		textView.setText("修改密码");

		// The back button hides the keyboard before closing the screen.
		Button leftBtn = addLeftButton();
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				finish();
			}
		});
	}
	private void findView(){
		password_et = (EditText) findViewById(R.id.password_et);
		password_confirm_et = (EditText) findViewById(R.id.password_confirm_et);
		go_update_tv  = (TextView) findViewById(R.id.go_update_tv);
		
		go_update_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				String firstPass = password_et.getText().toString();
				String secondPass = password_confirm_et.getText().toString();
				// If either field is empty, the "enter password" toast is shown and no request is
				// sent.
				if(!TextUtils.isEmpty(firstPass)&&!TextUtils.isEmpty(secondPass)){
					//密码字符串非空
					if(firstPass.length()<6&&secondPass.length()<6){
						Toast.makeText(PasswordupdateActivity.this, "密码的长度不能小于6位", Toast.LENGTH_LONG).show();
					}else{
						if(!firstPass.equals(secondPass)){
							Toast.makeText(PasswordupdateActivity.this, "两次密码输入不一致,请重新输入", Toast.LENGTH_LONG).show();
						}else{
							//密码首先达到6位以上,其次两次密码输入相同
							newPassword = firstPass;
							goUpdatePassword();
						}
					}
				}else{
					//密码为空,请输入
					Toast.makeText(PasswordupdateActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void hideSoftInput(){
		// Hides the keyboard only when the soft input mode is not set to hidden and some view has
		// focus, since that view supplies the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {  
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        }
	}
	
	/**
	 * 请求修改服务
	 */
	private void goUpdatePassword(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					TelephonyManager tm = (TelephonyManager) PasswordupdateActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
					
					String deviceToken=tm.getDeviceId();
					//如果该设备不能识别，随机产生一个唯一值
	    	        if(deviceToken==null||deviceToken.trim().equals("")){
	    	        	deviceToken=RandomGUID.GUID();
	    	        }
	    	        
					JSONObject paramJson=new JSONObject();
					paramJson.put("service_Type", "userService");
					paramJson.put("service_Method", "updatePassword");
					paramJson.put("deviceToken", deviceToken);
					paramJson.put("deviceType", "4");
					// The user id is read from shared preferences under LOGIN_USER_ID, with an
					// empty string when nothing is stored.
					paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
					paramJson.put("newPassword", newPassword);
					
					String respJsonStr = ReqServer._postJson("http://203.0.113.47:12555", paramJson);
					JSONObject respJson=new JSONObject(respJsonStr);
					// Result "0" means success and "1" means failure with a message; any other
					// value posts nothing, so no toast appears.
					if(respJson.getString("result").equals("0")){
						selfdataHandler.sendMessage(selfdataHandler.obtainMessage(2,respJson));
					}else if(respJson.getString("result").equals("1")){
						selfdataHandler.sendMessage(selfdataHandler.obtainMessage(1,respJson));
					}
				}catch(Exception ex){
					ex.printStackTrace();
					selfdataHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	
	Handler selfdataHandler=new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj is null for message 0, so case 0 does not use json_result.
			JSONObject json_result=(JSONObject)msg.obj;
			try{
			switch(msg.what){
			case 0:
				Toast.makeText(PasswordupdateActivity.this, "修改密码失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// getString throws JSONException when "errmsg" is missing; the catch below then
				// shows the generic failure toast.
				String result = json_result.getString("errmsg");
				if(!TextUtils.isEmpty(result)){
					Toast.makeText(PasswordupdateActivity.this, result, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(PasswordupdateActivity.this, "修改密码失败", Toast.LENGTH_LONG).show();
					
				}
				break;
			case 2:
				Toast.makeText(PasswordupdateActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
				break;
			}
			}catch(JSONException ex){
				ex.printStackTrace();
				Toast.makeText(PasswordupdateActivity.this, "修改密码失败", Toast.LENGTH_LONG).show();
			}
		};
	};

}
