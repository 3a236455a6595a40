/*
 * Fills list rows for NewsEntity items, each showing a title and an image. The image is taken from
 * the first attached file. A row view is inflated once and its views are cached in a ViewHolder.
 * Images load through the shared ImageLoader by file id. An absent file list, an empty file list,
 * or a first file whose id is "0" falls back to the bundled trade logo.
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
import com.synerex.mobile.metting.entity.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Must be non-null, since getCount calls size() on it directly. It is set only in the
	 * constructor.
	 */
	public List<NewsEntity> list = null;
	public NewsAdapter(Context context,List<NewsEntity> list){
		this.mContext = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and views looked up only for a fresh row. Recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.news_list_item, null);
			holder = new ViewHolder();
			holder.find_list_item_iv = (ImageView)convertView.findViewById(R.id.find_list_item_iv);
			holder.find_list_item_title_tv = (TextView)convertView.findViewById(R.id.find_list_item_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		NewsEntity tableBean = list.get(position);
		holder.find_list_item_title_tv.setText(tableBean.getTitle());

		// The item's attached files. Only index 0 matters here.
		List<FileBean> fbList = tableBean.getCfile();
		// Only the first attached file is used as the row image; with no files, the default logo.
		if(fbList != null && !fbList.isEmpty()){
			FileBean fb = fbList.get(0);
			// The file's id must be non-null, since equals is called on it. An id of "0" counts as
			// no image.
			if(!fb.getId().equals("0")){
				ImageLoader.getInstance().displayImage("http://203.0.113.1:8082/rest/download/show.html?id="+fb.getId(), holder.find_list_item_iv);
			}else{
				// Cancels any earlier request still bound to this recycled ImageView before the
				// fallback is set, so a late load cannot replace it.
				ImageLoader.getInstance().cancelDisplayTask(holder.find_list_item_iv);
				holder.find_list_item_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trade_logo));
			}
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.find_list_item_iv);
			holder.find_list_item_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trade_logo));
		}
		return convertView;
	}
	
	private final class ViewHolder {
		ImageView find_list_item_iv;
		TextView find_list_item_title_tv;
		
    }
}
