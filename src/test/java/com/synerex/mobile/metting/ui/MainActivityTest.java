/*
 * Checks MainActivity's pager and title bar for each kind of account. Page 1 of the pager depends
 * on who is logged in, and an account that may not use the app is sent back to login. A visitor
 * who confirms login from the personal tab comes back on page 3 with the profile, and the title
 * buttons start search and messages without any login.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.adapter.FragmentAdapter;
import com.synerex.mobile.metting.ui.fragments.JoinmeetingFragment;
import com.synerex.mobile.metting.ui.fragments.MytakepartFragment;
import com.synerex.mobile.metting.ui.fragments.NewSigninFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Logs in only when an account is given; null skips loginAs, so it means a visitor only when
	 * called before any login in the test. Returns the class of the pager adapter's item 1 as
	 * MainActivity set it up at launch.
	 */
	private static Class<?> pageOne(String account) {
		if (account != null)
			TestSupport.loginAs(account, "123456");
		MainActivity main = TestSupport.launch(MainActivity.class);
		ViewPager vp = (ViewPager) main.findViewById(R.id.id_page_vp);
		return ((FragmentAdapter) vp.getAdapter()).getItem(1).getClass();
	}

	@Test
	public void pageOneFollowsCategory() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			// Visitor and 13800000003 get JoinmeetingFragment, 13800000002 gets
			// MytakepartFragment, and 13800000001 gets NewSigninFragment.
			assertEquals(JoinmeetingFragment.class, pageOne(null));
			assertEquals(JoinmeetingFragment.class, pageOne("13800000003"));
			assertEquals(MytakepartFragment.class, pageOne("13800000002"));
			assertEquals(NewSigninFragment.class, pageOne("13800000001"));
			TestSupport.loginAs("13800000006", "123456");
			MainActivity main = TestSupport.launch(MainActivity.class);
			// Account 13800000006 gets no pages: main starts LoginActivity with "visiter" true and
			// finishes itself.
			Intent login = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(login.getBooleanExtra("visiter", false) && main.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void visitorLogsInFromPersonalTabAndSeesProfile() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			MainActivity main = TestSupport.launch(MainActivity.class);
			main.findViewById(R.id.mainpage_down_my_rl).performClick();
			// The personal tab asks a visitor to confirm in a dialog before starting login, so its
			// confirm button is pressed on the latest dialog.
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
			LoginActivity login = TestSupport.follow(main);
			((EditText) login.findViewById(R.id.account_et)).setText("13800000002");
			((EditText) login.findViewById(R.id.password_et)).setText("123456");
			login.findViewById(R.id.login_tv).performClick();
			MainActivity again = TestSupport.follow(login);
			// After logging in, main returns on page 3, the personal page, showing the account's
			// name and the settings and card entries.
			assertEquals(3, ((ViewPager) again.findViewById(R.id.id_page_vp)).getCurrentItem());
			assertEquals("李企业", ((TextView) again.findViewById(R.id.my_name_tv)).getText().toString());
			assertTrue(TestSupport.texts(again).contains("个人中心"));
			again.findViewById(R.id.my_set_ll).performClick();
			assertEquals(SettingActivity.class.getName(), TestSupport.nextIntent(again).getComponent().getClassName());
			again.findViewById(R.id.my_header_iv).performClick();
			assertEquals(MyPersonCardActivity.class.getName(), TestSupport.nextIntent(again).getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void titleButtonsOpenSearchAndMessages() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			MainActivity main = TestSupport.launch(MainActivity.class);
			main.findViewById(R.id.baseright_title_tv).performClick();
			assertEquals(SearchmeetingActivity.class.getName(), TestSupport.nextIntent(main).getComponent().getClassName());
			main.findViewById(R.id.add_baseright_title_tv).performClick();
			assertEquals(MessageActivity.class.getName(), TestSupport.nextIntent(main).getComponent().getClassName());
		} finally {
			server.stop();
		}
	}
}
