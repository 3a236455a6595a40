/*
 * Stand-in for the Tencent XG push SDK, which no package registry serves. Here push is not
 * available: registerPush registers nothing and reports failure, unregisterPush does nothing.
 */
package com.tencent.android.tpush;

import android.content.Context;

/** Entry point of XG push: device registration and the notification callback. */
public class XGPushManager {

	private static XGPushNotifactionCallback notifactionCallback;

	/** Registers nothing: calls back onFail, as there is no push service on this phone. */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		// Always fails in this stub; the real SDK registers the device.
		callback.onFail(null, -1, "XG push is not available on this phone");
	}

	/** Keeps the callback that would be given each arriving notification. */
	public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
		notifactionCallback = callback;
	}

	/** Does nothing: nothing was registered. */
	public static void unregisterPush(Context context) {
	}
}
