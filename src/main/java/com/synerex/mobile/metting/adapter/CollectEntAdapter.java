/*
 * Feeds a ListView with saved companies, showing each TradeShow's name and logo. setDataList swaps
 * in a new list and asks the view to redraw, and getView fills each row with either a downloaded
 * logo or the bundled default. Rows are inflated once and then reused, with their child views
 * cached in a ViewHolder kept in the row's tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.TradeShow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the collected companies (收藏的公司): logo and name of each TradeShow; it starts empty.
 */
public class CollectEntAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<TradeShow> list = null;

	public CollectEntAdapter(Context context) {
		mContext = context;
		// Starting with an empty list lets getCount return 0 before any data arrives, instead of
		// failing on null.
		list = new ArrayList<TradeShow>();
	}

	/**
	 * Keeps the caller's list by reference, so later edits to it show only after another
	 * notifyDataSetChanged. A null list makes getCount throw.
	 */
	public void setDataList(List<TradeShow> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TradeShow getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's two child views so that findViewById runs only when the row is first
	 * inflated.
	 */
	private final class ViewHolder {
		ImageView collect_ent_logo_iv;
		TextView collect_ent_name_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available. Otherwise the holder stored in
		// its tag is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.collect_ent_list_item, null);
			holder = new ViewHolder();
			holder.collect_ent_logo_iv = (ImageView) convertView.findViewById(R.id.collect_ent_logo_iv);
			holder.collect_ent_name_tv = (TextView) convertView.findViewById(R.id.collect_ent_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeShow tradeShow = list.get(position);
		holder.collect_ent_name_tv.setText(tradeShow.getName());
		// A logo id of "0" means no uploaded logo and shows the bundled trade_logo.
		if (!tradeShow.getHeadId().equals("0")) {
			// getHeadId must not return null, because equals is called on it. The id is appended
			// as the query parameter of the download address, and ImageLoader loads the image
			// asynchronously into this row's view.
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8082/rest/download/show.html?id=" + tradeShow.getHeadId(), holder.collect_ent_logo_iv);
		} else {
			// A recycled row may still have a load pending for the company it showed before.
			// Cancelling that load stops the old image from landing over the default logo.
			ImageLoader.getInstance().cancelDisplayTask(holder.collect_ent_logo_iv);
			holder.collect_ent_logo_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trade_logo));
		}
		return convertView;
	}
}
