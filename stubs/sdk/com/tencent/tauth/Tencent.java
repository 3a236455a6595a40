/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. QQ is not
 * available on this phone here: login and shareToQzone end at once in IUiListener.onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Entry point of QQ Connect: QQ sign-in and sharing to Qzone. */
public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Signs nobody in: QQ is not available on this phone. */
	public void login(Activity activity, String scope, IUiListener listener) {
		// Cancels at once, where QQ Connect opens QQ sign-in.
		listener.onCancel();
	}

	/** Shares nothing: QQ is not available on this phone. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}
}
