package com.synerex.mobile.metting.util;

import android.util.Base64;

/**
 * 标准 Base64 编码（不换行）。
 */
public class Base64Utils {

	/**
	 * 把字节数组编码为 Base64 字符串
	 */
	public static String encode(byte[] data) {
		// NO_WRAP keeps the result on one line; the DEFAULT flag would add a newline every 76
		// characters. The '=' padding is kept.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
