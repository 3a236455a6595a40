/*
 * Lists exhibitor names, one row per TradeShow, using the video-screen row layout. Of the data,
 * only the name is bound to each row. The constructor's list is kept by reference, and
 * updateListView swaps it without refreshing, so new rows appear once the caller calls
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept on the tag.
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

import java.util.List;

public class TradeVideoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and shared by reference with the caller; a null list makes getCount throw.
	 */
	public List<TradeShow> list = null;
	
	/**
	  * @Description: 展商  适配器的初始化
	  * @param mContext
	  * @param list
	  */
	public TradeVideoAdapter(Context mContext,List<TradeShow> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * Replaces the reference only, so count and rows change after the caller next triggers
	 * notifyDataSetChanged.
	 */
	public void updateListView(List<TradeShow> list) {  
        this.list = list;  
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and both views cached; a recycled row reuses the cached holder.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.myvideo_trade_list_item, null);
			holder = new ViewHolder();
			holder.header = (ImageView) convertView.findViewById(R.id.my_video_logo);
			holder.name = (TextView) convertView.findViewById(R.id.trade_company_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeShow tradeShow = list.get(position);
		holder.name.setText(tradeShow.getName());
		return convertView;
	}

	/**
	 * Caches the logo and name views of one row.
	 */
	private final class ViewHolder {
		TextView name;
		ImageView header;
	}
}
