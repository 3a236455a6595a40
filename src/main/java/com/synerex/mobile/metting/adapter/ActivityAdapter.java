package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ActivityBean;

import java.util.List;

/**
 * List adapter for ActivityBean rows: title, creation time and address.
 */
public class ActivityAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<ActivityBean> list = null;
	
	public ActivityAdapter(Context context, List<ActivityBean> list) {
		mContext = context;
		this.list = list;
	}
	
	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void updateListView(List<ActivityBean> list) {
		this.list = list;
	}	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActivityBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable across data changes.
		return position;
	}
	
	private final class ViewHolder {
		TextView title;
		TextView createtime;
		TextView address;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when there is no recycled view; the holder saves repeated
		// findViewById calls.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_list_item, null);
			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.title_tv);
			holder.createtime = (TextView)convertView.findViewById(R.id.create_time_tv);
			holder.address = (TextView)convertView.findViewById(R.id.address_tv);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}
		// Bind the data efficiently with the holder.
		ActivityBean activity = list.get(position);
		holder.title.setText(activity.getTitle());
		holder.createtime.setText(activity.getStartTime());
		holder.address.setText(activity.getAddress());
		
		return convertView;
	}
}
