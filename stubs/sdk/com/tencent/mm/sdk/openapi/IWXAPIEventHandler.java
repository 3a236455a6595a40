/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. Here only the handler type that IWXAPI.handleIntent calls.
 */
package com.tencent.mm.sdk.openapi;

/** Receives the requests and responses that WeChat sends back to the app. */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
