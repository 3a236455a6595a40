/*
 * Checks sharing from a conference page and the 我分享的 list. The shareDialog helper builds
 * ConferenceActivity for a conference id, clicks its share view and takes the latest dialog. Each
 * tap on a target is checked against the server's "shares" store by comparing its length with a
 * count taken before. Sharing by QQ is recorded with its fields and then listed with its date in
 * MyshareActivity. Qzone is recorded with its own method, while both WeChat targets only show a
 * toast. MyshareActivity groups shares into one list per day, found by walking the view tree, and
 * each item opens a screen that depends on its type.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Meetingbean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** 分享: sharing a conference through the share dialog, and 我分享的 opening each shared item. */
@RunWith(RobolectricTestRunner.class)
public class SharesTest {

	/** The share dialog of a conference page, as the share button opens it. */
	private static Dialog shareDialog(String conferenceId) {
		// The conference is passed as the "mb" extra, as the screen reads it.
		Activity conference = Robolectric.buildActivity(ConferenceActivity.class,
				new Intent().putExtra("mb", new Meetingbean(conferenceId, "2"))).setup().get();
		conference.findViewById(R.id.share).performClick();
		// The latest dialog Robolectric has seen is the one the share click just opened.
		return ShadowDialog.getLatestDialog();
	}

	private static JSONObject lastShare(StandInServer server) throws Exception {
		// New shares are appended, so the last entry is the one just made.
		return server.records("shares").getJSONObject(server.records("shares").length() - 1);
	}

	/**
	 * Depth-first walk that adds every view with id share_list in layout order and does not
	 * descend into a match; the order matters, because the last test maps item i to day list i /
	 * 2.
	 */
	private static void shareLists(View view, List<ListView> out) {
		if (view.getId() == R.id.share_list)
			out.add((ListView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				shareLists(((ViewGroup) view).getChildAt(i), out);
	}

	@Test
	public void sharingAConferenceByQqIsRecordedAndListed() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			int before = server.records("shares").length();
			Dialog dialog = shareDialog("4");
			dialog.findViewById(R.id.share_qq_rl).performClick();
			// Waits for exactly one new record rather than an absolute count, because the sample
			// data already holds shares.
			TestSupport.waitUntil(() -> server.records("shares").length() == before + 1);
			JSONObject share = lastShare(server);
			// Joined into one string so that a mismatch shows all five fields at once: user 2 for
			// account 13800000002, share type 2, source and logo both the conference id 4, and
			// method 11 for QQ.
			assertEquals("2 2 4 4 11", share.getString("userId") + " " + share.getString("shareType") + " "
					+ share.getString("sourceId") + " " + share.getString("shareLogoId") + " " + share.getString("shareMethod"));
			assertTrue(share.getString("shareURL").contains("/mobile-confrence/4/"));
			// A completed share closes the dialog.
			assertFalse(dialog.isShowing());

			Activity mine = Robolectric.buildActivity(MyshareActivity.class).setup().get();
			TestSupport.waitUntil(() -> TestSupport.texts(mine).contains("新能源汽车产业高峰论坛"));
			// The list shows the first ten characters of the record's createTime next to the item.
			assertTrue(TestSupport.texts(mine).contains(share.getString("createTime").substring(0, 10)));
		} finally {
			server.stop();
		}
	}

	@Test
	public void qzoneIsRecordedAndWeChatNeedsTheApp() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			int before = server.records("shares").length();
			shareDialog("5").findViewById(R.id.share_qq_zone_rl).performClick();
			TestSupport.waitUntil(() -> server.records("shares").length() == before + 1);
			// Qzone is recorded with method 14, where QQ uses 11.
			assertEquals("14", lastShare(server).getString("shareMethod"));

			for (int target : new int[] { R.id.share_weixin_rl, R.id.share_weixinquan_rl }) {
				// Resetting before each target keeps a toast from the earlier target from
				// satisfying this target's check.
				ShadowToast.reset();
				shareDialog("5").findViewById(target).performClick();
				TestSupport.waitUntil(() -> true);
				assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
			}
			// The count is unchanged since the Qzone share, so neither WeChat attempt was
			// recorded.
			assertEquals(before + 1, server.records("shares").length());
		} finally {
			server.stop();
		}
	}

	@Test
	public void myShareOpensEachSharedItem() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			Activity mine = Robolectric.buildActivity(MyshareActivity.class).setup().get();
			List<ListView> days = new ArrayList<ListView>();
			TestSupport.waitUntil(() -> {
				// Cleared on every poll so that repeated walks don't add the same list twice; the
				// wait ends once two day lists exist.
				days.clear();
				shareLists(mine.getWindow().getDecorView(), days);
				return days.size() == 2;
			});
			String shown = TestSupport.texts(mine);
			for (String name : new String[] { "安徽精工机械有限公司", "智能制造技术研讨会", "天津国际会展中心", "加拿大-中国(天津)智能制造合作交流会" })
				assertTrue(shown, shown.contains(name));
			// newest first: a company (type 4), a conference (2); an organiser (3), an exhibition (1)
			String[] opened = { ".ui.TradedetailActivity 1", ".ui.ConferenceActivity 5", ".ui.VisitjoinmeetingActivity 1",
					".ui.VisitMeetingActivity 2" };
			// Trace of the indices: i = 0 clicks day 0 position 0, i = 1 day 0 position 1, i = 2
			// day 1 position 0, i = 3 day 1 position 1, so each day list holds two items.
			for (int i = 0; i < 4; i++) {
				days.get(i / 2).performItemClick(null, i % 2, i % 2);
				Intent next = TestSupport.nextIntent(mine);
				Meetingbean mb = (Meetingbean) next.getSerializableExtra("mb");
				// Screens opened with a Meetingbean are identified by its id, the others by their
				// "regionId" extra.
				assertEquals(opened[i], next.getComponent().getShortClassName() + " "
						+ (mb != null ? mb.getId() : next.getStringExtra("regionId")));
			}
		} finally {
			server.stop();
		}
	}
}
