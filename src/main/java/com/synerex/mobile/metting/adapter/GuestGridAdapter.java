/*
 * Shows guests in a grid, each cell a round avatar above a name. setDataList replaces the list and
 * asks the grid to redraw. Each avatar is fetched by ImageLoader from a URL built from the guest's
 * head id.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.util.RoundImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuestGridAdapter extends BaseAdapter {

	public List<ContactPeople> list = null;
	private Context mContext;

	/**
	 * The list starts as null, so setDataList must run before the grid first counts its cells.
	 */
	public GuestGridAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDataList(List<ContactPeople> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reads the list directly, so it needs a non-null list.
		return list.size();
	}

	@Override
	public ContactPeople getItem(int position) {
		// Returns the guest at that position, as getView uses it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.conference_guest_item, null);
			holder = new ViewHolder();
			holder.header = (RoundImage) view.findViewById(R.id.guest_header);
			holder.guest_name = (TextView) view.findViewById(R.id.guest_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The guest is read straight from the list by position, matching getCount's one cell per
		// entry.
		final ContactPeople guest = list.get(position);
		holder.guest_name.setText(guest.getUserName());
		// A null or "0" head id skips loading and clears the recycled cell's previous
		// avatar.
		if (guest.getHeadId() != null && !"0".equals(guest.getHeadId())) {
			String uri = "http://203.0.113.10:8082/rest/download/show.html?id=" + guest.getHeadId();
			ImageLoader.getInstance().displayImage(uri, holder.header);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.header);
			holder.header.setImageDrawable(null);
		}
		return view;
	}

	private final class ViewHolder {
		RoundImage header;
		TextView guest_name;
	}

}
