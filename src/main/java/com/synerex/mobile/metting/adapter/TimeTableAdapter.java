/*
 * Feeds a schedule list where each TimeTableBean becomes either a heading row or a session row,
 * chosen by its flag. A flag of "1" shows only the entry's title in time_day_tv and hides the
 * time_ll block. Any other flag, including null or empty, hides that heading and shows the block.
 * Every row also gets its title, a "begin--end" time text, speaker and post. setDataList swaps the
 * list and refreshes; getView reuses rows through a ViewHolder kept on the tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.TimeTableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议历程
 */
public class TimeTableAdapter extends BaseAdapter {
	
	/**
	 * Starts empty so getCount is 0; setDataList replaces it with the caller's list without
	 * copying.
	 */
	public List<TimeTableBean>  list;
	private Context mContext;
	
	public TimeTableAdapter(Context mContext) {
		this.mContext = mContext;
		list = new ArrayList<TimeTableBean>();
	}
	
	public void setDataList(List<TimeTableBean> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TimeTableBean getItem(int position) {
		return list.get(position);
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
			convertView = mInflater.inflate(R.layout.newtime_table_list_item, null);
			holder = new ViewHolder();
			holder.time_ll = (LinearLayout) convertView.findViewById(R.id.time_ll);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.createtime = (TextView) convertView.findViewById(R.id.create_time_tv);
			holder.speaker = (TextView) convertView.findViewById(R.id.speaker_tv);
			holder.speakerInfo = (TextView) convertView.findViewById(R.id.speaker_info_tv);
			holder.time_day_tv = (TextView) convertView.findViewById(R.id.time_day_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeTableBean tableBean =list.get(position);
		holder.title.setText(tableBean.getTitle());
		// The begin value and end value are joined with "--", e.g. "09:00" and "10:30" give
		// "09:00--10:30"; a null object on either side appears as the text null.
		holder.createtime.setText(String.valueOf(tableBean.getTimeBegin()) + "--" + tableBean.getTimeEnd());
		
		// TextUtils.isEmpty guards against a null flag before equals is called; only the exact
		// string "1" selects the heading layout.
		if(!TextUtils.isEmpty(tableBean.getFlag())&&tableBean.getFlag().equals("1")){
			holder.time_day_tv.setVisibility(View.VISIBLE);
			holder.time_day_tv.setText(tableBean.getTitle());
			holder.time_ll.setVisibility(View.GONE);
		}else{
			// Both branches set both views' visibility, so a recycled row never keeps the layout
			// of its previous position.
			holder.time_day_tv.setVisibility(View.GONE);
			holder.time_ll.setVisibility(View.VISIBLE);
		}
		
		// The speaker view is hidden when the speaker is null or empty, but its text is still set
		// below so a recycled row drops the previous speaker.
		if(TextUtils.isEmpty(tableBean.getSpeaker())){
			holder.speaker.setVisibility(View.GONE);
		}else{
			holder.speaker.setVisibility(View.VISIBLE);
		}
		holder.speaker.setText(tableBean.getSpeaker());
		holder.speakerInfo.setText(tableBean.getPost());
		return convertView;
	}

	
	
	/**
	 * Caches the six child views of one row so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		TextView title;
		TextView createtime;
		TextView speaker;
		TextView speakerInfo;
		TextView time_day_tv;
		LinearLayout time_ll;
	}

}
