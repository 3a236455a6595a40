/*
 * Caches the screen width in pixels in a static field, which stays 0 until getSystemInfo runs.
 */
package com.synerex.mobile.metting.util;

import android.content.Context;

/**
 * 屏幕信息：屏幕宽度（像素），由 getSystemInfo 读取一次。
 */
public class SystemScreenInfo {

	/** 屏幕宽度（像素），未读取时为 0 */
	public static int SYS_SCREEN_WIDTH = 0;

	/**
	 * 读取屏幕宽度
	 */
	public static void getSystemInfo(Context context) {
		SYS_SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
	}
}
