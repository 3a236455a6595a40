/*
 * Lists ActivityBean entries as rows of start time plus content text. Row views are recycled with
 * a ViewHolder stored in the view tag. The list is supplied at construction and can be swapped
 * through updateListView.
 */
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

public class ScheduleAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Must be non-null, since getCount calls size() on it.
	 */
	public List<ActivityBean> list = null;
	public ScheduleAdapter(Context context,List<ActivityBean> list){
		this.mContext = context;
		this.list = list;
	}
	
	/**
	 * Replaces only the list reference. This method does not call notifyDataSetChanged, so the
	 * caller must trigger the refresh for the view to pick up the new list.
	 */
	public void updateListView(List<ActivityBean> list){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row layout is inflated and its two text views cached once per row view.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.schedule_list_item, null);
			holder = new ViewHolder();
			holder.schedule_time_tv = (TextView)convertView.findViewById(R.id.schedule_time_tv);
			holder.schedule_content_tv = (TextView)convertView.findViewById(R.id.schedule_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Start time and content are set on every bind, so a recycled row never keeps the previous
		// entry's text.
		ActivityBean activity = list.get(position);
		holder.schedule_time_tv.setText(activity.getStartTime());
		holder.schedule_content_tv.setText(activity.getContent());
		
		return convertView;
	}
	
	private final class ViewHolder {
		TextView schedule_time_tv;
		TextView schedule_content_tv;
    }
}
