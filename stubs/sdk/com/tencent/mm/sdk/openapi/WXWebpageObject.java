/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. Here the web page content of a shared message.
 */
package com.tencent.mm.sdk.openapi;

/** A web page to share, given by its address. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
