/*
 * Robolectric tests against the server that TestSupport starts. A click on the first row of the
 * activity list opens a detail whose link carries regionId "3", and a logged-in user's itinerary
 * shows its notices. Each test stops the server in finally, so the next test starts a fresh one.
 */
package com.synerex.mobile.metting.ui;

import static com.synerex.mobile.metting.ui.ConferenceActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** "活动预告" (started by name: nothing in the app starts it), one activity, and the itinerary. */
@RunWith(RobolectricTestRunner.class)
public class ActivityIndexActivityTest {

	@Test
	public void activityListAndDetail() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			ActivityIndexActivity index = Robolectric.buildActivity(ActivityIndexActivity.class).setup().get();
			// The rows are held by the inner ListView of the pull-to-refresh view.
			ListView list = ((PullToRefreshListView) index.findViewById(R.id.time_table_list)).getRefreshableView();
			// The rows come from a background request, so the test waits for one title before it
			// checks another.
			TestSupport.waitUntil(() -> TestSupport.texts(index).contains("现场抽奖"));
			assertTrue(TestSupport.texts(index).contains("新品发布会"));
			// Position 1 is the first adapter row, because position 0 is the pull header row.
			list.performItemClick(null, 1, 1);
			Activity detail = TestSupport.follow(index);
			String texts = TestSupport.texts(detail);
			assertTrue(texts.contains("技术讲座") && texts.contains("Bosch 工业4.0 实践分享。"));
			// The start time is read from record "3" on the server, so the check follows the data
			// and not a fixed string.
			assertTrue(texts.contains(server.record("activities", "3").getString("startTime")));
			click(detail, R.id.activity_info_tv);
			Intent region = TestSupport.nextIntent(detail);
			assertEquals(TradedetailActivity.class.getName(), region.getComponent().getClassName());
			assertEquals("3", region.getStringExtra("regionId"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void itinerary() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			// The login caches the user the way the app does before the itinerary screen is built.
			TestSupport.loginAs("13800000002", "123456");
			SchedulelistActivity trips = Robolectric.buildActivity(SchedulelistActivity.class).setup().get();
			TestSupport.waitUntil(() -> TestSupport.texts(trips).contains("项目对接会今天13:30"));
			assertTrue(TestSupport.texts(trips).contains("您报名的智能制造技术研讨会已开始"));
		} finally {
			server.stop();
		}
	}
}
