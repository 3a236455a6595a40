package com.synerex.mobile.metting.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter for company images; each cell is a square sized from the screen width.
 */
public class CompanyimageAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<FileBean> imageUrllist = null;
	public int screenWidth = 0;
	public int screenHeight = 0;
	
	public CompanyimageAdapter(Activity context, List<FileBean> list) {
		mContext = context;
		imageUrllist = list;
		WindowManager wm = context.getWindowManager();
    	DisplayMetrics dm = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(dm);
    	// The screen size is measured once, in the constructor, so a later rotation does not
    	// change the cell size.
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<FileBean> list) {
		// Only swaps the reference; the caller must notify the view.
		this.imageUrllist = list;
	}	

	@Override
	public int getCount() {
		return imageUrllist.size();
	}

	@Override
	public TradeShow getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private final class ViewHolder {
		ImageView image_item_iv;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.company_image_item, null);
			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.image_item_iv = (ImageView)convertView.findViewById(R.id.image_item_iv);
			// The cell side is a third of the width minus 40 px, set once per inflated view.
			// Example: 1080 px wide gives 1080/3-40 = 320 px.
			holder.image_item_iv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/3-40, screenWidth/3-40));
			holder.image_item_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the views.
			holder = (ViewHolder) convertView.getTag();
		}
		// Bind the data efficiently with the holder.
		FileBean fb = imageUrllist.get(position);
		// The image is fetched by the file's id, not by its name.
		String uploadUrl = "http://203.0.113.10:8082/rest/download/show.html?id="+fb.getId();
		ImageLoader.getInstance().displayImage(uploadUrl, holder.image_item_iv, Util.getFemaleContactsViewPagerOption());
		
		return convertView;
	}
}
