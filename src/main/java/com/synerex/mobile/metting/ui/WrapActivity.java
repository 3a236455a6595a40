/*
 * Wraps each subclass screen in one shared window made of a title bar, split into left, center and
 * right areas, above a body area. onCreate turns off the system title, registers the activity with
 * AppContext and loads base_layout. It then sizes the title and body from the screen metrics and
 * lays out the three title areas. The setContentView overrides route a subclass's own content into
 * body instead of replacing the window, so subclasses must call super.onCreate before setting
 * their content, since body is null until then. Helpers add title buttons, size views from
 * drawable sizes and do decimal arithmetic on floats, while the back key and onDestroy hand the
 * activity back to AppContext.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.view.ConfirmDialog;

import java.math.BigDecimal;

/**
 * 一级页面基类
 * 
 * @className WrapActivity
 */
public abstract class WrapActivity extends Activity {
	/**
	 * Static, so every instance shares it and the most recently created activity's value wins;
	 * screenHeight below is per instance.
	 */
	protected static int screenWidth = 0;
	protected int screenHeight = 0;
	/**
	 * Set in each onCreate from getApplicationContext.
	 */
	protected static AppContext cta;
	// 标题栏，文字显示部分
	protected TextView tv_finish;
	// 左按钮区域
	protected LinearLayout leftTitle;
	// 右按钮区域
	protected LinearLayout rightTitle;
	// 中间标题显示区域
	protected LinearLayout centerTitle;
	// 整个标题栏区域
	protected LinearLayout title;
	// 主菜单序号
	protected int menuIndex;

	public static Bitmap cart_icon = null;

	public static Bitmap cart_icon_splotlight = null;

	protected LinearLayout body;

	protected TextView tabCount;

