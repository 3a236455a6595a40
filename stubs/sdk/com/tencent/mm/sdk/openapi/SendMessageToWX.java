/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. Here the share request; IWXAPI.sendReq sends nothing.
 */
package com.tencent.mm.sdk.openapi;

/** Sharing a message to a WeChat chat or the moments. */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/** Share request; scene picks chat or moments. */
	public static class Req extends BaseReq {

		public String transaction;
		public WXMediaMessage message;
		public int scene;

		/** The SDK's command type of a share. */
		@Override
		public int getType() {
			return 2;
		}
	}
}
