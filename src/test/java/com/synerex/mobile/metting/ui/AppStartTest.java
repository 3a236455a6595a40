/*
 * Robolectric tests of where the splash screen leads: to VisiterloginActivity when no user is
 * cached, and to MainActivity after a login through TestSupport.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.synerex.mobile.metting.TestSupport;

import org.junit.Test;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void freshInstallEndsOnVisitorLogin() throws Exception {
		// No server is started for this test; follow waits until the splash starts its next
		// screen.
		Activity splash = Robolectric.buildActivity(AppStart.class).setup().get();
		Activity shown = TestSupport.follow(splash);
		assertEquals(VisiterloginActivity.class, shown.getClass());
	}

	@Test
	public void cachedUserEndsOnMain() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			// The login caches the user before the splash is built.
			TestSupport.loginAs("13800000003", "123456");
			Activity splash = Robolectric.buildActivity(AppStart.class).setup().get();
			assertEquals(MainActivity.class, TestSupport.follow(splash).getClass());
		} finally {
			server.stop();
		}
	}
}
