/*
 * Tests the organiser's review of exhibitor registrations. Each test logs in through the login
 * screen as the organiser account, opens the pending list, follows a row into the detail screen,
 * and approves or rejects it. It then checks the server record and reopens the list to see the row
 * gone. Partway through, the server is stopped and restarted with an emptied collection so that a
 * review fails. The finally block stops whichever server the variable holds at that point.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 参会审核: the organiser reviews exhibitors' registrations (NewSigninFragment's "参会审核" entry). */
@RunWith(RobolectricTestRunner.class)
public class EntauditActivityTest {

	/** Opens the pending list as NewSigninFragment does and waits for the given number of rows. */
	private static ListView pendingList(EntauditActivity[] audit, int rows) {
		// Each call builds a new list screen, which loads the pending records from the server
		// again. The activity goes back through the one-element array because the method returns
		// only the list, and callers need the activity to follow the screen it starts.
		audit[0] = Robolectric.buildActivity(EntauditActivity.class).setup().get();
		ListView list = (ListView) audit[0].findViewById(R.id.ent_audit_listview);
		// Rows arrive from a background request, so the adapter count is polled. If the count
		// never reaches the expected value, waitUntil fails after 15 seconds.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void approvedRegistrationLeavesPendingList() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			EntauditActivity[] audit = new EntauditActivity[1];
			// The sample data holds two pending registrations, so the first load shows 2 rows.
			ListView list = pendingList(audit, 2);
			assertTrue(TestSupport.texts(audit[0]).contains("陈氏电子科技"));
			list.performItemClick(null, 0, 0);
			EntGoauditActivity go = TestSupport.follow(audit[0]);
			// The detail screen gets the record id in the "regionId" extra. The first row carries
			// id "2", the record whose status is checked after approval.
			assertEquals("2", go.getIntent().getStringExtra("regionId"));
			// The expected string joins the visible texts in the order collect walks the views,
			// depth first. A layout change that reorders these fields breaks the match even if
			// every value is shown.
			TestSupport.waitUntil(() -> TestSupport.texts(go).contains("陈氏电子科技\n陈参展\n13800000005\nchen@example.com\n天津市西青区\n通过"));
			go.findViewById(R.id.audit_pass_ll).performClick();
			TestSupport.waitUntil(go::isFinishing);
			assertEquals("2", server.record("showSignups", "2").getString("status"));
			// Reloading after the approval leaves one row; in the next line, index 1 of the split
			// texts is the second visible text on the screen.
			list = pendingList(audit, 1);
			assertEquals("天大科技有限公司", TestSupport.texts(audit[0]).split("\n")[1]);

			list.performItemClick(null, 0, 0);
			EntGoauditActivity withdrawn = TestSupport.follow(audit[0]);
			TestSupport.waitUntil(() -> TestSupport.texts(withdrawn).contains("天大科技有限公司"));
			// The detail screen stays open while the server is replaced by one whose registrations
			// collection is empty, so the approval now targets a record the server no longer
			// holds.
			server.stop(); // the registration is gone at the server, which refuses to approve it
			server = TestSupport.startServer(TestSupport.sampleDataWithout("showSignups"));
			withdrawn.findViewById(R.id.audit_pass_ll).performClick();
			// The refusal shows up only as a toast with ErrorCode 1, and the screen must stay open
			// for the organiser to retry.
			TestSupport.waitUntil(() -> "审核失败,ErrorCode:1".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(withdrawn.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void rejectNeedsReasonAndEmptiesPendingList() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			EntauditActivity[] audit = new EntauditActivity[1];
			// Each pass rejects the first row of a freshly loaded list, which holds one row fewer
			// than the pass before: 2, then 1.
			for (int rows = 2; rows > 0; rows--) {
				pendingList(audit, rows).performItemClick(null, 0, 0);
				EntGoauditActivity go = TestSupport.follow(audit[0]);
				go.findViewById(R.id.audit_notpass_ll).performClick();
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Pressing OK with an empty reason must toast and leave the dialog showing, so the
				// same dialog can be filled and confirmed next.
				dialog.findViewById(R.id.dialog_ok).performClick();
				assertEquals("原因不能为空！", ShadowToast.getTextOfLatestToast());
				assertTrue(dialog.isShowing());
				((EditText) dialog.findViewById(R.id.dialog_content)).setText("资料不全");
				dialog.findViewById(R.id.dialog_ok).performClick();
				TestSupport.waitUntil(go::isFinishing);
				// The id comes from the detail screen's intent, so the checks hit the record
				// actually rejected, whatever order the rows came in.
				String id = go.getIntent().getStringExtra("regionId");
				assertEquals("3", server.record("showSignups", id).getString("status"));
				assertEquals("资料不全", server.record("showSignups", id).getString("reason"));
			}
			// An empty adapter already satisfies the wait for 0 rows before the reload answers. So
			// the test waits a further 1.5 seconds and checks again that no late response added
			// rows.
			long settle = System.currentTimeMillis() + 1500;
			ListView list = pendingList(audit, 0);
			TestSupport.waitUntil(() -> System.currentTimeMillis() > settle);
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			server.stop();
		}
	}
}
