/*
 * Opens ConferenceActivity with a Meetingbean extra holding only an id and type "2". It waits
 * until the title is filled from the server, then checks what different accounts see. The tests
 * cover details and guests, the favourite toggle, the map screen, sending visitors to login,
 * sign-up states and the organiser entry. The static helpers open, shown, click and find are
 * shared by the tests, and each test starts and stops its own server.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** A conference opened as the home list opens it (NewIndexFragment passes the list item as "mb"). */
@RunWith(RobolectricTestRunner.class)
public class ConferenceActivityTest {

	static ConferenceActivity open(String id) {
		// Only the id and type are set, so everything else on screen must come from the server; a
		// non-empty title marks that load as done.
		Meetingbean mb = new Meetingbean();
		mb.setId(id);
		mb.setTypeid("2");
		ConferenceActivity c = Robolectric.buildActivity(ConferenceActivity.class, new Intent().putExtra("mb", mb))
				.setup().get();
		TestSupport.waitUntil(() -> ((TextView) c.findViewById(R.id.conference_title)).length() > 0);
		return c;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The server's record in the collection whose fields have these values, or null. */
	static JSONObject find(StandInServer server, String collection, String... keyValues) {
		// Returns the first match in collection order. keyValues must alternate field name and
		// value; an odd count throws ArrayIndexOutOfBoundsException at keyValues[k + 1].
		JSONArray all = server.records(collection);
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.optJSONObject(i);
			boolean ok = true;
			for (int k = 0; k < keyValues.length; k += 2)
				ok &= keyValues[k + 1].equals(r.optString(keyValues[k]));
			if (ok)
				return r;
		}
		return null;
	}

	@Test
	public void showsDetailsAndGuests() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			ConferenceActivity c = open("5");
			// texts is read once, so every expected string must already be on screen after the
			// wait in open.
			String texts = TestSupport.texts(c);
			for (String s : new String[] { "智能制造技术研讨会", "天津国际会展中心", "天津市河西区友谊路32号 第二会议室", "免费", "无限制",
					"李企业", "张观众", "活动签到" })
				assertTrue(s, texts.contains(s));
			// registered_tv holds only the sign-up count, here 2.
			assertEquals("2", ((TextView) c.findViewById(R.id.registered_tv)).getText().toString());
			assertFalse(shown(c, R.id.btn_signIn));
			assertFalse(shown(c, R.id.sponsor_signin_ll));
		} finally {
			server.stop();
		}
	}

	@Test
	public void favouriteAndUnfavourite() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			ConferenceActivity c = open("5");
			// Account 2 starts with conference 5 favourited. Cancelling must delete the favourites
			// record, and favouriting again must recreate it with type "2".
			assertTrue(shown(c, R.id.collection_cancle));
			click(c, R.id.collection_cancle);
			TestSupport.waitUntil(() -> shown(c, R.id.collection));
			assertNull(find(server, "favourites", "userId", "2", "regionId", "5", "type", "2"));
			click(c, R.id.collection);
			TestSupport.waitUntil(() -> shown(c, R.id.collection_cancle));
			assertNotNull(find(server, "favourites", "userId", "2", "regionId", "5", "type", "2"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void mapShowsTheAddress() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			ConferenceActivity c = open("5");
			click(c, R.id.map_location);
			String texts = TestSupport.texts(TestSupport.follow(c));
			assertTrue(texts.contains("地址：天津市河西区友谊路32号 第二会议室"));
			assertTrue(texts.contains("城市：天津"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void visitorIsSentToLogin() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			ConferenceActivity c = open("5");
			assertTrue(TestSupport.texts(c).contains("李企业"));
			// Without a login, the favourite click asks for one; confirming must start
			// LoginActivity with visiter set to true.
			click(c, R.id.collection);
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
			Intent login = TestSupport.nextIntent(c);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(login.getBooleanExtra("visiter", false));
		} finally {
			server.stop();
		}
	}

	@Test
	public void signUpClosedByTimeAndPrice() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			// Conference 4 shows neither button. Conference 6 shows the 活动报名 sign-up button with
			// its 200元 fee and 50人 limit.
			ConferenceActivity past = open("4");
			assertFalse(shown(past, R.id.btn_signIn));
			assertFalse(shown(past, R.id.btn_qiandao));
			ConferenceActivity future = open("6");
			assertEquals("活动报名", ((TextView) future.findViewById(R.id.btn_signIn)).getText().toString());
			assertTrue(shown(future, R.id.btn_signIn));
			assertFalse(shown(future, R.id.btn_qiandao));
			assertTrue(TestSupport.texts(future).contains("200元"));
			assertTrue(TestSupport.texts(future).contains("50人"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void organiserEntryOnlyForItsCreator() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			// Account 1 must see the organiser entry on conference 5 but not on conference 7.
			assertTrue(shown(open("5"), R.id.sponsor_signin_ll));
			assertFalse(shown(open("7"), R.id.sponsor_signin_ll));
		} finally {
			server.stop();
		}
	}
}
