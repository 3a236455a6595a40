/*
 * Binds a list of TradeShow entries to list rows, each showing a logo image and a name. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. It asks getLogoId for a logo URL
 * built from the entry's file list and hands that URL to the shared ImageLoader, or shows a
 * bundled drawable when there are no files. getSectionForPosition and getPositionForSection map
 * between row positions and the first character of each entry's sort letters, for alphabetical
 * index lookup. updateListView only swaps the list reference.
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
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CompanylistAdapter extends BaseAdapter  {
	private Context mContext;
	public List<TradeShow> list = null ;
	public CompanylistAdapter(Context mContext, List<TradeShow> list) {
		this.mContext = mContext;
		this.list = list;
	}


	public void updateListView(List<TradeShow> list){
		this.list = list;
	}
	

	public int getCount() {
		return this.list.size();
	}

	public TradeShow getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * 获取商家logo地址
	 */
	private String getLogoId(List<FileBean> fbList) {
		// Returns on the first file whose category equals "3". Otherwise it uses the first file in
		// the list if its id is non-empty, and leaves the result null if not. fbList must hold at
		// least one element for the fallback, which getView checks before calling.
		String result = null;
		for (FileBean fb : fbList) {
			if (fb.getCategory().equals("3")) {
				result = "http://203.0.113.10:8082/rest/download/show.html?id=" + fb.getId();
				return result;
			}
		}
		// 没有logo类别的文件时，使用第一个文件
		if (!TextUtils.isEmpty(fbList.get(0).getId())) {
			result = "http://203.0.113.10:8082/rest/download/show.html?id="
					+ fbList.get(0).getId();
		}
		return result;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.company_list_item, null);
			holder = new ViewHolder();
			holder.header = (ImageView) convertView.findViewById(R.id.company_header_iv);
			holder.name = (TextView) convertView.findViewById(R.id.company_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position must lie in 0..getCount()-1, or get throws.
		final TradeShow tradeShow = this.list.get(position);
		// Rows with no files show the default logo.
		if(tradeShow.getFbList() != null && !tradeShow.getFbList().isEmpty()) {
			String urlLogo = getLogoId(tradeShow.getFbList());
			ImageLoader.getInstance().displayImage(urlLogo,holder.header,Util.getPictureViewPagerOption());
		}else{
			// Cancelling any pending load on this recycled ImageView stops an earlier row's image
			// from arriving after the default logo is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.header);
			holder.header.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trade_logo));
		}

		holder.name.setText(tradeShow.getName());

		return convertView;
	}
	/**
	 * 
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		// A null or empty sort string gives section 0; otherwise the result is the char value of
		// the first character as stored, so sort letters "B" give 66.
		return TextUtils.isEmpty(list.get(position).getSortLetters())? 0 :list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose upper-cased first sort character
		// equals section, or -1 when none does; section 66 matches sort letters starting with "b"
		// or "B".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	/**
	 * Caches the two child views so findViewById runs only once per inflated row.
	 */
	private final class ViewHolder {
		ImageView header;
		TextView name;
	}

}
