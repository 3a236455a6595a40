/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. Here only the response base type.
 */
package com.tencent.mm.sdk.openapi;

/** WeChat's answer to a request; errCode 0 is success. */
public abstract class BaseResp {

	public int errCode;
}
