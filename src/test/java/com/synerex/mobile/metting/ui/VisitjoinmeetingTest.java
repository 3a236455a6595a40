/*
 * Covers the organiser screen as the join-meeting tab opens it. Each test starts the server and
 * logs in as account 13800000003 before it runs, and the server is stopped after it. The organiser
 * helper opens VisitjoinmeetingActivity with the organiser id as "regionId", waits until the name
 * has loaded and returns the controller, so that a test can drive the lifecycle. One test checks
 * the details and toggles the favourite, counting the matching "favourites" records after each
 * click. The other applies to join: it is refused while the company is empty, then it records a
 * "regionChecks" entry, and after a pause and resume the button reads 审核中 and is disabled.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** An organiser from the join-meeting tab: details, favourite (type 3) and the application to join. */
@RunWith(RobolectricTestRunner.class)
public class VisitjoinmeetingTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = TestSupport.startServer();
		TestSupport.loginAs("13800000003", "123456"); // category 7: the join-meeting tab
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The organiser screen as the join-meeting tab's row opens it (the organiser id as regionId). */
	private static ActivityController<VisitjoinmeetingActivity> organiser(String id) {
		ActivityController<VisitjoinmeetingActivity> c = Robolectric.buildActivity(VisitjoinmeetingActivity.class,
				new Intent().putExtra("regionId", id)).setup();
		TextView name = c.get().findViewById(R.id.trade_detail_name_tv);
		// A non-empty name shows that the details have arrived from the server.
		TestSupport.waitUntil(() -> name.length() > 0);
		return c;
	}

	@Test
	public void showsTheOrganiserAndFavouritesIt() throws Exception {
		Activity org = organiser("3").get();
		String shown = TestSupport.texts(org);
		assertTrue(shown, shown.contains("上海展览集团\n") && shown.contains("吴主任\n021-66778899\n上海市浦东新区龙阳路2345号\n")
				&& shown.contains("上海地区综合性展览主办单位。") && shown.contains("申请入会"));
		View star = org.findViewById(R.id.meeting_shouchang_iv);
		View starred = org.findViewById(R.id.meeting_cancle_shouchang_iv);
		star.performClick();
		// The two star views swap visibility, so exactly one of them is shown at a time.
		TestSupport.waitUntil(() -> starred.getVisibility() == View.VISIBLE && star.getVisibility() == View.GONE);
		// Counts records that match all three pairs, with favourite type 3 for an organiser.
		assertEquals(1, TestSupport.count(server, "favourites", "userId", "3", "regionId", "3", "type", "3"));
		starred.performClick();
		TestSupport.waitUntil(() -> star.getVisibility() == View.VISIBLE);
		// Clicking the filled star removes the record again.
		assertEquals(0, TestSupport.count(server, "favourites", "userId", "3", "regionId", "3", "type", "3"));
	}

	@Test
	public void appliesToJoinAndAnEmptyFieldIsRefused() throws Exception {
		ActivityController<VisitjoinmeetingActivity> c = organiser("3");
		c.get().findViewById(R.id.apply_join_tv).performClick();
		Activity apply = TestSupport.follow(c.get());
		assertEquals("入会组织:上海展览集团", ((TextView) apply.findViewById(R.id.meeting_name)).getText().toString());
		((EditText) apply.findViewById(R.id.index_reg_name_et)).setText("张观众");
		((EditText) apply.findViewById(R.id.index_reg_phone_et)).setText("13800000003");
		apply.findViewById(R.id.visit_commit_ll).performClick();
		// Name and phone are filled, so the missing company is what gets refused, locally and
		// before any request.
		assertEquals("请输入公司", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.index_reg_company_et)).setText("天大科技有限公司");
		apply.findViewById(R.id.visit_commit_ll).performClick();
		// A successful application finishes the form; the toast is read only after that.
		TestSupport.waitUntil(apply::isFinishing);
		assertEquals("申请成功，等待组织审核", ShadowToast.getTextOfLatestToast());
		assertEquals(1, TestSupport.count(server, "regionChecks", "userId", "3", "organizerId", "3", "name", "天大科技有限公司", "status", "3"));
		TextView state = c.get().findViewById(R.id.apply_join_tv);
		// Pausing and resuming makes the organiser screen load its state again; the button text
		// changes only after that.
		c.pause().resume();
		TestSupport.waitUntil(() -> state.getText().toString().equals("审核中"));
		// A pending application leaves the button disabled.
		assertTrue(!state.isEnabled());
	}
}
