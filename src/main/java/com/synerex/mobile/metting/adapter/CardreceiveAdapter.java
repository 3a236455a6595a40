package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.util.RoundImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for ContactPeople cards showing an avatar, a user name and a position.
 */
public class CardreceiveAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	/** The list collection of this adapter. */
	public List<ContactPeople> list = null;
	
	public CardreceiveAdapter(Context context, List<ContactPeople> list) {
		mContext = context;
		this.list = list;
	}
	
	public void updateListView(List<ContactPeople> list) {
		this.list = list;
		notifyDataSetChanged();
	}	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactPeople getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private final class ViewHolder {
		RoundImage card_icon_iv;
		TextView card_username_tv;
		TextView card_pos_tv;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.card_list_item, null);
			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.card_icon_iv = (RoundImage)convertView.findViewById(R.id.card_icon_iv);
			holder.card_username_tv = (TextView)convertView.findViewById(R.id.card_username_tv);
			holder.card_pos_tv = (TextView) convertView.findViewById(R.id.card_pos_tv);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}
		// Bind the data efficiently with the holder.
		ContactPeople cp = list.get(position);
		// Loads an avatar only for a non-null id other than "0"; otherwise the default icon.
		if(cp.getHeadId() != null && !"0".equals(cp.getHeadId())){
			ImageLoader.getInstance().displayImage("http://203.0.113.10:8082/rest/download/show.html?id="+cp.getHeadId(), holder.card_icon_iv);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.card_icon_iv);
			holder.card_icon_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_icon));
		}
		
		holder.card_username_tv.setText(cp.getUserName());
		if(!TextUtils.isEmpty(cp.getPos())){
			holder.card_pos_tv.setText(cp.getPos());
		}else{
			holder.card_pos_tv.setText("");
		}
		
		return convertView;
	}
}
