/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. WeChat is not available on this phone here: the API it makes says
 * WeChat is not installed, registers and sends nothing, and handleIntent finds no WeChat
 * response to pass on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/** Makes the IWXAPI instance. */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeChatAPI();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatAPI();
	}

	/** IWXAPI of a phone without WeChat. */
	private static class NoWeChatAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		/** Hands the handler the sign-in response the intent carries; false when it carries none. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Never calls the handler; the WeChat SDK passes on WeChat's response.
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}
	}
}
