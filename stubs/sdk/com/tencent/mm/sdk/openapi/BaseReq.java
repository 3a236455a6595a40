/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. Here only the request base type.
 */
package com.tencent.mm.sdk.openapi;

/** A request the app sends to WeChat or WeChat sends to the app. */
public abstract class BaseReq {

	/** The SDK's command type of the request. */
	public abstract int getType();
}
