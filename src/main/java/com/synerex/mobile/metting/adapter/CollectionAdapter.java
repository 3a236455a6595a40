package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.CollectionBean;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the collected meetings; it holds Meetingbean items and starts empty.
 */
public class CollectionAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<Meetingbean> list = null;
	
	public CollectionAdapter(Context context) {
		mContext = context;
		list = new ArrayList<Meetingbean>();
	}
	
	/**
	 * Replaces the list and notifies. Later calls to clear() empty this same list object, which
	 * the caller also holds.
	 */
	public void setDataList(List<Meetingbean> list) {
		this.list = list;
		notifyDataSetChanged();
	}	

	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Empties the current list in place without notifying; call notifyDataSetChanged afterwards to
	 * refresh the view.
	 */
	public void clear(){
		list.clear();
	}

	@Override
	public Meetingbean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private final class ViewHolder {
		ImageView collection_logo;
		TextView collection_meeting_name;
		TextView collection_time_tv;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.collection_list_item, null);
			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.collection_logo = (ImageView) convertView.findViewById(R.id.collection_logo);
			holder.collection_meeting_name = (TextView)convertView.findViewById(R.id.collection_meeting_name);
			holder.collection_time_tv = (TextView)convertView.findViewById(R.id.collection_time_tv);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}
		// Bind the data efficiently with the holder.
		Meetingbean meeting = list.get(position);
		// Downloads the logo only when a logo id exists; rows without one show the meeting icon.
		if(!TextUtils.isEmpty(meeting.getLogoId())){
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8082/rest/download/show.html?id="+meeting.getLogoId(), holder.collection_logo);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.collection_logo);
			holder.collection_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.meeting_list_icon));
		}
		holder.collection_meeting_name.setText(meeting.getTitle());
		holder.collection_time_tv.setText(meeting.getStartTime());
		
		return convertView;
	}
}
