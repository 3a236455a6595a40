/*
 * Covers the agenda and the sub-timetable, and borrows the click and shown helpers from
 * ConferenceActivityTest. The first test opens TimeTableActivity for meeting 2, waits for a grid
 * of three days, checks the rows of the first and second day, and opens one item whose detail
 * shows its title, time range and speaker. The second test opens DividetimeActivity, waits for six
 * rows and opens the first. That detail must offer sign-in and hide the time row, and its sign-in
 * link starts IndexRegActivity.
 */
package com.synerex.mobile.metting.ui;

import static com.synerex.mobile.metting.ui.ConferenceActivityTest.click;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The agenda ("活动日程", started by the exhibition's introduction with its "mb"), one item, and the sub-timetable. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableActivityTest {

	@Test
	public void agendaByDayAndOneItem() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			Meetingbean mb = new Meetingbean();
			mb.setId("2");
			TimeTableActivity t = Robolectric.buildActivity(TimeTableActivity.class, new Intent().putExtra("mb", mb))
					.setup().get();
			GridView days = t.findViewById(R.id.grid);
			ListView rows = t.findViewById(R.id.time_table_list);
			// Once the day grid has loaded, the first day's rows are already in place, so their
			// count is asserted without a further wait.
			TestSupport.waitUntil(() -> days.getCount() == 3);
			assertEquals(3, rows.getCount());
			assertTrue(TestSupport.texts(t).contains("开幕致辞"));
			// Choosing the day at position 1 refills the rows before the next line, which asserts
			// the new count without waiting.
			days.performItemClick(null, 1, 1);
			assertEquals(4, rows.getCount());
			// Opens the item at position 1 of the second day.
			rows.performItemClick(null, 1, 1);
			String texts = TestSupport.texts(TestSupport.follow(t));
			assertTrue(texts.contains("工业机器人应用"));
			assertTrue(texts.contains("09:00~10:30"));
			assertTrue(texts.contains("孙经理"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void subTimetableItemOffersSignIn() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			DividetimeActivity d = Robolectric.buildActivity(DividetimeActivity.class).setup().get();
			ListView rows = d.findViewById(R.id.divide_time_listview);
			TestSupport.waitUntil(() -> rows.getCount() == 6);
			assertTrue(TestSupport.texts(d).contains("项目对接会"));
			rows.performItemClick(null, 0, 0);
			Activity detail = TestSupport.follow(d);
			assertTrue(TestSupport.texts(detail).contains("开幕致辞"));
			assertTrue(shown(detail, R.id.signin_go_ll));
			// On this detail the sign-in entry is shown and the time row is hidden.
			assertFalse(shown(detail, R.id.title_time_ll));
			click(detail, R.id.signin_go_ll);
			assertEquals(IndexRegActivity.class.getName(), TestSupport.nextIntent(detail).getComponent().getClassName());
		} finally {
			server.stop();
		}
	}
}
