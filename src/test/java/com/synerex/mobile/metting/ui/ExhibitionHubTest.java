/*
 * Tests the exhibition hub screens opened with a Meetingbean built from the server's conference
 * record. openHub copies the record's fields into "mb" and launches the hub with
 * TestSupport.launch. For hubs that have a show_logo view, it waits for the detail load before
 * returning. shown returns the raw visibility, so tests can tell VISIBLE, INVISIBLE and GONE
 * apart. The tests cover sending visitors to login, favouriting and sharing, downloading papers,
 * registration and check-in rows per account, and where each hub tile leads; logins partway
 * through a test change what the next openHub shows.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The exhibition hubs as the home list opens them: details, favourites, share, papers, tiles. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionHubTest {

	/** The hub as a home-list row opens it: an "mb" built from the getConfrenceList fields. */
	static <T extends Activity> T openHub(StandInServer server, Class<T> hub, String id) throws Exception {
		// getString throws JSONException for a missing field, so each conference record must carry
		// all six fields copied here.
		JSONObject c = server.record("conferences", id);
		Meetingbean mb = new Meetingbean();
		mb.setId(id);
		mb.setTitle(c.getString("name"));
		mb.setTypeid(c.getString("typeid"));
		mb.setStartTime(c.getString("starttime"));
		mb.setEndTime(c.getString("endtime"));
		mb.setAddress(c.getString("address"));
		mb.setLogoId(c.getString("logoId"));
		// The intent names the hub class on the application context before launch.
		T a = TestSupport.launch(hub, new Intent(RuntimeEnvironment.getApplication(), hub).putExtra("mb", mb));
		if (a.findViewById(R.id.show_logo) != null) { // Meeting/VisitMeeting: wait for getConfrenceDetailForShow
			// The wait ends once takepart_ll and qiandao_ll are not both VISIBLE, the state used
			// here as the sign that the detail has been applied; hubs without show_logo return at
			// once.
			TestSupport.waitUntil(() -> !(shown(a, R.id.takepart_ll) == View.VISIBLE && shown(a, R.id.qiandao_ll) == View.VISIBLE));
		}
		return a;
	}

	static int shown(Activity a, int id) {
		// Unlike the boolean shown in ConferenceActivityTest, this returns the raw value, so
		// INVISIBLE (4) and GONE (8) can be compared.
		return a.findViewById(id).getVisibility();
	}

	/** The phone's IMEI: the exhibition detail names no user, the server knows it by the device. */
	static void phoneWithImei() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Sets the device id that the TelephonyManager shadow reports; it is called before any hub
		// opens in the test that uses it.
		shadowOf(tm).setDeviceId("860000000000001");
	}

	static void confirmLatestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Expects the newest dialog to contain confirm_dialog_confirm; any other dialog gives a
		// null view and a NullPointerException.
		d.findViewById(R.id.confirm_dialog_confirm).performClick();
	}

	@Test
	public void visitorSeesDetailsAndIsSentToLoginForPapers() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			VisitMeetingActivity hub = openHub(server, VisitMeetingActivity.class, "2");
			// The conference name followed by a newline must be the first text on screen.
			assertTrue(TestSupport.texts(hub).startsWith("加拿大-中国(天津)智能制造合作交流会\n"));
			assertEquals(View.VISIBLE, shown(hub, R.id.takepart_ll)); // under way, not signed up
			assertEquals(View.GONE, shown(hub, R.id.qiandao_ll));
			hub.findViewById(R.id.meeting_introduce_ll).performClick();
			MeetingintroduceActivity intro = TestSupport.follow(hub);
			TestSupport.waitUntil(() -> TestSupport.texts(intro).contains("天津国际会展中心"));
			// The intro shows the two venue lines, the fee and the 收藏 action in this order.
			assertTrue(TestSupport.texts(intro).contains("天津梅江会展中心\n天津国际会展中心\n免费\n收藏\n"));
			// The WebView must load the illustration page with type 1 and the conference id as
			// targetId.
			assertEquals("http://203.0.113.10:8082/dynamic/illustration/getByTypeTargetId.html?type=1&targetId=2",
					shadowOf((WebView) intro.findViewById(R.id.webview_introduce)).getLastLoadedUrl());

			hub.findViewById(R.id.meeting_ziliao_ll).performClick();
			// For a visitor, the papers tile asks for a login; confirming starts LoginActivity
			// with visiter set and finishes the hub.
			confirmLatestDialog();
			Intent login = TestSupport.nextIntent(hub);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(login.getBooleanExtra("visiter", false));
			assertTrue(hub.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void userUnfavouritesFavouritesAndShares() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			MeetingActivity hub = openHub(server, MeetingActivity.class, "2");
			hub.findViewById(R.id.meeting_introduce_ll).performClick();
			MeetingintroduceActivity intro = TestSupport.follow(hub);
			// The cancel control appears only after user 2's favourite state loads, so it is
			// awaited before clicking.
			TestSupport.waitUntil(() -> shown(intro, R.id.meeting_cancle_shouchang_tv) == View.VISIBLE); // flag 1
			intro.findViewById(R.id.meeting_cancle_shouchang_tv).performClick();
			TestSupport.waitUntil(() -> shown(intro, R.id.meeting_shouchang_tv) == View.VISIBLE);
			assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
			// The count drops to 0 after cancelling and must return to 1 after favouriting again.
			assertEquals(0, favourites(server));

			intro.findViewById(R.id.meeting_shouchang_tv).performClick();
			TestSupport.waitUntil(() -> shown(intro, R.id.meeting_cancle_shouchang_tv) == View.VISIBLE);
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			assertEquals(1, favourites(server));

			intro.findViewById(R.id.meeting_share_tv).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_rl).performClick();
			// A QQ share is recorded by the server, and index 4 is the fifth record, the one this
			// share must produce.
			TestSupport.waitUntil(() -> server.records("shares").length() == 5);
			JSONObject share = server.records("shares").getJSONObject(4);
			// Five fields are joined for one comparison: userId 2, shareType 1, sourceId 2 (the
			// conference id), shareMethod 11, and a URL whose linkCreateId is the user's id 2.
			assertEquals("2 1 2 11 http://www.meeting-share.example/m/mobile-confrence/2/confrence.html?linkCreateId=2",
					share.getString("userId") + " " + share.getString("shareType") + " " + share.getString("sourceId") + " "
							+ share.getString("shareMethod") + " " + share.getString("shareURL"));
		} finally {
			server.stop();
		}
	}

	private static int favourites(StandInServer server) throws Exception {
		// Records are fetched again on each pass, and only entries with userId, regionId and type
		// all equal to "2" are counted.
		int n = 0;
		for (int i = 0; i < server.records("favourites").length(); i++) {
			JSONObject f = server.records("favourites").getJSONObject(i);
			if (f.getString("userId").equals("2") && f.getString("regionId").equals("2") && f.getString("type").equals("2"))
				n++;
		}
		return n;
	}

	@Test
	public void papersAreDownloadedAndOpened() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			MeetingActivity hub = openHub(server, MeetingActivity.class, "2");
			// Emptying the started-intent queue first keeps nextIntent from returning an earlier
			// intent.
			while (shadowOf(hub).getNextStartedActivity() != null) // the login's start of MainActivity
				;
			hub.findViewById(R.id.meeting_ziliao_ll).performClick();
			Intent view = TestSupport.nextIntent(hub);
			assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
			// The downloaded file's text must equal the conference name followed by 会刊.
			assertEquals("加拿大-中国(天津)智能制造合作交流会会刊",
					new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		} finally {
			server.stop();
		}
	}

	/** takepart_ll (register / sign up) and qiandao_ll (check-in) by time, isAdd and isSign. */
	@Test
	public void hubShowsRegistrationAndCheckInByTimeAndRecords() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			phoneWithImei();
			TestSupport.loginAs("13800000002", "123456");
			MeetingActivity ended = openHub(server, MeetingActivity.class, "1");
			// Joining both visibilities into one string makes a single assertion report both. For
			// conference 1, INVISIBLE 4 and GONE 8 give "4 8".
			assertEquals(View.INVISIBLE + " " + View.GONE, shown(ended, R.id.takepart_ll) + " " + shown(ended, R.id.qiandao_ll));
			MeetingActivity future = openHub(server, MeetingActivity.class, "3");
			assertEquals(View.VISIBLE + " " + View.GONE, shown(future, R.id.takepart_ll) + " " + shown(future, R.id.qiandao_ll));
			// For account 2 on conference 2, the expected string is "8 4": no registration row and
			// an INVISIBLE check-in row.
			MeetingActivity checkedIn = openHub(server, MeetingActivity.class, "2"); // approved, isSign 0
			assertEquals(View.GONE + " " + View.INVISIBLE, shown(checkedIn, R.id.takepart_ll) + " " + shown(checkedIn, R.id.qiandao_ll));

			// From here each new login switches the account, and the hubs opened afterwards read
			// that user's records.
			TestSupport.loginAs("13800000005", "123456");
			MeetingActivity futureAdded = openHub(server, MeetingActivity.class, "3"); // registration under review
			assertEquals(View.INVISIBLE + " " + View.GONE, shown(futureAdded, R.id.takepart_ll) + " " + shown(futureAdded, R.id.qiandao_ll));

			TestSupport.loginAs("13800000003", "123456");
			VisitMeetingActivity notCheckedIn = openHub(server, VisitMeetingActivity.class, "2"); // isSign 1
			assertEquals(View.GONE + " " + View.VISIBLE, shown(notCheckedIn, R.id.takepart_ll) + " " + shown(notCheckedIn, R.id.qiandao_ll));
			// Account 3 checks in through LegworkPathActivity. After it finishes, showSignups
			// record 3 must read isSign "0".
			notCheckedIn.findViewById(R.id.qiandao_ll).performClick();
			LegworkPathActivity checkIn = TestSupport.follow(notCheckedIn);
			checkIn.findViewById(R.id.legwork_sign_tv).performClick();
			TestSupport.waitUntil(checkIn::isFinishing);
			assertEquals("0", server.record("showSignups", "3").getString("isSign"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void hubTilesOpenTheirScreens() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			// Each row holds the hub class, the conference id, and then pairs of tile view id and
			// the activity that tile must start.
			Object[][] hubs = {
					{ MeetingActivity.class, "3", R.id.takepart_ll, EntSigninActivity.class, R.id.meeting_introduce_ll,
							MeetingintroduceActivity.class, R.id.meeting_exhibitor_ll, ShowListActivity.class,
							R.id.meeting_handshow_ll, NewTradeActivity.class, R.id.meeting_interact_ll, InteractActivity.class,
							R.id.meeting_goodproject_ll, GoodprojectActivity.class, R.id.meeting_zixun_ll, RelatednewActivity.class },
					{ VisitMeetingActivity.class, "3", R.id.takepart_ll, VisitSigninActivity.class, R.id.meeting_introduce_ll,
							MeetingintroduceActivity.class, R.id.meeting_exhibitor_ll, ShowListActivity.class,
							R.id.meeting_handshow_ll, NewTradeActivity.class, R.id.meeting_interact_ll, InteractActivity.class,
							R.id.meeting_goodproject_ll, GoodprojectActivity.class, R.id.related_zixun_ll, RelatednewActivity.class },
					{ TakepartMeetingActivity.class, "2", R.id.qiandao_ll, LegworkPathActivity.class, R.id.meeting_introduce_ll,
							MeetingintroduceActivity.class, R.id.meeting_exhibitor_ll, ShowListActivity.class,
							R.id.meeting_handshow_ll, NewTradeActivity.class, R.id.meeting_interact_ll, InteractActivity.class,
							R.id.zixun_ll, RelatednewActivity.class },
					{ NottakepartMeetingActivity.class, "3", R.id.takepart_ll, EnttakepartActivity.class,
							R.id.meeting_introduce_ll, MeetingintroduceActivity.class, R.id.meeting_exhibitor_ll,
							ShowListActivity.class, R.id.meeting_handshow_ll, NewTradeActivity.class, R.id.meeting_interact_ll,
							InteractActivity.class, R.id.related_zixun_ll, RelatednewActivity.class } };
			for (Object[] h : hubs) {
				@SuppressWarnings("unchecked")
				Activity hub = openHub(server, (Class<Activity>) h[0], (String) h[1]);
				// Pairs start at index 2 and step by 2, so h[i] is the tile and h[i + 1] its
				// target.
				for (int i = 2; i < h.length; i += 2) {
					hub.findViewById((Integer) h[i]).performClick();
					// Each click is checked against the very next started intent, so a tile that
					// starts nothing leaves next null and fails the test.
					Intent next = shadowOf(hub).getNextStartedActivity();
					assertEquals(h[0] + " tile " + i, ((Class<?>) h[i + 1]).getName(), next.getComponent().getClassName());
					// Where a tile passes "mb", and always for ShowListActivity, the bean's id
					// must be the hub's conference id; a ShowListActivity intent without "mb"
					// fails with a NullPointerException.
					if (next.hasExtra("mb") || h[i + 1] == ShowListActivity.class)
						assertEquals(h[1], ((Meetingbean) next.getSerializableExtra("mb")).getId());
				}
			}

			// NewTradeActivity and GoodprojectActivity are also built with no intent extras.
			Activity trade = Robolectric.buildActivity(NewTradeActivity.class).setup().get();
			assertTrue(TestSupport.texts(trade).contains("手拿手交易"));
			Activity projects = Robolectric.buildActivity(GoodprojectActivity.class).setup().get();
			ListView list = (ListView) projects.findViewById(R.id.good_project_listview);
			shadowOf(list).performItemClick(0);
			// Clicking the first good project must start a screen with regionId "1".
			assertEquals("1", shadowOf(projects).getNextStartedActivity().getStringExtra("regionId"));
		} finally {
			server.stop();
		}
	}
}
