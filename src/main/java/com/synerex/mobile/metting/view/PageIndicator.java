package com.synerex.mobile.metting.view;

import android.support.v4.view.ViewPager;

/**
 * 页面位置，指示器接口。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * 绑定viewPager。
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 * @param initialPosition
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page.
	 * 
	 * @param item
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener.
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 通知数据变化。
	 */
	public void notifyDataSetChanged();
}
