/*
 * Lists guests with a round avatar, name, company and position in each row. setDataList replaces
 * the list and redraws it. Avatars load from a URL built from the head id, with a default icon
 * when there is none. The company line is removed from the layout when it is empty.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class GuestListAdapter extends BaseAdapter {

	public List<ContactPeople> list = null;
	private Context mContext;

	public GuestListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDataList(List<ContactPeople> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the adapter can be attached before any data
		// arrives.
		if (list == null || list.isEmpty()) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public ContactPeople getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.guest_list_item, null);
			holder = new ViewHolder();
			holder.header = (RoundImage) view.findViewById(R.id.header);
			holder.guest_name = (TextView) view.findViewById(R.id.guest_name);
			holder.guest_company = (TextView) view
					.findViewById(R.id.guest_company);
			holder.guest_position = (TextView) view
					.findViewById(R.id.guest_position);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// One list entry backs one row; there is no header offset.
		final ContactPeople activity = list.get(position);

		// A null head id or "0" means no avatar. The pending load for the recycled view is
		// cancelled first, so a late download for an earlier row cannot replace the default icon.
		if (activity.getHeadId() != null && !"0".equals(activity.getHeadId())) {
			String uri = "http://203.0.113.10:8082/rest/download/show.html?id=" + activity.getHeadId();
			ImageLoader.getInstance().displayImage(uri, holder.header);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.header);
			holder.header.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_icon));
		}
		holder.guest_name.setText(activity.getUserName());
		// GONE rather than INVISIBLE lets the position line move up when there is no company.
		if (!TextUtils.isEmpty(activity.getCompanyName())) {
			holder.guest_company.setVisibility(View.VISIBLE);
			holder.guest_company.setText(activity.getCompanyName());
		} else {
			holder.guest_company.setVisibility(View.GONE);
		}
		holder.guest_position.setText(activity.getPos());

		return view;
	}

	private final class ViewHolder {
		RoundImage header;
		TextView guest_name;
		TextView guest_company;
		TextView guest_position;
	}

}
