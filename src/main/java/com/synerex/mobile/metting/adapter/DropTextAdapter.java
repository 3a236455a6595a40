/*
 * Fills a drop-down popup with industry names. Tapping a row copies the name into the shared label
 * and stores the industry id on the NewIndexFragment. It then asks the fragment to reload data
 * with the current trade, area, time and industry filters, closes the popup and resets the arrow
 * icon. The constructor chooses the up or down arrow drawable based on whether the popup is
 * showing when the adapter is built. mContext must be a MainActivity, because the click handler
 * casts it to obtain the trade id.
 */
package com.synerex.mobile.metting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Industry;
import com.synerex.mobile.metting.ui.MainActivity;
import com.synerex.mobile.metting.ui.fragments.NewIndexFragment;

import java.util.List;

public class DropTextAdapter extends BaseAdapter {
	private Context mContext;
	public List<Industry> list = null;
	private PopupWindow mPopup;
	private TextView tv_text;
	private NewIndexFragment indexFg;
	private ImageView iv;

	public DropTextAdapter(Context mContext, List<Industry> list,
			PopupWindow popup, TextView tv_text, ImageView iv,
			NewIndexFragment fg) {
		this.mContext = mContext;
		this.list = list;
		this.mPopup = popup;
		this.tv_text = tv_text;
		this.indexFg = fg;
		this.iv = iv;

		// The arrow is set once here from the popup state; later it changes only when a row tap
		// dismisses the popup.
		if (mPopup != null && mPopup.isShowing()) {
			iv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.option_up));
		} else {
			iv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.option_down));
		}
	}

	public int getCount() {
		return this.list.size();
	}

	public String getItem(int position) {
		// Returns the name of the industry at the given position.
		return this.list.get(position).getName();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drop_text_item, null);
			holder = new ViewHolder();
			holder.drop_item_ll = (LinearLayout) convertView
					.findViewById(R.id.drop_item_ll);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Industry industry = this.list.get(position);
		holder.text.setText(industry.getName());

		// A new listener is attached on each bind, so a recycled row always reports the industry
		// it currently displays.
		holder.drop_item_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopup != null) {
					if (tv_text != null) {
						tv_text.setText(industry.getName());
						// The industry id is stored before the reload, because getDatas receives
						// it back through getIndustryId alongside the stored area and time ids.
						indexFg.setIndustryId(industry.getId());
						indexFg.getDatas(0, ((MainActivity) mContext)
								.getTradeId(), indexFg.getAreaId(), indexFg
								.getTimeId(), indexFg.getIndustryId());
					}
					// The popup is dismissed only while showing, and the arrow returns to the down
					// icon. This runs even when tv_text is null and no filter was applied.
					if (mPopup.isShowing()) {
						mPopup.dismiss();
						iv.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.option_down));
					}

				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		LinearLayout drop_item_ll;
		TextView text;
	}

}
