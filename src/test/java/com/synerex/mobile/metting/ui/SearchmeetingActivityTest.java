/*
 * Opens the meeting search from MainActivity's right title view and waits until its list holds all
 * seven meetings, which stay hidden while the query is empty. The search helper types a query,
 * waits for an exact row count and returns the screen text, so each step checks both the count and
 * what is shown. The steps cover a Chinese substring, a pinyin query, clearing, opening a result
 * and a query with no match.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchmeetingActivityTest {

	/**
	 * A count of 0 waits for an empty result; any other count must be reached exactly, or
	 * waitUntil keeps polling.
	 */
	private static String search(SearchmeetingActivity search, String text, int count) {
		((EditText) search.findViewById(R.id.query)).setText(text);
		ListView list = (ListView) search.findViewById(R.id.search_meeting_list);
		TestSupport.waitUntil(() -> list.getCount() == count);
		return TestSupport.texts(search);
	}

	@Test
	public void searchFiltersByTextAndPinyin() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			MainActivity main = TestSupport.launch(MainActivity.class);
			main.findViewById(R.id.baseright_title_tv).performClick();
			SearchmeetingActivity search = TestSupport.follow(main);
			ListView list = (ListView) search.findViewById(R.id.search_meeting_list);
			// All seven rows are already loaded, yet the list stays GONE until something is typed.
			TestSupport.waitUntil(() -> list.getCount() == 7);
			assertEquals(View.GONE, list.getVisibility());

			String shown = search(search, "智能", 2);
			assertTrue(shown.contains("智能制造技术研讨会") && shown.contains("加拿大-中国(天津)智能制造合作交流会"));
			search.findViewById(R.id.search_clear).performClick();
			// Clearing the query hides the list again, as on first opening.
			assertEquals(View.GONE, list.getVisibility());
			shown = search(search, "shanghai", 1);
			assertTrue(shown.contains("上海国际电子信息博览会") && !shown.contains("智能制造技术研讨会"));
			// Position 0 is the single match for "shanghai"; its Meetingbean with id 3 travels as
			// the "mb" extra of the intent to VisitMeetingActivity.
			list.performItemClick(null, 0, 0);
			Intent open = TestSupport.nextIntent(search);
			assertEquals(VisitMeetingActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("3", ((Meetingbean) open.getSerializableExtra("mb")).getId());
			// Text that no meeting contains leaves zero rows, and the earlier match is gone from
			// the screen.
			assertFalse(search(search, "没有这个会", 0).contains("上海国际电子信息博览会"));
		} finally {
			server.stop();
		}
	}
}
