/*
 * Stand-in for the Baidu Map SDK, which no package registry serves. Nothing in the app shows a
 * Baidu map, so initialize does nothing here.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Start-up entry point of the Baidu Map SDK. */
public class SDKInitializer {

	/** Does nothing: there is no map engine to start. */
	public static void initialize(Context context) {
	}
}
