/*
 * Feeds a grid of date strings, one cell per string, and draws the cell at the selected index with
 * a visible underline and blue text, every other cell with a hidden line and black text.
 * setDataList swaps in a new list and refreshes the grid. setSeclection only stores the index, so
 * the highlight moves on screen when the cells are next redrawn. getView reuses cells through a
 * ViewHolder kept on each view's tag.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.TimeTableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议历程
 */
public class TableGridAdapter extends BaseAdapter {
	
	/**
	 * Starts empty so getCount returns 0 before data arrives; setDataList keeps the caller's list
	 * by reference, and passing null makes getCount throw.
	 */
	public List<String> list = null;
	private Context mContext;
	/**
	 * -1 matches no position, so no cell is highlighted until setSeclection is called.
	 */
	private int clickTemp = -1;
	
	/**
	  * @Description:   会议历程   的初始化
	  * @param mContext
	  */
	public TableGridAdapter(Context mContext) {
		this.mContext = mContext;
		this.list = new ArrayList<String>();
	}
	/**
	 * Stores the index only; cells already on screen keep their old look until getView runs for
	 * them again.
	 */
	public void setSeclection(int position) {  
        clickTemp = position;  
    }
	
	public void setDataList(List<String> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TimeTableBean getItem(int position) {
		// Returns null for every position, so callers read the strings from list by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated and its views cached in a ViewHolder on the tag; a recycled cell
		// reuses that holder and skips findViewById.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.table_grid_item, null);
			holder = new ViewHolder();
			holder.gridDate = (TextView) convertView.findViewById(R.id.grid_date);
			holder.gridline = convertView.findViewById(R.id.grid_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String tb = list.get(position);
		holder.gridDate.setText(tb);
		// Both branches set line visibility and text color, because a recycled cell may still
		// carry the look of the highlighted one.
		if(clickTemp == position){
			holder.gridline.setVisibility(View.VISIBLE);
			holder.gridDate.setTextColor(mContext.getResources().getColor(R.color.blue));
		}else{
			holder.gridline.setVisibility(View.INVISIBLE);
			holder.gridDate.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView gridDate;//会议日期
		View gridline;//横线
	}

}
