/*
 * Shows the current user's message list from a JSON service and lets them post a new message of up
 * to 140 characters. onCreate builds the views in findView and, when the network is up, calls
 * getDatas. getDatas sends a getMessageList request on a worker thread and hands the parsed reply,
 * or a failure code, to handler_load on the UI thread. Pull-down and pull-up both rerun getDatas.
 * The send button runs SendRetroactionTask, which posts addMessage with the text held in the
 * content field; on a zero result code it clears the input and reloads the list.
 */
package com.synerex.mobile.metting.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.LiuyanAdapter;
import com.synerex.mobile.metting.entity.LiuyanBean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言
 */
public class LiuyanActivity extends WrapActivity {
	private TextView send_liuyan_tv, font_count_tv;
	private EditText retroaction_et;
	private ScaleAnimation scaleAnimation, disScaleAnimation;

	private LiuyanAdapter tableAdapter;
	private List<LiuyanBean> tableBeans;
	private PullToRefreshListView lvContact;
	private String content;
	private TextView title;

	/**
	 * Request code checked in onActivityResult; a RESULT_OK return under this code reloads the
	 * list.
	 */
	final int GO_LIUYAN = 1;
	private InputMethodManager imm = null;
	/**
	 * Created by the first send and reused for every later send.
	 */
	private ProgressDialog sendRetroaction; // 提交意见对话框
	// 无数据时显示的
	private LinearLayout blank_prom_icon_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyan);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findView();
		// With no network the empty-state panel is shown and no request is made, so the list stays
		// empty until a pull refresh.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
			if (blank_prom_icon_ll == null)
				blank_prom_icon_ll = (LinearLayout) findViewById(R.id.blank_prom_icon_ll);
			blank_prom_icon_ll.setVisibility(View.VISIBLE);
		}else {
			getDatas();
		}
	}

	/**
	 * Fetches the whole list on each call; no page or offset is sent, so pull-up reloads the same
	 * data as pull-down. When PhoneState reports a connection, the refresh animation is ended
	 * later in handler_load, after the thread reports; otherwise it is ended directly here.
	 */
	public void getDatas() {
		PhoneState phoneState = new PhoneState(this);
		if (phoneState.isConnectedToInternet()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						// Falls back to a random GUID when the device reports no id, so
						// deviceToken is never empty but may differ between calls.
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "messageService");
						paramJson.put("service_Method", "getMessageList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// The user id comes from the shared login preferences, and an empty string
						// is sent when none is stored.
						paramJson.put("id",
								cta.sharedPreferences.getString(
										cta.LOGIN_USER_ID, ""));

						JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555",	paramJson));
						// what 2 carries the parsed reply; any exception, including a reply body
						// that is not a JSON object, is reported as what 1 with no payload.
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			lvContact.onRefreshComplete();
		}
	}

	/**
	 * 初始化控件
	 */
	private void findView(){
		send_liuyan_tv = (TextView) findViewById(R.id.send_liuyan_tv);
		send_liuyan_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is kept in the content field because SendRetroactionTask reads it from
				// there on its worker thread.
				content = retroaction_et.getText().toString();
					if (content == null || "".equals(content.trim())) {
						Toast.makeText(LiuyanActivity.this, "请输入您的反馈",	Toast.LENGTH_SHORT).show();
						return;
					}
					
					new SendRetroactionTask().execute();
			}
		});
		blank_prom_icon_ll = (LinearLayout) findViewById(R.id.blank_prom_icon_ll);
		tableBeans = new ArrayList<LiuyanBean>();
		lvContact = (PullToRefreshListView) findViewById(R.id.liuyan_listview);		
		tableAdapter = new LiuyanAdapter(this, tableBeans);
		lvContact.setAdapter(tableAdapter);
		lvContact.setOnRefreshListener(new MyOnRefreshListener(lvContact));
		// Shows the label saved by the last pull-down refresh, or null if none has been saved yet.
		lvContact.getLoadingLayoutProxy().setLastUpdatedLabel(getRefreshLastTime());
		lvContact.getLoadingLayoutProxy().setHeaderTextColor(getResources().getColor(R.color.black));
		lvContact.getLoadingLayoutProxy().setSubTextColor(
				getResources().getColor(R.color.DimGray));
		
		font_count_tv = (TextView) findViewById(R.id.font_count);
		retroaction_et = (EditText) findViewById(R.id.retroaction_et);
		
		scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		disScaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		disScaleAnimation.setDuration(200);
		// 剩余可输入字数
		retroaction_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows 140 minus the length, so 25 typed characters give 115; it is
				// only updated while the field is non-empty, so an emptied field keeps its last
				// value until a send resets it to 140.
				if ( retroaction_et.getText().toString().length() > 0) {
					font_count_tv.setText(140 - retroaction_et.getText().toString().length() + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {						
			}

			@Override
			public void afterTextChanged(Editable s) {	
			}
		});
		
	}

	public String getRefreshLastTime(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cta);
		return preferences.getString("IndexActivity", null);
	}
	/**
	 * A null label is ignored, so an already stored time is kept.
	 */
	public void setRefreshLastTime(String string){
		if(string != null){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cta);
			preferences.edit().putString("IndexActivity", string).commit();
		}
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}
		
		/*下拉刷新*/
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {			
			// Formats the current moment as an abbreviated date plus time, stores it for the next
			// launch and shows it in the header before the fetch starts.
			String label = DateUtils.formatDateTime(cta,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);			
			setRefreshLastTime(label);			
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// 网络未达到可用时的处理
			if (!NetUtils.hasNetwork(LiuyanActivity.this)) {
				Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show(); 				
				lvContact.onRefreshComplete();
			} else {
				getDatas();
			}
		}

		/*加载*/
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getDatas();
		}
	}
	
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and can
	 * update views with results posted from the getDatas thread.
	 */
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the pull animation first, whether the fetch succeeded or failed.
			lvContact.onRefreshComplete();
			switch (msg.what) {
			case 1:				
				// On failure the empty-state panel appears only when nothing is already listed;
				// existing items stay visible.
				if(tableAdapter.isEmpty()){
					blank_prom_icon_ll.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				JSONObject obj = (JSONObject) msg.obj;
				JSONArray noteJsonArray;
				try {
					noteJsonArray = obj.getJSONArray("messageList");

					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
					List<LiuyanBean> newLists = new ArrayList<LiuyanBean>();
					// An empty or missing array leaves the current list untouched.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						LiuyanBean ce;
						for (JSONObject obj1 : summaryJsonList) {
							ce = new LiuyanBean();
							// An item missing any of these four keys throws JSONException and
							// aborts the whole batch, so none of this reply is shown.
							String id = obj1.getString("id");
							String content = obj1.getString("content");
							String startTime = obj1.getString("startTime");
							String userId = obj1.getString("userId");
							
							ce.setId(id);
							ce.setContent(content);
							ce.setUserId(userId);
							ce.setStartTime(startTime);
							newLists.add(ce);
						}
						// The adapter's list is emptied before the new items are added to
						// tableBeans, and tableBeans is then set as the adapter's list.
						tableAdapter.list.clear();
						tableBeans.addAll(newLists);
						tableAdapter.list = tableBeans;
						
						if(tableAdapter.isEmpty()){
							blank_prom_icon_ll.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();	
					if(tableAdapter.isEmpty()){
						blank_prom_icon_ll.setVisibility(View.VISIBLE);
					}
				}
				// Runs after both the parse and the catch, so the view is refreshed with whatever
				// state the list ended in.
				tableAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	
	class SendRetroactionTask extends AsyncTask<Void, Void, JSONObject>{
		protected void onPreExecute() {
			super.onPreExecute();
			if(sendRetroaction == null){
				sendRetroaction = new ProgressDialog(LiuyanActivity.this);
				sendRetroaction.setMessage("正在发送留言...");
			}
			sendRetroaction.show();
		};

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Stays null when building, sending or parsing the request fails, and onPostExecute
			// treats null as a failed send.
			JSONObject object = null;
			
			try {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					if (deviceId == null || deviceId.trim().equals("")) {
						deviceId = RandomGUID.GUID();
					}

					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "messageService");
					paramJson.put("service_Method", "addMessage");
					paramJson.put("deviceToken", deviceId);
					paramJson.put("deviceType", "4");

					paramJson.put("id",	cta.sharedPreferences.getString(cta.LOGIN_USER_ID,""));									
					// Sends the text captured by the click handler, not the current contents of
					// the field.
					paramJson.put("content", LiuyanActivity.this.content);
					object =  new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
			} catch (Exception e) {				
				e.printStackTrace();
			}
			return object;
		};
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(sendRetroaction != null){
				sendRetroaction.dismiss();
			}
			if(result != null){
				try {
					// The reply's result field is read as a string and parsed as an int; 0 means
					// the message was stored.
					int stateCode = Integer.parseInt(result.getString("result"));
					switch (stateCode) {
					case 0:
						Toast.makeText(cta, "发送留言成功", Toast.LENGTH_SHORT).show();
						if(retroaction_et != null ){
							retroaction_et.getText().clear();
						}
						// Reloads the list so the new message appears.
						getDatas();
						break;
					default:
						Toast.makeText(cta, "发送留言失败", Toast.LENGTH_SHORT).show();
						break;
					}
					// Reset after every parsed reply; on a non-zero code the typed text is kept
					// for resending, while the JSON-error and null paths below also clear the
					// text.
					if(font_count_tv != null ){
						font_count_tv.setText("140");
					}
				} catch (JSONException e) {
					Toast.makeText(cta, "发送留言失败", Toast.LENGTH_SHORT).show();
					if(retroaction_et != null ){
						retroaction_et.getText().clear();
					}
					if(font_count_tv != null ){
						font_count_tv.setText("140");
					}
				}
			}else{				
				Toast.makeText(cta, "发送留言失败", Toast.LENGTH_SHORT).show();
				if(retroaction_et != null ){
					retroaction_et.getText().clear();
				}
				if(font_count_tv != null ){
					font_count_tv.setText("140");
				}
			}
		}		
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// 左右按钮的容器
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("留言");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}	
	@Override
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,	leftTitle);
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT );
		return loginBtn;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Only successful returns are handled.
	  if (resultCode == RESULT_OK) {
		  switch (requestCode) {
			case GO_LIUYAN:
				getDatas();
				break;
	  	}
	  }
	}
}
