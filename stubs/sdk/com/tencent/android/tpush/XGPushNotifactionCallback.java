/*
 * Stand-in for the Tencent XG push SDK, which no package registry serves. Here only the
 * callback type; XGPushManager keeps it, and no push message arrives to call it.
 */
package com.tencent.android.tpush;

/** Called with each arriving push notification before it is shown. */
public interface XGPushNotifactionCallback {

	void handleNotify(XGNotifaction notifaction);
}
