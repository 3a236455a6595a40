/*
 * Loading dialog inflated from loading_dialog, with two layouts. Style 1 shows a frame-animated
 * image and an optional caption; style 2 shows a different text layout. show() starts the
 * animation for style 1, shows the dialog and, once setOutTime has been called, starts a watcher
 * thread. If the dialog is still showing when the timeout ends, the watcher closes it and posts to
 * the handler, which runs OutTimeDoHandle. checkGeneration lets only the watcher from the latest
 * show act. The context must be an Activity.
 */
package com.synerex.mobile.metting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

public class WaitDialog {
	private Context context;
	private Dialog dialog = null;
	private LinearLayout layout;
	private ImageView progressBar1;
	private AnimationDrawable frameAnimation;
	private TextView title_1, title_2;
	private RelativeLayout style_1_rl, style_2_rl;
	/** 等待框样式 */
	public final static int WAITDIALOG_STYLE_1 = 0, WAITDIALOG_STYLE_2 = 1;
	/**
	 * wait_style is set by setStyle. timeout is in milliseconds, defaults to 30000 and is used
	 * only after setOutTime also sets isCheckTimeOut.
	 */
	private int wait_style = 0, timeout = 30 * 1000;
	private OutTimeDoHandle outTimeDoHandle;
	private boolean isCheckTimeOut = false;
	/**
	 * Incremented on each checkTimeout and read by the watcher threads, hence volatile. An older
	 * watcher sees a newer value and quits without acting.
	 */
	private volatile int checkGeneration = 0;
	/**
	 * Bound to the looper of the constructing thread, so handle() runs there rather than on the
	 * watcher thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				outTimeDoHandle.handle();
			}
		};
	};

	public WaitDialog(Context context) {
		outTimeDoHandle = null;
		this.context = context;
		initView();
	}

	private void initView() {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);
		layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		style_1_rl = (RelativeLayout) v.findViewById(R.id.style_1_rl);
		style_2_rl = (RelativeLayout) v.findViewById(R.id.style_2_rl);
		title_1 = (TextView) v.findViewById(R.id.progressBar_tv_1);
		title_2 = (TextView) v.findViewById(R.id.progressBar_tv_2);
		progressBar1 = (ImageView) v.findViewById(R.id.progressBar1);
		frameAnimation = (AnimationDrawable) progressBar1.getBackground();// 获取帧动画的背景，也就是AnimationDrawable

		dialog = new Dialog(context, R.style.loading_dialog_tran);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setProgressParams();
	}

	/** 设置加载框大小 */
	private void setProgressParams() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// A 1080x1920 screen gives 360 and 640, and the larger wins: a 640x640 square. A 300 px
		// wide screen gives 100 < 120, so the size is 120x120.
		if (width / 3 < 120) {
			params.width = 120;
			params.height = 120;
		} else {
			params.width = width / 3;
			params.height = height / 3;
			if (params.width < params.height) {
				params.width = params.height;
			} else {
				params.height = params.width;
			}
		}
		layout.setLayoutParams(params);
	}

	/** 设置加载框样式，值请看本类中静态变量 */
	public void setStyle(int style) {
		wait_style = style;
		if (style == WAITDIALOG_STYLE_1) {
			style_1_rl.setVisibility(View.VISIBLE);
			style_2_rl.setVisibility(View.GONE);
		} else {
			style_1_rl.setVisibility(View.GONE);
			style_2_rl.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = layout.getLayoutParams();
			// Style 2 wraps its content, replacing the square size set above.
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layout.setLayoutParams(params);
		}
	}

	public void setText(String title) {
		// 0 is WAITDIALOG_STYLE_1. A null or empty title hides the caption and leaves the image
		// size alone; any other title shrinks the image to 80x80 px.
		if (wait_style == 0) {
			ViewGroup.LayoutParams params = progressBar1.getLayoutParams();
			if (title == null || "".equals(title)) {
				title_1.setVisibility(View.GONE);
			} else {
				params.width = 80;
				params.height = 80;
				progressBar1.setLayoutParams(params);
				title_1.setText(title);
				title_1.setVisibility(View.VISIBLE);
			}
		} else {
			title_2.setText(title);
		}
	}

	public void show() {
		if (dialog != null) {
			if (wait_style == 0) {
				frameAnimation.start();
			}
			dialog.show();
			if (isCheckTimeOut) {
				checkTimeout();
			}
		}
	}

	public void close() {
		if (dialog != null) {
			// The animation is stopped even when the dialog is not showing.
			if (wait_style == 0) {
				frameAnimation.stop();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		dialog.setOnDismissListener(onDismissListener);
	}

	public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
		dialog.setOnShowListener(onShowListener);
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	/**
	 * 设置超时时间
	 * 
	 * */
	public void setOutTime(int timeout) {
		// Turns on the timeout check for every later show.
		isCheckTimeOut = true;
		this.timeout = timeout;
	}

	/**
	 * 监听是否超时
	 * 
	 * */
	private void checkTimeout() {
		// The watcher polls every 2000 ms and counts the time slept in t. With timeout 5000 it
		// sleeps at t = 0, 2000 and 4000, then exits at 6000. With the default 30000 it still
		// sleeps at t = 30000, so the wait ends after about 32 s.
		final int generation = ++checkGeneration;
		new Thread(new Runnable() {
			int t = 0, step = 2000;

			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()
							&& t <= timeout) {
						// Exits early if the dialog was dismissed or a newer show started another
						// watcher.
						if (!isShowing() || generation != checkGeneration) {
							break;
						}
						if (t <= timeout) {
							Thread.currentThread().sleep(step);
							t += step;
						} else {
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interrupt, the dialog is closed from this thread and the interrupt flag
					// is restored.
					close();
					Thread.currentThread().interrupt();
				}
				// Still showing under the same generation means the timeout ran out.
				if (generation == checkGeneration && isShowing()) {
					close();
					if (outTimeDoHandle != null) {
						// Message 0 is posted only when a handler is set; handleMessage then calls
						// it.
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/**
	 * 超时后所做操作
	 * */
	public void setOutTimeDoHandle(OutTimeDoHandle outTimeDoHandle) {
		this.outTimeDoHandle = outTimeDoHandle;
	}

	/**
	 * OutTimeDoHandle
	 * 
	 * <p>
	 * 超时后所做
	 * */
	public interface OutTimeDoHandle {
		public void handle();
	}
}
