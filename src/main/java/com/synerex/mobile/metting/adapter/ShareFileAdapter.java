/*
 * Shows shared items grouped under date headings. Each outer row holds a date label and a nested
 * ListView backed by a fresh ShareSubfileAdapter over that group's Sharefile list. Tapping a
 * nested item picks a target screen from the item's share type and source id and starts it. Share
 * type "1" also reads the cached logged-in user to choose between two meeting screens.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.entity.ShareParentfile;
import com.synerex.mobile.metting.entity.Sharefile;
import com.synerex.mobile.metting.ui.ConferenceActivity;
import com.synerex.mobile.metting.ui.MeetingActivity;
import com.synerex.mobile.metting.ui.TradedetailActivity;
import com.synerex.mobile.metting.ui.VisitMeetingActivity;
import com.synerex.mobile.metting.ui.VisitjoinmeetingActivity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ShareFileAdapter extends BaseAdapter {
	/**
	 * The date groups. Starts empty so getCount works before setDateList is called.
	 */
	public List<ShareParentfile> finds = null;
	Context context;

	public ShareFileAdapter(Context context) {
		this.context = context;
		finds = new ArrayList<ShareParentfile>();
	}

	/**
	 * Swaps in the new groups without copying, then notifies the view to rebuild its rows.
	 */
	public void setDateList(List<ShareParentfile> finds) {
		this.finds = finds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return finds.size();
	}

	@Override
	public Object getItem(int position) {
		return finds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.myshare_item, null);
			holder = new Holder();
			holder.share_time_tv = (TextView) convertView
					.findViewById(R.id.share_time_tv);
			holder.share_list = (ListView) convertView
					.findViewById(R.id.share_list);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ShareParentfile fb = finds.get(position);
		final List<Sharefile> shareList = fb.getShareList();
		// With no share list, the nested adapter is cleared, so a recycled row shows no old items.
		if (shareList != null) {
			holder.share_time_tv.setText(fb.getDateShow());
			// A new sub-adapter is created on every bind, so a recycled row never keeps another
			// group's items.
			ShareSubfileAdapter subAdapter = new ShareSubfileAdapter(context);
			holder.share_list.setAdapter(subAdapter);
			subAdapter.setDateList(shareList);
		} else {
			holder.share_time_tv.setText(fb.getDateShow());
			holder.share_list.setAdapter(null);
		}
		// The listener captures this row's shareList; with no share list the nested list has no
		// adapter, so there is no item to click.
		holder.share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The position is within the nested adapter's list. That list is the same
				// shareList captured by this listener.
				Sharefile sharefile = shareList.get(position);
				if (sharefile != null) {
					if (sharefile.getShareType() != null) {
						Intent intent = null;
						// Type "1" needs a source id and cached login data. A user category of "2"
						// opens MeetingActivity, and any other category opens
						// VisitMeetingActivity. Both pass a Meetingbean built from the source id
						// and "1" under the "mb" key.
						if (sharefile.getShareType().equals("1")) {
							if(sharefile.getSourceId() != null){
								// With no cached login data the intent stays null, and nothing is
								// started.
								if (Util.webUtil
										.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
									ContactPeople contact = (ContactPeople) Util.webUtil
											.readObject(CommonData.SAVE_LOGIN_USER_DATA);
									if (contact.getCategory().equals("2")) {
										intent = new Intent(context,
												MeetingActivity.class);
										Meetingbean meetingbean = new Meetingbean(
												sharefile.getSourceId(), "1");
										intent.putExtra("mb", meetingbean);
									} else {
										intent = new Intent(
												context,
												VisitMeetingActivity.class);
										Meetingbean meetingbean = new Meetingbean(
												sharefile.getSourceId(), "1");
										intent.putExtra("mb", meetingbean);
									}
								}
						    }
						} else if (sharefile.getShareType().equals("2")) {
							if(sharefile.getSourceId() != null){
								intent = new Intent(context, ConferenceActivity.class);
								Meetingbean meetingbean = new Meetingbean(
										sharefile.getSourceId(), "2");
								intent.putExtra("mb", meetingbean);
							}
						} else if (sharefile.getShareType().equals("3")) {
							if(sharefile.getSourceId() != null){
								intent = new Intent(context, VisitjoinmeetingActivity.class);
								intent.putExtra("regionId", sharefile.getSourceId());
							}
						} else if (sharefile.getShareType().equals("4")) {
							if(sharefile.getSourceId() != null){
								intent = new Intent(context, TradedetailActivity.class);
								intent.putExtra("regionId", sharefile.getSourceId());
							}
						} 
						// An unrecognised type or a missing source id leaves the intent null, so
						// the tap does nothing.
						if (intent != null) {
							context.startActivity(intent);
						}
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the date label and the nested list of one outer row.
	 */
	class Holder {
		TextView share_time_tv;
		ListView share_list;
	}

}
