/*
 * Lists trade shows as a logo and a name. updateListView replaces the list and redraws it. A head
 * id of "0" shows the trade_logo placeholder; any other id loads the logo by ImageLoader from a
 * URL built from that id.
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
import com.synerex.mobile.metting.entity.TradeShow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexTradeAdapter extends BaseAdapter {

	public List<TradeShow> list = null;
	private Context mContext;

	/**
	 * The list given here is read directly by getCount, so it has to be non-null.
	 */
	public IndexTradeAdapter(Context mContext, List<TradeShow> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged, so the visible rows rebind at once.
	 */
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
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.index_trade_item, null);
			holder = new ViewHolder();
			holder.header = (ImageView) view
					.findViewById(R.id.trade_list_item_header);
			holder.name = (TextView) view.findViewById(R.id.trade_list_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final TradeShow tradeShow = list.get(position);
		holder.name.setText(tradeShow.getName());
		// equals is called on the head id itself, so every trade show needs a non-null head id;
		// only the exact string "0" selects the placeholder.
		if (!tradeShow.getHeadId().equals("0")) {
			String uri = "http://203.0.113.10:8082/rest/download/show.html?id=" + tradeShow.getHeadId();
			ImageLoader.getInstance().displayImage(uri, holder.header);
		} else {
			// The pending load for the recycled view is cancelled so it cannot overwrite the
			// placeholder after it is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.header);
			holder.header.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.trade_logo));
		}
		return view;
	}

	private final class ViewHolder {
		ImageView header;
		TextView name;
	}

}
