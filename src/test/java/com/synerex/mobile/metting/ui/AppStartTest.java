package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.synerex.mobile.metting.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void freshInstallEndsOnVisitorLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(AppStart.class).setup().get();
		Activity shown = TestSupport.follow(splash);
		assertEquals(VisiterloginActivity.class, shown.getClass());
	}
}
