/*
 * Loads one region's details by the regionId passed in the launching intent and lets the user
 * browse its files, call or text its contact, open its address on a map, share it, and add it to
 * or remove it from their collection. Every server request is built as a JSON object and posted on
 * a new background thread. The parsed reply comes back as a Message to one of three Handlers,
 * which update the views on the main thread. The detail reply fills fbList, and the image, video
 * and document getters later split that list by file-name suffix. Collection actions need a cached
 * login user; without one, the user is sent to LoginActivity.
 */
package com.synerex.mobile.metting.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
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

public class TradedetailActivity extends WrapActivity {
	
	/**
	 * Logged-in user read from the data cache in onCreate; it stays null when nothing is cached,
	 * and both star click handlers treat null as "not logged in".
	 */
	ContactPeople contact;
	private TextView textView,trade_product_tv,trade_present_tv,trade_material_tv,content_prom_tv,trade_address_tv;
	private TextView phonenumber,task_detail_person;
	private LinearLayout content_empty_ll;
	private ImageView trade_detail_response_iv,trade_share_tv,trade_shouchang_iv,trade_shouchang_once_iv;
	private TextView trade_detail_name_tv;
	private WaitDialog waitDlg;
	private String regionId;
	private String logoId;
	/**
	 * Every file parsed from the detail reply's cfiles array. It is null until a successful reply
	 * arrives, so before then the three getters return empty lists.
	 */
	private List<FileBean> fbList;
	/**
	 * These three lists are rebuilt from fbList on every getter call, so each call returns a fresh
	 * list.
	 */
	private List<FileBean> imagefbList;
	private List<FileBean> docfbList;
	private List<FileBean> videofbList;
	private String tel;
	private ProgressDialog shouchangPd;
	private String regionName;
	/**
	 * "1" when the detail reply marks the region as already collected; it only chooses which star
	 * view starts out visible.
	 */
	private String flag="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_detail);
		// The region id may be absent from the intent; it is then sent to the server as a null id.
		regionId=getIntent().getStringExtra("regionId");
		// The user is read only when the cache entry exists, so contact keeps its null default
		// otherwise.
		if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA))  
		{  
		   contact=(ContactPeople)Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA); 
		} 
		findView();
	
		// Without a network no request is made, and the layout keeps its default contents.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			getDetail(regionId);
		}
	}
	/**
	 * Chooses a logo when the reply has no logoId. It first looks for an image file with category
	 * "3" and an id other than "0", then falls back to the first image. Example: images A
	 * (category "1", id "5") and B (category "3", id "7") show 7; if B's id were "0", A's 5 is
	 * shown.
	 */
	private void initTradeLogo() {
		List<FileBean> list=getImagefbList();
		for(FileBean fb:list){
			if(!TextUtils.isEmpty(fb.getCategory())){
				if(fb.getCategory().equals("3")){
					// An id of "0" counts as having no stored file, so the search moves on to the
					// next image.
					if(!fb.getId().equals("0")){
						ImageLoader.getInstance().displayImage("http://203.0.113.47:8082/rest/download/show.html?id="+fb.getId(), trade_detail_response_iv, Util.getRegionDetailLogoOption());
						return;
					}
				}
				
			}
		}
		// Reached only when no category-3 image qualified; with no images at all, the view keeps
		// its default drawable.
		if(!list.isEmpty()){
			FileBean fb=list.get(0);
			if(!fb.getId().equals("0")){
				ImageLoader.getInstance().displayImage("http://203.0.113.47:8082/rest/download/show.html?id="+fb.getId(), trade_detail_response_iv, Util.getRegionDetailLogoOption());
			}
		}
	}
	/**
	 * Handles the detail request. what 1 means the request threw, and what 2 carries the parsed
	 * JSON reply. Both paths close the wait dialog.
	 */
	private Handler handler_detail = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				break;
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				// A JSONException on any missing key stops parsing there, so views filled before
				// that key keep their new text and the later steps are skipped.
				JSONObject result = (JSONObject) msg.obj;
			
				try {
					// Only result "0" updates the page; any other value leaves it as it was.
					if(result.getString("result").equals("0")){
						regionName=result.getString("name");
						textView.setText(result.getString("name"));
						trade_detail_name_tv.setText(result.getString("name"));
						trade_address_tv.setText(result.getString("address"));
						phonenumber.setText(result.getString("phone"));
						task_detail_person.setText(result.getString("people"));
						
						// An empty description hides the text view and shows the content_empty_ll
						// placeholder in its place.
						if(!TextUtils.isEmpty(result.getString("description"))){
							content_prom_tv.setText(result.getString("description"));
						}else{
							content_empty_ll.setVisibility(View.VISIBLE);
							content_prom_tv.setVisibility(View.GONE);
						}
						// Exactly one of the two star views is made visible, chosen by flag.
						flag=result.getString("flag");
						if(flag.equals("1")){
							// 显示黄色星星表示已经收藏
							trade_shouchang_once_iv.setVisibility(View.VISIBLE);
							trade_shouchang_iv.setVisibility(View.GONE);
						}else{
							trade_shouchang_once_iv.setVisibility(View.GONE);
							trade_shouchang_iv.setVisibility(View.VISIBLE);
						}
						// Each cfiles entry becomes a FileBean. originalName becomes the name that
						// the suffix filters test, and the server's "name" is kept as videoName.
						JSONArray docJsonArray = result.getJSONArray("cfiles");
						List<JSONObject> docJsonList = JsonRpcUtils
								.resolveJsonArray(docJsonArray);
						// The list is replaced rather than appended to, so a second reply does not
						// duplicate files.
						fbList = new ArrayList<FileBean>();
						for (JSONObject doc : docJsonList) {
							FileBean fb = new FileBean();
							String docId = doc.getString("id");
							String docName = doc.getString("name");
							String originalName = doc.getString("originalName");
							String fileType = doc.getString("type");
							String category=doc.getString("category");
							String url=doc.getString("urlCode");
							
							
							fb.setId(docId);
							fb.setName(originalName);
							
							fb.setType(fileType);
							fb.setCategory(category);
							fb.setVideoName(docName);
							fb.setUrl(url);
						
							
							fbList.add(fb);
						}
						// The logo step must come after fbList is built, because the fallback in
						// initTradeLogo scans that list.
						logoId=result.getString("logoId");
						
						if(TextUtils.isEmpty(logoId)){
							initTradeLogo();
						}else{
							ImageLoader.getInstance().displayImage("http://203.0.113.47:8082/rest/download/show.html?id="+logoId, trade_detail_response_iv, Util.getRegionDetailLogoOption());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	};
	
	/**
	 * The wait dialog is created and shown only when none exists yet, so a repeat call does not
	 * show it again. The network work runs off the main thread, and its outcome reaches
	 * handler_detail.
	 */
	private void getDetail(final String regionId) {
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
					// A null or blank device id is replaced by RandomGUID.GUID(), so deviceToken
					// always has a value.
					TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
					String deviceId = tm.getDeviceId();  
					if(deviceId==null||deviceId.trim().equals("")){
					     deviceId=RandomGUID.GUID();
					}
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "regionService");
					paramJson.put("service_Method", "getRegionDetail");
					paramJson.put("deviceToken", deviceId);  
					paramJson.put("deviceType", "4"); 
					paramJson.put("id", regionId);
					// An empty string is sent when no user id is stored in preferences.
					paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID,""));   
					
					JSONObject jo;
					jo=new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
				
					// Any exception while building, posting or parsing the request falls to the
					// catch block, which sends what 1 instead.
					handler_detail.sendMessage(handler_detail.obtainMessage(2, jo));
				} catch (Exception e) {
					e.printStackTrace();
					handler_detail.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	
	
	
	
	
	@Override
	protected void initTopMenu() { 
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		textView = (TextView) findViewById(R.id.title_maintitle);
		textView.setText("参展商名称");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				Intent intent = getIntent();  
				setResult(RESULT_OK, intent); 
				TradedetailActivity.this.finish();
			}  
		});
		// addNewRightButton fills and returns the same rightTitle container, so the listener
		// covers both the icon and the label.
		rightTitle = addNewRightButton(); 
		rightTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only when the phone field has text; it is empty until a
				// successful detail reply fills it.
				String string=phonenumber.getText().toString();
				if (!TextUtils.isEmpty(string)) 
				{
				  DoAddPhone(v);
				}
				else
				{   				
					Toast.makeText(TradedetailActivity.this, "对方很懒，没留下联系方式", 1500).show();
				}
			}
		});
	}
	/**
	 * Adds an icon and a label to the existing rightTitle and returns that same container.
	 */
	private LinearLayout addNewRightButton() {
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.title_call));
		rightTitle.addView(imageView);
		TextView textView = new TextView(this);
		textView.setText("电话");
		textView.setTextColor(getResources().getColor(R.color.white));
		rightTitle.addView(textView);
		return rightTitle;
	}
	/**
	 * Returns true on the first matching suffix; String.endsWith is case-sensitive, so "a.PNG"
	 * does not match "png".
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		boolean b=false;
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd)) {
				b=true;
				break;
			}
		}
		return b;
	}
	
	
	/**
	 * Rebuilds imagefbList on each call and re-reads the fileEndingImage array for each file.
	 */
	private List<FileBean> getImagefbList() {
		imagefbList=new ArrayList<FileBean>();
		if(fbList!=null&&!fbList.isEmpty()){
			for(FileBean fb:fbList){
				if(checkEndsWithInStringArray(fb.getName(), getResources().getStringArray(R.array.fileEndingImage))){
					imagefbList.add(fb);
				}
					
			}		
		}
		return imagefbList;
	}
	/**
	 * A file that matches neither the image nor the video suffix array counts as a document. A
	 * file matching both arrays would appear in both the image and video lists.
	 */
	private List<FileBean> getDocfbList() {
		docfbList=new ArrayList<FileBean>();
		if(fbList!=null&&!fbList.isEmpty()){
			for(FileBean fb:fbList)
			{	
				if(!checkEndsWithInStringArray(fb.getName(), getResources().getStringArray(R.array.fileEndingImage))&&
						!checkEndsWithInStringArray(fb.getName(), getResources().getStringArray(R.array.fileEndingVideo))
						){
					docfbList.add(fb);
				}
			}			
		}	
		return docfbList;
	}
	private List<FileBean> getVideofbList() {
		videofbList=new ArrayList<FileBean>();
		if(fbList!=null&&!fbList.isEmpty()){
			for(FileBean fb:fbList){
				if(checkEndsWithInStringArray(fb.getName(), getResources().getStringArray(R.array.fileEndingVideo))){
					videofbList.add(fb);
				}			
			}		
		}
		return videofbList;
	}
	
	
	/**
	 * Binds the views and attaches every click listener. It runs before getDetail, so the bound
	 * fields are set before the detail handler can use them.
	 */
	private void findView() {
     	content_empty_ll=(LinearLayout) findViewById(R.id.content_empty_ll);
		trade_detail_response_iv=(ImageView) findViewById(R.id.trade_detail_response_iv);
		trade_product_tv=(TextView) findViewById(R.id.trade_product_tv);
		trade_present_tv=(TextView) findViewById(R.id.trade_present_tv);
		trade_material_tv=(TextView) findViewById(R.id.trade_material_tv);
		content_prom_tv=(TextView) findViewById(R.id.content_prom_tv);
		task_detail_person=(TextView) findViewById(R.id.task_detail_person);
		trade_detail_name_tv=(TextView) findViewById(R.id.trade_detail_name_tv);
		phonenumber=(TextView) findViewById(R.id.task_detail_phone);
		trade_address_tv=(TextView) findViewById(R.id.trade_address_tv);
		trade_share_tv=(ImageView) findViewById(R.id.trade_share_tv);
		trade_shouchang_iv=(ImageView) findViewById(R.id.trade_shouchang_iv);
	
		trade_shouchang_once_iv=(ImageView) findViewById(R.id.trade_cancle_shouchang_iv);
		trade_present_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each getter call here rebuilds the list, so the check and the extra each get
				// their own copy.
				if(getImagefbList()!=null&&!getImagefbList().isEmpty())
				{
					Intent intent = new Intent(TradedetailActivity.this, CompanyImageListActivity.class);
					 intent.putExtra("fbList", (Serializable)getImagefbList()); 
					 // The region name is sent only after a successful detail reply has set it.
					 if(!TextUtils.isEmpty(regionName)){
						 intent.putExtra("regionName", regionName);
					 }
					 startActivity(intent);
				}else{
					new AlertDialog.Builder(TradedetailActivity.this)
                    .setMessage("暂无图片!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                   .show();
				}
					
				
				
			}
		});
		trade_product_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getVideofbList()!=null&&!getVideofbList().isEmpty()){
					Intent intent = new Intent(TradedetailActivity.this, CompanyVideoListActivity.class);
					 intent.putExtra("fbList", (Serializable)getVideofbList()); 
					
					 if(!TextUtils.isEmpty(regionName)){
						 intent.putExtra("regionName", regionName);
					 }
					 startActivity(intent);
					
				}else{
					new AlertDialog.Builder(TradedetailActivity.this)
                    .setMessage("暂无视频!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                   .show();
				}
					
				
			}
		});
		trade_material_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getDocfbList()!=null&&!getDocfbList().isEmpty()){
					Intent intent = new Intent(TradedetailActivity.this, CompanyDocListActivity.class);
					intent.putExtra("fbList", (Serializable)getDocfbList()); 
					
					if(!TextUtils.isEmpty(regionName)){
						 intent.putExtra("regionName", regionName);
					 }
					startActivity(intent);
				}else{
					new AlertDialog.Builder(TradedetailActivity.this)
                    .setMessage("暂无文档!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                   .show();
				}
			}
		});
		
		trade_share_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Sharing needs both regionId and a server logoId. When the logo came from the
				// file fallback, logoId is empty and the tap does nothing.
				if(!TextUtils.isEmpty(regionId)&&!TextUtils.isEmpty(logoId)){
					String qrcode="http://www.expo-portal.example/m/mobile-region/"+regionId+"/region.html";
					String desc="\n会通-会展营销管理专家，参加活动、管理活动一站全搞定";
					 ShareLinkDialog dialog = new ShareLinkDialog(TradedetailActivity.this, R.style.customDialog,
								R.layout.share_doc, regionName, qrcode, "4",desc, regionId, logoId);
					    dialog.show();
				}
				
				
			}
		});
		trade_shouchang_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a cached user, LoginActivity starts as a new, cleared task with the
				// visiter extra set, and this screen finishes.
				if(contact==null){		
					Intent int_go=new Intent(TradedetailActivity.this,LoginActivity.class);
				    int_go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    int_go.putExtra("visiter", true);
				    startActivity(int_go);
				    finish();		
					
				}else{
					shouchang();
				}
				
				
				
			}
		});
		trade_shouchang_once_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same login gate as the add star; with a user present, it removes the region from
				// the collection.
				if(contact==null){	    
					Intent int_go=new Intent(TradedetailActivity.this,LoginActivity.class);
				    int_go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    int_go.putExtra("visiter", true);
				    startActivity(int_go);
				    finish();
				}else{
					cancelshouchang();
				}
				
			}
		});
		// Splits the address at the first "市". The city is the text before it, and the street
		// starts at it. Example: "杭州市西湖区" gives city "杭州" and street "市西湖区". With no "市", or "市"
		// at index 0, both keys get the whole address.
		trade_address_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String address = trade_address_tv.getText().toString();
				if (!address.trim().equals("")) {
					Intent intent_doc = new Intent();
					intent_doc.setClass(TradedetailActivity.this,
							GeoaddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("address", address);
					if (address.indexOf("市") > 0) {
						bundle.putString("city",
								address.substring(0, address.indexOf("市")));
						bundle.putString("street",
								address.substring(address.indexOf("市")));
					} else {
						bundle.putString("city", address);
						bundle.putString("street", address);
					}

					intent_doc.putExtras(bundle);
					startActivity(intent_doc);
				} else {
					Toast.makeText(TradedetailActivity.this, "没有地址信息无法定位！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Back sets RESULT_OK and finishes, then still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shows a centred two-item popup. Position 0 dials the number shown on the page. Position 1
	 * opens an SMS composer, but only for numbers that Util.isMobileNO accepts.
	 */
	private void DoAddPhone(View view) {
		ListPopupView listpop = new ListPopupView(TradedetailActivity.this);
		listpop.addItem("打电话");
		listpop.addItem("发短信");
		listpop.setItemOnClickListener(new ListPopupView.OnItemOnClickListener() {

			@Override
			public void onItemClick(String item, int position) {
				switch (position) {
				case 0:
					tel=phonenumber.getText().toString();
					if(!TextUtils.isEmpty(tel)){
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						tel=phonenumber.getText().toString();
						
						intent.setData(Uri.parse("tel:" + tel));
						startActivity(intent);
					}
					break;
				case 1:
					tel=phonenumber.getText().toString();
					if(!TextUtils.isEmpty(tel)){
						// A number that fails the mobile check gets a toast and no SMS intent.
						if (!Util.isMobileNO(tel)) {						
							Toast.makeText(TradedetailActivity.this, "非手机号码不能发送短信",1500).show();
						} else {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SENDTO);
							intent.setData(Uri.parse("smsto:" + tel));
							startActivity(intent);

						}
					}
					
					break;

				default:
					break;
				}
			}
		});
		listpop.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * 收藏
	 */
	private void shouchang() {
		// Posts addTheCollection for this region on a background thread, and handler_load reports
		// the outcome.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			// shouchangPd is shared with cancelshouchang. A dialog that already exists keeps its
			// old message, but both handlers null the field after each reply, so each new request
			// normally builds its own dialog.
			if (shouchangPd == null) {
				shouchangPd = new ProgressDialog(this);
				shouchangPd.setMessage("正在收藏...");
			}
			shouchangPd.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
						String deviceId = tm.getDeviceId();
						if(deviceId==null||deviceId.trim().equals("")){
							deviceId=RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "theCollectionService");
						paramJson.put("service_Method", "addTheCollection");
						paramJson.put("deviceToken", deviceId);  
						paramJson.put("deviceType", "4"); 
						// The logged-in user's id goes in "id" and the region goes in "regionId";
						// the type is fixed at "1".
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID,""));
						paramJson.put("regionId", regionId);
						paramJson.put("type", "1");
						JSONObject jo;
						jo=new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
					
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
	 * Handles the add reply. what 1 only dismisses the dialog. On result "0" the filled star
	 * replaces the empty one; any other result shows a failure toast.
	 */
	private Handler handler_load = new Handler() {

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
						Toast.makeText(cta, "收藏成功", Toast.LENGTH_LONG).show();
						trade_shouchang_once_iv.setVisibility(View.VISIBLE);
						trade_shouchang_iv.setVisibility(View.GONE);
					}else{
						Toast.makeText(cta, "收藏失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Mirror of handler_load for removal: on result "0" the empty star comes back; what 1 only
	 * dismisses the dialog.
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
						trade_shouchang_once_iv.setVisibility(View.GONE);
						trade_shouchang_iv.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(cta, "取消收藏失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * 取消收藏:
	 */
	private void cancelshouchang() {
		// Same request flow as shouchang, but it calls cancelTheCollection, and
		// handler_cancelcollect receives the reply.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			if (shouchangPd == null) {
				shouchangPd = new ProgressDialog(this);
				shouchangPd.setMessage("正在取消收藏...");
			}
			shouchangPd.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
						String deviceId = tm.getDeviceId();
						if(deviceId==null||deviceId.trim().equals("")){
							deviceId=RandomGUID.GUID();
						}	
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "theCollectionService");
						paramJson.put("service_Method", "cancelTheCollection");
						paramJson.put("deviceToken", deviceId);  
						paramJson.put("deviceType", "4"); 
						paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID,""));
						paramJson.put("regionId", regionId);
						paramJson.put("type", "1");
						JSONObject jo;
						jo=new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
					
						handler_cancelcollect.sendMessage(handler_cancelcollect.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_cancelcollect.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	
}
