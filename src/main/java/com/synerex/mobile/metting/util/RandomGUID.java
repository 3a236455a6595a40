package com.synerex.mobile.metting.util;

import java.util.UUID;

/**
 * 随机 GUID 生成器（请求 id、取不到设备号时的替代设备号）。
 */
public class RandomGUID {

	/**
	 * 新的随机 GUID，形如 3F2504E0-4F89-11D3-9A0C-0305E82C3301
	 */
	public static String GUID() {
		// This is a version 4 random UUID: 36 characters including hyphens, in upper case.
		return UUID.randomUUID().toString().toUpperCase();
	}
}
