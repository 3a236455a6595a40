/*
 * Covers both sides of signing in at conference 5. An attendee (13800000002) opens the check-in
 * screen from the hub, receives a simulated GPS fix and signs, and the hub relabels its button
 * from the returned result. The organiser (13800000001) verifies a signup code, after which the
 * attendee's own signup list shows it as used. Each test runs against its own server, and the
 * stored signup records are read back through ConferenceActivityTest.find to check what the
 * screens sent.
 */
package com.synerex.mobile.metting.ui;

import static com.synerex.mobile.metting.ui.ConferenceActivityTest.click;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.find;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Checking in at a running conference ("活动签到"), and the organiser's entry that checks codes in. */
@RunWith(RobolectricTestRunner.class)
public class LegworkPathActivityTest {

	@Test
	public void checkInWithTheLocation() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			ConferenceActivity c = open("5");
			click(c, R.id.btn_qiandao);
			Intent started = TestSupport.nextIntent(c);
			// The check-in screen is built from the exact intent the hub started, so it receives
			// the hub's extras.
			LegworkPathActivity leg = Robolectric.buildActivity(LegworkPathActivity.class, started).setup().get();
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLongitude(117.2);
			here.setLatitude(39.1);
			// Robolectric's LocationManager shadow delivers this fix to the screen's listeners;
			// the wait for "经度：117.2" confirms the screen received it before sign-in is tapped.
			shadowOf((LocationManager) leg.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
			TestSupport.waitUntil(() -> TestSupport.texts(leg).contains("经度：117.2"));
			click(leg, R.id.legwork_sign_tv);
			TestSupport.waitUntil(leg::isFinishing);
			// Robolectric does not pass the finished screen's result back by itself, so it is
			// handed to the hub through receiveResult, which must relabel the button 已签到.
			shadowOf(c).receiveResult(started, shadowOf(leg).getResultCode(), shadowOf(leg).getResultIntent());
			assertEquals("已签到", ((TextView) c.findViewById(R.id.btn_qiandao)).getText().toString());
			JSONObject signup = find(server, "signups", "userId", "2", "confrenceId", "5");
			// The stored signup holds isSign "0" and the simulated latitude 39.1, so the
			// coordinates reached the server.
			assertEquals("0", signup.getString("isSign"));
			assertEquals("39.1", signup.getString("latitude"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void organiserChecksACodeIn() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			ConferenceActivity c = open("5");
			click(c, R.id.sponsor_signin_ll);
			SponsorsignActivity s = TestSupport.follow(c);
			// Before any code is verified, the organiser screen counts two signups for conference
			// 5.
			assertTrue(TestSupport.texts(s).contains("已报名：2人"));
			((EditText) s.findViewById(R.id.sponsor_code_et)).setText("20150601");
			click(s, R.id.sponsor_verify_tv);
			TestSupport.waitUntil(() -> TestSupport.texts(s).contains("签到成功：李企业"));
			// Verifying code 20150601 sets isUsed to "1" on that signup's server record.
			assertEquals("1", find(server, "signups", "code", "20150601").getString("isUsed"));

			// Logged in again as the attendee, the two signups read used and expired, with none
			// unused, so the verified code now shows 已使用.
			TestSupport.loginAs("13800000002", "123456");
			SignUpActivity list = Robolectric.buildActivity(SignUpActivity.class).setup().get();
			TestSupport.waitUntil(() -> ((ListView) list.findViewById(R.id.list)).getCount() == 2);
			String texts = TestSupport.texts(list);
			assertTrue(texts.contains("已使用"));
			assertTrue(texts.contains("已过期"));
			assertFalse(texts.contains("未使用"));
		} finally {
			server.stop();
		}
	}
}
