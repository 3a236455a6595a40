/*
 * Shows a list of Enterprise entries, one row each, with name, main business, category and follow
 * count. Rows are recycled through a ViewHolder kept in the view tag. The list starts empty and is
 * replaced wholesale by setList, which triggers a redraw.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Enterprise;

import java.util.ArrayList;
import java.util.List;

public class NewopportunityAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<Enterprise> list = null;
	private int resource;

	/**
	 * Starts with an empty list so getCount works before setList is first called.
	 */
	public NewopportunityAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Enterprise>();
	}

	/**
	 * The list must not be null, because getCount calls size() on it. The reference is kept, not
	 * copied.
	 */
	public void setList(List<Enterprise> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The layout is inflated and its four text views cached only when no recycled view is
		// supplied.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_opportunity_item, null);
			viewHolder.enterprise_name_tv = (TextView) convertView
					.findViewById(R.id.enterprise_name_tv);
			viewHolder.enterprise_industry_tv = (TextView) convertView
					.findViewById(R.id.enterprise_industry_tv);
			viewHolder.enterprise_category_tv = (TextView) convertView
					.findViewById(R.id.enterprise_category_tv);
			viewHolder.enterprise_focus_number_tv = (TextView) convertView
					.findViewById(R.id.enterprise_focus_number_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position comes from the view and is below getCount, so get stays in range.
		Enterprise summ = list.get(position);
		// The fixed prefixes read "Company name:", "Main business:" and "Follow count:". Each is
		// concatenated with the entity's value.
		viewHolder.enterprise_name_tv.setText("公司名称:" + summ.getName());
		viewHolder.enterprise_industry_tv.setText("主营业务:" + summ.getIndustry());
		// The category is shown as is, without a label.
		viewHolder.enterprise_category_tv.setText(summ.getCategory());
		// The look count is appended to the label through string concatenation.
		viewHolder.enterprise_focus_number_tv.setText("关注数:"
				+ summ.getLookCount());
		return convertView;
	}

	private final class ViewHolder {
		TextView enterprise_name_tv;
		TextView enterprise_industry_tv;
		TextView enterprise_category_tv;
		TextView enterprise_focus_number_tv;
	}

}
