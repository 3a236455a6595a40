/*
 * Robolectric tests of signing up from a conference. A logged-in user signs up and sees the code
 * the server stored; the conference then shows btn_qiandao in place of btn_signIn, and the sign-up
 * list holds one entry with that code and an image. An empty name, a full event and a visitor with
 * no cached login are each refused. submit fills and sends the form of the screen the conference
 * started, and dialogText reads the latest confirm dialog so that waitUntil can poll it.
 */
package com.synerex.mobile.metting.ui;

import static com.synerex.mobile.metting.ui.ConferenceActivityTest.click;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.find;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.open;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Signing up from a conference's "活动报名" button, then "我报名的" (SignUpActivity) and one sign-up. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySigninActivityTest {

	/** Fills the form on the sign-up screen that the conference started, and submits it. */
	static ActivitySigninActivity submit(Intent started) {
		// The screen is built from the intent the conference started, so it gets the extras the
		// conference passed.
		ActivitySigninActivity s = Robolectric.buildActivity(ActivitySigninActivity.class, started).setup().get();
		// ids and values pair up by index: name, mobile, email, company and address.
		int[] ids = { R.id.name_et, R.id.mobile_et, R.id.email_et, R.id.company_et, R.id.address_et };
		String[] values = { "陈参展", "13800000005", "chen@example.com", "陈氏电子科技", "天津市西青区" };
		for (int i = 0; i < ids.length; i++)
			((EditText) s.findViewById(ids[i])).setText(values[i]);
		click(s, R.id.submit_tv);
		return s;
	}

	@Test
	public void signUpThenListedWithItsCode() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000005", "123456");
			ConferenceActivity c = open("5");
			click(c, R.id.btn_signIn);
			Intent started = TestSupport.nextIntent(c);
			ActivitySigninActivity s = submit(started);
			TestSupport.waitUntil(() -> shown(s, R.id.activity_visit_succ_ll));
			// The server record is matched on userId 5 and confrenceId 5, and its code must equal
			// the one the success panel shows.
			JSONObject signup = find(server, "signups", "userId", "5", "confrenceId", "5");
			String code = signup.getString("code");
			assertEquals(code, ((TextView) s.findViewById(R.id.mycode_number)).getText().toString());
			click(s, R.id.btn_ok);
			// The two activities were built separately, so the sign-up screen's result is handed
			// to the conference by hand, which then switches its buttons.
			shadowOf(c).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
			assertTrue(shown(c, R.id.btn_qiandao));
			assertTrue(!shown(c, R.id.btn_signIn));

			SignUpActivity list = Robolectric.buildActivity(SignUpActivity.class).setup().get();
			ListView rows = list.findViewById(R.id.list);
			// The background load must fill exactly one row, the new sign-up.
			TestSupport.waitUntil(() -> rows.getCount() == 1);
			// This is a plain ListView with no header, so position 0 is the first row.
			rows.performItemClick(rows.getChildAt(0), 0, 0);
			Activity detail = TestSupport.follow(list);
			String texts = TestSupport.texts(detail);
			assertTrue(texts.contains("智能制造技术研讨会"));
			assertTrue(texts.contains("未使用"));
			assertTrue(texts.contains(code));
			assertNotNull(((ImageView) detail.findViewById(R.id.erweima)).getDrawable());
		} finally {
			server.stop();
		}
	}

	@Test
	public void emptyNameFullEventAndVisitor() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			ConferenceActivity c = open("7");
			click(c, R.id.btn_signIn);
			Intent started = TestSupport.nextIntent(c);
			ActivitySigninActivity empty = Robolectric.buildActivity(ActivitySigninActivity.class, started).setup().get();
			click(empty, R.id.submit_tv);
			// The empty-name message is put in the field's hint, not shown in a dialog.
			assertEquals("姓名不能为空！", ((EditText) empty.findViewById(R.id.name_et)).getHint().toString());

			// User 2 on conference 7 is refused as full, and no signups record appears for that
			// pair.
			submit(started);
			TestSupport.waitUntil(() -> dialogText().contains("报名人数已满"));
			assertNull(find(server, "signups", "userId", "2", "confrenceId", "7"));

			// Removing the cached login turns the next attempt into a visitor's.
			Util.webUtil.deleteLocalObject(CommonData.SAVE_LOGIN_USER_DATA);
			ConferenceActivity visitor = open("6");
			click(visitor, R.id.btn_signIn);
			ActivitySigninActivity s = submit(TestSupport.nextIntent(visitor));
			TestSupport.waitUntil(() -> dialogText().contains("请先登录"));
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
			// Confirming the dialog must start LoginActivity.
			Intent login = TestSupport.nextIntent(s);
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// After the three refused attempts, the signups collection must still hold 4 records.
			assertEquals(4, server.records("signups").length());
		} finally {
			server.stop();
		}
	}

	/**
	 * Gives empty text when there is no dialog or no content view, so polling before the dialog
	 * appears does not fail.
	 */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView content = d == null ? null : (TextView) d.findViewById(R.id.confirm_dialog_content);
		return content == null ? "" : content.getText().toString();
	}
}