	/**
	 * Reads the display metrics fresh on each call; the local variable shadows the static field,
	 * so the field is not updated here.
	 */
	public int getScreenWidth() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	public int getScreenHeight() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}

	// 获取屏幕的密度
	public int getScreenDensity() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int density = metric.densityDpi;
		return density;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content is set, which is why it comes ahead of super.onCreate and
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉安卓的标题栏
		AppContext.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		cta = (AppContext) getApplicationContext();

		// Goes to the overridden setContentView, which passes only base_layout to the real window;
		// body and title can be looked up only after this.
		setContentView(R.layout.base_layout);
		body = (LinearLayout) findViewById(R.id.basebody);
		title = (LinearLayout) findViewById(R.id.basetitle);
		tv_finish = (TextView) findViewById(R.id.baseright_title_tv);
		screenWidth = getScreenWidth();
		screenHeight = getScreenHeight();

		Intent intent = this.getIntent();
		try {
			// Defaults to 2 when the intent carries no MenuIndex extra.
			menuIndex = intent.getIntExtra("MenuIndex", 2);
		} catch (Exception exc) {
		}

		// init and initTopMenu need title, body and the three title areas, so they run only after
		// base_layout is in place.
		init();
		initTopMenu();
	}

	public void showDialog(String msg, final Activity activity) {
		final ConfirmDialog dialog = new ConfirmDialog(activity, "提示", msg, "确认", "");
		dialog.show();
		dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			public void doConfirm() {
				dialog.dismiss();
			}

			public void doCancel() {
				dialog.cancel();
			}
		});
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// The title bar takes a fixed share of the screen height, for example 1920 / 13 = 147 px
		// with integer division; body has weight 1 and so takes the remaining height.
		title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenHeight / 13, 0));
		body.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
	}

	public void setContentView(int layoutResID) {
		// Only base_layout replaces the window; any other layout is inflated into body and added
		// after whatever body already holds.
		if (layoutResID == R.layout.base_layout) {
			super.setContentView(layoutResID);
		} else {
			getLayoutInflater().inflate(layoutResID, body);
		}
	}

	/**
	 * Unlike the layout-id version, both View overloads first clear body, so the given view
	 * becomes its only child.
	 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		body.removeAllViews();
		body.addView(view, params);
	}

	public void setContentView(View view) {
		body.removeAllViews();
		body.addView(view);
	}

	public void setContentView(int layoutResId, boolean isShowTitle) {
		// Only hides the title; passing true leaves its current visibility unchanged.
		if (isShowTitle == false) {
			title.setVisibility(View.GONE);
		}
		this.setContentView(layoutResId);
	}

	protected void initTopMenu() {
		rightTitle = (LinearLayout) findViewById(R.id.baseright_title);
		centerTitle = (LinearLayout) findViewById(R.id.basecenter_title);
		leftTitle = (LinearLayout) findViewById(R.id.baseleft_title);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Splits the width 3:4:3, for example 1080 px gives 324, 432 and 324; the 1.0 factor makes
		// the division use doubles, and the cast truncates.
		leftTitle
				.setLayoutParams(new LinearLayout.LayoutParams((int) (1.0 * screenWidth * 3 / 10),
						LinearLayout.LayoutParams.FILL_PARENT));
		centerTitle
				.setLayoutParams(new LinearLayout.LayoutParams((int) (1.0 * screenWidth * 4 / 10),
						LinearLayout.LayoutParams.FILL_PARENT));
		rightTitle
				.setLayoutParams(new LinearLayout.LayoutParams((int) (1.0 * screenWidth * 3 / 10),
						LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * @Title addLeftButton
	 * @Description 添加返回按钮
	 */
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		// The int overload is used, so the back button is drawn at its drawable's size divided by
		// 1.2.
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
		// Only the left padding goes through DimenUtil.dip; the other three values are passed as
		// raw pixels.
		leftTitle.setPadding(DimenUtil.dip(WrapActivity.this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}

	/**
	 * tv_finish comes from base_layout, so it is taken from its parent before it goes into
	 * rightTitle.
	 */
	public TextView addRightButton() {
		tv_finish.setVisibility(View.VISIBLE);
		// The label is always set to this fixed text, whatever text base_layout gave it.
		tv_finish.setText("提交");
		((ViewGroup) tv_finish.getParent()).removeView(tv_finish);
		rightTitle.addView(tv_finish);
		return tv_finish;
	}

	/**
	 * 修改字体大小
	 * 
	 * @param titleText_tv
	 * @param dimen_input_text_size
	 */
	protected void setTextSize(TextView titleText_tv, int dimen_input_text_size) {
		// The dimension resource is read as whole pixels and applied in px units, so the system
		// does not scale it a second time.
		titleText_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
				.getDimensionPixelSize(dimen_input_text_size));
	}

	protected void setPadding(View v, int l, int t, int r, int b) {
		// Each side goes through DimenUtil.dip2px before it reaches View.setPadding, so callers
		// pass all four values in the unit that method expects.
		l = DimenUtil.dip2px(this, l);
		t = DimenUtil.dip2px(this, t);
		r = DimenUtil.dip2px(this, r);
		b = DimenUtil.dip2px(this, b);
		v.setPadding(l, t, r, b);
	}

	/**
	 * Picks the LayoutParams class that matches the container type so the parent gets params of
	 * its own kind; a drawable with no intrinsic size reports -1, which LayoutParams read as
	 * MATCH_PARENT.
	 */
	protected void setImageByOriginalSize(View button, Drawable bm, ViewGroup con) {
		button.setBackgroundDrawable(bm);
		int w = bm.getIntrinsicWidth();
		int h = bm.getIntrinsicHeight();
		if (con instanceof RelativeLayout) {
			button.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		} else if (con instanceof LinearLayout) {
			button.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		} else if (con instanceof FrameLayout) {
			button.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		} else {
			button.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		}
	}

	/**
	 * Fixes the height to the drawable's intrinsic height but lets the width wrap its content; the
	 * width read here goes unused.
	 */
	protected void setImageHeightByOriginalSize(View button, int resId, ViewGroup con) {
		Drawable bm = this.getResources().getDrawable(resId);
		button.setBackgroundDrawable(bm);
		int w = bm.getIntrinsicWidth();
		int h = bm.getIntrinsicHeight();
		if (con instanceof RelativeLayout) {
			button.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, h));
		} else if (con instanceof LinearLayout) {
			button.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, h));
		} else if (con instanceof FrameLayout) {
			button.setLayoutParams(new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, h));
		} else {
			button.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, h));
		}
	}

	/**
	 * Only sets the background; both dimensions wrap, so the size comes from the background
	 * drawable and any content.
	 */
	protected void setImageHeightByOriginalSize2(View button, int resId, ViewGroup con) {
		Drawable bm = this.getResources().getDrawable(resId);
		button.setBackgroundDrawable(bm);
		if (con instanceof RelativeLayout) {
			button.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		} else if (con instanceof LinearLayout) {
			button.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else if (con instanceof FrameLayout) {
			button.setLayoutParams(new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			button.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	protected void setImageByOriginalSize(View button, int resId, ViewGroup con) {
		Drawable bm = this.getResources().getDrawable(resId);
		button.setBackgroundDrawable(bm);
		// Shrinks both sides by 1.2 and truncates, for example 60 by 48 px becomes 50 by 40 px.
		int w = (int) (bm.getIntrinsicWidth() / 1.2);
		int h = (int) (bm.getIntrinsicHeight() / 1.2);
		if (con instanceof RelativeLayout) {
			button.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		} else if (con instanceof LinearLayout) {
			button.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		} else if (con instanceof FrameLayout) {
			button.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		} else {
			button.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		}
	}

	/**
	 * Same as the Drawable overload above but loads the drawable by id, so the view keeps the full
	 * intrinsic size without the 1.2 shrink.
	 */
	protected void setReturnImageByOriginalSize(View button, int resId, ViewGroup con) {
		Drawable bm = this.getResources().getDrawable(resId);
		button.setBackgroundDrawable(bm);
		int w = bm.getIntrinsicWidth();
		int h = bm.getIntrinsicHeight();
		if (con instanceof RelativeLayout) {
			button.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		} else if (con instanceof LinearLayout) {
			button.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		} else if (con instanceof FrameLayout) {
			button.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		} else {
			button.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		}
	}

	// 返回静态的返回按钮事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to AppContext and reported as handled, so Activity's default back
			// handling does not run.
			AppContext.getInstance().finishOneActivity(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate so AppContext no longer holds this activity.
		AppContext.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * These overloads take an Activity and ignore it; they are not lifecycle overrides, so they
	 * run only when code calls them directly, and each just calls the superclass lifecycle method.
	 */
	protected void onResume(Activity activity) {
		super.onResume();
	}

	protected void onPause(Activity activity) {
		super.onPause();
	}

	protected void onStart(Activity activity) {
		super.onStart();
	}

	protected void onStop(Activity activity) {
		super.onStop();
	}

	/**
	 * Each float goes through its shortest decimal string, so 0.1f + 0.2f gives 0.3 rather than a
	 * long decimal.
	 */
	public static String add(float f1, float f2) {
		// Infinite or NaN inputs make Float.toString give a string that the BigDecimal constructor
		// rejects with NumberFormatException.
		BigDecimal bd1 = new BigDecimal(Float.toString(f1));
		BigDecimal bd2 = new BigDecimal(Float.toString(f2));
		return bd1.add(bd2).toString();
	}

	/**
	 * The result keeps the sum of both scales, for example mul(0.1f, 3f) multiplies 0.1 by 3.0 and
	 * returns "0.30".
	 */
	public static String mul(float f1, float f2) {
		BigDecimal bd1 = new BigDecimal(Float.toString(f1));
		BigDecimal bd2 = new BigDecimal(Float.toString(f2));
		return bd1.multiply(bd2).toString();
	}

	/**
	 * The decimal form avoids float error, for example sub(1.0f, 0.9f) returns "0.1".
	 */
	public static String sub(float f1, float f2) {
		BigDecimal bd1 = new BigDecimal(Float.toString(f1));
		BigDecimal bd2 = new BigDecimal(Float.toString(f2));

		return bd1.subtract(bd2).toString();
	}
}
