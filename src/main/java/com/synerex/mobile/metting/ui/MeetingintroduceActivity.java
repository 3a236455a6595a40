/*
 * Shows one event's introduction screen, built from the event passed in the launching intent.
 * onCreate reads that event and the cached login user, wires the views in findView, and, when a
 * network is present, starts two loads: loadDatas fetches event details on a background thread,
 * and initWebUrl loads the event's illustrated description page into the WebView. Each background
 * request posts JSON to the server and sends the result to a main-thread Handler. Message code 2
 * carries the parsed reply and code 1 reports any failure. The handlers fill the header views and
 * switch between the favorite and unfavorite buttons. A guest user, meaning no cached contact, is
 * offered the login screen instead of being able to share or favorite.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.ConfirmDialog;
import com.synerex.mobile.metting.view.WaitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingintroduceActivity extends WrapActivity{
	   private TextView textView;
	   WebView webView;
	   private TextView meeting_title_tv,meeting_shouchang_tv,date,sponsor,address;
	   private TextView meeting_cancle_shouchang_tv;
	   private TextView meeting_share_tv,piaojia_tv;
	   private ImageView logo;
	   /**
	    * The event on display. It starts as the intent's object, and handler_load_detail replaces
	    * it with a new object built from the server reply, so later clicks use the server's
	    * values.
	    */
	   private Meetingbean mb;
	   /**
	    * Sent as userId in the detail request. It is "0" when no login data is cached or the
	    * cached object reads back as null.
	    */
	   private String userId;
	   /**
	    * A null value here marks guest mode. The share, favorite and unfavorite clicks all check
	    * it before doing any work.
	    */
	   ContactPeople contact;
	   /**
	    * Created lazily in loadDatas and closed by handler_load_detail, but only if it is showing
	    * at that point.
	    */
	   private WaitDialog waitDlg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_introduce);
		// Without an "mb" extra, mb stays null, and onCreate then loads neither the details nor
		// the web page.
		if(getIntent().getSerializableExtra("mb")!= null){
			mb = (Meetingbean) getIntent().getSerializableExtra("mb");
		}
		if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)){
			contact = (ContactPeople)Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
			if(contact!= null){
				userId = contact.getUserId();
			}else{
				userId = "0";
			}
		}else{
			userId = "0";
		}
		findView();
		// With no network, only a toast appears. The header stays empty and the WebView is never
		// given a URL.
		if(!NetUtils.hasNetwork(this)){
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		}else{
			 if(mb!=null){
				 // The detail request and the web page load run independently. Neither waits for
				 // the other, and they can finish in any order.
				 loadDatas(mb);
				 initWebUrl(mb.getId());
			 }
		}
	}
	 @Override
	protected void  initTopMenu(){
		    super.initTopMenu();
		 	// Clears both header side areas so that only the back button and the schedule button
		 	// added below remain.
		 	leftTitle.removeAllViews();
			rightTitle.removeAllViews();
			textView= (TextView)findViewById(R.id.title_maintitle);
			textView.setText("活动介绍");
			Button button = addLeftButton();
			button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					finish();
				}
				
			});
			
			// This resolves to the override below, so the returned view is tv_finish relabelled as
			// the schedule button.
			TextView tv = addRightButton();
			tv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MeetingintroduceActivity.this,TimeTableActivity.class);
					// Passes whatever mb holds at click time. After the details arrive, that is
					// the server-built object.
					if(mb!=null){
						intent.putExtra("mb", mb);
					}
					startActivity(intent);
				}
				
			});
		}
	 @Override
		public TextView addRightButton(){
			// A View can have only one parent, so tv_finish is detached from its current parent
			// first; addView would otherwise throw IllegalStateException.
			tv_finish.setVisibility(View.VISIBLE);
			tv_finish.setText("日程安排");
			((ViewGroup) tv_finish.getParent()).removeView(tv_finish);
			rightTitle.addView(tv_finish);
			return tv_finish;
		}
	private void findView(){
		    piaojia_tv = (TextView)findViewById(R.id.piaojia_tv);
		    webView = (WebView)findViewById(R.id.webview_introduce);
			meeting_title_tv = (TextView)findViewById(R.id.meeting_title_tv);
			meeting_shouchang_tv = (TextView)findViewById(R.id.meeting_shouchang_tv);
			meeting_cancle_shouchang_tv = (TextView)findViewById(R.id.meeting_cancle_shouchang_tv);
			meeting_share_tv = (TextView)findViewById(R.id.meeting_share_tv);
			logo = (ImageView)findViewById(R.id.logo);
			date = (TextView)findViewById(R.id.date);
			address = (TextView)findViewById(R.id.address);
			sponsor = (TextView)findViewById(R.id.sponsor);
			// Must run before initWebUrl calls loadUrl, so that the settings and clients are in
			// place for the first page. onCreate keeps that order by calling findView first.
			setWebView();
			meeting_share_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// Guest path: confirming opens LoginActivity with visiter=true, in a fresh
					// task that clears the existing one, and then finishes this screen. Cancelling
					// just closes the dialog.
					if(contact == null){
						final ConfirmDialog dialog = new ConfirmDialog(MeetingintroduceActivity.this,"提示", "当前为游客登录模式，请切换至账号登录！", "确定", "取消");
						dialog.show();
				        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface(){
				        	@Override
							public void doConfirm() {
								Intent intent = new Intent();
								intent.setClass(MeetingintroduceActivity.this, LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("visiter", true);
								startActivity(intent);
								dialog.dismiss();
								MeetingintroduceActivity.this.finish();
							}
				        	@Override
							public void doCancel() {
								dialog.dismiss();
							}
				        });
					}else{
						if(mb!=null){ 
							// The link embeds the event id and the sharer's user id. For example,
							// event id 42 and user 7 give ".../42/confrence.html?linkCreateId=7".
							String qrcode = "http://www.meeting-share.example/m/mobile-confrence/"+mb.getId()+"/confrence.html?linkCreateId="+contact.getUserId();
							String desc = "\n会通-会展营销管理专家，参加活动、管理活动一站全搞定";
							ShareLinkDialog dialog = new ShareLinkDialog(MeetingintroduceActivity.this, R.style.customDialog, R.layout.share_doc, mb.getTitle(), qrcode, "1",desc,mb.getId(),mb.getLogoId());
							dialog.show();
						}
					}
					
				}
			});
			
			
			
			meeting_shouchang_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Does nothing when no event is loaded. A logged-in user also needs a non-null
					// event id before the favorite request is sent.
					if(mb!= null){
						if(contact == null){
							final ConfirmDialog dialog = new ConfirmDialog(MeetingintroduceActivity.this,"提示", "当前为游客登录模式，请切换至账号登录！", "确定", "取消");
							dialog.show();
					        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface(){
					        	@Override
								public void doConfirm() {
									Intent intent = new Intent();
									intent.setClass(MeetingintroduceActivity.this, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.putExtra("visiter", true);
									startActivity(intent);
									dialog.dismiss();
									MeetingintroduceActivity.this.finish();
								}
					        	@Override
								public void doCancel() {
									dialog.dismiss();
								}
					        });
						}else{
							if(mb.getId()!= null){
								shouchang(mb.getId());
							}
						}
					}
				}
			});
			
			// The same guest check as the favorite click, but a logged-in user triggers the cancel
			// request instead.
			meeting_cancle_shouchang_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(mb!= null){
						if(contact == null){
							final ConfirmDialog dialog = new ConfirmDialog(MeetingintroduceActivity.this,"提示", "当前为游客登录模式，请切换至账号登录！", "确定", "取消");
							dialog.show();
					        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface(){
					        	@Override
								public void doConfirm() {
									Intent intent = new Intent();
									intent.setClass(MeetingintroduceActivity.this, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.putExtra("visiter", true);
									startActivity(intent);
									dialog.dismiss();
									MeetingintroduceActivity.this.finish();
								}
					        	@Override
								public void doCancel() {
									dialog.dismiss();
								}
					        });
						}else{
							if(mb.getId()!= null){
								cancelshouchang(mb.getId());
							}
						}
					}
					
				}
			});
	}
	/**
	 * Every link the page follows is loaded back into this same WebView. Returning true tells the
	 * WebView that the URL has been handled.
	 */
	private WebViewClient mWebViewClient = new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		/*页面加载完成时回调该函数*/
		@Override
		public void onPageFinished(WebView view, String url) {
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};
	/**
	 * Progress and title callbacks are accepted and ignored, so the header title stays fixed.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
    };
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(){
		// JavaScript is on and file access is off. The wide viewport plus overview mode scales the
		// page to the screen width, and pinch zoom is enabled.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
	    webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mWebChromeClient);
	}
	/**
	 * 加载活动介绍页面
	 * @param meetingId
	 */
	private void initWebUrl(String meetingId){
		// The event id is appended as targetId. For example, id 42 ends the URL with
		// "type=1&targetId=42".
		String url = "http://203.0.113.10:8082/dynamic/illustration/getByTypeTargetId.html?type=1&targetId=";
		url = url+meetingId;
		try {
			// setAllowUniversalAccessFromFileURLs exists from API 16, so it is looked up by
			// reflection and set to false only there. Any reflection failure is printed, and the
			// page still loads.
			if (Build.VERSION.SDK_INT >= 16) {
			Class<?> clazz = webView.getSettings().getClass();
			Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs",boolean.class);
			if (method != null) {
				method.invoke(webView.getSettings(), false);
				}
			}
			} catch (IllegalArgumentException e) {
			e.printStackTrace();
			} catch (NoSuchMethodException e) {
			e.printStackTrace();
			} catch (IllegalAccessException e) {
			e.printStackTrace();
			} catch (InvocationTargetException e) {
			e.printStackTrace();
			}
		// 清理缓存
		webView.clearCache(true);
		// The WebView cache, including its disk files, is emptied and session cookies are removed
		// before loading, so the page is fetched fresh.
		CookieManager.getInstance().removeSessionCookie();
		// 加载指定URL
		webView.loadUrl(url);
	}
	/**
	 * Copies event fields into the header views. handler_load_detail calls it after the server
	 * reply has been parsed.
	 */
	private void fillData(Meetingbean mb){
		if(mb!= null){
			// A logo is requested only for a non-null id other than "0". Otherwise the ImageView
			// keeps its layout default.
			if(mb.getLogoId()!= null && !mb.getLogoId().equals("0")){
				ImageLoader.getInstance().displayImage("http://203.0.113.10:8082/rest/download/show.html?id="+mb.getLogoId(), logo);
			}
			meeting_title_tv.setText(mb.getTitle());
			String start;
			// Times longer than 16 characters are cut to their first 16, so a 19-character value
			// loses its last 3. TextUtils.isEmpty screens out null first, so substring is never
			// called on null.
			if(TextUtils.isEmpty(mb.getStartTime())||mb.getStartTime().length()<=16){
				start = mb.getStartTime();
			}else{
				start = mb.getStartTime().substring(0,16);
			}
			String end;
			if(TextUtils.isEmpty(mb.getEndTime())||mb.getEndTime().length()<=16){
				end = mb.getEndTime();
			}else{
				end = mb.getEndTime().substring(0, 16);
			}
			date.setText(start+"~"+end);
			address.setText(mb.getAddress());
			sponsor.setText(mb.getSponsor());
			String price = mb.getPrice();
			// Only a price above zero is shown with the currency suffix; a null, zero or
			// unreadable price shows as free.
			if(price!= null && isPositivePrice(price)){
				piaojia_tv.setText(price+"元");
			}else{
				piaojia_tv.setText("免费");
			}
		}
	}
	/**
	 * Parses the trimmed text as a double. "12.5" gives true, while "0", "0.00", "-5" and "abc"
	 * give false; the last one returns false through the caught NumberFormatException.
	 */
	private boolean isPositivePrice(String price){
		try {
			return Double.parseDouble(price.trim())>0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK for the caller and finishes. The key event is then still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * One progress dialog is shared by the favorite and unfavorite flows. Whichever handler
	 * finishes dismisses it and nulls it, so the next request creates a new one.
	 */
	private ProgressDialog shouchangPd;
	private void shouchang(final String regionId) {
		if(!NetUtils.hasNetwork(MeetingintroduceActivity.this)){
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		}else{
			// An existing dialog is reused as is. Its message is set only when it is first
			// created.
			if (shouchangPd == null) {
				shouchangPd = new ProgressDialog(MeetingintroduceActivity.this);
				shouchangPd.setMessage("正在收藏...");
			}
			shouchangPd.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) MeetingintroduceActivity.this.getSystemService( Context.TELEPHONY_SERVICE );
						// A null or blank device id is replaced with a random GUID, so the request
						// always carries some deviceToken.
						String deviceToken =  tm.getDeviceId();
						if(deviceToken == null || deviceToken.trim().equals("")){
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "theCollectionService");
						paramJson.put("service_Method", "addTheCollection");
						paramJson.put("deviceToken",deviceToken);
						paramJson.put("deviceType","4");
						// The user id comes from shared preferences rather than from contact, and
						// falls back to an empty string when the key is missing.
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("regionId", regionId);
						paramJson.put("type", "2");
						String responseStr = ReqServer._postJson("http://203.0.113.10:12555", paramJson);
						JSONObject jo = new JSONObject(responseStr);
						// The parsed reply goes to the main thread as message 2. Any exception,
						// whether from the network, the telephony lookup or the JSON parsing, is
						// sent as message 1 instead.
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
		
	}
	
	
	/**
	 * Created as a field during construction, so it binds to the main looper and its UI changes
	 * run on the main thread.
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On failure the dialog is dismissed silently, with no toast.
			case 1:
				if (shouchangPd != null) {
					shouchangPd.dismiss();
					shouchangPd = null;
				}
				break;
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				if (shouchangPd != null) {
					shouchangPd.dismiss();
					shouchangPd = null;
				}
				try {
					// A result of "0" means success, and the buttons swap to offer unfavorite. Any
					// other value shows the failure toast. A reply without a "result" key throws,
					// which is printed, and no toast is shown.
					if(result.getString("result").equals("0")){
						Toast.makeText(cta, "收藏成功", Toast.LENGTH_LONG).show();
						meeting_cancle_shouchang_tv.setVisibility(View.VISIBLE);
						meeting_shouchang_tv.setVisibility(View.GONE);
					}else{
						Toast.makeText(cta, "收藏失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}

	};
	/**
	 * 取消收藏
	 */
	private void cancelshouchang(final String moduleId) {
		if(!NetUtils.hasNetwork(MeetingintroduceActivity.this)){
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		}else{
			if (shouchangPd == null) {
				shouchangPd = new ProgressDialog(MeetingintroduceActivity.this);
				shouchangPd.setMessage("正在取消收藏...");
				shouchangPd.show();
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) MeetingintroduceActivity.this.getSystemService( Context.TELEPHONY_SERVICE );
						String deviceToken =  tm.getDeviceId();
						if(deviceToken == null || deviceToken.trim().equals("")){
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "theCollectionService");
						paramJson.put("service_Method", "cancelTheCollection");
						paramJson.put("deviceToken",deviceToken);
						paramJson.put("deviceType","4");
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("regionId", moduleId);
						paramJson.put("type", "2");
						String responseStr = ReqServer._postJson("http://203.0.113.10:12555", paramJson);
						JSONObject jo = new JSONObject(responseStr);
						handler_cancelcollect.sendMessage(handler_cancelcollect.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_cancelcollect.sendEmptyMessage(1);
					}
				}
			}).start();
		}
		
	}
	
	/**
	 * Handles the cancel reply the same way handler_load handles the favorite reply, but on
	 * success it swaps the buttons back to offer favorite.
	 */
	private Handler handler_cancelcollect = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (shouchangPd != null) {
					shouchangPd.dismiss();
					shouchangPd = null;
				}
				break;
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				if (shouchangPd != null) {
					shouchangPd.dismiss();
					shouchangPd = null;
				}
				try {
					if(result.getString("result").equals("0")){
						Toast.makeText(cta, "取消收藏成功", Toast.LENGTH_LONG).show();
						meeting_cancle_shouchang_tv.setVisibility(View.GONE);
						meeting_shouchang_tv.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(cta, "取消收藏失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}

	};
	/**
	 * 查询活动详情
	 * 
	 * @param mb
	 */
	public void loadDatas(final Meetingbean mb) {
		// Connectivity is checked through PhoneState here, whereas the favorite flows use
		// NetUtils.
		if (new PhoneState(MeetingintroduceActivity.this).isConnectedToInternet()) {
			if (waitDlg == null) {
				waitDlg = new WaitDialog(MeetingintroduceActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) MeetingintroduceActivity.this.getSystemService( Context.TELEPHONY_SERVICE );
						String deviceToken =  tm.getDeviceId();
						if(deviceToken == null || deviceToken.trim().equals("")){
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method", "getConfrenceDetail");
						paramJson.put("deviceToken",deviceToken);
						paramJson.put("deviceType","4");
						// typeid and id come from the event passed in, and userId is "0" for
						// guests.
						paramJson.put("typeid", mb.getTypeid());
						paramJson.put("id", mb.getId());
						paramJson.put("userId", userId);
						String responseStr = ReqServer._postJson("http://203.0.113.10:12555", paramJson);
						JSONObject jo = new JSONObject(responseStr);
						handler_load_detail.sendMessage(handler_load_detail.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load_detail.sendEmptyMessage(1);
					}
				}
			}).start();
		} else
			Toast.makeText(MeetingintroduceActivity.this, "请检查网络连接状况！", 1500).show();
	}

	private Handler handler_load_detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The wait dialog is closed for both message codes, before the reply is inspected.
			if (waitDlg != null && waitDlg.isShowing()) {
				waitDlg.close();
			}
			switch (msg.what) {
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				try {
					// mb is replaced before the fields are read. Every key listed must be present,
					// or getString throws and fillData is skipped.
					mb = new Meetingbean();
					String id = result.getString("id");
					String name = result.getString("name");
					String typeid = result.getString("typeid");
					String sponsor = result.getString("sponsor");
					String startTime = result.getString("starttime");
					String endtime = result.getString("endtime");
					String address = result.getString("address");
					String conferencesDesc = result.getString("conferencesDesc");
					String logoId = result.getString("logoId");
					String price = result.getString("price");
					String flag = result.getString("flag");
					// A flag of "1" means this user has already favorited the event, so the
					// unfavorite button is shown. Any other value shows the favorite button.
					if(flag.equals("1")){
						meeting_cancle_shouchang_tv.setVisibility(View.VISIBLE);
						meeting_shouchang_tv.setVisibility(View.GONE);
					}else{
						
						meeting_cancle_shouchang_tv.setVisibility(View.GONE);
						meeting_shouchang_tv.setVisibility(View.VISIBLE);
					}
					mb.setId(id);
					mb.setTitle(name);
					mb.setTypeid(typeid);
					mb.setSponsor(sponsor);
					mb.setStartTime(startTime);
					mb.setEndTime(endtime);
					mb.setAddress(address);
					mb.setLogoId(logoId);
					mb.setPrice(price);
					mb.setContent(conferencesDesc);
					// Redraws the header from the server values, not from the intent's object.
					fillData(mb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	};
}
