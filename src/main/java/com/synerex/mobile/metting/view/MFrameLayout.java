/*
 * Gives a frame layout press feedback. On touch down it grows to 110% about its centre and reports
 * onClickDown. On release it shrinks back and reports onClickUp 80 ms later, posted through the
 * handler. If the finger leaves the view's bounds during the gesture, the shrink plays at once and
 * the release reports nothing. Clients use the nested OnClickListener, not the one on View.
 */
package com.synerex.mobile.metting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MFrameLayout extends FrameLayout {

	private ScaleAnimation animation_up;
	private ScaleAnimation animation_down;
	private int preY = 0;
	/**
	 * True from each ACTION_DOWN until the pointer leaves the bounds; ACTION_UP reports a click
	 * only while it is still true.
	 */
	private boolean flag = true;
	private OnClickListener onClickListener;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (onClickListener != null) {
					onClickListener.onClickUp(MFrameLayout.this);
				}
				break;
			}
		};
	};

	public MFrameLayout(Context context) {
		super(context);
		loadAnim();

	}

	public MFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		loadAnim();

	}

	public MFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAnim();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Stops a scrolling parent from taking over the gesture before ACTION_UP arrives.
		getParent().requestDisallowInterceptTouchEvent(true);

		// DOWN, MOVE and UP always return true, so this view keeps getting the rest of the
		// gesture. Other actions, such as CANCEL, go to FrameLayout.
		boolean consume = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			flag = true;
			start_AnimDown();
			preY = (int) event.getY();
			if (onClickListener != null) {
				onClickListener.onClickDown(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doIt(event);
			break;

		case MotionEvent.ACTION_UP:
			if (flag) {
				start_AnimUp();
				// The callback fires 80 ms after release, while the 100 ms shrink animation is
				// still running. Each release creates its own Timer.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 80);
			}
			break;

		default:
			consume = super.onTouchEvent(event);
			break;
		}
		return consume;
	}

	/**
	 * Coordinates are relative to this view. The first move outside [0,width] x [0,height], for
	 * example x = -3 or y = height + 1, clears flag and shrinks the view once. Later moves do
	 * nothing because flag is already false.
	 */
	private void doIt(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int width = this.getWidth();
		int height = this.getHeight();
		if (flag) {
			if (x < 0 || x > width) {
				flag = false;
				start_AnimUp();
			} else if (y < 0 || y > height) {
				flag = false;
				start_AnimUp();
			}
		}
	}

	private void loadAnim() {
		// Pivot 0.5 RELATIVE_TO_SELF is the centre. With fillAfter, the view stays at 1.1 for as
		// long as the finger is held.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);// 以自己中心点为圆心
		animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		animation.setDuration(100);// 动画执行连续时间
		animation_down = animation;

		animation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);// 以自己中心点为圆心
		animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		animation.setDuration(100);// 动画执行连续时间
		animation_up = animation;

		animation_up.setAnimationListener(new AnimaListen());
	}

	// 动画监听内部类
	class AnimaListen implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	// 开始动画
	private void start_AnimDown() {
		this.invalidate();
		this.startAnimation(animation_down);
	}

	// 开始动画
	private void start_AnimUp() {
		this.invalidate();
		this.startAnimation(animation_up);
	}

	/**
	 * This overloads View.setOnClickListener with a different listener type. Because onTouchEvent
	 * handles UP without calling super, View's own click path is not reached from here.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * onClickDown fires on every press; onClickUp fires only for releases that stayed inside the
	 * bounds.
	 */
	public interface OnClickListener {
		public void onClickUp(MFrameLayout v);

		public void onClickDown(MFrameLayout v);
	}
}
