/*
 * Converts dp values to pixels using the display density; dip2px only delegates to dip.
 */
package com.synerex.mobile.metting.util;

import android.content.Context;

/**
 * dp 与像素的换算。
 */
public class DimenUtil {

	/**
	 * dp 值换算成像素
	 */
	public static int dip(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * dp 值换算成像素
	 */
	public static int dip2px(Context context, float dpValue) {
		return dip(context, dpValue);
	}
}
