/*
 * Covers the join-meeting tab of MainActivity. The organisers helper returns the list inside the
 * PullToRefreshListView once it holds a row beyond the header and a given name is on screen.
 * Logged out, the tab lists organisers, and the huiwu view switches to another service type.
 * Tapping a row there asks for confirmation and then starts LoginActivity with the "visiter" flag
 * set, finishing MainActivity. A logged-in visitor opens the organiser screen directly. After a
 * pull-up loads an empty second page, switching tabs still shows the other type's first entry.
 */
package com.synerex.mobile.metting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.ui.LoginActivity;
import com.synerex.mobile.metting.ui.MainActivity;
import com.synerex.mobile.metting.ui.VisitjoinmeetingActivity;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JoinmeetingFragmentTest {

	private static ListView organisers(MainActivity main, String first) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView)).getRefreshableView();
		// A count above 1 means at least one row beyond the pull header.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 1 && TestSupport.texts(main).contains(first));
		return list;
	}

	@Test
	public void organisersByServiceTypeAndVisitorGate() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			MainActivity main = TestSupport.launch(MainActivity.class);
			main.findViewById(R.id.mainpage_down_joinmeeting_rl).performClick();
			// A count of 3 is the header plus two organiser rows.
			assertTrue(organisers(main, "天津国际会展中心").getAdapter().getCount() == 3
					&& TestSupport.texts(main).contains("上海展览集团") && TestSupport.texts(main).contains("企业入会"));
			main.findViewById(R.id.huiwu_tv).performClick();
			ListView list = organisers(main, "北方会务服务有限公司");
			// Switching the service type replaces the rows, so the first tab's organiser is gone.
			assertFalse(TestSupport.texts(main).contains("天津国际会展中心"));

			// Position 1 is the first organiser after the header.
			list.performItemClick(null, 1, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
			Intent login = TestSupport.nextIntent(main);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// Confirming sends the visitor to log in and finishes MainActivity.
			assertTrue(login.getBooleanExtra("visiter", false) && main.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void loggedInVisitorOpensOrganiser() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000003", "123456");
			MainActivity main = TestSupport.launch(MainActivity.class);
			// No tab click is needed: this account opens MainActivity on the join-meeting tab.
			organisers(main, "天津国际会展中心").performItemClick(null, 1, 0);
			Intent detail = TestSupport.nextIntent(main);
			assertEquals(VisitjoinmeetingActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("1", detail.getStringExtra("regionId"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void tabSwitchAfterPullUpStartsAtTheFirstPage() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			MainActivity main = TestSupport.launch(MainActivity.class);
			main.findViewById(R.id.mainpage_down_joinmeeting_rl).performClick();
			organisers(main, "天津国际会展中心");
			PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.listView);
			long t = SystemClock.uptimeMillis();
			// Each pair is an action and a y value at x 50, all with the same time: a press at
			// 200, moves to 170 and 10, and a release at 10, an upward drag of 190 px that pulls
			// the list up for the next page.
			for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 170 },
					{ MotionEvent.ACTION_MOVE, 10 }, { MotionEvent.ACTION_UP, 10 } })
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
			// The loading text shows at once, before page 2 returns empty.
			assertTrue(TestSupport.texts(main).contains("正在加载…")); // page 2, which is empty
			TestSupport.waitUntil(() -> !TestSupport.texts(main).contains("正在加载…"));
			main.findViewById(R.id.huiwu_tv).performClick();
			// The other tab's first entry appears, so the switch loads that type from its first
			// page and does not carry on with the paging.
			organisers(main, "北方会务服务有限公司");
		} finally {
			server.stop();
		}
	}
}
