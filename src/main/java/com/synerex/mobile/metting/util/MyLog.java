package com.synerex.mobile.metting.util;

import android.util.Log;

/**
 * 日志输出。
 */
public class MyLog {

	/**
	 * 以 info 级别输出 msg 的字符串形式
	 */
	public static void i(String tag, Object msg) {
		// String.valueOf logs a null msg as the text "null".
		Log.i(tag, String.valueOf(msg));
	}
}
