/*
 * Shows exhibitors as a list grouped by sort letter. Each row shows a name and a logo, and the
 * first row of each letter group also shows the letter as a catalog header. getView gets the row's
 * first sort character from getSectionForPosition, then gets the first row with that character
 * from getPositionForSection. The header appears only when that row is the current one, so rows
 * sharing a letter are expected to sit together. Logos load through Universal Image Loader by head
 * id, with id "0" falling back to a bundled drawable. updateListView swaps the list and refreshes.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.TradeShow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 展商信息列表展示适配器
 */
public class TradeShowAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and replaced by reference in updateListView; a null list makes getCount throw.
	 */
	public List<TradeShow> list = null;
	
	/**
	  * @Description: 展商  适配器的初始化
	  * @param mContext
	  * @param list
	  */
	public TradeShowAdapter(Context mContext,List<TradeShow> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public void updateListView(List<TradeShow> list) {  
        this.list = list;  
        notifyDataSetChanged();  
    } 

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TradeShow getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.tradeshow_list_item, null);
			holder = new ViewHolder();
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tradeitem_catalog);
			holder.header = (ImageView) convertView.findViewById(R.id.trade_list_item_header);
			holder.name = (TextView) convertView.findViewById(R.id.trade_list_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeShow tradeShow = list.get(position);
		int section = getSectionForPosition(position);
		// Example: for sort letters "A","A","B", rows 0 and 2 show headers A and B, while row 1
		// finds position 0 for section 'A' and hides its header.
		if (position == getPositionForSection(section)) {
			holder.tvCatalog.setVisibility(View.VISIBLE);
			holder.tvCatalog.setText(tradeShow.getSortLetters());
		} else {
			holder.tvCatalog.setVisibility(View.GONE);
		}
		holder.name.setText(tradeShow.getName());
		// Any id other than "0" builds a download address from the id and loads the image
		// asynchronously into header.
		if(!tradeShow.getHeadId().equals("0")){
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8082/rest/download/show.html?id=" + tradeShow.getHeadId(), holder.header);
		}else{
			// Cancelling first stops a load started while this recycled view showed another row,
			// so that load cannot later overwrite the default logo.
			ImageLoader.getInstance().cancelDisplayTask(holder.header);
			holder.header.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trade_logo));
		}	
		return convertView;
	}

	/**
	 * Caches the name, logo and letter-header views of one row.
	 */
	private final class ViewHolder {
		TextView name;
		ImageView header;
		TextView tvCatalog;
	}

	/**
	 * Returns the character code of the first sort letter, e.g. "B" gives 66, or 0 when the sort
	 * letters are null or empty.
	 */
	public int getSectionForPosition(int position) {
		return TextUtils.isEmpty(list.get(position).getSortLetters()) ? 0 : list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the top and returns the first row whose upper-cased first sort letter equals
	 * section, or -1 if none does; each call costs time in proportion to the list length.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < this.getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
