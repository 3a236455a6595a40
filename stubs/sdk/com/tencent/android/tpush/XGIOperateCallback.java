/*
 * Stand-in for the Tencent XG push SDK, which no package registry serves. Here only the
 * callback type; XGPushManager reports every registration as failed through it.
 */
package com.tencent.android.tpush;

/** Result callback of an XG push operation such as registerPush. */
public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
