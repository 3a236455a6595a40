/*
 * Binds a list of Meetingbean items to list rows that each show a logo, title, start time and
 * address. A row view is inflated once, and its child views are cached in a ViewHolder stored as
 * the view's tag, so recycled rows skip inflation and lookups. Logos load asynchronously through
 * the shared ImageLoader from a download endpoint keyed by the meeting's logo id. A missing or "0"
 * id shows the bundled default icon instead. setDataList swaps in a new list and asks the attached
 * view to redraw.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MeetingAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * May be null. getCount treats null as an empty list, but getItem and getView expect a list
	 * that is present.
	 */
	public List<Meetingbean> list = null;
	public MeetingAdapter(Context context,List<Meetingbean> list){
		this.mContext = context;
		this.list = list;
	}
	
	
	/**
	 * Replaces the list reference rather than copying it, then notifies so the view re-queries
	 * getCount and getView.
	 */
	public void setDataList(List<Meetingbean> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the view never calls getView on it.
		return list !=null ?list.size() : 0;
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
		// A null convertView means the view has no recycled row to offer, so the row is built and
		// its holder attached. Otherwise the holder from the earlier build is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.index_meeting_item, null);
			holder = new ViewHolder();
			holder.meeting_icon_iv = (ImageView)convertView.findViewById(R.id.meeting_icon_iv);
			holder.meeting_name_tv = (TextView)convertView.findViewById(R.id.meeting_name_tv);
			holder.meeting_time_tv = (TextView)convertView.findViewById(R.id.meeting_time_tv);
			holder.meeting_address_tv = (TextView)convertView.findViewById(R.id.meeting_address_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Declared final so the anonymous loading listener can read this row's logo id.
		final Meetingbean mb = list.get(position);
		// A logo id of "0" or null means no logo; the row then shows the default meeting icon.
		if(mb.getLogoId() != null && !mb.getLogoId().equals("0")){
			// displayImage ties the request to this ImageView. When a recycled row issues a new
			// request, it supersedes the one the row made earlier.
			ImageLoader.getInstance().displayImage("http://203.0.113.1:8082/rest/download/show.html?id="+mb.getLogoId(), holder.meeting_icon_iv,new ImageLoadingListener() {
				
				// Shows the default icon while loading, so a recycled row does not briefly show
				// the previous meeting's logo.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					((ImageView)view).setImageDrawable(mContext.getResources().getDrawable(R.drawable.meeting_list_icon));
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure, the same URL is requested again, this time without a listener.
					ImageLoader.getInstance().displayImage("http://203.0.113.1:8082/rest/download/show.html?id="+mb.getLogoId(), (ImageView)view);
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					((ImageView)view).setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}else{
			// Cancels any load still pending on this recycled ImageView, so a late result cannot
			// replace the default icon set next.
			ImageLoader.getInstance().cancelDisplayTask(holder.meeting_icon_iv);
			holder.meeting_icon_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.meeting_list_icon));
		}
		holder.meeting_name_tv.setText(mb.getTitle());
		holder.meeting_time_tv.setText(mb.getStartTime());
		holder.meeting_address_tv.setText(mb.getAddress());
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	private final class ViewHolder {
		TextView meeting_time_tv;
		TextView meeting_name_tv;
		ImageView meeting_icon_iv;
		TextView meeting_address_tv;
    }
}
