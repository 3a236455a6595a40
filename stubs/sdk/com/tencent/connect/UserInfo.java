/*
 * Stand-in for the Tencent QQ Connect SDK, which no package registry serves. QQ is not
 * available on this phone here: getUserInfo ends at once in IUiListener.onCancel.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/** Reads the signed-in QQ user's profile. */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	/** Reads nothing: QQ is not available on this phone. */
	public void getUserInfo(IUiListener listener) {
		// Always cancels; the QQ SDK requests the profile.
		listener.onCancel();
	}
}
