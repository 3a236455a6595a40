/*
 * Feeds a ListView with plain trade type names, one TextView per row. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

import java.util.List;

/**
 * Adapter for the trade type names of ShowListActivity's "by type" list.
 */
public class TradeTypeAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<String> list = null;

	/**
	 * Keeps the given list by reference. It must not be null, because getCount and getView read it
	 * directly.
	 */
	public TradeTypeAdapter(Context context, List<String> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the single TextView of a row so the lookup happens once.
	 */
	private final class ViewHolder {
		TextView trade_type_name_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView is inflated. A recycled one supplies its holder through the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.trade_type_list_item, null);
			holder = new ViewHolder();
			holder.trade_type_name_tv = (TextView) convertView.findViewById(R.id.trade_type_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string at this position is shown as is, so an out-of-range position throws from
		// list.get.
		holder.trade_type_name_tv.setText(list.get(position));
		return convertView;
	}
}
