/*
 * Shows a list of files, each row with an icon for the file type, the file name and the upload
 * time. setDateList has to supply the list before the list view asks for a count, because getCount
 * reads it directly. Row views are recycled through a Holder stored in each view's tag.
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
import com.synerex.mobile.metting.entity.FileBean;

import java.util.List;

public class FileAdapter extends BaseAdapter {
	Context context;
	List<FileBean> finds;

	public FileAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the list without requesting a redraw, so the caller decides when the view refreshes.
	 */
	public void setDateList(List<FileBean> finds) {
		this.finds = finds;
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
			convertView = inflater.inflate(R.layout.file_list_view_item, null);

			holder = new Holder();
			holder.file_iv = (ImageView) convertView.findViewById(R.id.file_iv);
			holder.file_name_tv = (TextView) convertView.findViewById(R.id.file_name_tv);
			holder.file_uploadtime_tv = (TextView) convertView.findViewById(R.id.file_uploadtime_tv);
			holder.file_shouchang_tv = (TextView) convertView.findViewById(R.id.file_shouchang_tv);
			holder.file_download_tv = (TextView) convertView.findViewById(R.id.file_download_tv);
			holder.file_share_tv = (TextView) convertView.findViewById(R.id.file_share_tv);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rows are filled only when the list has entries; otherwise the inflated layout is
		// returned as it is.
		if (finds != null && !finds.isEmpty()) {
			FileBean fb=finds.get(position);
			// Types "0", "1" and "2" pick the document, picture and video icons. Any other value
			// sets no icon, so a recycled row keeps the icon it showed before.
			switch (fb.getType()) {
			case "0":
				holder.file_iv.setImageResource(R.drawable.file_sc);
				break;
			case "1":
				holder.file_iv.setImageResource(R.drawable.picture_sc);
				break;
			case "2":
				holder.file_iv.setImageResource(R.drawable.video_sc);
				break;
			}
			holder.file_name_tv.setText(fb.getName());
			holder.file_uploadtime_tv.setText(fb.getUploadTime());
		}

		return convertView;
	}

	/**
	 * Caches the row's child views; the name and upload-time views are the only text views filled
	 * by getView.
	 */
	class Holder {
		ImageView file_iv;
		TextView file_name_tv;
		TextView file_uploadtime_tv;
		TextView file_shouchang_tv;
		TextView file_download_tv;
		TextView file_share_tv;
	}

}
