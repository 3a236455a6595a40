/*
 * Shows a registration form for name, gender, phone, company and position, and saves it to the
 * server. Gender is picked in SexUpdateActivity and comes back through onActivityResult. Each text
 * field adds 25 to the progress bar while it holds text. The save button in the top bar checks the
 * fields, then runs SendRetroactionTask, which shows a progress dialog, posts a JSON request off
 * the main thread and handles the reply. On success, the presence of the "qianzhang" extra decides
 * whether the form opens ErweimadetailActivity or returns RESULT_OK to its caller.
 */
package com.synerex.mobile.metting.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ErweimaBean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexRegActivity extends WrapActivity {
	private TextView index_reg_sex_tv ;
	private EditText index_reg_name_et ;
	private EditText index_reg_pos_et ;
	private EditText index_reg_phone_et ;
	private EditText index_reg_company_et ;
	private ProgressBar progressBar ;
	private ProgressDialog sendRetroaction;
	/**
	 * Raw gender value from SexUpdateActivity; it stays null until the user picks one, so the
	 * gender check blocks saving before then.
	 */
	private String gender ;
	/**
	 * Intent extra read in onCreate and null when absent; it only decides where onPostExecute goes
	 * after a successful save.
	 */
	private String qianzhang ;
	private ErweimaBean eb ;
	private TextView title;
	private TextView rightBtn;
	/**
	 * Sum of 25 for each text field currently counted as filled, so it stays between 0 and 100;
	 * gender does not count toward it.
	 */
	int progress = 0;
	/**
	 * Each flag is true while its field (name, position, phone, company) is counted as empty, so a
	 * field adds or removes its 25 only once per change between empty and filled.
	 */
	boolean isFirst1 = true ;
	boolean isFirst2 = true ;
	boolean isFirst3 = true ;
	boolean isFirst4 = true ;
	InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_reg);
		qianzhang = getIntent().getStringExtra("qianzhang") ;
		
		findView();
	}
	private void findView() {
		index_reg_sex_tv = (TextView) findViewById(R.id.index_reg_sex_tv) ;
		index_reg_sex_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_takepart = new Intent(
						IndexRegActivity.this,
						SexUpdateActivity.class);
				// 当这个界面返回之后，我要更新界面
				startActivityForResult(intent_takepart, 161);
			}
		});
		index_reg_name_et = (EditText) findViewById(R.id.index_reg_name_et);
		index_reg_pos_et = (EditText) findViewById(R.id.index_reg_pos_et);
		index_reg_phone_et = (EditText) findViewById(R.id.index_reg_phone_et);
		index_reg_company_et = (EditText) findViewById(R.id.index_reg_company_et);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		index_reg_name_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing the first character into an empty name field moves progress from 0 to 25;
				// further typing changes nothing until the field is cleared again, which moves it
				// back to 0.
				if(index_reg_name_et.getText().toString().length() > 0 && isFirst1) {
					isFirst1 = false ;
					progress += 25 ;
					progressBar.setProgress(progress);
				}
				if(index_reg_name_et.getText().toString().length() == 0 && !isFirst1) {
					isFirst1 = true ;
					progress -= 25 ;
					progressBar.setProgress(progress);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		index_reg_pos_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(index_reg_pos_et.getText().toString().length() > 0 && isFirst2) {
					isFirst2 = false ;
					progress += 25 ;
					progressBar.setProgress(progress);
				}
				if(index_reg_pos_et.getText().toString().length() == 0 && !isFirst2) {
					isFirst2 = true ;
					progress -= 25 ;
					progressBar.setProgress(progress);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		index_reg_phone_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(index_reg_phone_et.getText().toString().length() > 0 && isFirst3) {
					isFirst3 = false ;
					progress += 25 ;
					progressBar.setProgress(progress);
				}
				if(index_reg_phone_et.getText().toString().length() == 0 && !isFirst3) {
					isFirst3 = true ;
					progress -= 25 ;
					progressBar.setProgress(progress);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		index_reg_company_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(index_reg_company_et.getText().toString().length() > 0 && isFirst4) {
					isFirst4 = false ;
					progress += 25 ;
					progressBar.setProgress(progress);
				}
				if(index_reg_company_et.getText().toString().length() == 0 && !isFirst4) {
					isFirst4 = true ;
					progress -= 25 ;
					progressBar.setProgress(progress);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Removes whatever the base class put into the title bars before this screen adds its own
		// buttons.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("填写登记信息");
		Button btnReturn = addLeftButton();
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideInputKeyCode();
				finish();
			}
		});
		// addRightNewButton returns the same rightTitle container, so the whole right area
		// receives the save click, not just the label.
		rightTitle = addRightNewButton();
		rightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideInputKeyCode();
				// The checks run in this order and stop at the first failure, so only one toast
				// shows per click.
				if(TextUtils.isEmpty(index_reg_name_et.getText().toString())) {
					Toast.makeText(IndexRegActivity.this  , "请输入姓名", Toast.LENGTH_LONG).show();
					return ;
				}
				if(TextUtils.isEmpty(gender)) {
					Toast.makeText(IndexRegActivity.this , "请选择性别", Toast.LENGTH_LONG).show();
					return ;
				}
				if(!Util.isMobileNO(index_reg_phone_et.getText().toString())) {
					Toast.makeText(IndexRegActivity.this , "请输入正确的手机号", Toast.LENGTH_LONG).show() ;
					// Clearing an invalid phone number fires the phone watcher, which takes back
					// that field's 25 progress.
					index_reg_phone_et.setText("");
					return ;
				}
				if(TextUtils.isEmpty(index_reg_company_et.getText().toString())) {
					Toast.makeText(IndexRegActivity.this , "请输入公司", Toast.LENGTH_LONG).show();
					return ;
				}
				
				if(TextUtils.isEmpty(index_reg_pos_et.getText().toString())) {
					Toast.makeText(IndexRegActivity.this , "请输入公司职位", Toast.LENGTH_LONG).show();
					return ;
				}
				// A new task is created on every click because an AsyncTask instance can run only
				// once.
				new SendRetroactionTask().execute(); 
			}
		});
	}
	
	/**
	 * Builds a plain TextView label inside rightTitle; the caller attaches the click listener to
	 * the container.
	 */
	private LinearLayout addRightNewButton() {
		rightBtn = new TextView(this);
		rightTitle.setPadding(10, 4, DimenUtil.dip(this, 10), 4);
		rightBtn.setText("保存");
		rightBtn.setTextColor(getResources().getColor(R.color.white));
		rightTitle.addView(rightBtn);
		rightBtn.setGravity(Gravity.RIGHT);
		return rightTitle;
	}
	/**
	 * The keyboard is hidden only when some view has focus, because the window token comes from
	 * the focused view.
	 */
	public void hideInputKeyCode(){  
		  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		  if (getCurrentFocus() != null) {
		  imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		  }
		 }  
	@Override
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn,
				R.drawable.return_btn_selector, leftTitle);

		// Only the left padding is converted from dip; the other sides are raw pixels.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);

		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);

		return loginBtn;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled or failed pick leaves the earlier gender and label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 161:
				// A value of "1" shows 男 and any other value shows 女; both branches store the raw
				// value that is sent to the server.
				if (data.getStringExtra("gender").equals("1")){
					gender = data.getStringExtra("gender") ;
					index_reg_sex_tv.setText("男");;
				}
					
				else{
					this.gender = data.getStringExtra("gender") ;
					index_reg_sex_tv.setText("女");
				}
				break;
				
			}
		}
	}

	class SendRetroactionTask extends AsyncTask<Void, Void, JSONObject> {

		public SendRetroactionTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and reused, so repeated saves show the same instance.
			if (sendRetroaction == null) {
				sendRetroaction = new ProgressDialog(IndexRegActivity.this);
				sendRetroaction.setMessage("正在保存信息...");
			}
			sendRetroaction.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = null;
			try {
				TelephonyManager tm = (TelephonyManager) IndexRegActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceToken = tm.getDeviceId();
				// With no device id, a random GUID is used, so the token can differ between saves.
				if (deviceToken == null || deviceToken.trim().equals("")) {
					deviceToken = RandomGUID.GUID();
				}
				JSONObject o = new JSONObject();
				o.put("service_Type", "qrcodeService");
				o.put("service_Method", "add");
				o.put("deviceToken", deviceToken);// 手机唯一标识
				o.put("deviceType", "4");// 手机类型
				// Both "id" and "qrcodeId" carry the logged-in user id, or an empty string when
				// none is stored.
				o.put("id",
						cta.sharedPreferences
								.getString(cta.LOGIN_USER_ID, ""));// 用户ID
				o.put("username", index_reg_name_et.getText());// 姓名
				o.put("qrcodeId",
						cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));// 登录用户的二维码
				o.put("mobilePhone", index_reg_phone_et.getText());// 手机号码
				o.put("companyName", index_reg_company_et.getText());// 公司名称
				o.put("position", index_reg_pos_et.getText());// 职位
				o.put("gender", gender);// 性别
				o.put("type", "0");// 记录方式
				o.put("cfileId", 0);
				// Any failure here, including the network call or a reply that is not valid JSON,
				// is only printed and leaves result null.
				result = new JSONObject(ReqServer._postJson(
						"http://203.0.113.10:12555", o));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the reply is checked, so it closes even when result
			// is null.
			if (sendRetroaction != null) {
				sendRetroaction.dismiss();
			}
			try {
				// A null result shows no message at all; only a reply carrying "result" reaches
				// the success and failure toasts.
				if (result != null) {
					if (Integer.parseInt(result.getString("result")) == 0) {
						Toast.makeText(cta, "提交成功", Toast.LENGTH_SHORT).show();
						
						// A non-empty qianzhang opens the detail screen with the entered data and
						// leaves this form open; otherwise the form returns RESULT_OK with an
						// empty intent and closes.
						if(null != qianzhang && !TextUtils.isEmpty(qianzhang)) {
							eb = new ErweimaBean() ;
							eb.setCompanyName(index_reg_company_et.getText().toString());
							eb.setName(index_reg_name_et.getText().toString());
							eb.setPos(index_reg_pos_et.getText().toString());
							eb.setMobile(index_reg_phone_et.getText().toString());
							eb.setType("0") ;
							eb.setGender(gender);
							Intent intent = new Intent(IndexRegActivity.this , ErweimadetailActivity.class) ;
							intent.putExtra("erweima", eb) ;
							startActivity(intent);
						}else {
							Intent intent = new Intent() ;
							setResult(RESULT_OK, intent) ;
							finish();
						}
						
						
					} else {
						Toast.makeText(cta, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
}
