/*
 * Lists the exhibitions that account 13800000002's company takes part in, then, after the
 * not-joined tab is tapped, the ones it does not. The same ListView is refilled by the tab, so
 * each count is polled until the server's answer arrives: one joined meeting, then two others that
 * must not include it. Tapping a not-joined row starts MeetingActivity with that meeting.
 */
package com.synerex.mobile.metting.ui;

import static com.synerex.mobile.metting.ui.ConferenceActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** "企业参展": the exhibitions the user's company takes part in, and those it does not. */
@RunWith(RobolectricTestRunner.class)
public class MyTakePartActivityTest {

	@Test
	public void joinedAndNotJoinedMeetings() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			MyTakePartActivity my = Robolectric.buildActivity(MyTakePartActivity.class).setup().get();
			ListView list = my.findViewById(R.id.takepart_catagory_list);
			TestSupport.waitUntil(() -> list.getCount() == 1);
			String joined = TestSupport.texts(my);
			assertTrue(joined.contains("加拿大-中国(天津)智能制造合作交流会"));
			// The shown start time must match the server's record for conference 2.
			assertTrue(joined.contains(server.record("conferences", "2").getString("starttime")));

			click(my, R.id.nottakepart_tv);
			TestSupport.waitUntil(() -> list.getCount() == 2);
			String notJoined = TestSupport.texts(my);
			assertTrue(notJoined.contains("上海国际电子信息博览会") && notJoined.contains("中国（北京）国际机床展览会"));
			assertFalse(notJoined.contains("加拿大-中国(天津)智能制造合作交流会"));

			// The first not-joined row is meeting 3, and its Meetingbean is passed under "mb".
			list.performItemClick(list.getChildAt(0), 0, 0);
			Intent open = TestSupport.nextIntent(my);
			assertEquals(MeetingActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("3", ((Meetingbean) open.getSerializableExtra("mb")).getId());
		} finally {
			server.stop();
		}
	}
}
