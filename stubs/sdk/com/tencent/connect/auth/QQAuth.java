/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. QQ is not
 * available on this phone here, so the session is never valid and logout has nothing to end.
 */
package com.tencent.connect.auth;

import android.content.Context;

/** The QQ sign-in session. */
public class QQAuth {

	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	/** Always false: nobody can sign in to QQ here. */
	public boolean isSessionValid() {
		// Always false; the QQ SDK's session is valid after sign-in.
		return false;
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Does nothing: there is no session to end. */
	public void logout(Context context) {
	}
}
