/*
 * Dialog that offers four share targets and, on a tap, reports the share to a server and passes
 * title, URL and description to the Weixin or QQ share calls. Only the nine-argument constructor
 * sets the share fields, tencent and mQQShare, reusing the QQ objects held in AppContext when they
 * exist. onCreate inflates layoutRes, binds the four rows to this listener and sizes the window
 * from the cached screen width. onClick picks a target by view id, calls ShareTo with a method
 * code, runs the matching share and dismisses the dialog. The QQ share calls and the server report
 * each run on a new thread.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.SystemScreenInfo;
import com.synerex.mobile.metting.util.WeixinShare;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareLinkDialog extends Dialog implements android.view.View.OnClickListener {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	Activity context;
	int layoutRes;
	private  RelativeLayout share_weixin_rl,share_qq_rl,share_weixinquan_rl,share_qq_zone_rl;
	private AppContext cta;
	private QQShare mQQShare = null;
	private int shareType_qq_zone = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
	private int shareType_qq = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
	/**
	 * Extra QQ share flags; at 0, neither of the Qzone-related toasts in onClick is shown.
	 */
	private int mExtarFlag = 0x00; 
	Toast mToast = null;
	private String title,url,sourceId,description, shareLogicType, shareLogoId;
	
	public ShareLinkDialog(Activity context) {
		super(context);
		this.context = context;
	}
	
	public ShareLinkDialog(Activity context, int resLayout) {
		super(context);
		this.context = context;
		layoutRes = resLayout;
		cta = (AppContext) this.context.getApplicationContext();
	}
	
	public ShareLinkDialog(Activity context, int theme, int resLayout, String title, String url, String shareLogicType, String descr, String sourceId, String shareLogoId) {
		super(context, theme);
		this.context = context;
		layoutRes = resLayout;
		this.title = title;
		this.url = url;
		this.shareLogicType = shareLogicType;
		this.description = descr;
		this.sourceId = sourceId;
		this.shareLogoId = shareLogoId;
		cta = (AppContext) this.context.getApplicationContext();
		Context ctxContext = context.getApplicationContext();
		// cta.mTencent is reused when set; otherwise a new instance is created but not stored back
		// on cta, unlike mQQAuth below.
		if (cta.mTencent != null) {
			tencent = cta.mTencent;
		}else {
			tencent = Tencent.createInstance(QQ_APP_ID,context);
		}
		if (cta.mQQAuth != null) {
			mQQShare = new QQShare(this.context, cta.mQQAuth.getQQToken());
		} else {
			// The new QQAuth is stored on the application context so that later dialogs reuse it.
			cta.mQQAuth = QQAuth.createInstance(QQ_APP_ID ,ctxContext);
			
			mQQShare = new QQShare(this.context, cta.mQQAuth.getQQToken());
		}
	}

	private void findViews(){
		share_weixin_rl = (RelativeLayout)findViewById(R.id.share_weixin_rl);
		share_weixinquan_rl = (RelativeLayout)findViewById(R.id.share_weixinquan_rl);
		share_qq_rl = (RelativeLayout)findViewById(R.id.share_qq_rl);
		share_qq_zone_rl = (RelativeLayout)findViewById(R.id.share_qq_zone_rl);
		share_weixin_rl.setOnClickListener(this);
		share_weixinquan_rl.setOnClickListener(this);
		share_qq_rl.setOnClickListener(this);
		share_qq_zone_rl.setOnClickListener(this);
	}

	private void  doShareToQQ(final Bundle params){ 
		new Thread(new Runnable() { 

			@Override 
			public void run() {
				mQQShare.shareToQQ(context, params, new IUiListener(){

					@Override
					public void onCancel() {
						
					}

					@Override
					public void onComplete(Object object) {
						
					}

					@Override
					public void onError(UiError error) {
						
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		findViews();
		// A width of 0 means the screen info has not been read yet, so it is loaded before the
		// dialog is sized.
		if(SystemScreenInfo.SYS_SCREEN_WIDTH == 0) {
			SystemScreenInfo.getSystemInfo(context);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Screens wider than 720 px get 80 percent of the width, so 1080 gives 864; at 720 or
		// below the dialog fills the full width.
		if (SystemScreenInfo.SYS_SCREEN_WIDTH > 720) {
			lp.width = (int) (SystemScreenInfo.SYS_SCREEN_WIDTH*0.8); 
		} else {
			lp.width = SystemScreenInfo.SYS_SCREEN_WIDTH; 
		}
		getWindow().setAttributes(lp);
	}
	
	 private void showToast(String text) {
         // One toast is reused while the activity is still running; otherwise a new one is
         // created.
         if (mToast != null && !context.isFinishing()) {
                 mToast.setText(text);
         } else {
                 mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
         }
         mToast.show();
     }
	//分享
	@Override
	public void onClick(View v) {	
		/* shareMethod 	
		 * 11：QQ分享 
		 * 12：微信好友分享
		 * 13：微信朋友圈分享 
		 * 14：QQzone分享 
		 * */
		WeixinShare weixin = new WeixinShare(context);
				
		// The Weixin targets proceed only when checkState passes, and the share is reported before
		// the item is set; shareToWeixin gets 0 for friends and 1 for moments, matching codes 12
		// and 13.
		if (R.id.share_weixin_rl== v.getId()) {
			if (weixin.checkState()) {
				ShareTo(shareLogicType, sourceId, shareLogoId, "12", url);
				weixin.setItem(title, url, shareLogicType, description);
				weixin.shareToWeixin(0);
			} 
		} else if (R.id.share_weixinquan_rl == v.getId()) {
			if (weixin.checkState()) {
				ShareTo(shareLogicType, sourceId, shareLogoId, "13", url);
				weixin.setItem(title, url, shareLogicType, description);
				weixin.shareToWeixin(1);
			} 
		} else if (R.id.share_qq_rl == v.getId()) {//分享给qq
			ShareTo(shareLogicType, sourceId, shareLogoId, "11", url);
			Bundle params = new Bundle(); 

			// For any type other than image, the title, target URL and summary are set, and the
			// share URL is also used as the remote image address.
			if (shareType_qq != QQShare.SHARE_TO_QQ_TYPE_IMAGE) { 
				params.putString(QQShare.SHARE_TO_QQ_TITLE, title); 
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url); 
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description); 
			} 
			if (shareType_qq == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, url);
			} else {
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, url); 
			}
			
			params.putString(shareType_qq == QQShare.SHARE_TO_QQ_TYPE_IMAGE ? QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL : QQShare.SHARE_TO_QQ_IMAGE_URL, url); 
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "会通"); 
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType_qq); 
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag); 
			// The auto-open flag is checked first, so when both flags are set only its toast
			// appears.
			if ((mExtarFlag & QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN) != 0) {
				showToast("在好友选择列表会自动打开分享到qzone的弹窗~~~");
			} else {
				if ((mExtarFlag & QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE) != 0) {
					showToast("在好友选择列表隐藏了qzone分享选项~~~");
				}
			}
			
			doShareToQQ(params); 
		} else if (R.id.share_qq_zone_rl == v.getId()) {//分享到qq空间
			ShareTo(shareLogicType, sourceId, shareLogoId, "14", url);
			Bundle params = new Bundle();
			// Qzone takes a list of image URLs; here the list holds a single entry, the share URL.
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareType_qq_zone );
			params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, description);
			params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(url);
			params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
			doShareToQzone(params);
		}
		// The dialog is dismissed on every tap, including when the Weixin check fails or no branch
		// matches.
		dismiss();
	}
	
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				tencent.shareToQzone(context, params, new IUiListener() {
					
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onError(UiError error) {
						
					}
					
					@Override
					public void onComplete(Object response) {
						// Only a completed share gives feedback, a toast of the raw response text.
						showToast(response.toString());
					}
				});
			}
		}).start();
	}
	
	Tencent tencent;
	/**
	 * Reports a share to the server. With no network it shows a toast and returns, but onClick
	 * still goes on with the share itself. Otherwise a background thread builds an addShare
	 * request holding the device id, or a random GUID when the id is null or blank, the stored
	 * user id (empty if none) and the given fields, then posts the parsed reply as message 2, or
	 * message 1 on any exception.
	 */
	private void ShareTo(final String sharetype,final String sourceid,final String sharelogoid,final String sharemethod,final String shareurl){
		if (!NetUtils.hasNetwork(context)) {
			Toast.makeText(cta, "请检查网络状态是否正常", 0).show();
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
					try {
						TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId=tm.getDeviceId();
						if(deviceId==null||deviceId.trim().equals("")){
							deviceId=RandomGUID.GUID();
						}
						JSONObject paramJson=new JSONObject();
						paramJson.put("service_Type", "shareService") ;
						paramJson.put("service_Method", "addShare");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						paramJson.put("shareType", sharetype);
						paramJson.put("sourceId", sourceid);
						paramJson.put("shareLogoId", sharelogoid);
						paramJson.put("shareMethod", sharemethod);
						paramJson.put("shareURL", shareurl);
						JSONObject result=new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
						handler_cancelcollect.sendMessage(handler_cancelcollect.obtainMessage(2, result));
					} catch (Exception e) {
						e.printStackTrace();
						handler_cancelcollect.sendEmptyMessage(1);
					}
			}
		}).start();
	}

	/**
	 * Receives ShareTo's outcome on the thread that created the dialog: what 2 carries the reply
	 * JSON in obj and what 1 has none; the switch has only a default branch.
	 */
	private Handler handler_cancelcollect = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 // For message 1, obj is null, so result is null.
			 JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			default:
				break;
			}
		}
	};
}
