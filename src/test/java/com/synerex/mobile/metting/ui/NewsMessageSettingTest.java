/*
 * Covers news detail, related news, messages, the message board, settings (feedback, password
 * change, log out) and help. The server lives in a field started before and stopped after each
 * test, and most tests log in first because the records shown and written depend on the user.
 * Helpers type into fields, wait for a toast, and read the visible text after a forced layout so
 * list rows exist. Several checks read back records by id from the server to confirm what a screen
 * sent.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.NewsEntity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** News, messages, the message board, settings (feedback, password, log out) and help. */
@RunWith(RobolectricTestRunner.class)
public class NewsMessageSettingTest {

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
		// ShadowToast.showedToast looks at every toast shown so far, not just the latest, so a
		// later toast cannot hide this one.
		TestSupport.waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** The visible texts once the screen is laid out, so that lists have made their rows. */
	private static String shown(Activity a) {
		View root = a.getWindow().getDecorView();
		// Forces an exact 720 by 2560 pixel measure and layout of the whole window so ListViews
		// create their row views; without it the adapter holds rows but no view shows their text.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 2560);
		return TestSupport.texts(a);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void newsItemOfTheNewsTabShowsItsDetail() throws Exception {
		JSONObject n = server.record("news", "1");
		NewsEntity news = new NewsEntity(); // as NewNewsFragment builds the tapped row
		news.setId("1");
		news.setTitle(n.getString("title"));
		news.setStartTime(n.getString("startTime"));
		FileBean image = new FileBean();
		image.setId("19");
		news.setCfile(Collections.singletonList(image));
		// The detail screen gets news 1 with a single image file "19" and fetches the body itself,
		// so the wait compares the content view with the server record's "content".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverydetailActivity.class).putExtra("news", news);
		Activity detail = Robolectric.buildActivity(DiscoverydetailActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> text(detail, R.id.discover_content_tv).equals(n.optString("content")));
		assertEquals(n.getString("title"), text(detail, R.id.discover_title_tv));
		assertEquals("中国制造网", text(detail, R.id.discover_source_tv));
	}

	@Test
	public void relatedNewsOfAHubOpenADetail() throws Exception {
		Activity related = Robolectric.buildActivity(RelatednewActivity.class).setup().get();
		ListView list = (ListView) related.findViewById(R.id.find_listview);
		// Three related news items load; tapping position 1 opens a detail whose content and
		// source come from the server.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertTrue(shown(related).contains("天津会展业上半年发展综述"));
		list.performItemClick(null, 1, 1);
		Activity detail = TestSupport.follow(related);
		TestSupport.waitUntil(() -> text(detail, R.id.discover_content_tv).equals("上半年天津共举办各类展会六十余场。"));
		assertEquals("天津日报", text(detail, R.id.discover_source_tv));
	}

	@Test
	public void myMessagesAreListed() throws Exception {
		TestSupport.loginAs("13800000002", "123456");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.index_msg_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
		String shown = shown(messages);
		assertTrue(shown, shown.contains("审核通过") && shown.contains("行程提醒") && shown.contains("系统通知"));
		// Four messages are listed for user 2, covering the review, trip-reminder and system
		// notice types.
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void messagePostedOnTheBoardIsListed() throws Exception {
		TestSupport.loginAs("13800000002", "123456");
		Activity board = Robolectric.buildActivity(LiuyanActivity.class).setup().get();
		TestSupport.waitUntil(() -> shown(board).contains("还有少量展位，请尽快联系会展中心。"));
		type(board, R.id.retroaction_et, "展位已确认，谢谢");
		board.findViewById(R.id.send_liuyan_tv).performClick();
		toast("发送留言成功");
		TestSupport.waitUntil(() -> shown(board).contains("展位已确认，谢谢"));
		// The posted message is stored as messages record "3" with the poster's user id 2.
		assertEquals("2", server.record("messages", "3").getString("userId"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsNot() throws Exception {
		TestSupport.loginAs("13800000003", "123456");
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.set_retroaction_ll).performClick();
		Activity feedback = TestSupport.follow(setting);
		View send = feedback.findViewById(R.id.baseright_title_tv);
		// The send button starts hidden, yet performClick still runs its handler, which is how
		// both sends are made.
		assertEquals(View.GONE, send.getVisibility());
		// Three spaces count as empty, so the first send is refused with a toast and nothing is
		// sent.
		type(feedback, R.id.retroaction_et, "   ");
		send.performClick();
		toast("请输入您的反馈");
		type(feedback, R.id.retroaction_et, "希望增加展馆导航");
		send.performClick();
		toast("发送反馈成功");
		// A successful send finishes the feedback screen, and the stored record "3" holds the text
		// and user 3.
		assertTrue(feedback.isFinishing());
		JSONObject sent = server.record("messages", "3");
		assertEquals("希望增加展馆导航", sent.getString("content"));
		assertEquals("3", sent.getString("userId"));
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNot() throws Exception {
		TestSupport.loginAs("13800000003", "123456");
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.set_updatepass_ll).performClick();
		Activity update = TestSupport.follow(setting);
		type(update, R.id.password_et, "654321");
		type(update, R.id.password_confirm_et, "654321");
		update.findViewById(R.id.go_update_tv).performClick();
		toast("修改密码成功");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_et, "13800000003");
		type(login, R.id.password_et, "123456");
		login.findViewById(R.id.login_tv).performClick();
		// The old password must now be refused; the last line logs in with the new one.
		toast("用户名或密码错误!");
		TestSupport.loginAs("13800000003", "654321");
	}

	@Test
	public void passwordUpdateRefusals() throws Exception {
		TestSupport.loginAs("13800000003", "123456");
		Activity update = Robolectric.buildActivity(PasswordupdateActivity.class).setup().get();
		type(update, R.id.password_et, "654321");
		type(update, R.id.password_confirm_et, "654322");
		update.findViewById(R.id.go_update_tv).performClick();
		// The mismatch toast is read right after the click with no wait, while the same-as-old
		// refusal below is waited for.
		assertEquals("两次密码输入不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		// Confirmation and password are both set to 123456, the current password, so the update
		// must be refused.
		type(update, R.id.password_confirm_et, "123456");
		type(update, R.id.password_et, "123456");
		update.findViewById(R.id.go_update_tv).performClick();
		toast("新密码不能与原密码相同");
	}

	@Test
	public void logOutEndsOnLoginWithNoCachedUser() throws Exception {
		TestSupport.loginAs("13800000003", "123456");
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_zhuxiao_ll).performClick();
		Activity login = TestSupport.follow(setting);
		assertEquals(LoginActivity.class, login.getClass());
		// Logging out removes the cached login user and finishes settings on the way to the login
		// screen.
		assertFalse(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA));
		assertTrue(setting.isFinishing());
		// With nobody logged in, only the one system notice is listed.
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.index_msg_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());// 只有系统通知，没有上一个用户的行程提醒
	}

	@Test
	public void helpShowsFaqAndAbout() throws Exception {
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.problem_ll).performClick();
		Activity faq = TestSupport.follow(help);
		assertTrue(shown(faq).contains("常见问题\n问：游客可以使用哪些功能？"));
		help.findViewById(R.id.about_ll).performClick();
		Activity about = TestSupport.follow(help);
		// The about screen's whole visible text is compared, so any added or reordered view breaks
		// this.
		assertEquals("关于我们\n会展\n版本：1.0\n", shown(about));
	}
}
