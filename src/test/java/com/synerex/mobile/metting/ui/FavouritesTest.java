/*
 * Drives the 我的收藏 menu under Robolectric, mostly against a server that each test starts itself and
 * stops in a finally block, so a failing assertion still releases it. The helpers build the menu,
 * follow a row's click into its list screen and wait for the expected row count, and tap a row to
 * report which screen it starts and which id it passes. Account 13800000002 is used where
 * favourites must exist and 13800000005 where they must not, so any test that needs data logs in
 * before building a screen.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import standin.StandInServer;

/** 我的收藏: the menu, collected meetings and companies, and the collected materials by company. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * setup() runs create, start and resume, and each call yields a new menu, so a click on one
	 * menu leaves later ones untouched.
	 */
	private static Activity menu() {
		return Robolectric.buildActivity(MyshouchangActivity.class).setup().get();
	}

	/** Opens the list behind a menu row and waits until the server's rows are shown. */
	private static ListView list(Activity menu, int row, int rows) throws Exception {
		menu.findViewById(row).performClick();
		Activity screen = TestSupport.follow(menu);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Rows come from the server asynchronously, so the count is polled; reading it right after
		// the screen starts would usually see zero.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	/**
	 * Returns the short class name of the started screen plus an id, for example
	 * ".ui.MeetingActivity 2": the Meetingbean id when the intent carries "mb", otherwise the
	 * "regionId" string extra, because rows send their id through one of these two extras.
	 */
	private static String open(ListView list, int position) {
		// A ListView's context is the activity that inflated it, so the cast recovers the list
		// screen whose next started intent is read.
		Activity screen = (Activity) list.getContext();
		list.performItemClick(null, position, position);
		Intent next = TestSupport.nextIntent(screen);
		Object mb = next.getSerializableExtra("mb");
		return next.getComponent().getShortClassName() + " "
				+ (mb != null ? ((Meetingbean) mb).getId() : next.getStringExtra("regionId"));
	}

	@Test
	public void menuOpensDocumentsCompaniesAndMeetings() throws Exception {
		Activity menu = menu();
		String[] rows = { "收藏的资料", "收藏的企业", "收藏的会议" };
		int[] ids = { R.id.shouchang_doc_ll, R.id.shouchang_company_ll, R.id.shouchang_meeting_ll };
		Class<?>[] screens = { ShouchangdocActivity.class, CollectentActivity.class, CollectionActivity.class };
		// The three arrays share one index, pairing each row label with its view id and the screen
		// that its click must start.
		for (int i = 0; i < ids.length; i++) {
			assertTrue(TestSupport.texts(menu).contains(rows[i]));
			menu.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), TestSupport.nextIntent(menu).getComponent().getClassName());
		}
	}

	@Test
	public void meetingFavouritedInTheHubIsListedAndOpens() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			Activity conference = Robolectric.buildActivity(ConferenceActivity.class,
					new Intent().putExtra("mb", new Meetingbean("4", "2"))).setup().get();
			// Tapping the collection button on the hub for meeting 4 must store a favourite for
			// user 2 and region 4; the wait matches the serialized record text, so it depends on
			// the field order in the stored JSON.
			conference.findViewById(R.id.collection).performClick();
			TestSupport.waitUntil(() -> server.records("favourites").toString().contains("\"userId\":\"2\",\"regionId\":\"4\""));

			// Three rows are expected once the new favourite is stored; row 0 opens
			// MeetingActivity for meeting 2 while row 2 opens ConferenceActivity for meeting 4, so
			// the screen is chosen per row.
			ListView list = list(menu(), R.id.shouchang_meeting_ll, 3);
			String shown = TestSupport.texts((Activity) list.getContext());
			assertTrue(shown, shown.contains("加拿大-中国(天津)智能制造合作交流会") && shown.contains("新能源汽车产业高峰论坛"));
			// The start time is taken from the server's record for conference 4 rather than a
			// literal, so the check follows whatever that record holds.
			assertTrue(shown.contains(server.record("conferences", "4").getString("starttime")));
			assertEquals(".ui.MeetingActivity 2", open(list, 0));
			assertEquals(".ui.ConferenceActivity 4", open(list, 2));
		} finally {
			server.stop();
		}
	}

	@Test
	public void favouriteCompaniesOpenTheirOwnScreens() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			ListView list = list(menu(), R.id.shouchang_company_ll, 2);
			String shown = TestSupport.texts((Activity) list.getContext());
			assertTrue(shown, shown.contains("北方会务服务有限公司") && shown.contains("安徽精工机械有限公司"));
			// Company rows also pick their screen per row: row 0 opens VisitjoinmeetingActivity
			// with id 2, row 1 opens TradedetailActivity with id 1.
			assertEquals(".ui.VisitjoinmeetingActivity 2", open(list, 0));
			assertEquals(".ui.TradedetailActivity 1", open(list, 1));
		} finally {
			server.stop();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void userWithoutFavouritesSeesEmptyLists() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000005", "123456");
			Activity menu = menu();
			for (int row : new int[] { R.id.shouchang_meeting_ll, R.id.shouchang_company_ll }) {
				menu.findViewById(row).performClick();
				Intent intent = TestSupport.nextIntent(menu);
				// created only, so the list is asked for (on resume) after the starting one is noted
				ActivityController<Activity> screen = Robolectric.buildActivity(
						(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).create();
				ListView list = (ListView) screen.get().findViewById(R.id.listView);
				// Reads the adapter's public "list" field by reflection; the wait compares
				// references, so it ends only when the field is replaced after the server answers,
				// which tells an empty answer apart from a list that was never loaded.
				Field rows = list.getAdapter().getClass().getField("list");
				Object starting = rows.get(list.getAdapter());
				screen.start().resume().visible();
				TestSupport.waitUntil(() -> {
					try {
						// A lambda here cannot throw the checked IllegalAccessException, so it
						// becomes an AssertionError that fails the test.
						return rows.get(list.getAdapter()) != starting;
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				});
				// Zero rows, checked only after the list was replaced, shows that the server
				// answered this user with nothing.
				assertEquals(0, list.getAdapter().getCount());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void collectedMaterialsAreGroupedByCompany() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			Activity menu = menu();
			menu.findViewById(R.id.shouchang_doc_ll).performClick();
			Activity docs = TestSupport.follow(menu);
			// Indexed like tabs (documents, pictures, videos): the pictures tab lists three
			// companies, the other two tabs two each.
			String[][] expected = { { "安徽精工机械有限公司", "北京智造科技股份有限公司" },
					{ "安徽精工机械有限公司", "北京智造科技股份有限公司", "长城电子有限公司" },
					{ "安徽精工机械有限公司", "北京智造科技股份有限公司" } };
			int[] tabs = { R.id.huikan_doc_ll, R.id.huikan_pic_ll, R.id.huikan_video_ll };
			for (int i = 0; i < tabs.length; i++) {
				docs.findViewById(tabs[i]).performClick();
				Activity companies = TestSupport.follow(docs);
				ListView list = (ListView) companies.findViewById(R.id.company_listview);
				// The adapter is only set once the companies arrive, so the wait is for a non-null
				// adapter before counting.
				TestSupport.waitUntil(() -> list.getAdapter() != null);
				assertEquals(expected[i].length, list.getAdapter().getCount());
				for (String name : expected[i])
					assertTrue(TestSupport.texts(companies).contains(name));
			}
		} finally {
			server.stop();
		}
	}
}
