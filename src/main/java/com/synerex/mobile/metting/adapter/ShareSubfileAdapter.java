/*
 * Backs the nested list inside each date group of the shared-items screen. It shows each
 * Sharefile's logo and name. Row views are inflated once and their views are cached in a Holder
 * tag. Logos load through the shared ImageLoader by logo id, and a missing id leaves the image
 * empty.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Sharefile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShareSubfileAdapter extends BaseAdapter {
	Context context;
	/**
	 * Starts empty, so a new adapter reports zero rows until setDateList supplies items.
	 */
	public List<Sharefile> finds = null;

	public ShareSubfileAdapter(Context context) {
		this.context = context;
		finds = new ArrayList<Sharefile>();
	}

	/**
	 * Keeps the caller's list reference and notifies the view. ShareFileAdapter calls this right
	 * after attaching the adapter.
	 */
	public void setDateList(List<Sharefile> finds) {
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
		// Inflation and view lookup happen once. Later binds reuse the cached holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.myshare_sub_item, null);
			holder = new Holder();
			holder.share_logo = (ImageView) convertView
					.findViewById(R.id.share_logo);
			holder.share_title = (TextView) convertView
					.findViewById(R.id.share_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Sharefile fb = finds.get(position);
		// With no logo id, the recycled row's previous image is cleared.
		if (fb.getShareLogoId() != null) {
			// The logo id is appended to the download endpoint. The request is bound to this
			// ImageView, so a newer request on a recycled row supersedes an earlier one.
			ImageLoader.getInstance().displayImage(
					"http://203.0.113.1:8082/rest/download/show.html?id=" + fb.getShareLogoId(),
					holder.share_logo);
		} else {
			// Cancels any in-flight load before clearing, so a late result cannot reappear on a
			// row that has no logo.
			ImageLoader.getInstance().cancelDisplayTask(holder.share_logo);
			holder.share_logo.setImageDrawable(null);
		}
		holder.share_title.setText(fb.getName());

		return convertView;
	}

	class Holder {
		ImageView share_logo;
		TextView share_title;
	}

}
