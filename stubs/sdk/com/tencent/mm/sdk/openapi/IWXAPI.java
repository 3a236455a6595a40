/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. WXAPIFactory's instance answers as a phone without WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/** The app's channel to WeChat. */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
