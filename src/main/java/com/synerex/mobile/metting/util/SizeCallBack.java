/*
 * Callback contract for layout passes and for reporting measured view heights.
 */
package com.synerex.mobile.metting.util;

public interface SizeCallBack {
	public void onGlobalLayout();
	public void getViewSize(int initheight, int currentheight, int temH, int[] viewsize);
}
