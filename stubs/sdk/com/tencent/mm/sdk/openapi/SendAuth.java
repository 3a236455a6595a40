/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. Here the WeChat sign-in request and response.
 */
package com.tencent.mm.sdk.openapi;

/** WeChat sign-in: the request the app sends and the response carrying the code. */
public final class SendAuth {

	/** The SDK's command type of a sign-in. */
	static final int COMMAND_SENDAUTH = 1;

	private SendAuth() {
	}

	/** Sign-in request. */
	public static class Req extends BaseReq {

		public String scope;
		public String state;

		@Override
		public int getType() {
			return COMMAND_SENDAUTH;
		}
	}

	/** Sign-in response; token holds the code to exchange for an access token. */
	public static class Resp extends BaseResp {

		public String token;
	}
}
