/*
 * Shows the detail page for one organizer, picked by the regionId intent extra. Each onResume
 * starts a background getOrganizerDetail JSON request, and handler_detail then fills the views,
 * sets the apply button state and rebuilds fbList on the main thread. Two more background requests
 * add or cancel a collection for the same regionId, and their handlers swap which of the two icons
 * is visible. Taps on the image, video and document entries split fbList by file-name ending and
 * pass the matching subset to a list activity. The worker threads never touch views: each sends
 * what 2 with the parsed reply, or what 1 on any exception.
 */
package com.synerex.mobile.metting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.zxing.view.ListPopupView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitjoinmeetingActivity extends WrapActivity{

	/**
	 * textView is assigned in initTopMenu, not in findView, and handler_detail writes the loaded
	 * name into it as the page title.
	 */
	private TextView trade_present_tv,textView,meeting_address_tv,contact_pepple,phonenumber,trade_detail_name_tv,
		content_prom_tv,trade_product_tv,trade_material_tv,apply_join_tv;
	private LinearLayout content_empty_ll;
	private WaitDialog waitDlg;
	private ImageView meeting_icon_iv,meeting_shouchang_iv,meeting_cancle_shouchang_iv,meeting_share_tv;
	private String regionId;
	private String regionName;
	private String logoId;
	private String flag = "0";
	private ProgressDialog shouchangPd;
	private String tel;
	/**
	 * Null until the first successful detail reply, then replaced (not merged) by each later one;
	 * it is the only source the three filter getters read.
	 */
	private List<FileBean> fbList;
	/**
	 * Rebuilt on every getter call; these fields just hold the most recent result.
	 */
	private List<FileBean> imagefbList,videofbList,docfbList;
	/**
	 * The network check only warns; the detail request still runs from onResume, and a failure
	 * there simply closes the wait dialog.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_join_meeting);
		regionId = getIntent().getStringExtra("regionId");
		findView();
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs after onCreate and on every return to the page, so the detail is refetched each time,
	 * for example after ApplymeetingActivity closes. An empty regionId skips the request entirely.
	 */
	protected void onResume(){
		super.onResume();
		if (!TextUtils.isEmpty(regionId)) {
			getDetail(regionId);
		}
	}
	
	private void getDetail(final String regionId) {
		// The dialog is built and shown only while waitDlg is null; the handlers close it but
		// never clear the field, so only the first load on this instance shows it.
		if (waitDlg == null) {
			waitDlg = new WaitDialog(this);
			waitDlg.setStyle(0x1);
			waitDlg.setText("正在加载数据");
			waitDlg.show();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					// The telephony id may be null or blank; a generated GUID is sent instead, so
					// deviceToken is never empty.
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					if (deviceId == null || deviceId.trim().equals("")) {// 生成Android独一无二的ID
						deviceId = RandomGUID.GUID();
					}
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "organizerService");
					paramJson.put("service_Method", "getOrganizerDetail");
					paramJson.put("deviceToken", deviceId);
					paramJson.put("deviceType", "4");
					paramJson.put("organizerId", regionId);
					// The user id comes from stored preferences; with no stored login an empty
					// string is sent rather than omitting the key.
					paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
					// Blocking POST on the worker thread; a network error, a non-JSON body or any
					// other exception lands in the catch and becomes message 1 with no payload.
					JSONObject jo = new JSONObject(ReqServer._postJson(
							"http://203.0.113.10:12555", paramJson));
					// what 2 carries the parsed reply to handler_detail, which runs on the main
					// thread because the Handler was created together with the activity.
					handler_detail.sendMessage(handler_detail.obtainMessage(2, jo));
				} catch (Exception e) {
					e.printStackTrace();
					handler_detail.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	// 顶部标题栏
	protected void initTopMenu() {

		// Both title containers are emptied after the base setup, so the views added below replace
		// whatever the base added instead of sitting next to it.
		super.initTopMenu();

		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		textView = (TextView) findViewById(R.id.title_maintitle);
		textView.setText("参展商名称");
		Button button = addLeftButton();
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VisitjoinmeetingActivity.this.finish();
			}
		});
		// addNewRightButton appends into the existing rightTitle and returns that same container,
		// so the field keeps its object and the listener covers the whole icon-plus-label area.
		rightTitle = addNewRightButton();
		rightTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoAddPhone(v);
			}
		});
	}
	
	/**
	 * Relies on rightTitle having just been cleared in initTopMenu; calling it again would append
	 * a second icon and label.
	 */
	private LinearLayout addNewRightButton() {
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.title_call));
		rightTitle.addView(imageView);
		TextView textView = new TextView(this);
		textView.setText("电话");
		textView.setTextColor(getResources().getColor(R.color.white));
		rightTitle.addView(textView);
		return rightTitle;
	}

	// 获取图片,视频,文档列表
	   private boolean checkEndsWithInStringArray(String checkItsEnd,
						String[] fileEndings) {
			// Case-sensitive suffix test that stops at the first hit; an empty array yields false.
			// If the array held ".mp4", "clip.mp4" would match but "clip.MP4" would not.
			boolean ifCheck = false;
			for (String aEnd : fileEndings) {
				if (checkItsEnd.endsWith(aEnd)) {
					ifCheck = true;
					break;
				}
			}
			return ifCheck;
		}

		/**
		 * Always returns a fresh non-null list, which is empty when fbList is null or empty, and
		 * stores it in imagefbList; a null file name would throw inside endsWith.
		 */
		private List<FileBean> getImagefbList() {
			imagefbList = new ArrayList<FileBean>();
			if (fbList != null && !fbList.isEmpty()) {
				for (FileBean fb : fbList) {
					if (checkEndsWithInStringArray(fb.getName(), getResources()
							.getStringArray(R.array.fileEndingImage))) {
						imagefbList.add(fb);
					}
				}
			}
			return imagefbList;
		}

		/**
		 * Documents are defined by exclusion: any name matching neither the image nor the video
		 * endings lands here, including a name with no extension. A name matching both arrays goes
		 * to both the image and video lists and not here.
		 */
		private List<FileBean> getDocfbList() {
			docfbList = new ArrayList<FileBean>();
			if (fbList != null && !fbList.isEmpty()) {
				for (FileBean fb : fbList) {
					if (!checkEndsWithInStringArray(fb.getName(), getResources()
							.getStringArray(R.array.fileEndingImage))
							&& !checkEndsWithInStringArray(fb.getName(),
									getResources().getStringArray(
											R.array.fileEndingVideo))) {
						docfbList.add(fb);
					}
				}
			}
			return docfbList;
		}

		private List<FileBean> getVideofbList() {
			videofbList = new ArrayList<FileBean>();
			if (fbList != null && !fbList.isEmpty()) {
				for (FileBean fb : fbList) {
					if (checkEndsWithInStringArray(fb.getName(), getResources()
							.getStringArray(R.array.fileEndingVideo))) {
						videofbList.add(fb);
					}
				}
			}
			return videofbList;
		}
	
	/**
	 * Must run after setContentView. The click handlers wired here read regionName, logoId and
	 * fbList at click time, so before the detail reply arrives they see null values.
	 */
	private void findView(){
		apply_join_tv = (TextView) findViewById(R.id.apply_join_tv);
		meeting_address_tv = (TextView) findViewById(R.id.meeting_address_tv);
		content_empty_ll = (LinearLayout) findViewById(R.id.content_empty_ll);
		meeting_icon_iv = (ImageView) findViewById(R.id.meeting_icon_iv);
		trade_product_tv = (TextView) findViewById(R.id.trade_product_tv);
		trade_present_tv = (TextView) findViewById(R.id.trade_present_tv);
		trade_material_tv = (TextView) findViewById(R.id.trade_material_tv);
		content_prom_tv = (TextView) findViewById(R.id.content_prom_tv);
		trade_detail_name_tv = (TextView) findViewById(R.id.trade_detail_name_tv);
		phonenumber = (TextView) findViewById(R.id.meeting_tel_tv);
		meeting_cancle_shouchang_iv = (ImageView) findViewById(R.id.meeting_cancle_shouchang_iv);
		meeting_shouchang_iv = (ImageView) findViewById(R.id.meeting_shouchang_iv);
		contact_pepple = (TextView) findViewById(R.id.contact_pepple);
		meeting_share_tv = (ImageView) findViewById(R.id.meeting_share_tv);
		apply_join_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// regionName may still be null if the detail reply has not arrived; the extra is
				// passed as is.
				Intent intent = new Intent(VisitjoinmeetingActivity.this, ApplymeetingActivity.class);
				intent.putExtra("regionId", regionId);
				intent.putExtra("regionName", regionName);
				startActivity(intent);
			}
		});
		trade_present_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The getter runs again for the null check, the empty check and the extra,
				// rebuilding the list each time; it never returns null, so only the empty check
				// can raise the alert.
				if (getImagefbList() == null || getImagefbList().isEmpty()) {
					new AlertDialog.Builder(VisitjoinmeetingActivity.this)
							.setMessage("暂无图片!")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
				} else {
					Intent intent = new Intent(VisitjoinmeetingActivity.this,CompanyImageListActivity.class);
					// The cast to Serializable works because the getter returns an ArrayList.
					intent.putExtra("fbList",(Serializable) getImagefbList());
					// regionName is added only when non-empty, so the receiving activity may find
					// no such extra.
					if (!TextUtils.isEmpty(regionName)) {
						intent.putExtra("regionName", regionName);
					}
					startActivity(intent);
				}
			}
		});
		trade_product_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getVideofbList() == null || getVideofbList().isEmpty()) {
					new AlertDialog.Builder(VisitjoinmeetingActivity.this)
							.setMessage("暂无视频!")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
				} else {
					Intent intent = new Intent(VisitjoinmeetingActivity.this,CompanyVideoListActivity.class);
					intent.putExtra("fbList",(Serializable) getVideofbList());
					if (!TextUtils.isEmpty(regionName)) {
						intent.putExtra("regionName", regionName);
					}
					startActivity(intent);
				}
			}
		});
		trade_material_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getDocfbList() == null || getDocfbList().isEmpty()) {
					new AlertDialog.Builder(VisitjoinmeetingActivity.this)
							.setMessage("暂无文档!")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
				} else {
					Intent intent = new Intent(VisitjoinmeetingActivity.this,CompanyDocListActivity.class);
					intent.putExtra("fbList",(Serializable) getDocfbList());
					if (!TextUtils.isEmpty(regionName)) {
						intent.putExtra("regionName", regionName);
					}
					startActivity(intent);
				}
			}
		});
		meeting_share_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// logoId is set only by a successful detail reply, so a tap before then does
				// nothing and shows nothing.
				if (!TextUtils.isEmpty(regionId) && !TextUtils.isEmpty(logoId)) {
					String qrcode = "http://www.expo-portal.example/m/mobile-organize/"+regionId +"/organize.html";
					String desc = "\n"+"会通-会展营销管理专家，参加活动、管理活动一站全搞定";
					ShareLinkDialog dialog = new ShareLinkDialog(VisitjoinmeetingActivity.this, R.style.customDialog,
							R.layout.share_doc, regionName, qrcode, "3", desc, regionId, logoId);
					dialog.show();
				}
			}
		});
		meeting_shouchang_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shouchang();
			}
		});
		meeting_cancle_shouchang_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelshouchang();
			}
		});
		meeting_address_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String address = meeting_address_tv.getText().toString();
				// Whitespace-only text counts as no address and shows a toast instead of opening
				// the map page.
				if (!address.trim().equals("")) {
					Intent intent_doc = new Intent();
					intent_doc.setClass(VisitjoinmeetingActivity.this, GeoaddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("address", address);
					// Splits at the first 市 only when it is past position 0. For "A市B路", city is
					// "A" and street is "市B路", so the character stays on the street side. With no
					// 市, or with 市 first, both keys get the whole address.
					if (address.indexOf("市")>0) {
						bundle.putString("city", address.substring(0, address.indexOf("市")));
						bundle.putString("street", address.substring(address.indexOf("市")));
					} else {
						bundle.putString("city", address);
						bundle.putString("street", address);
					}
					intent_doc.putExtras(bundle);
					startActivity(intent_doc);
				}else{
					Toast.makeText(VisitjoinmeetingActivity.this, "没有地址信息无法定位！", 
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * The network check runs on the main thread before anything is shown; with no network there is
	 * no request and no dialog.
	 */
	private void shouchang() {
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is created only when the field is null, and the handlers dismiss and null
			// it, so each finished request leaves the next one a fresh dialog with its own
			// message. If a cancelshouchang dialog is still pending, this call reuses it with the
			// cancel text.
			if (shouchangPd == null) {
				shouchangPd = new ProgressDialog(this);
				shouchangPd.setMessage("正在收藏...");
			}
			shouchangPd.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {// 生成Android独一无二的ID
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "theCollectionService");
						paramJson.put("service_Method", "addTheCollection");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// The user id goes under "id" here, unlike "userId" in the detail request;
						// regionId and type "3" are sent as given.
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("regionId", regionId);
						paramJson.put("type", "3");
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
						// Results go to handler_load, while cancelshouchang uses
						// handler_cancelcollect, so each reply flips the icons in its own
						// direction.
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
	 * Sends the same parameter set as shouchang but with cancelTheCollection as the method, and it
	 * shares the shouchangPd field with it.
	 */
	private void cancelshouchang() {
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			if (shouchangPd == null) {
				shouchangPd = new ProgressDialog(this);
				shouchangPd.setMessage("正在取消收藏...");
			}
			shouchangPd.show();
			new Thread(new Runnable() {
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {// 生成Android独一无二的ID
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "theCollectionService");
						paramJson.put("service_Method", "cancelTheCollection");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("regionId", regionId);
						paramJson.put("type", "3");
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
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
	 * Both branches close the wait dialog first, so it cannot stay up after a failure. Only result
	 * "0" updates the page; any other value leaves the views and fbList as they were.
	 */
	private Handler handler_detail = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 2:
            	if (waitDlg != null && waitDlg.isShowing()) {
            		waitDlg.close();
				}
            	JSONObject result =(JSONObject)msg.obj;
            	  try {
					// getString throws JSONException for a missing key, so one absent field aborts
					// the rest of this block: earlier fields stay updated and later ones stay
					// untouched.
					if (result.getString("result").equals("0")) {
						regionName = result.getString("name");
						textView.setText(result.getString("name"));
						trade_detail_name_tv.setText(result.getString("name"));// 展商名称
						if (!TextUtils.isEmpty(result.getString("phone"))) {
							phonenumber.setText(result.getString("phone"));
							// The title button is shown only when a phone number exists; the call
							// and SMS actions read phonenumber's text, not the JSON.
							rightTitle.setVisibility(View.VISIBLE);
						}else{
							rightTitle.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(result.getString("people"))) {
							contact_pepple.setText(result.getString("people"));// 联系人
						}else{
							contact_pepple.setText("未填写");
						}
						if (!TextUtils.isEmpty(result.getString("brief"))) {
							content_prom_tv.setText(result.getString("brief"));// 简介
						} else {
							// An empty brief shows the placeholder layout instead; the non-empty
							// branch only sets the text and changes neither visibility.
							content_empty_ll.setVisibility(View.VISIBLE);
							content_prom_tv.setVisibility(View.GONE);
						}
						// An empty address leaves the previous text in place, and the address
						// click then uses whatever the view already held.
						if (!TextUtils.isEmpty(result.getString("address"))) {
							meeting_address_tv.setText(result.getString("address"));// 地址
						}
						// logoId is stored for the share button even when empty; the logo image
						// loads only when it is non-empty.
						logoId = result.getString("logoId");
						if (!TextUtils.isEmpty(logoId)) {
							ImageLoader.getInstance().displayImage(
									"http://203.0.113.10:8082/rest/download/show.html?id="
											+ result.getString("logoId"), meeting_icon_iv,
									Util.getRegionDetailLogoOption());// logo
						}
						// Statuses "2" and "3" each set a fixed label and disable the button;
						// every other value restores the enabled apply state, so a later refetch
						// can enable it again.
						if (result.getString("applyStatus").equals("2")) {
							apply_join_tv.setText("会员");
							apply_join_tv.setBackgroundColor(getResources()
									.getColor(R.color.white));
							apply_join_tv.setTextColor(getResources().getColor(
									R.color.top_layout_bg));
							apply_join_tv.setEnabled(false);
						}else if (result.getString("applyStatus").equals("3")) {
							apply_join_tv.setText("审核中");
							apply_join_tv.setTextColor(getResources().getColor(R.color.white));
							apply_join_tv.setBackgroundColor(getResources().getColor(R.color.gray_hide));
							apply_join_tv.setEnabled(false);
						} else {
							apply_join_tv.setText("申请入会");
							apply_join_tv.setBackgroundColor(getResources()
									.getColor(R.color.top_layout_bg));
							apply_join_tv.setTextColor(getResources().getColor(
									R.color.white));
							apply_join_tv.setEnabled(true);
						}
						// json获取file数据
						JSONArray docJsonArray = result.getJSONArray("adsCFiles");
						List<JSONObject> docJsonList = JsonRpcUtils
								.resolveJsonArray(docJsonArray);
						// fbList is replaced before the loop; if an entry lacks a key, the loop
						// stops and fbList holds only the entries read so far.
						fbList = new ArrayList<FileBean>();
						for (JSONObject doc : docJsonList) {
							FileBean fb = new FileBean();
							String docId = doc.getString("id");
							String docName = doc.getString("name");
							String originalName = doc.getString("originalName");
							String fileType = doc.getString("type");
							String category = doc.getString("category");
							String url = doc.getString("urlCode");
							fb.setId(docId);
							// The original file name becomes the name that the three filter
							// getters test, while the server-side name is stored as videoName.
							fb.setName(originalName);
							fb.setType(fileType);
							fb.setCategory(category);
							fb.setVideoName(docName);
							fb.setUrl(url);
							fbList.add(fb);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	  break;
            case 1:
            	if (waitDlg != null && waitDlg.isShowing()) {
            		waitDlg.close();
				}
            	break;
            }
        }
	};
	
	/**
	 * Dismisses and clears shouchangPd in both branches. Result "0" hides the collect icon and
	 * shows the cancel icon, and any other result shows a failure toast. A worker exception (what
	 * 1) only closes the dialog, with no toast.
	 */
	private Handler handler_load = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 2:
            	JSONObject result =(JSONObject)msg.obj;
            	if (shouchangPd != null) {
					shouchangPd.dismiss();
					shouchangPd = null;
				}
            	try {
					if (result.getString("result").equals("0")) {
						Toast.makeText(cta, "收藏成功", Toast.LENGTH_LONG).show();
						meeting_cancle_shouchang_iv.setVisibility(View.VISIBLE);
						meeting_shouchang_iv.setVisibility(View.GONE);
					}else {
						Toast.makeText(cta, "收藏失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	break;
            case 1:
            	if (shouchangPd != null) {
					shouchangPd.dismiss();
					shouchangPd = null;
				}
            	break;
            }
        }
	 };
	 
	 /**
	  * Mirrors handler_load: result "0" shows the collect icon again and hides the cancel icon,
	  * and what 1 only closes the dialog.
	  */
	 private Handler handler_cancelcollect = new Handler(){
	        public void handleMessage(Message msg) {
	            switch(msg.what){
	            case 2:
	            	JSONObject result =(JSONObject)msg.obj;
	            	if (shouchangPd != null) {
						shouchangPd.dismiss();
						shouchangPd = null;
					}
	            	try {
						if (result.getString("result").equals("0")) {
							Toast.makeText(cta, "取消收藏成功", Toast.LENGTH_LONG).show();
							meeting_cancle_shouchang_iv.setVisibility(View.GONE);
							meeting_shouchang_iv.setVisibility(View.VISIBLE);
						}else {
							Toast.makeText(cta, "取消收藏失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            	break;
	            case 1:
	            	if (shouchangPd != null) {
						shouchangPd.dismiss();
						shouchangPd = null;
					}
	            	break;
	            }
	        }
		 };
		 
		 /**
		  * Builds a fresh popup on each tap; the item position, not its label, picks the action.
		  */
		 private void DoAddPhone(View v){
				final ListPopupView listpop = new ListPopupView(this);
				listpop.addItem("打电话");
				listpop.addItem("发短信");
				listpop.setItemOnClickListener(new ListPopupView.OnItemOnClickListener() {
					@Override
					public void onItemClick(String item, int position) {
						switch (position){
						case 0:
							// Uses ACTION_CALL, which places the call directly rather than opening
							// the dialer, and it runs even when the number text is empty.
							Intent intent =  new Intent();
							intent.setAction(Intent.ACTION_CALL);
							tel = phonenumber.getText().toString();
							intent.setData(Uri.parse("tel:"+tel));
							startActivity(intent);
							break;
						case 1:
							// SMS needs a non-empty number that passes Util.isMobileNO. An empty
							// number does nothing, and a number that fails the check shows a
							// toast.
							tel = phonenumber.getText().toString();
							if (!TextUtils.isEmpty(tel)) {
								if (!Util.isMobileNO(tel)) {
									Toast.makeText(VisitjoinmeetingActivity.this, "非手机号码不能发送短信", 1500).show();
								}else {
									Intent intentsms =  new Intent();
									intentsms.setAction(Intent.ACTION_SENDTO);
									intentsms.setData(Uri.parse("smsto:"+tel));
									startActivity(intentsms);
								}
							}
							break;
						}
					}
				});
				// Shown centered in the window that holds v, the tapped title button, with zero
				// offsets.
				listpop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
}
