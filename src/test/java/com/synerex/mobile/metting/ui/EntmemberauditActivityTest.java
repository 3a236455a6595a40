/*
 * Tests the organiser's review of membership applications, shown in a pull-to-refresh list. The
 * test approves one application after a first attempt fails against a server that lacks the
 * applications. It then rejects the other. After each successful review, a pull-down reload must
 * drop the reviewed row. The detail screen is reused across a server restart, so only the server
 * behind it changes between the failing and the succeeding click.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 会员审核: the organiser reviews membership applications (NewSigninFragment's "会员审核" entry). */
@RunWith(RobolectricTestRunner.class)
public class EntmemberauditActivityTest {

	@Test
	public void reviewedApplicationsLeaveListOnPullDown() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			EntmemberauditActivity audit = Robolectric.buildActivity(EntmemberauditActivity.class).setup().get();
			PullToRefreshListView pull = (PullToRefreshListView) audit.findViewById(R.id.lvContact);
			ListView list = pull.getRefreshableView();
			// The adapter counts a header row as well, so item positions start at 1.
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3); // header + 2 applications
			assertTrue(TestSupport.texts(audit).contains("天大科技有限公司\n陈氏电子科技"));

			// Position 1 is the first application, just after the header.
			list.performItemClick(null, 1, 0);
			EntmemberGoauditActivity go = TestSupport.follow(audit);
			TestSupport.waitUntil(() -> TestSupport.texts(go).contains("高校科技成果转化企业。"));
			assertTrue(TestSupport.texts(go).contains("天大科技有限公司\n张观众\n13800000003"));
			server.stop(); // the application is gone at the server, which refuses to review it
			// With regionChecks emptied, the server refuses the review with ErrorCode 1, and the
			// detail screen must stay open.
			server = TestSupport.startServer(TestSupport.sampleDataWithout("regionChecks"));
			go.findViewById(R.id.audit_pass_ll).performClick();
			TestSupport.waitUntil(() -> "审核失败,ErrorCode:1".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(go.isFinishing());
			server.stop();
			// Fresh sample data puts the application back, so the same screen's second click
			// succeeds and closes it.
			server = TestSupport.startServer();
			go.findViewById(R.id.audit_pass_ll).performClick();
			TestSupport.waitUntil(go::isFinishing);
			// Approval sets the application's status to "2" and creates region "9" under the
			// company's name.
			assertEquals("2", server.record("regionChecks", "1").getString("status"));
			assertNotNull(server.record("regions", "9")); // the company is now a member
			assertEquals("天大科技有限公司", server.record("regions", "9").getString("name"));
			// pullDown scrolls to the top and drags past the header to start a reload. The count
			// drops to 2, the header plus the one remaining application.
			TestSupport.pullDown(pull);
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

			list.performItemClick(null, 1, 0);
			EntmemberGoauditActivity reject = TestSupport.follow(audit);
			reject.findViewById(R.id.audit_notpass_ll).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.dialog_content)).setText("不符合入会条件");
			dialog.findViewById(R.id.dialog_ok).performClick();
			TestSupport.waitUntil(reject::isFinishing);
			// Rejection stores status "0" together with the typed reason.
			assertEquals("0", server.record("regionChecks", "2").getString("status"));
			assertEquals("不符合入会条件", server.record("regionChecks", "2").getString("reason"));
			TestSupport.pullDown(pull);
			// After the second reload only the header row is left.
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		} finally {
			server.stop();
		}
	}
}
