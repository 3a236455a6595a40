/*
 * Keeps the action texts in a list that an inline adapter renders as centred TextViews in the
 * popup's ListView. addAction and setTextColor notify the adapter so the shown rows follow the
 * changes. The listener is read at tap time, so it can be set before or after show.
 */
package com.synerex.mobile.metting.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of text actions under a title view. Tapping an action closes the popup and
 * reports the action's text and position.
 */
public class TitlePopup extends PopupWindow {

	/** 条目点击回调 */
	public interface OnItemOnClickListener {
		public void onItemClick(String item, int position);
	}

	private Context mContext;
	private List<String> mActions = new ArrayList<String>();
	private int mTextColor;
	private OnItemOnClickListener mItemOnClickListener;
	private BaseAdapter mAdapter;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		mTextColor = context.getResources().getColor(R.color.views_text_dark);
		setWidth(width);
		setHeight(height);
		// Being focusable and outside-touchable, with a background set, lets a touch outside the
		// popup or the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.views_background)));
		View view = LayoutInflater.from(context).inflate(R.layout.title_popup, null);
		ListView listView = (ListView) view.findViewById(R.id.title_popup_list);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mActions.size();
			}

			@Override
			public Object getItem(int position) {
				return mActions.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows arrive as TextViews created below, so padding, gravity and size
				// are set only on first use, while colour and text are set on every bind.
				TextView text = (TextView) convertView;
				if (text == null) {
					text = new TextView(mContext);
					// Converts 12 dp of padding to pixels, for example 24 at density 2.
					int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
							mContext.getResources().getDisplayMetrics());
					text.setPadding(padding, padding, padding, padding);
					text.setGravity(Gravity.CENTER);
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
				text.setTextColor(mTextColor);
				text.setText(mActions.get(position));
				return text;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is already closed when the listener runs.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActions.get(position), position);
				}
			}
		});
		setContentView(view);
	}

	public void addAction(String action) {
		mActions.add(action);
		// Each call appends, so duplicates become separate rows.
		mAdapter.notifyDataSetChanged();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		// Refreshes existing rows, since getView applies mTextColor on every bind.
		mAdapter.notifyDataSetChanged();
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	/** Shows the popup just below the anchor. */
	public void show(View anchor) {
		// Places the popup at the anchor's bottom-left edge, using the width and height given to
		// the constructor.
		showAsDropDown(anchor);
	}
}
