/*
 * Stand-in for the Easemob IM SDK's network helper, which no package registry serves. Here it
 * really asks the connectivity service whether the active network is connected.
 */
package com.easemob.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network helper of the Easemob SDK. */
public class NetUtils {

	/** True when the phone has an active network that is connected. */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
