package com.synerex.mobile.metting.ui;

import android.view.View;
import android.view.ViewGroup;

import com.synerex.mobile.metting.slidermenu.lib.SlidingMenu;

/**
 * Contract for activities hosting a SlidingMenu: the behind view is the menu, the above view the
 * normal content.
 */
public interface SlidingActivityBase {
	
	/**
	 * Sets the behind view content from a layout resource id.
	 */
	public void setBehindContentView(int id);

	/**
	 * Set the behind view content to an explicit view.
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view);

	/**
	 * Set the behind view content to an explicit view.
	 * 
	 * @param v
	 *            The desired content to display.
	 * @param params
	 *            Layout parameters for the view.
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams params);
	
	/**
	 * Get the SlidingMenu associated with this activity.
	 * 
	 * @return the SlidingMenu associated with this activity.
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * Close the SlidingMenu.
	 */
	public void showContent();

	/**
	 * Open the SlidingMenu.
	 */
	public void showMenu();

	/**
	 * Open the SlidingMenu and show the secondary menu view. Will default to the regular menu if there is no secondary
	 * menu.
	 */
	public void showSecondaryMenu();

	/**
	 * Control whether the ActionBar slides along with the above view.
	 * 
	 * @param slidingActionBarEnabled
	 *            true if you want the ActionBar to slide along with the above view, false otherwise.
	 */
	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
