/*
 * Each test gets a fresh StandInServer from the @Before method, and the @After method stops it.
 * showList opens VisitMeetingActivity for show 2, clicks its exhibitor tile, follows to the
 * started list and waits for five exhibitors. The list helper unwraps a PullToRefreshListView, and
 * rows reads the exhibitor names after the pull header. The tests cover the order by letter,
 * search on the IME search action, side-bar jumps, and the type list that opens the exhibitors of
 * one type with an empty second page. touch is static and is reused by VipListActivityTest.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Exhibitors of a show: the A–Z list, the side bar, the search and the type list. */
@RunWith(RobolectricTestRunner.class)
public class ShowListTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Opens the exhibitor list of show 2 from its hub's "展商" tile, as the home list reaches it. */
	static Activity showList() throws Exception {
		Meetingbean mb = new Meetingbean();
		mb.setId("2");
		// The id and type are set on the Meetingbean as the home list passes them.
		mb.setTypeid("1");
		Activity hub = Robolectric.buildActivity(VisitMeetingActivity.class, new Intent().putExtra("mb", mb)).setup().get();
		hub.findViewById(R.id.meeting_exhibitor_ll).performClick();
		Activity list = TestSupport.follow(hub);
		// Returns only once all five exhibitors have loaded, so callers can read rows without
		// waiting again.
		TestSupport.waitUntil(() -> rows(list(list, R.id.lvContact)).size() == 5);
		return list;
	}

	static ListView list(Activity a, int id) {
		// The adapter of the inner ListView also counts the pull header at position 0, which rows
		// skips.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Names of the list's rows after its refresh header. */
	static List<String> rows(ListView lv) {
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the header; every later item must be a TradeShow, or the cast fails.
		for (int i = 1; i < lv.getAdapter().getCount(); i++)
			names.add(((TradeShow) lv.getAdapter().getItem(i)).getName());
		return names;
	}

	@Test
	public void listsExhibitorsOfTheShowByLetter() throws Exception {
		Activity list = showList();
		ListView lv = list(list, R.id.lvContact);
		// Names are grouped by first letter, Chinese names by their pinyin initial, so the two "B"
		// names sit together between A and D.
		assertEquals("[安徽精工机械有限公司, 北京智造科技股份有限公司, Bosch China, Dell 中国, 天津港机集团]", rows(lv).toString());
		String shown = TestSupport.texts(list);
		// A letter header appears before the first name of each group.
		assertTrue(shown, shown.contains("A\n安徽精工机械有限公司\nB\n北京智造科技股份有限公司\nBosch China\nD\nDell 中国"));
	}

	@Test
	public void searchFindsByNameAndAnEmptySearchShowsNone() throws Exception {
		Activity list = showList();
		ListView lv = list(list, R.id.lvContact);
		EditText query = list.findViewById(R.id.query);
		query.setText("bosch");
		// The search runs on the IME search action, not while the text changes.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> rows(lv).size() == 1);
		assertEquals("Bosch China", rows(lv).get(0));
		query.setText("没有这家");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A query with no match leaves only the header, so rows is empty.
		TestSupport.waitUntil(() -> rows(lv).isEmpty());
	}

	@Test
	public void sideBarLetterScrollsToItsFirstExhibitor() throws Exception {
		Activity list = showList();
		ListView lv = list(list, R.id.lvContact);
		SideBar bar = list.findViewById(R.id.fast_scroller);
		touch(bar, "D"); // scrolls as far as the list goes towards Dell (row 4)
		int top = lv.getFirstVisiblePosition();
		// Row 4 cannot reach the top because the list ends soon after it, so the check only
		// requires a scroll past row 1 with row 4 still visible.
		assertTrue(top > 1 && lv.getLastVisiblePosition() >= 4);
		touch(bar, "Z"); // no exhibitor under Z: the list stays
		// Z has no exhibitor, so the scroll position is unchanged.
		assertEquals(top, lv.getFirstVisiblePosition());
		touch(bar, "A");
		assertEquals(1, lv.getFirstVisiblePosition());
		// fast_position shows the letter last touched.
		assertEquals("A", ((android.widget.TextView) list.findViewById(R.id.fast_position)).getText().toString());
	}

	static void touch(SideBar bar, String letter) {
		// Treats the bar as 28 equal bands: a space at index 0, then A to Z, then '#'. For a bar
		// 560 px tall, "D" has index 4, so y = 560 × 4.5 / 28 = 90, the middle of its band; a
		// letter not in the string gives index -1 and a y above the bar.
		float y = bar.getHeight() * (" ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) / 28;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point and time, five pixels in from the left edge of the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		TestSupport.waitUntil(() -> true);
	}

	@Test
	public void typeListOpensTheExhibitorsOfAType() throws Exception {
		Activity list = showList();
		list.findViewById(R.id.trade_show_sortByType).performClick();
		ListView types = list.findViewById(R.id.trade_show_sortType_lv);
		// The types load from the server, so the test waits for the adapter before reading it.
		TestSupport.waitUntil(() -> types.getAdapter() != null);
		assertEquals("电子信息", types.getAdapter().getItem(1));
		types.performItemClick(null, 1, 1);
		Activity trade = TestSupport.follow(list);
		// The type at position 1 reaches the next screen as its "typeId" extra.
		assertEquals("2", trade.getIntent().getStringExtra("typeId"));
		ListView lv = list(trade, R.id.catagory_list);
		TestSupport.waitUntil(() -> rows(lv).size() == 3);
		assertEquals("[Bosch China, 长城电子有限公司, Dell 中国]", rows(lv).toString());
		// Pulling up asks for page 2: the loading text shows at once, and once it is gone there
		// are still three rows because page 2 is empty.
		TestSupport.pullUp((PullToRefreshListView) trade.findViewById(R.id.catagory_list));
		assertTrue(TestSupport.texts(trade).contains("正在加载…")); // page 2, which is empty
		TestSupport.waitUntil(() -> !TestSupport.texts(trade).contains("正在加载…"));
		assertEquals(3, rows(lv).size());
	}
}
