package com.synerex.mobile.metting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter of MainActivity: one page for each fragment of the given list, in list order.
 * Pages are never destroyed: the fragments look their views up through the activity, and their
 * requests may answer while another tab is shown.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	/**
	 * Pages follow the list order. The list is held by reference, so its size must not change
	 * while the pager is showing.
	 */
	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	/**
	 * Left empty on purpose: FragmentPagerAdapter's own destroyItem would detach the fragment once
	 * its page leaves the offscreen range.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
