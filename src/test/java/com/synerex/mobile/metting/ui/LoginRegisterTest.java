/*
 * Tests logging in, registering by mobile or email, and recovering a forgotten password, against a
 * server started before each test and stopped after it. Because of that, records created in one
 * test never reach the next. The tests go through the real screens, follow the screen each one
 * starts, and check toasts, confirm dialogs, the cached login user and the server's records.
 * Captchas are read back from the server, so the tests never depend on their value.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Logging in, registering and a forgotten password, from the visitor screen on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	/**
	 * Set by start before each test and stopped by stop after it.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) {
		// showedToast looks at every toast shown so far, not only the latest, so a toast that a
		// later one follows still counts.
		TestSupport.waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** The message of the ConfirmDialog shown last. */
	private static String dialogText() {
		// Reads the dialog shown last, which throws NullPointerException if no dialog has been
		// shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_content)).getText().toString();
	}

	@Test
	public void registerByMobileThenLogInAsThatUser() throws Exception {
		Activity visit = Robolectric.buildActivity(VisiterloginActivity.class).setup().get();
		visit.findViewById(R.id.register_go_tv).performClick();
		MobileUserRegister reg = TestSupport.follow(visit);
		type(reg, R.id.regi_mobile_value, "13900000009");
		reg.findViewById(R.id.regi_mobile_veryfy_bt).performClick();
		// The verify button turns disabled once the captcha request is answered, which marks the
		// point where the dialog text can be read.
		TestSupport.waitUntil(() -> !reg.findViewById(R.id.regi_mobile_veryfy_bt).isEnabled());
		assertEquals("验证码已发送，请注意查收，2分钟后未收到请重试！", dialogText());
		// The captcha is taken from the server for this number.
		type(reg, R.id.regi_mobile_verify_et, server.captchaFor("13900000009"));
		type(reg, R.id.firstpassword, "abc123");
		reg.findViewById(R.id.baseright_title_tv).performClick();
		LoginActivity login = TestSupport.follow(reg);
		toast("手机注册成功,请登录");
		type(login, R.id.account_et, "13900000009");
		type(login, R.id.password_et, "abc123");
		login.findViewById(R.id.login_tv).performClick();
		// A correct login starts MainActivity and caches the user, who is read back below.
		assertEquals(MainActivity.class.getName(), TestSupport.nextIntent(login).getComponent().getClassName());
		ContactPeople user = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
		assertEquals("13900000009", user.getUserName());
		assertEquals("7", user.getCategory());
		// The new user is the seventh record, index 6, since the sample data holds 6 users.
		assertEquals(user.getUserId(), server.records("users").getJSONObject(6).getString("id"));
		// Only one captcha request was made for the single press, so the refusal toast must never
		// appear.
		assertFalse(ShadowToast.showedToast("暂时不能获取验证码")); // one captcha a press
	}

	@Test
	public void wrongPasswordAndUnregisteredAccountAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_et, "13800000003");
		type(login, R.id.password_et, "654321");
		login.findViewById(R.id.login_tv).performClick();
		toast("用户名或密码错误!");
		type(login, R.id.account_et, "13900000008");
		type(login, R.id.password_et, "123456");
		login.findViewById(R.id.login_tv).performClick();
		toast("该用户未注册!");
		// Neither refused login may cache a user or close the screen.
		assertFalse(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA));
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberedAccountsFillTheForm() {
		TestSupport.loginAs("13800000002", "123456");
		// Logging in twice remembers both accounts, and the latest one fills the account field of
		// the next login screen.
		TestSupport.loginAs("13800000003", "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000003", ((EditText) login.findViewById(R.id.account_et)).getText().toString());
		login.findViewById(R.id.cootask_login_up).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.popupwindow_list);
		assertEquals(2, list.getAdapter().getCount());
		// getView builds row 1, the earlier account. Clicking it fills both account and password
		// and closes the popup.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("13800000002", ((EditText) login.findViewById(R.id.account_et)).getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.password_et)).getText().toString());
		assertFalse(popup.isShowing());
		// Clearing row 0 removes the latest account from the remembered list, so a new login
		// screen offers one account.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_image_clear).performClick(); // forget 13800000003
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.cootask_login_up).performClick();
		ListView left = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupwindow_list);
		assertEquals(1, left.getAdapter().getCount());
		assertEquals("13800000002", left.getAdapter().getItem(0));
	}

	@Test
	public void weChatLoginWithoutWeChatStaysOnTheLoginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.wechatlogin).performClick();
		// There is no event to wait for here, so the test runs the looper for a fixed 1.5 seconds
		// before checking the screen is still open.
		long later = System.currentTimeMillis() + 1500;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > later);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registeringAMobileTwiceIsRefused() throws Exception {
		MobileUserRegister reg = Robolectric.buildActivity(MobileUserRegister.class).setup().get();
		type(reg, R.id.regi_mobile_value, "13800000002");
		reg.findViewById(R.id.regi_mobile_veryfy_bt).performClick();
		// The dialog appears only after the server answers that the number is taken.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("该手机号已注册！", dialogText());
		type(reg, R.id.regi_mobile_verify_et, "123456");
		type(reg, R.id.firstpassword, "abc123");
		reg.findViewById(R.id.baseright_title_tv).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent(reg).getComponent().getClassName());
		toast("该手机已经注册，请登录");
		// The refused registration leaves the user count at the sample data's 6.
		assertEquals(6, server.records("users").length());
	}

	@Test
	public void registerByEmailWaitsForActivation() throws Exception {
		MobileUserRegister mobile = Robolectric.buildActivity(MobileUserRegister.class).setup().get();
		mobile.findViewById(R.id.go_registeremail_tv).performClick();
		EmailUserRegister reg = TestSupport.follow(mobile);
		type(reg, R.id.regi_email_value, "new@example.com");
		type(reg, R.id.regiemail_password, "abc123");
		reg.findViewById(R.id.baseright_title_tv).performClick();
		LoginActivity login = TestSupport.follow(reg);
		toast("邮箱注册成功,请先去邮箱激活!");
		// The email account is stored as user "7", after the 6 sample users.
		assertEquals("new@example.com", server.record("users", "7").getString("email"));
		type(login, R.id.account_et, "new@example.com");
		type(login, R.id.password_et, "abc123");
		login.findViewById(R.id.login_tv).performClick();
		// The new account cannot log in until activated.
		toast("该用户未激活!");
	}

	@Test
	public void forgottenPasswordByMobileWithAWrongCaptchaIsRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetpass).performClick();
		MobileforgetPassActivity forget = TestSupport.follow(login);
		type(forget, R.id.forget_mobile_value, "13800000003");
		forget.findViewById(R.id.forget_mobile_veryfy_bt).performClick();
		TestSupport.waitUntil(() -> server.captchaFor("13800000003") != null);
		// Appending "9" makes the entry wrong whatever the captcha is.
		type(forget, R.id.forget_mobile_verify_et, server.captchaFor("13800000003") + "9");
		forget.findViewById(R.id.baseright_title_tv).performClick();
		toast("验证码输入有误，请重新输入！");
		// The refused reset must leave the stored password as it was.
		assertEquals("123456", server.record("users", "3").getString("password"));
	}

	@Test
	public void forgottenPasswordByEmailIsSent() throws Exception {
		MobileforgetPassActivity mobile = Robolectric.buildActivity(MobileforgetPassActivity.class).setup().get();
		mobile.findViewById(R.id.forget_goemail_tv).performClick();
		EmailforgetPassActivity forget = TestSupport.follow(mobile);
		type(forget, R.id.forget_email_value, "visitor@example.com");
		forget.findViewById(R.id.baseright_title_tv).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent(forget).getComponent().getClassName());
		toast("您的密码已经发到您邮箱，请查收!");
		// The email reset changes the stored password on the server.
		assertNotEquals("123456", server.record("users", "3").getString("password"));
	}
}
