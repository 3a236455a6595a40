/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout of libammsdk), which no
 * package registry serves. Here the shared message's fields only.
 */
package com.tencent.mm.sdk.openapi;

/** A message shared to WeChat: title, description, thumbnail and the media object. */
public class WXMediaMessage {

	/** The content of a message, such as a web page. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
