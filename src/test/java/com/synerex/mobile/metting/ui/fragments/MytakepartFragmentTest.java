/*
 * Checks the logged-in home screen's 我参加的 tab. openMyTakePart signs in, launches MainActivity,
 * opens the tab and waits for its list. Each test then checks how many entries the tab shows and
 * which activity a row opens, and switches between the takepart_tv and nottakepart_tv tabs on the
 * same ListView. The second test gives the server a copy of the sample data that holds a single
 * schedule. Every test stops its server in finally, so a failed assertion does not leave it
 * running for the next test.
 */
package com.synerex.mobile.metting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.ui.MainActivity;
import com.synerex.mobile.metting.ui.NottakepartMeetingActivity;
import com.synerex.mobile.metting.ui.TakepartMeetingActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MytakepartFragmentTest {

	/** Logs in the exhibitor, opens the home screen's 我参加的 tab and waits for its list. */
	private static MainActivity openMyTakePart() throws Exception {
		// Logging in comes before launch, so MainActivity opens as that account.
		TestSupport.loginAs("13800000002", "123456");
		MainActivity main = TestSupport.launch(MainActivity.class);
		main.findViewById(R.id.mainpage_down_mytakepart_rl).performClick();
		ListView list = (ListView) main.findViewById(R.id.takepart_catagory_list);
		// The adapter is set only once the tab's data has arrived, and callers read counts from it
		// at once, so they must not run before this wait ends.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		return main;
	}

	@Test
	public void joinedAndNotJoinedTabs() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			MainActivity main = openMyTakePart();
			ListView list = (ListView) main.findViewById(R.id.takepart_catagory_list);
			String shown = TestSupport.texts(main);
			assertTrue(shown.contains("我参加的") && shown.contains("开幕致辞") && shown.contains("：数字化工厂"));
			assertEquals(2, list.getAdapter().getCount());
			// This list has no pull header, so position 0 is the first talk.
			list.performItemClick(null, 0, 0);
			Intent joined = TestSupport.nextIntent(main);
			assertEquals(TakepartMeetingActivity.class.getName(), joined.getComponent().getClassName());
			// The Meetingbean handed over in the "mb" extra must be the meeting with id "2".
			assertEquals("2", ((Meetingbean) joined.getSerializableExtra("mb")).getId());

			main.findViewById(R.id.nottakepart_tv).performClick();
			// The not-joined data loads after the click, so the test waits for its text before
			// counting.
			TestSupport.waitUntil(() -> TestSupport.texts(main).contains("人应用"));
			// The same ListView now shows the four not-joined entries.
			assertEquals(4, list.getAdapter().getCount());
			list.performItemClick(null, 0, 0);
			assertEquals(NottakepartMeetingActivity.class.getName(), TestSupport.nextIntent(main).getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aSingleTalkShowsOnTheJoinedTabOnly() throws Exception {
		// The path is relative to the directory the tests run in.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin/sample-data.json")), "UTF-8"));
		// Replaces the schedules array with one holding only its element at index 1, the second
		// schedule.
		data.put("schedules", new JSONArray().put(data.getJSONArray("schedules").getJSONObject(1)));
		StandInServer server = TestSupport.startServer(new ByteArrayInputStream(data.toString().getBytes("UTF-8")));
		try {
			MainActivity main = openMyTakePart();
			ListView list = (ListView) main.findViewById(R.id.takepart_catagory_list);
			assertEquals(1, list.getAdapter().getCount());
			main.findViewById(R.id.nottakepart_tv).performClick();
			// With that single schedule joined, the not-joined tab is empty.
			assertEquals(0, list.getAdapter().getCount());
			main.findViewById(R.id.takepart_tv).performClick();
			// Switching back brings the one joined entry back.
			assertEquals(1, list.getAdapter().getCount());
		} finally {
			server.stop();
		}
	}
}
