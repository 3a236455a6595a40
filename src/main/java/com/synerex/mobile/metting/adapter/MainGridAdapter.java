/*
 * Lays out icon-and-label entries in a three-column grid of square cells, each a third of the
 * screen width. getCount rounds the icon count up to a multiple of three and hides the padding
 * cells, so the last row keeps its width. Clicks arrive through MFrameLayout's onClickUp and reach
 * the OnItemClickedListener with the cell position. icons and infos are read by the same index, so
 * infos needs at least as many entries as icons.
 */
package com.synerex.mobile.metting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.view.MFrameLayout;

public class MainGridAdapter extends BaseAdapter {
	private Context context;
	private String[] infos;
	private Integer[] icons;
	private OnItemClickedListener listener;

	public MainGridAdapter(Context context, Integer[] icons, String[] infos) {
		this.context = context;
		this.icons = icons;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// 向上取整
		return icons.length % 3 == 0 ? icons.length : (icons.length / 3 + 1) * 3;
	}

	@Override
	public Object getItem(int position) {
		return infos[position];
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Holder inflates its own layout, so a new holder supplies the cell view itself.
			convertView = holder.view;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Positions past the last icon are the padding cells from getCount; they are hidden, and
		// no click handler is attached to them.
		if (position >= icons.length) {
			holder.grid_item.setVisibility(View.GONE);
		} else {
			holder.grid_item.setVisibility(View.VISIBLE);
			holder.release_more_gv_icon.setImageResource(icons[position]);
			holder.release_more_gv_txt.setText(infos[position]);

			// A new listener is attached on each bind and captures this position, so a recycled
			// cell reports the position it shows now.
			holder.grid_item.setOnClickListener(new MFrameLayout.OnClickListener() {
				@Override
				public void onClickUp(MFrameLayout mImageView) {
					// Clicks are dropped until setOnItemclickedListener has been called.
					if (listener != null) {
						listener.onclickGirdView(position);
					}
				}

				@Override
				public void onClickDown(MFrameLayout mImageView) {

				}
			});
		}
		return convertView;
	}

	private int getScreenWidth() {
		// The cast requires the adapter's context to be an Activity.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}

	private class Holder {
		/**
		 * Field initialisers run before the constructor body, so the inflated view and its
		 * children already exist when the constructor sizes content_rl.
		 */
		public View view = LayoutInflater.from(context).inflate( R.layout.work_list_item, null);
		public ImageView release_more_gv_icon = (ImageView) view.findViewById(R.id.release_more_gv_icon);
		public TextView release_more_gv_txt = (TextView) view.findViewById(R.id.release_more_gv_txt);
		public MFrameLayout grid_item = (MFrameLayout) view.findViewById(R.id.grid_item);
		public RelativeLayout content_rl;

		public Holder() {
			int screenWidth = getScreenWidth();
			content_rl = (RelativeLayout) view.findViewById(R.id.content_rl);
			// Cells are square at a third of the screen width; a 1080-pixel-wide screen, for
			// example, gives 360 × 360 cells.
			content_rl.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
		}
	}

	public void setOnItemclickedListener(OnItemClickedListener listener) {
		this.listener = listener;
	}

	/**
	 * 按钮监听器
	 */
	public interface OnItemClickedListener {
		void onclickGirdView(int position);
	}
}
