/*
 * Shows a directory of exhibitors, one row per TradeShow, with its name, code, director and phone.
 * The list given to the constructor is kept by reference and no method here replaces it. Changes
 * must therefore be made to that same list, and the caller must then call notifyDataSetChanged.
 * Rows are recycled through a ViewHolder kept on each view's tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.TradeShow;

import java.util.List;

/**
 * 展商信息列表展示适配器
 */
public class TradeDirsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference from the constructor; a null list makes getCount throw.
	 */
	private List<TradeShow> list = null;
	
	/**
	  * @Description: 展商  适配器的初始化
	  * @param mContext
	  * @param list
	  */
	public TradeDirsAdapter(Context mContext,List<TradeShow> list) {
		this.mContext = mContext;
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
		// A new row is inflated and its four text views cached; a recycled row reuses the cached
		// holder.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.trade_dirs_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.trade_dir_title);
			holder.code = (TextView) convertView.findViewById(R.id.trade_dir_code);
			holder.director =  (TextView) convertView.findViewById(R.id.trade_dir_director);
			holder.phone =  (TextView) convertView.findViewById(R.id.trade_dir_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeShow tradeShow = list.get(position);
		// All four fields are set on every call, so a recycled row never shows values from an
		// earlier position.
		holder.name.setText(tradeShow.getName());
		holder.code.setText(tradeShow.getCode());
		holder.director.setText(tradeShow.getDirector());
		holder.phone.setText(tradeShow.getPhone());
		
		return convertView;
	}

	/**
	 * Caches the four text views of one row.
	 */
	private final class ViewHolder {
		TextView name;
		TextView code;
		TextView director;
		TextView phone;
	}
}
