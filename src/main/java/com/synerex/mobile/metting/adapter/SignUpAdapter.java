/*
 * Shows sign-up entries (Meetingbean) as rows with title, time range, address and a status badge.
 * The badge text and background are derived from the expired and added flags. Rows are recycled
 * through a ViewHolder tag. The list starts empty and is replaced by setDataList, which notifies
 * the view.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Meetingbean;

import java.util.ArrayList;
import java.util.List;

public class SignUpAdapter extends BaseAdapter{
	private Context mContext;
	public List<Meetingbean> list;
	/**
	 * An empty initial list lets getCount return 0 before data arrives.
	 */
	public SignUpAdapter(Context context){
		this.mContext = context;
		list = new ArrayList<Meetingbean>();
	}
	
	
	/**
	 * The list must not be null, since getCount calls size(). The reference is kept as given.
	 */
	public void setDataList(List<Meetingbean> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Meetingbean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.signup_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.activity_title);
			holder.createtime = (TextView)convertView.findViewById(R.id.activity_time);
			holder.address = (TextView)convertView.findViewById(R.id.activity_address);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Meetingbean activity = list.get(position);
		holder.title.setText(activity.getTitle());
		// Shows start and end joined by "~", for example a start of 09:00 and an end of 11:00 give
		// "09:00~11:00".
		holder.createtime.setText(activity.getStartTime()+"~"+activity.getEndTime());
		holder.address.setText(activity.getAddress());
		// Expired is checked first, so an entry with isExpired "1" and isAdd "1" shows "已过期"
		// (expired). Only the remaining case gets the red badge.
		if(activity.getIsExpired()!=null&&activity.getIsExpired().equals("1")){
			holder.status.setText("已过期");
			holder.status.setBackgroundResource(R.drawable.gray_used);
		}else if(activity.getIsAdd()!=null&&activity.getIsAdd().equals("1")){
			// "已使用" means used, and it shares the gray background with expired entries.
			holder.status.setText("已使用");
			holder.status.setBackgroundResource(R.drawable.gray_used);
		}else{
			// "未使用" means unused. It is the default whenever neither flag equals "1", including
			// when a flag is null.
			holder.status.setText("未使用");
			holder.status.setBackgroundResource(R.drawable.red_noused);
		}
		return convertView;
	}
	
	private final class ViewHolder {
		TextView title;
		TextView createtime;
		TextView address;
		TextView status;
    }
}
