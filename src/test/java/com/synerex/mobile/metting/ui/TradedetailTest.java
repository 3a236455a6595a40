/*
 * Robolectric tests drive the exhibitor detail screen and the venue map against a local server
 * that is started before each test and stopped after it. Most tests reach the detail screen
 * through the show list via exhibitor, which clicks a row, follows the activity that starts and
 * waits for the loaded name. Each tap is checked by the next intent the activity starts, or by the
 * popup, dialog or toast it shows. The favourite test logs in first and counts records on the
 * server; the visitor test does not log in.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.FileBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** An exhibitor's detail: details and files, favourite, call / SMS, the visitor gate; the venue map. */
@RunWith(RobolectricTestRunner.class)
public class TradedetailTest {

	/**
	 * Set by start before every test, stopped by stop, and queried directly by
	 * favouriteAndUnfavourite.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stop() {
		// Runs after each test even when an assertion fails, so the next test can start its own
		// server.
		server.stop();
	}

	/** Opens row n (1 安徽精工, 2 北京智造, 3 Bosch, 4 Dell, 5 天津港机) of show 2's exhibitor list. */
	private static Activity exhibitor(int row) throws Exception {
		Activity list = ShowListTest.showList();
		// The row number is passed as both position and id.
		ShowListTest.list(list, R.id.lvContact).performItemClick(null, row, row);
		Activity detail = TestSupport.follow(list);
		TextView name = detail.findViewById(R.id.trade_detail_name_tv);
		// Data loads asynchronously, so callers would otherwise see an empty layout.
		TestSupport.waitUntil(() -> name.length() > 0);
		return detail;
	}

	private static String files(Intent intent) {
		List<String> names = new ArrayList<String>();
		// Needs the "fbList" extra to be a list of FileBean; without it the loop throws
		// NullPointerException.
		for (Object fb : (List<?>) intent.getSerializableExtra("fbList"))
			names.add(((FileBean) fb).getName());
		// The short class name is relative to the package, giving for example
		// ".ui.CompanyDocListActivity[公司简介.pdf]".
		return intent.getComponent().getShortClassName() + names;
	}

	@Test
	public void showsDetailsAndFiles() throws Exception {
		Activity detail = exhibitor(1);
		assertEquals("1", detail.getIntent().getStringExtra("regionId"));
		String shown = TestSupport.texts(detail);
		// The embedded newlines require contact, phone and address to appear as consecutive lines
		// of the collected text.
		assertTrue(shown, shown.contains("安徽精工机械有限公司\n") && shown.contains("孙经理\n0551-65432100\n合肥市高新区望江西路800号\n")
				&& shown.contains("专业生产精密数控机床二十年。"));
		detail.findViewById(R.id.trade_present_tv).performClick();
		assertEquals(".ui.CompanyImageListActivity[精工logo.png, 展台照片1.jpg, 展台照片2.jpg]", files(TestSupport.nextIntent(detail)));
		detail.findViewById(R.id.trade_product_tv).performClick();
		assertEquals(".ui.CompanyVideoListActivity[企业宣传片.mp4]", files(TestSupport.nextIntent(detail)));
		detail.findViewById(R.id.trade_material_tv).performClick();
		assertEquals(".ui.CompanyDocListActivity[公司简介.pdf]", files(TestSupport.nextIntent(detail)));
		detail.findViewById(R.id.trade_address_tv).performClick();
		Intent map = TestSupport.nextIntent(detail);
		assertEquals(GeoaddressActivity.class.getName(), map.getComponent().getClassName());
		// The address is split into city "合肥" and street "市高新区望江西路800号", with the joining slash
		// added here.
		assertEquals("合肥/市高新区望江西路800号", map.getStringExtra("city") + "/" + map.getStringExtra("street"));
	}

