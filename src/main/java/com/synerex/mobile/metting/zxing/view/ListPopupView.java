/*
 * Shows a list of strings in a popup window, with enter and exit animations on the inner list
 * layout. The context-only constructor inflates list_popup_view, binds the items list through
 * Madapter and builds a full-screen popup with a translucent background. Item taps, the cancel
 * text and taps outside the list all go through close(). close() starts the exit animation, then a
 * Timer posts message 0 so the handler dismisses the window 200 ms later. The constructors that
 * take a content view skip initUI, so list_layout stays null and both animations are skipped.
 */
package com.synerex.mobile.metting.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListPopupView {

	private View parent = null; // 弹出窗口的视图
	private Context mContext;
	private PopupWindow mPWindow = null;
	private LinearLayout list_layout;
	private ListView listView;
	private TextView cancel_tv;
	private List<String> items = new ArrayList<String>();
	private Madapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPWindow.dismiss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds the default list popup, then replaces its MATCH_PARENT size with the given width and
	 * height.
	 */
	public ListPopupView(Context context, View view, int width, int height) {
		this(context);
		mPWindow.setHeight(height);
		mPWindow.setWidth(width);	
	}

	public ListPopupView(Context context) {
		this.mContext = context; // 初始化上下文
		initUI(); // 初始化一些UI控件
		initPopupWindow(); // 初始化弹出框
	}
	/**
	 * Wraps a caller-supplied content view, sized to its content, without the list UI.
	 */
	public ListPopupView( Context context, View view, int height) {
		// 创建PopupWindow实例
		mPWindow = new PopupWindow(context);
		mPWindow.setContentView(view);
		mPWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		mPWindow.setFocusable(true);
	}

	/**
	 * Wraps a caller-supplied view at a fixed size, without the list UI.
	 */
	public ListPopupView(View view, int width, int height) {
		mPWindow = new PopupWindow(view, width, height);
		mPWindow.setFocusable(true);
	}

	/**
	 * Must run after initUI, because it installs parent as the content view; run earlier, the
	 * content would be null.
	 */
	private void initPopupWindow() {
		// 创建PopupWindow实例
		mPWindow = new PopupWindow(mContext);
		// 设置PopupWindow显示的内容
		mPWindow.setContentView(parent);
		// 设置PopupWindow的宽度
		mPWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow的高度
		mPWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPWindow.setAnimationStyle(R.style.listpopupAnimation);
		// 需要设置一下此参数，点击外边可消失
		mPWindow.setFocusable(true);
		// 设置半透明背景
		ColorDrawable dw = new ColorDrawable(0x99000000);
		mPWindow.setBackgroundDrawable(dw);
		// 点击外部区域可以销毁窗口
		mPWindow.setOutsideTouchable(true);
	}

	private void initUI() {
		// 创建view
		parent = LayoutInflater.from(mContext.getApplicationContext()).inflate(
				R.layout.list_popup_view, null);
		list_layout = (LinearLayout) parent.findViewById(R.id.list_layout);
		listView = (ListView) parent.findViewById(R.id.listview);
		// Touches on the root that end outside list_layout close the popup.
		SetClickingView(list_layout);
		cancel_tv = (TextView) parent.findViewById(R.id.cancel_tv);
		adapter = new Madapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long id) {
				// index maps straight into items, because the adapter serves items by position.
				close();
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(items.get(index), index);
			}
		});
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * 显示取消按钮
	 */
	public void showCancelButton() {
		cancel_tv.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏取消按钮
	 */
	public void HintCancelButton() {
		cancel_tv.setVisibility(View.GONE);
	}

	/**
	 * 添加条目
	 */
	public void addItem(String  item) {
		items.add(item);
	}

	private void enter_Ain() {
		// Null when one of the content-view constructors was used, so there is no list to animate.
		if (list_layout == null)
			return;
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.list_enter);
		list_layout.clearAnimation();
		list_layout.startAnimation(animation);

	}

	private void exit_Ain() {
		if (list_layout == null)
			return;
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.list_exit);
		// Keeps the list at its final exit frame until the delayed dismiss, so it does not snap
		// back during the 200 ms wait.
		animation.setFillAfter(true);
		list_layout.clearAnimation();
		list_layout.startAnimation(animation);
	}

	public void setAnimationStyle(int animationStyle) {
		mPWindow.setAnimationStyle(animationStyle);
	}

	public void setOnCloseListner(PopupWindow.OnDismissListener listener) {
		mPWindow.setOnDismissListener(listener);
	}

	public boolean isShowing() {
		return mPWindow.isShowing();
	}

	public void close() {
		exit_Ain();
		// Each call creates its own Timer; the 200 ms delay gives the exit animation time to play
		// before the window goes away.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 200);

	}

	public void SetClickingView(final View view) {
		if (parent != null && view != null) {
			parent.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// getTop and getLeft are relative to view's own parent, so they match the
					// root's touch coordinates only when view sits directly in the root.
					int view_t = view.getTop();
					int view_l = view.getLeft();
					int view_w = view.getWidth();
					int view_h = view.getHeight();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (x < view_l || x > (view_l + view_w)) {
							close();
						}
						// Example: with the list at top 1200 and height 600, a release at y=800 is
						// above it, so close runs.
						if (y < view_t || y > (view_t + view_h)) {
							close();
						}
					}

					// Consumes every touch, including ACTION_DOWN, so the listener keeps receiving
					// events up to ACTION_UP.
					return true;
				}
			});
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The window is shown first so the list layout is attached before its enter animation
		// starts.
		mPWindow.showAtLocation(parent, gravity, x, y);
		enter_Ain();
	}

	public void showAsDropDown(View anchor) {
		mPWindow.showAsDropDown(anchor);
		enter_Ain();
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		mPWindow.showAsDropDown(anchor, xoff, yoff);
		enter_Ain();

	}

	public void setWidth(int w) {
		// Negative values are ignored, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be set
		// here.
		if (w >= 0) {
			mPWindow.setWidth(w);
		}
	}

	public void setHeight(int h) {
		if (h >= 0) {
			mPWindow.setHeight(h);
		}
	}

	public void setFocusable(boolean b) {
		mPWindow.setFocusable(b);
	}

	public void setOutsideTouchable(boolean b) {
		mPWindow.setOutsideTouchable(b);
	}

	public interface OnItemOnClickListener {
		public void onItemClick(String info, int index);
	}

	private OnItemOnClickListener mItemOnClickListener;

	public void setItemOnClickListener(
			OnItemOnClickListener mItemOnClickListener) {
		this.mItemOnClickListener = mItemOnClickListener;
	}

	/**
	 * Reads items directly and picks each row's background by its place in the list. Example with
	 * three items: row 0 gets up, row 1 mid, row 2 down; a single item gets the plain bg.
	 */
	public class Madapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, matching how the click listener indexes items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.v;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (items.size() == 1) {
				holder.text.setBackgroundResource(R.drawable.window_selector_bg);
			} else if (position == 0) {
				holder.text.setBackgroundResource(R.drawable.window_selector_up);
			} else if (position == items.size() - 1) {
				holder.text.setBackgroundResource(R.drawable.window_selector_down);
			} else {
				holder.text.setBackgroundResource(R.drawable.window_selector_mid);
			}
			holder.text.setText(items.get(position));
			return convertView;
		}

		/**
		 * Each holder inflates its own row and caches its text view; it is stored as the row's tag
		 * so recycled rows skip findViewById.
		 */
		class Holder {
			public View v = LayoutInflater.from(mContext.getApplicationContext()).inflate(
					R.layout.item_text, null);
			public TextView text = (TextView) v.findViewById(R.id.text);
		}
	}

}
