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

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for TradeShow rows showing a logo and a name; it starts with an empty list so getCount
 * is 0 before data arrives.
 */
public class AuditTradeAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<TradeShow> list = null;
	
	public AuditTradeAdapter(Context context) {
		mContext = context;
		list = new ArrayList<TradeShow>();
	}
	
	/**
	 * Replaces the list and redraws at once.
	 */
	public void setDataList(List<TradeShow> list) {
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
	
	private final class ViewHolder {
		ImageView audit_ent_iv;
		TextView audit_entname_tv;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.audit_list_item, null);
			// Creates a ViewHolder and store references to the two children views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.audit_ent_iv = (ImageView)convertView.findViewById(R.id.audit_ent_iv);
			holder.audit_entname_tv = (TextView)convertView.findViewById(R.id.audit_entname_tv);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}
		// Bind the data efficiently with the holder.
		TradeShow tradeShow = list.get(position);
		holder.audit_entname_tv.setText(tradeShow.getName());
		// A head id of "0" means no uploaded logo. getHeadId must not be null here, because equals
		// is called on it.
		if(!tradeShow.getHeadId().equals("0")){
			ImageLoader.getInstance().
			displayImage("http://203.0.113.10:8082/rest/download/show.html?id="+tradeShow.getHeadId(), holder.audit_ent_iv);
		}else{
			// The default logo is set explicitly so a recycled row never keeps the previous row's
			// downloaded image.
			ImageLoader.getInstance().cancelDisplayTask(holder.audit_ent_iv);
			holder.audit_ent_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.trade_logo));
		}
		
		
		return convertView;
	}
}
