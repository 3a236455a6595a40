/*
 * Robolectric tests of shared helpers. They check that CharacterParser turns Chinese text into
 * pinyin and leaves Latin text alone, and that DateUtil.StringToDate parses a full date-time but
 * gives null for a bare date. They also check that PullToRefreshListView fires one callback per
 * pull while no refresh is running and none once its mode is DISABLED.
 */
package com.synerex.mobile.metting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synerex.mobile.metting.util.CharacterParser;
import com.synerex.mobile.metting.util.DateUtil;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules of the shared classes that the list screens rest on: pinyin sort letters, server times, pulling. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void pinyinGivesTheSortLetterOfChineseAndKeepsLatin() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijingzhizao", parser.getSelling("北京智造"));
		assertEquals("changchengdianzi", parser.getSelling("长城电子")); // a polyphone takes its common reading
		assertEquals("Bosch China", parser.getSelling("Bosch China"));
		assertEquals("3Mzhongguo", parser.getSelling("3M中国")); // no letter first: the screens file it under "#"
	}

	@Test
	public void serverTimesParseAndOtherTextGivesNull() {
		// Formatting back without seconds checks that the date, hour and minute came through the
		// parse.
		assertEquals("2015-06-01 09:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(DateUtil.StringToDate("2015-06-01 09:30:00")));
		assertNull(DateUtil.StringToDate("2015-06-01"));
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsMoreUntilComplete() {
		// setup() creates, starts and resumes the activity, so the list set as its content gets
		// attached and laid out.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
		ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		final List<String> calls = new ArrayList<String>();
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				calls.add("up");
			}
		});
		activity.setContentView(ptr);
		// A drag means nothing before layout gives the view a height, and waitUntil idles the main
		// looper until it has one.
		TestSupport.waitUntil(() -> ptr.getHeight() > 0);
		// From y 100 to 400 the finger moves down 300 px while the list is at its top, so the pull
		// starts a refresh.
		drag(ptr, 100, 400);
		drag(ptr, 100, 400); // still refreshing: ignored
		assertEquals("[down]", calls.toString());
		// Ending the refresh lets the next pull be taken.
		ptr.onRefreshComplete();
		// With only two rows the list is also at its end, so moving up from 400 to 100 starts the
		// pull-up callback.
		drag(ptr, 400, 100);
		assertEquals("[down, up]", calls.toString());
		ptr.onRefreshComplete();
		// With the mode DISABLED, the same downward drag adds nothing to calls.
		ptr.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(ptr, 100, 400);
		assertEquals("[down, up]", calls.toString());
	}

	/**
	 * Sends one gesture through dispatchTouchEvent: down at from, a first step of 30 px towards to
	 * (signum gives +1 for 100 to 400, so y 130), a move to to, and then up, with times 10 ms
	 * apart from the shared down time t.
	 */
	private static void drag(PullToRefreshListView ptr, float from, float to) {
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, from + Math.signum(to - from) * 30, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
	}
}
