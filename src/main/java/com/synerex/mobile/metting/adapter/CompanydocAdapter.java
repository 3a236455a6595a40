/*
 * Supplies list rows for files, showing each file name with an icon picked from its extension. The
 * extension groups come from string-array resources checked through
 * Util.checkEndsWithInStringArray. Rows reuse inflated views through a tagged ViewHolder.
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
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.util.Util;

import java.util.List;

public class CompanydocAdapter extends BaseAdapter{
	private Context context;
	// 定义一个List集合来填充数据
	public List<FileBean> imageUrllist = null;

	public CompanydocAdapter(Context context, List<FileBean> list) {
		this.context = context;
		imageUrllist = list;
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<FileBean> list) {
		// Only swaps the list reference; the caller must call notifyDataSetChanged for the view to
		// redraw.
		this.imageUrllist = list;
	}

	public int getCount() {
		return imageUrllist.size();
	}

	/**
	 * Returns null for every position; row data is read from imageUrllist.
	 */
	public TradeShow getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	private final class ViewHolder {
		ImageView doc_name_iv;
		TextView doc_name_tv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.company_doc_item, null);
			holder = new ViewHolder();
			holder.doc_name_iv = (ImageView) convertView
					.findViewById(R.id.doc_name_iv);
			holder.doc_name_tv = (TextView) convertView
					.findViewById(R.id.doc_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Bind the data efficiently with the holder.
		FileBean fb = imageUrllist.get(position);
		holder.doc_name_tv.setText(fb.getName());
		// Branches are checked in order: package, text, pdf, word, excel, ppt. If a name ends with
		// an entry of two arrays, the earlier branch wins. The arrays are fetched from resources
		// on every bind.
		if(Util.checkEndsWithInStringArray(fb.getName(), 
				context.getResources().getStringArray(R.array.fileEndingPackage))){
			holder.doc_name_iv.setImageResource(R.drawable.rar);
		}else if(Util.checkEndsWithInStringArray(fb.getName(), 
				context.getResources().getStringArray(R.array.fileEndingText))){
			holder.doc_name_iv.setImageResource(R.drawable.txt);
		}else if(Util.checkEndsWithInStringArray(fb.getName(), 
				context.getResources().getStringArray(R.array.fileEndingPdf))){
			holder.doc_name_iv.setImageResource(R.drawable.pdf);
		}else if(Util.checkEndsWithInStringArray(fb.getName(), 
				context.getResources().getStringArray(R.array.fileEndingWord))){
			holder.doc_name_iv.setImageResource(R.drawable.word);
		}else if(Util.checkEndsWithInStringArray(fb.getName(), 
				context.getResources().getStringArray(R.array.fileEndingExcel))){
			holder.doc_name_iv.setImageResource(R.drawable.xls);
		}else if(Util.checkEndsWithInStringArray(fb.getName(), 
				context.getResources().getStringArray(R.array.fileEndingPpt))){
			holder.doc_name_iv.setImageResource(R.drawable.ppt);
		}else{
			// Shown for names that match no extension group.
			holder.doc_name_iv.setImageResource(R.drawable.default_icon);
		}
		
		return convertView;
	}
}
