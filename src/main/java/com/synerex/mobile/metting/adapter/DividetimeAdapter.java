/*
 * Shows a list of TimeTableBean entries as rows holding each entry's title. It recycles row views
 * through a ViewHolder stored in the view tag. The public list is swapped by updateListView, which
 * only replaces the reference.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.TimeTableBean;
import com.synerex.mobile.metting.entity.TradeShow;

import java.util.List;

public class DividetimeAdapter extends BaseAdapter {
	private Context mContext;
	public List<TimeTableBean> list = null;

	public DividetimeAdapter(Context mContext, List<TimeTableBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<TimeTableBean> list) {
		this.list = list;
	}

	public int getCount() {
		return this.list.size();
	}

	/**
	 * No TradeShow is held by this adapter, so this returns null.
	 */
	public TradeShow getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating with a null root means the layout parameters of the item layout's root are not
		// resolved against the parent list.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dividetime_list_item, null);
			holder = new ViewHolder();
			holder.time_title_tv = (TextView) convertView
					.findViewById(R.id.time_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position must lie in 0..getCount()-1; the title is read fresh on every bind, so recycled
		// rows never show stale text.
		final TimeTableBean tb = this.list.get(position);
		holder.time_title_tv.setText(tb.getTitle());
		return convertView;
	}

	private final class ViewHolder {
		TextView time_title_tv;
	}
}
