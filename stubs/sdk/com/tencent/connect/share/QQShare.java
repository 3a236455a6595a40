/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. QQ is not
 * available on this phone here: shareToQQ ends at once in IUiListener.onCancel. The keys and
 * flags are plain distinct values.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/** Shares to a QQ chat; the constants are the keys and values of the share Bundle. */
public class QQShare {

	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";

	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

	public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;
	public static final int SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE = 2;

	public QQShare(Context context, QQToken token) {
	}

	/** Shares nothing: QQ is not available on this phone. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// Always cancels; the QQ SDK opens QQ to share.
		listener.onCancel();
	}
}
