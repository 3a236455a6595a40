/*
 * Shares a web link through WeChat using the app-wide IWXAPI from AppContext. Call setItem first,
 * optionally call checkState, and then call shareToWeixin, whose scene argument goes into the
 * request unchanged.
 */
package com.synerex.mobile.metting.util;

import android.app.Activity;
import android.widget.Toast;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeixinShare {

	private Activity context;
	private String itemName;
	private String itemUrl;
	private String shareLogicType;
	private String description;
	private AppContext cta;
	private IWXAPI api;

	public WeixinShare(Activity ct) {
		this.context = ct;
		cta = (AppContext)context.getApplicationContext();
		api = cta.wxapi;
	}

	/**
	 * 检测微信状态
	 * @return true：正常  false：非正常
	 */
	public boolean checkState(){
		boolean ok = false;
		// Installation is checked before API support, so only one toast appears, naming the first
		// condition that fails.
		if (!api.isWXAppInstalled()) {
			DisplayToast("未安装微信");
		} else if (!api.isWXAppSupportAPI()) {
			DisplayToast("请先升级微信再分享");
		}else{
			ok = true;
		}
		return ok;
	}

	public void shareToWeixin(int shareType) {

		// Fields never set by setItem concatenate as the text "null".
		String text = itemName + "\n" + description;
		// 初始化一个 WXWebpageObject 对象
		WXWebpageObject obj = new WXWebpageObject();
		obj.webpageUrl = itemUrl;
		WXMediaMessage msg = new WXMediaMessage(obj);
		// A non-null logic type attaches the app icon as a thumbnail and sets no title; a null
		// logic type sets a fixed title and no thumbnail.
		if (shareLogicType != null) {
			msg.thumbData = PictureUtil
					.convertBitmap2Bytes(context, R.drawable.icon);
		} else {
			msg.title = "会通";
		}
		 // The transaction id is the current time in milliseconds.
		 msg.description = text; SendMessageToWX.Req req = new
		 SendMessageToWX.Req(); req.transaction =
		 String.valueOf(System.currentTimeMillis()); req.message = msg;
		 req.scene = shareType; api.sendReq(req);

	}
	
	public void setItem(String name,String url,String logicType,String desc){
		itemName = name;
		itemUrl = url;
		shareLogicType = logicType;
		description = desc;
	 }
	 
	 private void DisplayToast(String message) {

	        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
	        toast.show();
	    }
}
