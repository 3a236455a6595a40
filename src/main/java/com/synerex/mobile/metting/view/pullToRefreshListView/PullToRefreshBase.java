package com.synerex.mobile.metting.view.pullToRefreshListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh wrapper: a vertical LinearLayout around a scrollable view. Pulling down at the
 * top shows the header and, past its height, refreshes; pulling up at the end shows the footer
 * and loads more. The subclass creates the view and places the header; the footer sits below the
 * view, hidden by a negative bottom padding, and is revealed by scrolling this layout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls are allowed. */
	public static enum Mode {
		/** No pulling at all. */
		DISABLED,
		/** Pull down to refresh and pull up to load more. */
		BOTH
	}

	/** Called when a pull is released past the loading layout's height. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Pull distance is finger movement divided by this, so 330px of drag shows 165px of header.
	 */
	private static final float FRICTION = 2.0f;
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_FROM_START = 1;
	private static final int STATE_PULL_FROM_END = 2;
	private static final int STATE_REFRESHING_START = 3;
	private static final int STATE_REFRESHING_END = 4;

	private T mRefreshableView;
	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * Records which end is being pulled or refreshing; it is STATE_RESET when idle.
	 */
	private int mState = STATE_RESET;
	private int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged;
	/**
	 * Pixels of the header or footer currently shown; never below 0.
	 */
	private int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both layouts exist before createRefreshableView runs. That call comes from this
		// constructor, before the subclass's own fields are initialized, so it must not depend on
		// them.
		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开立即刷新", "正在刷新…");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开立即加载", "正在加载…");
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the wrapped view all the space left inside the padding.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The negative bottom padding widens the inner area by the footer height, so the wrapped
		// view fills the visible height and the footer lies just below it. With an 800px layout
		// and a 165px footer, the view spans 0-800 and the footer 800-965; scrollTo(0, d) reveals
		// d pixels of it.
		setPadding(0, 0, 0, -mFooterLayout.getContentHeight());
		// The header starts fully hidden.
		setHeaderPull(0);
	}

	/** Creates the wrapped view; the header layout (mHeaderLayout) already exists. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view is scrolled to its top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view is scrolled to its end. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** The labels of both the header and the footer. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// A new proxy is returned on each call; every setter writes to the header and footer
		// alike.
		return new ILoadingLayout() {
			public void setHeaderTextColor(int color) {
				mHeaderLayout.setHeaderTextColor(color);
				mFooterLayout.setHeaderTextColor(color);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLayout.setLoadingDrawable(drawable);
				mFooterLayout.setLoadingDrawable(drawable);
			}

			// A new label shows from the next state change; the current text is not updated.
			public void setPullLabel(CharSequence label) {
				mHeaderLayout.setPullLabel(label);
				mFooterLayout.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				mHeaderLayout.setRefreshingLabel(label);
				mFooterLayout.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				mHeaderLayout.setReleaseLabel(label);
				mFooterLayout.setReleaseLabel(label);
			}

			public void setSubTextColor(int color) {
				mHeaderLayout.setSubTextColor(color);
				mFooterLayout.setSubTextColor(color);
			}

			public void setTextTypeface(Typeface tf) {
				mHeaderLayout.setTextTypeface(tf);
				mFooterLayout.setTextTypeface(tf);
			}
		};
	}

	/** Ends a refresh or load: hides the header and footer again. */
	public final void onRefreshComplete() {
		// This can be called in any state, and it always returns both ends to the hidden rest
		// position.
		mState = STATE_RESET;
		mIsBeingDragged = false;
		setHeaderPull(0);
		scrollTo(0, 0);
		mHeaderLayout.showPull();
		mFooterLayout.showPull();
	}

	private boolean isRefreshing() {
		return mState == STATE_REFRESHING_START || mState == STATE_REFRESHING_END;
	}

	/** Starts a drag when the move goes past the touch slop towards an end the view is at. */
	private boolean checkStartDrag(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		// The move must exceed the touch slop, so taps and small moves stay with the wrapped view.
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mState = STATE_PULL_FROM_START;
		} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
			mState = STATE_PULL_FROM_END;
		} else {
			return false;
		}
		// Distance counts from where the drag started, so the header does not jump by the slop.
		mInitialY = event.getY();
		mIsBeingDragged = true;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, every touch goes to the wrapped view until onRefreshComplete is
		// called.
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the wrapped view, which receives
		// ACTION_CANCEL, and routes it to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when the wrapped view takes no touch, e.g. an empty list.
			mInitialY = event.getY();
			// The gesture is claimed only at an end, so later moves arrive here.
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !checkStartDrag(event)) {
				// The move is consumed without pulling while it stays within the slop.
				return true;
			}
			float dy = (event.getY() - mInitialY) / FRICTION;
			if (mState == STATE_PULL_FROM_START) {
				// Moving back past the start clamps at 0, so a pull never switches ends. There is
				// no upper limit: beyond the content height, the header gains padding above its
				// content.
				mPullDistance = Math.max(0, Math.round(dy));
				setHeaderPull(mPullDistance);
				// The label switches to the release text once the whole content is visible, for
				// example at 165px with density 2.75.
				mHeaderLayout.showPullOrRelease(mPullDistance >= mHeaderLayout.getContentHeight());
			} else {
				mPullDistance = Math.max(0, Math.round(-dy));
				// This scrolls the whole layout up, so the wrapped view moves together with the
				// footer.
				scrollTo(0, mPullDistance);
				mFooterLayout.showPullOrRelease(mPullDistance >= mFooterLayout.getContentHeight());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				onRelease();
			}
			return true;
		}
		return false;
	}

	/** Refreshes when the pull went past the loading layout's height, else springs back. */
	private void onRelease() {
		boolean fromStart = mState == STATE_PULL_FROM_START;
		LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
		// Without a listener, even a full pull springs back.
		if (mPullDistance < layout.getContentHeight() || mOnRefreshListener == null) {
			onRefreshComplete();
			return;
		}
		layout.showRefreshing();
		if (fromStart) {
			// The state is set before the listener runs, so a listener that calls
			// onRefreshComplete at once leaves the view reset.
			mState = STATE_REFRESHING_START;
			// The header is held at full height while the refresh runs.
			setHeaderPull(mHeaderLayout.getContentHeight());
			mOnRefreshListener.onPullDownToRefresh(this);
		} else {
			mState = STATE_REFRESHING_END;
			scrollTo(0, mFooterLayout.getContentHeight());
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** Shows the given height of the header: a negative top padding hides the rest. */
	private void setHeaderPull(int height) {
		// With a content height of 165, height 0 gives padding -165 (hidden) and height 165 gives
		// 0 (fully shown).
		mHeaderLayout.setPadding(0, height - mHeaderLayout.getContentHeight(), 0, 0);
	}

	/**
	 * The header or footer: an optional image beside a main label (pull/release/refreshing) and
	 * a sub label with the last update time. Its content is a fixed 60dp high.
	 */
	protected static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final ImageView mImage;
		private final TextView mMainText;
		private final TextView mSubText;
		private final int mContentHeight;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;

		LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			super(context);
			mPullLabel = pull;
			mReleaseLabel = release;
			mRefreshingLabel = refreshing;
			// 60dp is truncated by the cast: 165px at density 2.75, 90px at 1.5.
			mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					context.getResources().getDisplayMetrics());
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
			mImage = new ImageView(context);
			// The image stays hidden until setLoadingDrawable supplies a drawable.
			mImage.setVisibility(View.GONE);
			addView(mImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER);
			mMainText = new TextView(context);
			mMainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			mMainText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			mMainText.setText(mPullLabel);
			texts.addView(mMainText);
			mSubText = new TextView(context);
			mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mSubText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
			mSubText.setVisibility(View.GONE);
			texts.addView(mSubText);
			// The text block's fixed height is the value getContentHeight() reports.
			addView(texts, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mContentHeight));
		}

		int getContentHeight() {
			return mContentHeight;
		}

		void showPull() {
			mMainText.setText(mPullLabel);
		}

		void showPullOrRelease(boolean release) {
			mMainText.setText(release ? mReleaseLabel : mPullLabel);
		}

		void showRefreshing() {
			mMainText.setText(mRefreshingLabel);
		}

		public void setHeaderTextColor(int color) {
			mMainText.setTextColor(color);
		}

		/** A null or empty label hides the sub label. */
		public void setLastUpdatedLabel(CharSequence label) {
			if (label == null || label.length() == 0) {
				mSubText.setVisibility(View.GONE);
			} else {
				mSubText.setText("最近更新：" + label);
				mSubText.setVisibility(View.VISIBLE);
			}
		}

		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
			mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		}

		public void setPullLabel(CharSequence label) {
			mPullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			mRefreshingLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			mReleaseLabel = label;
		}

		public void setSubTextColor(int color) {
			mSubText.setTextColor(color);
		}

		public void setTextTypeface(Typeface tf) {
			mMainText.setTypeface(tf);
			mSubText.setTypeface(tf);
		}
	}
}
