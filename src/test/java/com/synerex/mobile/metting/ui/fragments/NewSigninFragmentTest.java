/*
 * Checks the sign tab as seen by the organiser account. The member list fills, and a member opens
 * TradedetailActivity with its regionId. Three header entries each open their own activity. The
 * invite entry opens LocalContactActivity, and the number picked there is carried into
 * ReceiveJoinActivity. Sending from that screen must show a success toast and store exactly one
 * invitation on the server.
 */
package com.synerex.mobile.metting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.ui.EntauditActivity;
import com.synerex.mobile.metting.ui.EntmemberauditActivity;
import com.synerex.mobile.metting.ui.LocalContactActivity;
import com.synerex.mobile.metting.ui.MainActivity;
import com.synerex.mobile.metting.ui.PayVipListActivity;
import com.synerex.mobile.metting.ui.ReceiveJoinActivity;
import com.synerex.mobile.metting.ui.TradedetailActivity;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewSigninFragmentTest {

	/**
	 * Returns the class name of the activity the last click started, so each header click is
	 * checked on its own.
	 */
	private static String opened(MainActivity main) {
		return TestSupport.nextIntent(main).getComponent().getClassName();
	}

	@Test
	public void organiserSeesMembersAndHeaderEntries() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			MainActivity main = TestSupport.launch(MainActivity.class);
			main.findViewById(R.id.mainpage_down_sign_rl).performClick();
			ListView list = ((PullToRefreshListView) main.findViewById(R.id.lvContact)).getRefreshableView();
			// The adapter of the inner ListView reports eight entries once the members have
			// loaded.
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 8);
			String shown = TestSupport.texts(main);
			assertTrue(shown.contains("会员管理") && shown.contains("安徽精工机械有限公司") && shown.contains("天津港机集团"));
			// Position 2 with id 1 opens the member whose regionId is "1".
			list.performItemClick(null, 2, 1);
			Intent member = TestSupport.nextIntent(main);
			assertEquals(TradedetailActivity.class.getName(), member.getComponent().getClassName());
			assertEquals("1", member.getStringExtra("regionId"));

			main.findViewById(R.id.ent_audit_ll).performClick();
			assertEquals(EntauditActivity.class.getName(), opened(main));
			main.findViewById(R.id.entmember_audit_ll).performClick();
			assertEquals(EntmemberauditActivity.class.getName(), opened(main));
			main.findViewById(R.id.fee_ent_ll).performClick();
			assertEquals(PayVipListActivity.class.getName(), opened(main));

			main.findViewById(R.id.yaoqing_mobilephone_ll).performClick(); // a picked contact is invited
			Intent pick = TestSupport.nextIntent(main);
			assertEquals(LocalContactActivity.class.getName(), pick.getComponent().getClassName());
			// Hands back the contact picker's result as if a number had been chosen, which makes
			// MainActivity open ReceiveJoinActivity.
			shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("mobilePhoneNum", "13900000004"));
			ReceiveJoinActivity join = TestSupport.follow(main);
			// The picked number must already fill the mobile field.
			assertEquals("13900000004", ((EditText) join.findViewById(R.id.join_mobile_et)).getText().toString());
			join.findViewById(R.id.receive_send_tv).performClick();
			// The toast appears only after the server answers, so the test waits for it.
			TestSupport.waitUntil(() -> "发送邀请成功".equals(ShadowToast.getTextOfLatestToast()));
			// Exactly one invitation row must hold that number and userId "1", so a second stored
			// copy would fail the test.
			assertEquals(1, TestSupport.count(server, "invitations", "mobilephone", "13900000004", "userId", "1"));
		} finally {
			server.stop();
		}
	}
}
