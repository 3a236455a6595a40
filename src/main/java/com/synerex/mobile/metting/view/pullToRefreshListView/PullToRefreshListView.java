/*
 * Adapts a ListView to the pull-to-refresh base: it builds the list that the base wraps, tells the
 * base when the list rests at its first or last row so that a pull may begin, and passes adapter,
 * click, long-click and selection calls straight to the inner list.
 */
package com.synerex.mobile.metting.view.pullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView: the wrapped ListView carries the pull-down header as its first,
 * unclickable header row, so adapter rows start at list position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The attributes given to the outer view also reach this ListView, so clearing its id
		// keeps findViewById finding the PullToRefreshListView and not the inner list.
		listView.setId(View.NO_ID);
		listView.addHeaderView(mHeaderLayout, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// An empty list counts as at the top, so a pull down works before any rows have arrived.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// At the top only if the first row, the header, is showing and is not scrolled above the
		// top padding.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		if (count == 0) {
			return true;
		}
		// getCount includes the header row, so the final adapter row must be visible and end
		// within the bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}

	/**
	 * The position counts the header row, so adapter row n is at position n + 1.
	 */
	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}
}
