/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. Here only the
 * listener type; the stand-in sign-in and share calls answer it with onCancel.
 */
package com.tencent.tauth;

/** Result listener of a QQ Connect call (sign-in, user info, share). */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