	@Test
	public void withoutLogoIdTheAttachedLogoShows() throws Exception {
		// Built directly with regionId 4, bypassing the show list.
		Activity detail = Robolectric.buildActivity(TradedetailActivity.class, new Intent().putExtra("regionId", "4"))
				.setup().get(); // 长城电子: no logoId, one attached logo
		ImageView logo = detail.findViewById(R.id.trade_detail_response_iv);
		// A result of -1 means the drawable was not made from a resource, so a downloaded image
		// replaced any resource image.
		TestSupport.waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void favouriteAndUnfavourite() throws Exception {
		TestSupport.loginAs("13800000003", "123456");
		Activity detail = exhibitor(2);
		View star = detail.findViewById(R.id.trade_shouchang_iv);
		View starred = detail.findViewById(R.id.trade_cancle_shouchang_iv);
		star.performClick();
		// Both icons must swap: the filled one visible and the plain one gone.
		TestSupport.waitUntil(() -> starred.getVisibility() == View.VISIBLE && star.getVisibility() == View.GONE);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Exactly one record must match user "3", region "2" and type "1".
		assertEquals(1, TestSupport.count(server, "favourites", "userId", "3", "regionId", "2", "type", "1"));
		starred.performClick();
		TestSupport.waitUntil(() -> star.getVisibility() == View.VISIBLE);
		assertEquals(0, TestSupport.count(server, "favourites", "userId", "3", "regionId", "2", "type", "1"));
	}

	@Test
	public void callAndTextTheContactButNotALandline() throws Exception {
		Activity detail = exhibitor(5);
		// Popup item 0 dials and item 1 texts the same mobile number.
		assertEquals("tel:13902257012", pick(detail, 0).getData().toString());
		Intent sms = pick(detail, 1);
		assertEquals(Intent.ACTION_SENDTO + " smsto:13902257012", sms.getAction() + " " + sms.getData());
		// Row 2's contact number is a landline, so the SMS item only shows a toast.
		Activity landline = exhibitor(2);
		landline.findViewById(R.id.baseright_title).performClick();
		popupList().performItemClick(null, 1, 1);
		TestSupport.waitUntil(() -> "非手机号码不能发送短信".equals(ShadowToast.getTextOfLatestToast()));
		// Null means no activity was started.
		assertEquals(null, shadowOf(landline).getNextStartedActivity());
	}

	/** Taps the title bar's phone button and the popup's item; returns the intent Android receives. */
	private static Intent pick(Activity detail, int item) {
		detail.findViewById(R.id.baseright_title).performClick();
		popupList().performItemClick(null, item, item);
		return TestSupport.nextIntent(detail);
	}

	private static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails here if the title-bar tap did not open the popup.
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(R.id.listview);
	}

	@Test
	public void visitorWithoutFilesAndFavouriteGoesToLogin() throws Exception {
		Activity detail = exhibitor(3);
		detail.findViewById(R.id.trade_present_tv).performClick();
		// Row 3 has no images, so an alert replaces the image list.
		assertEquals("暂无图片!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		detail.findViewById(R.id.trade_shouchang_iv).performClick();
		Intent login = TestSupport.nextIntent(detail);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The visitor flag must be true and the detail screen must finish as login opens.
		assertTrue(login.getBooleanExtra("visiter", false) && detail.isFinishing());
	}

	@Test
	public void venueMapOpensTheExhibitorTapped() throws Exception {
		Activity map = Robolectric.buildActivity(MapsingleActivity.class).setup().get();
		ImageView image = map.findViewById(R.id.image_view);
		// Advances the main looper so the delayed map load runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the map loads 200 ms after start
		TestSupport.waitUntil(() -> image.getDrawable() != null);
		// hotspot of 安徽精工 (A01): 100..300 x 120..260 at the 4862 px reference height
		float scale = 4862f / image.getDrawable().getIntrinsicHeight();
		float[] at = { 200 / scale, 190 / scale };
		// Converts drawable pixels to view coordinates through the current zoom and offset.
		image.getImageMatrix().mapPoints(at);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough to open the exhibitor popup.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		TextView name = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.enterprise_name_tv);
		assertEquals("安徽精工机械有限公司", name.getText().toString());
		name.performClick();
		// Tapping the name must open the detail screen with regionId "1".
		Intent detail = TestSupport.nextIntent(map);
		assertEquals(TradedetailActivity.class.getName() + " 1", detail.getComponent().getClassName() + " " + detail.getStringExtra("regionId"));
	}
}
