/*
 * Shows a header row of action entries followed by one row per trade show. Position 0 is always
 * the header and position n shows list item n − 1, so getCount adds one. It returns 1 even for a
 * null or empty list, which keeps the header visible. Clicks on the header entries come back to
 * onClick. Three of them are passed to the OnclickCC set through setOnClickCC, and the fourth
 * opens PayVipListActivity.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.ui.PayVipListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeContactAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() −
	 * 1.
	 */
	private static final int HEAD_ITEM_TYPE = 0; // 索引栏
	private static final int CONTACT_ITEM_TYPE = 1; // 联系人

	public List<TradeShow> list = null;
	private Context mContext;
	private OnclickCC onclickCC;
	AppContext cta;
	public HomeContactAdapter(Context mContext, List<TradeShow> list) {
		this.mContext = mContext;
		this.list = list;
		// The cast requires the application object to be an AppContext, otherwise construction
		// throws ClassCastException.
		cta = (AppContext) mContext.getApplicationContext();
	}

	public void setDataList(List<TradeShow> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void setOnClickCC(OnclickCC onclickCC){
		this.onclickCC = onclickCC;
	}
	@Override
	public int getCount() {
		// For example, 3 trade shows give 4 rows: the header and then list items 0 to 2.
		if (list == null || list.isEmpty()) {
			return 1;
		} else {
			return list.size() + 1;
		}
	}

	@Override
	public TradeShow getItem(int position) {
		// Takes an index into the list, not a row position; getView passes position − 1.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types keep recycling apart, so a header view is never handed back to bind a trade-show
	 * row and the reverse.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return HEAD_ITEM_TYPE;
		} else {
			return CONTACT_ITEM_TYPE;
		}
	}

	private View createView(int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout is chosen by row type, so each view is always paired with the holder fields
		// filled for it below.
		if (getItemViewType(position) == HEAD_ITEM_TYPE) {// 索引栏
			return inflater.inflate(R.layout.home_contact_classify_1, null);
		} else {// 联系人
			return inflater.inflate(R.layout.contact_item_1, null);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createView(position);
			// Only the fields for this row's type are looked up; the others stay null in the
			// holder.
			if (getItemViewType(position) == HEAD_ITEM_TYPE) {
				try {
					viewHolder.ent_audit_ll = (LinearLayout) convertView
							.findViewById(R.id.ent_audit_ll);
					viewHolder.entmember_audit_ll = (LinearLayout) convertView
							.findViewById(R.id.entmember_audit_ll);
					viewHolder.yaoqing_mobilephone_ll = (LinearLayout) convertView
							.findViewById(R.id.yaoqing_mobilephone_ll);
					viewHolder.fee_ent_ll = (LinearLayout) convertView
							.findViewById(R.id.fee_ent_ll);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 联系人
				try {
					viewHolder.contactitem_avatar_iv = (ImageView) convertView
							.findViewById(R.id.contactitem_avatar_iv);
					viewHolder.tvNick = (TextView) convertView
							.findViewById(R.id.contactitem_nick);
					viewHolder.contact_positin_tv = (TextView) convertView
							.findViewById(R.id.contact_positin_tv);
					viewHolder.more_tv = (TextView) convertView
							.findViewById(R.id.more_tv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (getItemViewType(position) == HEAD_ITEM_TYPE) {// 索引栏
			// The adapter itself handles all four header clicks and tells them apart by view id in
			// onClick.
			viewHolder.ent_audit_ll.setOnClickListener(this);
			viewHolder.entmember_audit_ll.setOnClickListener(this);
			viewHolder.yaoqing_mobilephone_ll.setOnClickListener(this);
			viewHolder.fee_ent_ll.setOnClickListener(this);
		} else {// 联系人
			// Subtracting one skips the header: position 1 shows list item 0.
			TradeShow contact = getItem(position - 1);
			// A null name writes an empty string, so a recycled row does not keep the previous
			// name.
			if (contact.getName() != null) {
				viewHolder.tvNick.setText(contact.getName());
			} else {
				viewHolder.tvNick.setText("");
			}
			// Without a head id, the pending load is cancelled and the trade logo is shown
			// instead.
			if (contact.getHeadId() != null) {
				String uri = "http://203.0.113.10:8082/rest/download/show.html?id=" + contact.getHeadId();
				ImageLoader.getInstance().displayImage(uri,viewHolder.contactitem_avatar_iv);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.contactitem_avatar_iv);
				viewHolder.contactitem_avatar_iv.setImageDrawable(mContext
						.getResources().getDrawable(R.drawable.trade_logo));
			}
			viewHolder.more_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}

		return convertView;
	}

	private final class ViewHolder {
		ImageView contactitem_avatar_iv;
		TextView tvNick;
		TextView contact_positin_tv;
		TextView more_tv;

		LinearLayout ent_audit_ll, entmember_audit_ll, yaoqing_mobilephone_ll,
				fee_ent_ll;
	}

	/**
	 * 业务功能监听器
	 */
	public interface OnclickCC {
		void entAuditClick();
		void entMemberAuditClick();
		void contactClick();
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by the clicked view's id. The yaoqing entry maps to contactClick, and the
		// fee entry starts its activity without going through the listener.
		switch (v.getId()) {
		case R.id.ent_audit_ll:
			if(onclickCC!=null){
				onclickCC.entAuditClick();
			}
			break;
		case R.id.entmember_audit_ll:
			if(onclickCC!=null){
				onclickCC.entMemberAuditClick();
			}
			break;
		case R.id.yaoqing_mobilephone_ll://联系人
			if(onclickCC!=null){
				onclickCC.contactClick();
			}
			break;
		case R.id.fee_ent_ll:
			// Starts the activity from the adapter's own context.
			Intent intent4 = new Intent(mContext, PayVipListActivity.class);
			mContext.startActivity(intent4);
			break;
		default:
			break;
		}
	}
}
