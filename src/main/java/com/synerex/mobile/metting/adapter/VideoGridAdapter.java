/*
 * Shows a grid of video files, one cell per FileBean with its name. Tapping a cell's image starts
 * the LiveHls activity with a "url" extra, built from a fixed server prefix plus the file's video
 * name. The list is kept by reference, and updateListView swaps it without refreshing. getItem
 * returns null, so entries are read from list directly.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.ui.LiveHls;

import java.util.List;

/**
 * 视频列表
 */
public class VideoGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and shared by reference; a null list makes getCount throw.
	 */
	public List<FileBean> list = null;
	
	public VideoGridAdapter(Context mContext,List<FileBean> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * Replaces the reference only; the grid changes after the caller triggers
	 * notifyDataSetChanged.
	 */
	public void updateListView(List<FileBean> list) {  
        this.list = list;  
    } 

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TradeShow getItem(int position) {
		// Returns null for every position; click handling reads list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.video_list_item, null);
			holder = new ViewHolder();
			holder.header = (ImageView) convertView.findViewById(R.id.video_list_item_iv);
			holder.name = (TextView) convertView.findViewById(R.id.video_list_item_name);
			// Selected once per inflated view, the state a TextView needs before marquee
			// ellipsizing scrolls; the flag stays when the view is recycled.
			holder.name.setSelected(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FileBean fileBean = list.get(position);
		holder.name.setText(fileBean.getName());
		// A new listener is set on every bind, replacing the one a recycled view carried, so a tap
		// plays the entry at the view's current position.
		holder.header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is read at tap time, so if it was replaced since binding, the position
				// indexes the new list.
				FileBean fb = list.get(position);
				Intent play_intent = new Intent(mContext,LiveHls.class);
				// The address is the fixed prefix followed by the video name, e.g. a name "a.mp4"
				// ends the address with "/temp/a.mp4".
				play_intent.putExtra("url", "http://203.0.113.10:8082/temp/" + fb.getVideoName());
				mContext.startActivity(play_intent);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		TextView name;
		ImageView header;
	}
}
