/*
 * Feeds a ListView with the user's messages, one row each for title, content and send time. It
 * starts empty until setDateList supplies a list, and rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the user's push messages (消息): title, content and send time; it starts empty.
 */
public class MessageAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<Message> list = null;

	public MessageAdapter(Context context) {
		mContext = context;
		// An empty starting list makes getCount return 0 before any data is set.
		list = new ArrayList<Message>();
	}

	/**
	 * Replaces the list by reference and triggers a redraw. A null argument makes the next
	 * getCount throw, and edits to the passed list need another notify.
	 */
	public void setDateList(List<Message> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's three TextViews so that findViewById runs only on first inflation.
	 */
	private final class ViewHolder {
		TextView message_title_tv;
		TextView message_content_tv;
		TextView message_time_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated. Otherwise the cached holder is
		// taken from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.message_title_tv = (TextView) convertView.findViewById(R.id.message_title_tv);
			holder.message_content_tv = (TextView) convertView.findViewById(R.id.message_content_tv);
			holder.message_time_tv = (TextView) convertView.findViewById(R.id.message_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = list.get(position);
		holder.message_title_tv.setText(message.getTitle());
		holder.message_content_tv.setText(message.getContent());
		// The send time is shown as the string the Message holds, with no formatting here.
		holder.message_time_tv.setText(message.getSendTime());
		return convertView;
	}
}
