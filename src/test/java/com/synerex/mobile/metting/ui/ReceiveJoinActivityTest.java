/*
 * Drives the invitation screen against a StandInServer started for each test and stopped in its
 * finally block. The send helper fills the mobile field and clicks the send view, and each test
 * then checks the latest toast, the field and the "invitations" records the server holds. The
 * first test logs in and expects one invitation carrying the number and user id 1. The second
 * stays logged out and expects local checks for empty and short numbers, then a refusal from the
 * server that leaves nothing recorded.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 邀请加入: NewSigninFragment starts it with the number of the contact picked in LocalContactActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveJoinActivityTest {

	/**
	 * Sets the number before clicking, so the click always reads the text just set; callers assert
	 * on toasts afterwards.
	 */
	private static void send(ReceiveJoinActivity join, String mobile) {
		((EditText) join.findViewById(R.id.join_mobile_et)).setText(mobile);
		join.findViewById(R.id.receive_send_tv).performClick();
	}

	@Test
	public void invitesMobileNumber() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			ReceiveJoinActivity join = Robolectric.buildActivity(ReceiveJoinActivity.class).setup().get();
			send(join, "13900000009");
			// The invitation goes out asynchronously, so the test polls for the success toast
			// before it reads the field or the records.
			TestSupport.waitUntil(() -> "发送邀请成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", ((EditText) join.findViewById(R.id.join_mobile_et)).getText().toString());
			assertEquals("13900000009", server.records("invitations").getJSONObject(0).getString("mobilephone"));
			// User id 1 is what the server stores for account 13800000001, logged in above.
			assertEquals("1", server.records("invitations").getJSONObject(0).getString("userId"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void emptyOrBadNumberIsNotSentAndServerRefusesVisitor() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			ReceiveJoinActivity join = Robolectric.buildActivity(ReceiveJoinActivity.class).setup().get();
			send(join, "");
			// The empty and the five-digit numbers are refused before any request, so these toasts
			// are asserted at once, without waiting.
			assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
			send(join, "12345");
			assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());
			send(join, "13900000009"); // nobody logged in
			TestSupport.waitUntil(() -> "发送邀请失败,请先登录".equals(ShadowToast.getTextOfLatestToast()));
			// Neither the local refusals nor the logged-out attempt created an invitation.
			assertEquals(0, server.records("invitations").length());
		} finally {
			server.stop();
		}
	}
}
