/*
 * Converts server timestamps in yyyy-MM-dd HH:mm:ss to Date and returns null on a parse error; it
 * also gives the current time. A new SimpleDateFormat is built on each call, so no instance of
 * that non-thread-safe class is shared.
 */
package com.synerex.mobile.metting.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器时间字符串（yyyy-MM-dd HH:mm:ss）与 Date 的转换。
 */
public class DateUtil {

	/**
	 * 把服务器的时间字符串转为 Date，格式不对时返回 null
	 */
	public static Date StringToDate(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前系统时间
	 */
	public static Date getSystemCurrent() {
		return new Date();
	}
}
