/*
 * Checks the news tab. The list shows three items, and a row opens DiscoverydetailActivity with
 * its NewsEntity in the "news" extra. The first carousel page opens the detail of news record "1"
 * when tapped. That detail screen is compared with the server's own record rather than with fixed
 * text, and the server is stopped in finally.
 */
package com.synerex.mobile.metting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.NewsEntity;
import com.synerex.mobile.metting.ui.DiscoverydetailActivity;
import com.synerex.mobile.metting.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewNewsFragmentTest {

	@Test
	public void newsListAndCarouselOpenTheNews() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			MainActivity main = TestSupport.launch(MainActivity.class);
			main.findViewById(R.id.mainpage_down_message_rl).performClick();
			ListView list = (ListView) main.findViewById(R.id.find_listview);
			// The list fills once the news arrive, so the count is awaited.
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
			String shown = TestSupport.texts(main);
			assertTrue(shown.contains("行业资讯") && shown.contains("智能制造产业迎来新机遇") && shown.contains("新能源汽车销量持续增长"));
			// Position 1 is the news titled 天津会展业上半年发展综述.
			list.performItemClick(null, 1, 1);
			Intent news = TestSupport.nextIntent(main);
			assertEquals(DiscoverydetailActivity.class.getName(), news.getComponent().getClassName());
			assertEquals("天津会展业上半年发展综述", ((NewsEntity) news.getSerializableExtra("news")).getTitle());

			ViewPager ads = (ViewPager) main.findViewById(R.id.vp_news);
			// The first page must exist and be enabled before it is touched.
			TestSupport.waitUntil(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2 && ads.getChildCount() > 0 && ads.getChildAt(0).isEnabled());
			long t = SystemClock.uptimeMillis();
			ads.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			// Pressing down alone starts nothing. The detail opens only when the finger lifts.
			assertNull(shadowOf(main).peekNextStartedActivity()); // a tap opens it on lifting, a swipe never
			ads.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
			// follow gives the activity the tap started, so its text can be read.
			DiscoverydetailActivity detail = TestSupport.follow(main);
			JSONObject n = server.record("news", "1");
			// The detail loads its content after it opens, so the test waits for that text first.
			TestSupport.waitUntil(() -> TestSupport.texts(detail).contains(n.optString("content")));
			String detailShown = TestSupport.texts(detail);
			// The shown text is the failure message, so a failed check prints what the screen
			// held.
			assertTrue(detailShown, detailShown.contains(n.getString("title")) && detailShown.contains(n.getString("startTime")));
		} finally {
			server.stop();
		}
	}
}
