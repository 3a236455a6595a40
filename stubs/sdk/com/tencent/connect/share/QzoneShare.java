/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. Here only the keys
 * and values of a Qzone share Bundle, as plain distinct values; Tencent.shareToQzone shares nothing.
 */
package com.tencent.connect.share;

/** Keys and values of the Bundle given to Tencent.shareToQzone. */
public class QzoneShare {

	public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
