/*
 * Feeds a ListView with message-board entries, filling each row's three text views from one
 * LiuyanBean. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.LiuyanBean;

import java.util.List;

/**
 * Adapter for the message board (留言): author, content and time of each message. LiuyanActivity
 * clears and replaces the public list itself.
 */
public class LiuyanAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<LiuyanBean> list = null;

	/**
	 * The list is kept by reference, not copied, so whoever holds it can change it and then call
	 * notifyDataSetChanged. It must not be null, since getCount calls size on it.
	 */
	public LiuyanAdapter(Context context, List<LiuyanBean> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LiuyanBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a row's three TextViews so that the lookups happen once per inflated row.
	 */
	private final class ViewHolder {
		TextView liuyan_user_tv;
		TextView liuyan_content_tv;
		TextView liuyan_time_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView needs a fresh inflation. A recycled row brings its holder in the
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.liuyan_list_item, null);
			holder = new ViewHolder();
			holder.liuyan_user_tv = (TextView) convertView.findViewById(R.id.liuyan_user_tv);
			holder.liuyan_content_tv = (TextView) convertView.findViewById(R.id.liuyan_content_tv);
			holder.liuyan_time_tv = (TextView) convertView.findViewById(R.id.liuyan_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiuyanBean liuyan = list.get(position);
		// The author column shows the raw user id string, not a looked-up name.
		holder.liuyan_user_tv.setText(liuyan.getUserId());
		holder.liuyan_content_tv.setText(liuyan.getContent());
		holder.liuyan_time_tv.setText(liuyan.getStartTime());
		return convertView;
	}
}
