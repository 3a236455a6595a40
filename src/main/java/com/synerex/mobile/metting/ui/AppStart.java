/*
 * Splash entry screen. If Util.clickPushSign is set, it closes at once and resets the flag.
 * Otherwise it shows the splash layout and, after 2000 ms, opens MainActivity when cached login
 * data exists or VisiterloginActivity when it does not. It also holds static helpers for int
 * settings in the shared pref field.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导界面
 */
public class AppStart extends Activity {

	private Timer timer;

	public static SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is cleared after finishing, so only this one launch skips the splash.
		if (Util.clickPushSign) {

			onPause();
			finish();

			Util.clickPushSign = false;
		} else {
			setContentView(R.layout.screensplash);
			timerJump();
		}
	}

	/**
	 * @Title: timerJump
	 * @Description: 计时跳转
	 * @param
	 * @return void
	 */
	private void timerJump() {
		timer = new Timer();
		// A one-shot task that runs on the Timer's own background thread 2000 ms later and then
		// routes the user on.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				AppStart.this.startActivity();
			}
		}, 2000);
	}

	private void redirectToLogin() {
		Intent intent = new Intent();
		// Cached login data decides the target, and either way the splash finishes so that Back
		// does not return to it.
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent i = new Intent(this, VisiterloginActivity.class);

			startActivity(i);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Private no-argument overload that only delegates to redirectToLogin; the Activity overloads
	 * that take an Intent are unaffected.
	 */
	private void startActivity() {
		redirectToLogin();
	}

	/**
	 * 储存配置
	 * 
	 * @param str
	 * @param lon
	 */
	public static void setIntPreferences(String str, int lon) {
		// These helpers need pref to be assigned first; commit writes synchronously and reports
		// success or failure.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(str, lon);
		editor.commit();
	}

	/**
	 * 获取配置 get用的是存的类型,默认返回0
	 * 
	 * @param str
	 * @return
	 */
	public static int getIntPreferences(String str) {
		// Returns 0 when the key has never been stored.
		return getIntPreferences(str, 0);
	}

	/**
	 * 获取配置 get用的是存的类型,默认返回defaultValue
	 * 
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static int getIntPreferences(String str, int defaultValue) {
		return pref.getInt(str, defaultValue);
	}

}
