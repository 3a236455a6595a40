/*
 * Checks the home list of NewIndexFragment: which activity a row opens with and without a login,
 * the placeholder icon in recycled rows, the area, type, industry and time filters,
 * pull-to-refresh and the ad carousel. The field main holds the activity every helper reads. list
 * unwraps the PullToRefreshListView, and rows and open shift every position by one for its pull
 * header. pick opens a drop-down and clicks an entry by its text. Every test stops its server in
 * finally.
 */
package com.synerex.mobile.metting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.ui.ConferenceActivity;
import com.synerex.mobile.metting.ui.MainActivity;
import com.synerex.mobile.metting.ui.MeetingActivity;
import com.synerex.mobile.metting.ui.VisitMeetingActivity;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewIndexFragmentTest {

	/**
	 * Set by each test before any helper runs; the helpers read it and do not check it for null.
	 */
	private MainActivity main;

	/**
	 * The inner ListView. Its adapter also counts the pull header at position 0.
	 */
	private ListView list() {
		return ((PullToRefreshListView) main.findViewById(R.id.catagory_list)).getRefreshableView();
	}

	/** The home list once it shows the given number of meetings (the pull header is row 0). */
	private String rows(int count) {
		// rows(7) waits for 8 adapter entries, and rows(0) waits for just the header.
		TestSupport.waitUntil(() -> list().getAdapter().getCount() == count + 1);
		return TestSupport.texts(main);
	}

	private Intent open(int row) {
		// row + 1 skips the header, so open(0) clicks the first meeting.
		list().performItemClick(null, row + 1, row);
		return TestSupport.nextIntent(main);
	}

	/** Opens a filter drop-down and picks the entry with that text. */
	private void pick(int dropDown, String text) {
		main.findViewById(dropDown).performClick();
		// The latest popup is the one the click above just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.popupwindow_list);
		TestSupport.waitUntil(() -> choices.getAdapter().getCount() > 0);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			// Rows are built with getView, not read from the screen. Every row whose text matches
			// is clicked, so the click handler must sit on the row view itself.
			View row = choices.getAdapter().getView(i, null, choices);
			if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(text))
				row.performClick();
		}
	}

	@Test
	public void homeListOpensMeetingsByTheSharedRule() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			main = TestSupport.launch(MainActivity.class);
			String shown = rows(7);
			assertTrue(shown.contains("上海国际电子信息博览会") && shown.contains("企业家沙龙：数字化转型"));
			// Not logged in: the first meeting opens VisitMeetingActivity with meeting id 3, and
			// the second opens ConferenceActivity.
			Intent exhibition = open(0);
			assertEquals(VisitMeetingActivity.class.getName(), exhibition.getComponent().getClassName());
			assertEquals("3", ((Meetingbean) exhibition.getSerializableExtra("mb")).getId());
			assertEquals(ConferenceActivity.class.getName(), open(1).getComponent().getClassName());

			TestSupport.loginAs("13800000002", "123456");
			// A fresh MainActivity replaces main after the login. The same first row then opens
			// MeetingActivity.
			main = TestSupport.launch(MainActivity.class);
			rows(7);
			assertEquals(MeetingActivity.class.getName(), open(0).getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	/** The icon of each meeting row on screen, by its title. */
	private Map<String, ImageView> icons() {
		Map<String, ImageView> icons = new HashMap<String, ImageView>();
		// Only rows on screen are children. The header has no meeting_name_tv, so the null check
		// skips it.
		for (int i = 0; i < list().getChildCount(); i++) {
			TextView name = (TextView) list().getChildAt(i).findViewById(R.id.meeting_name_tv);
			if (name != null)
				icons.put(name.getText().toString(), (ImageView) list().getChildAt(i).findViewById(R.id.meeting_icon_iv));
		}
		return icons;
	}

	/** Scrolls one step once the rows on screen show their logos (生物医药投资对接会 has none). */
	private void scroll(int dy) {
		// getCreatedFromResId is -1 when the drawable was not built from a resource, which is the
		// loaded logo. The one meeting without a logo is left out, or the wait would never end.
		TestSupport.waitUntil(() -> icons().entrySet().stream().allMatch(e -> e.getKey().equals("生物医药投资对接会")
				|| shadowOf(e.getValue().getDrawable()).getCreatedFromResId() == -1));
		list().scrollListBy(dy);
	}

	/**
	 * A short screen fits only some rows, so scrolling recycles them. The other tests use 2000dp
	 * so that all rows fit.
	 */
	@Test
	@Config(qualifiers = "h470dp")
	public void meetingWithoutLogoShowsTheIconInAReusedRow() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			main = TestSupport.launch(MainActivity.class);
			rows(7);
			// down to the end and back up: the row that then shows it had another meeting's logo
			for (int i = 0; i < 16; i++)
				scroll(100);
			// Scrolls back up at most 16 steps, stopping once the logo-less meeting is on screen.
			for (int i = 0; i < 16 && !icons().containsKey("生物医药投资对接会"); i++)
				scroll(-100);
			// Its row must show the meeting_list_icon resource, not the logo left over from the
			// meeting the row showed before.
			assertEquals(R.drawable.meeting_list_icon, shadowOf(icons().get("生物医药投资对接会").getDrawable()).getCreatedFromResId());
		} finally {
			server.stop();
		}
	}

	@Test
	public void typeAndAreaFiltersNarrowTheList() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			main = TestSupport.launch(MainActivity.class);
			rows(7);
			pick(R.id.pos_ll, "天津");
			// The area 天津 leaves two meetings.
			assertTrue(rows(2).contains("天津"));
			main.findViewById(R.id.basecenter_title).performClick();
			// Clicking the title opens the type popup, and position 1 picks its second entry.
			// Together with the area filter, this leaves one exhibition.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ListView) popup.getContentView().findViewById(R.id.title_popup_list)).performItemClick(null, 1, 1);
			String shown = rows(1);
			assertTrue(shown.contains("展览") && shown.contains("加拿大-中国(天津)智能制造合作交流会"));
			assertFalse(shown.contains("中国（北京）国际机床展览会"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void industryAndTimeFiltersNarrowTheList() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			main = TestSupport.launch(MainActivity.class);
			rows(7);
			pick(R.id.type_ll, "智能制造");
			// The industry 智能制造 leaves three meetings.
			assertTrue(rows(3).contains("中国（北京）国际机床展览会"));
			pick(R.id.time_ll, "最近一个月");
			// The one-month window drops the machine-tool exhibition and leaves two meetings. The
			// three-month window brings the third back.
			String shown = rows(2);
			assertTrue(shown.contains("智能制造技术研讨会") && !shown.contains("中国（北京）国际机床展览会"));
			pick(R.id.time_ll, "最近三个月");
			rows(3);
			pick(R.id.pos_ll, "广州"); // its one meeting is of another industry
			// Filters combine: the industry filter still applies, so 广州 shows nothing.
			rows(0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void pullDownReloadsAndAdOpensItsMeeting() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			main = TestSupport.launch(MainActivity.class);
			rows(7);
			NewIndexFragment home = (NewIndexFragment) ((com.synerex.mobile.metting.adapter.FragmentAdapter) ((ViewPager) main
					.findViewById(R.id.id_page_vp)).getAdapter()).getItem(0);
			// Emptying the adapter first proves that the seven rows seen after the pull come from
			// a reload.
			home.getMeetingAdapter().list.clear();
			home.getMeetingAdapter().notifyDataSetChanged();
			rows(0);
			View pull = main.findViewById(R.id.catagory_list);
			long t = SystemClock.uptimeMillis();
			// Builds a drag at x 50: down at y 20, then moves to 60 and 700, then up at 700. All
			// events share one timestamp, and the pull is long enough to start a refresh.
			for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 },
					{ MotionEvent.ACTION_MOVE, 700 }, { MotionEvent.ACTION_UP, 700 } })
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
			rows(7);

			ViewPager ads = (ViewPager) main.findViewById(R.id.vp_index);
			// Waits for both ads and for the first page to be enabled.
			TestSupport.waitUntil(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2 && ads.getChildCount() > 0
					&& ads.getChildAt(0).isEnabled()); // touchable once its picture has loaded
			ads.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			// Pressing down alone must start nothing.
			assertNull(shadowOf(main).peekNextStartedActivity()); // a tap opens it on lifting, a swipe never
			ads.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
			Intent ad = TestSupport.nextIntent(main);
			assertEquals(VisitMeetingActivity.class.getName(), ad.getComponent().getClassName());
			// Lifting opens VisitMeetingActivity for meeting id 2.
			assertEquals("2", ((Meetingbean) ad.getSerializableExtra("mb")).getId());
		} finally {
			server.stop();
		}
	}
}
