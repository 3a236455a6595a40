package com.synerex.mobile.metting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synerex.mobile.metting.ui.LoginActivity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared test aids: the stand-in server on a free loopback port with the app's HTTP pointed at it
 * through the JVM proxy setting, waiting for the app's background requests, and following the
 * activity that a screen starts.
 */
public final class TestSupport {

	private static final List<ActivityController<?>> LAUNCHED = new ArrayList<ActivityController<?>>();

	private TestSupport() {
	}

	/**
	 * Starts a fresh stand-in with the shipped sample data and points all HTTP at it. The image
	 * loader is a process-wide singleton: its downloads still running are stopped first and again
	 * when the server stops, so that they neither fail into the next test nor paint into its setup.
	 */
	public static StandInServer startServer() throws Exception {
		return startServer(new FileInputStream("stubs/server/standin/sample-data.json"));
	}

	/** As {@link #startServer()}, with other data (the sample data with records added, say). */
	public static StandInServer startServer(InputStream data) throws Exception {
		ImageLoader.getInstance().stop();
		StandInServer server = new StandInServer(data) {
			@Override
			public void stop() {
				ImageLoader.getInstance().stop();
				super.stop();
				for (ActivityController<?> launched : LAUNCHED) {
					launched.pause().stop().destroy();
				}
				LAUNCHED.clear();
			}
		};
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	/** The sample data with one collection emptied, as when the server no longer holds those records. */
	public static InputStream sampleDataWithout(String collection) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin/sample-data.json")), "UTF-8"));
		data.put(collection, new JSONArray());
		return new ByteArrayInputStream(data.toString().getBytes("UTF-8"));
	}

	/**
	 * Creates, starts and resumes an activity whose screen runs timers (the carousels), and ends it
	 * when the stand-in stops, so that no timer of one test posts into the next one.
	 */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		LAUNCHED.add(controller);
		return controller.get();
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Runs the main looper until the condition holds (the app's requests run on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent that the activity started last, waiting for it if a background task starts it. */
	public static Intent nextIntent(Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity that the given one started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent intent = nextIntent(from);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Logs in through the real LoginActivity as the given account (sample users: 13800000001
	 * organiser "2", 13800000002 category "3", 13800000003 category "7"; password 123456),
	 * so that the user is cached as the app caches it; returns the login screen.
	 */
	public static LoginActivity loginAs(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_et)).setText(account);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_tv).performClick();
		waitUntil(() -> Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA) && login.isFinishing());
		return login;
	}

	/** The texts of the visible TextViews (buttons and edit fields too), one per line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Scrolls a pull-to-refresh list back to its start, pulls it down past its header and lets go. */
	public static void pullDown(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		while (rows.getChildCount() > 0 && (rows.getFirstVisiblePosition() > 0 || rows.getChildAt(0).getTop() < 0)) {
			rows.scrollListBy(-rows.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		drag(list, 10, 100, 900);
	}

	/** Scrolls a pull-to-refresh list to its end, pulls it up past its footer and lets go. */
	public static void pullUp(PullToRefreshListView list) {
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 900, 810, 10);
	}

	/** A finger down at the first y, moved through the next ones and lifted at the last. */
	private static void drag(View list, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, 50, ys[Math.min(i, ys.length - 1)], 0);
			list.onTouchEvent(e);
			e.recycle();
		}
	}

	/** How many records of the stand-in's collection have all the given key/value pairs. */
	public static int count(StandInServer server, String collection, String... keyValues) throws Exception {
		org.json.JSONArray all = server.records(collection);
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			boolean match = true;
			for (int k = 0; k < keyValues.length; k += 2)
				match &= keyValues[k + 1].equals(all.getJSONObject(i).optString(keyValues[k]));
			n += match ? 1 : 0;
		}
		return n;
	}
}
