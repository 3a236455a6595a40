/*
 * Drives the business-card screens under Robolectric against a server started for each test. The
 * tests cover editing and saving one's own card, showing its QR code, changing the avatar through
 * camera and crop, and scanning a card's QR code into the received list. Each test logs in with
 * TestSupport.loginAs and builds CardActivity as the menu. It then clicks a row, takes the started
 * screen from TestSupport.follow, and waits with TestSupport.waitUntil for asynchronous loads
 * before asserting on views, toasts and server records. Each server is stopped in finally, so a
 * failed assertion still shuts it down.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

	/** Opens "我的名片" from the card menu once the card has loaded. */
	private static MyPersonCardActivity myCard(CardActivity menu, String name) throws Exception {
		// The click only starts the card screen; follow yields it, and the wait on the name covers
		// the card's asynchronous load.
		menu.findViewById(R.id.my_card_ll).performClick();
		MyPersonCardActivity card = TestSupport.follow(menu);
		// Because texts() searches all text on screen, the name argument can also be a company, as
		// the last step of saveMyCardThenSeeItAndItsQr uses it.
		TestSupport.waitUntil(() -> TestSupport.texts(card).contains(name));
		return card;
	}

	private static Bitmap image(Activity a, int id) {
		// The ImageView must hold a BitmapDrawable; any other drawable throws ClassCastException,
		// and none throws NullPointerException.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Answers the camera intent that the scanner started with the picture. */
	private static void photograph(ErweimaActivity scanner, Bitmap picture) {
		// getNextStartedActivity takes the next started intent off the queue, so this must be the
		// first read after the scan click.
		Intent camera = shadowOf(scanner).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture travels in the "data" extra of the result handed to the scanner's
		// onActivityResult.
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	@Test
	public void saveMyCardThenSeeItAndItsQr() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000005", "123456");
			CardActivity menu = Robolectric.buildActivity(CardActivity.class).setup().get();
			MyPersonCardActivity card = myCard(menu, "陈参展");
			EditText name = card.findViewById(R.id.card_name_et);
			// An empty name is refused in place: the error lands in the field's hint and is
			// checked at once, with no wait for a request.
			name.setText("");
			card.findViewById(R.id.card_save).performClick();
			assertEquals("姓名不能为空!", name.getHint().toString());
			name.setText("陈新");
			((EditText) card.findViewById(R.id.card_company_et)).setText("陈氏新电子");
			card.findViewById(R.id.card_save).performClick();
			// The save completes asynchronously, so the success toast is awaited before the server
			// record is read.
			TestSupport.waitUntil(() -> "保存名片成功！".equals(ShadowToast.getTextOfLatestToast()));
			// Reading the server's "cards" record "5" shows that the new company reached the
			// server, not only the screen.
			assertEquals("陈氏新电子", server.record("cards", "5").getString("companyName"));

			card.findViewById(R.id.person_code).performClick();
			CodeActivity code = TestSupport.follow(card);
			// The expected width is 200 dp converted by DimenUtil.dip, so the check holds at any
			// screen density.
			assertEquals(DimenUtil.dip(code, 200), image(code, R.id.erweima_logo_iv).getWidth());
			// The code screen gets the card through the "ContactPeople" extra, and its qrcodeId
			// must be "5".
			assertEquals("5", ((ContactPeople) code.getIntent().getSerializableExtra("ContactPeople")).getQrcodeId());
			// Reopening from the menu and waiting for the new company shows that the save survives
			// a fresh load.
			myCard(menu, "陈氏新电子");
		} finally {
			server.stop();
		}
	}

	@Test
	public void changeAvatarFromCamera() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000003", "123456");
			CardActivity menu = Robolectric.buildActivity(CardActivity.class).setup().get();
			MyPersonCardActivity card = myCard(menu, "张观众");
			card.findViewById(R.id.card_header).performClick();
			// The picker opened by the header click sits in its own window, so the newest view
			// from WindowManagerGlobal is the one searched for the list.
			List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
			ListView items = windows.get(windows.size() - 1).findViewById(R.id.listview);
			// A null view still reaches the list's item listener with position 1.
			items.performItemClick(null, 1, 1);// 手机拍照
			Intent camera = shadowOf(card).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera result carries an empty intent; the screen must then start a crop, and
			// the picture arrives only through the crop result.
			shadowOf(card).receiveResult(camera, Activity.RESULT_OK, new Intent());
			Intent crop = shadowOf(card).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			// A 150×150 ARGB bitmap is enough; it comes back in the crop's "data" extra as the new
			// avatar.
			Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
			shadowOf(card).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			// Counting files before saving lets the check below demand exactly one new upload,
			// whatever the server already holds.
			int files = server.records("files").length();
			card.findViewById(R.id.card_save).performClick();
			TestSupport.waitUntil(() -> "保存名片成功！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(files + 1, server.records("files").length());
			String avatar = server.record("cards", "3").getString("cfileId");
			// The card must name a file id other than "0", and user 3's headId_id must hold that
			// same id, so the card and the account share one upload.
			assertNotEquals("0", avatar);
			assertEquals(avatar, server.record("users", "3").getString("headId_id"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void scanCardQrThenFindItInReceivedCards() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			// First session: account 13800000002 opens its own card only so that its QR code can
			// be rendered.
			MyPersonCardActivity mine = myCard(Robolectric.buildActivity(CardActivity.class).setup().get(), "李企业");
			mine.findViewById(R.id.person_code).performClick();
			// The rendered QR bitmap is kept and later handed to the scanner as the camera
			// picture.
			Bitmap qr = image(TestSupport.follow(mine), R.id.erweima_logo_iv);

			// Logging in again switches the session, so the scan is made by a second account.
			TestSupport.loginAs("13800000005", "123456");
			CardActivity menu = Robolectric.buildActivity(CardActivity.class).setup().get();
			menu.findViewById(R.id.scan_ll).performClick();
			ErweimaActivity scanner = TestSupport.follow(menu);
			photograph(scanner, qr);
			// A valid card code makes the scanner finish by itself, with RESULT_OK.
			TestSupport.waitUntil(scanner::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

			menu.findViewById(R.id.receive_card_ll).performClick();
			CardreceiveActivity received = TestSupport.follow(menu);
			// The received list loads asynchronously, so the name is awaited before row 0 is
			// clicked.
			TestSupport.waitUntil(() -> TestSupport.texts(received).contains("李企业"));
			ListView list = received.findViewById(R.id.receive_listview);
			list.performItemClick(null, 0, 0);
			CarddetailActivity detail = TestSupport.follow(received);
			TestSupport.waitUntil(() -> TestSupport.texts(detail).contains("北京智造科技股份有限公司"));
			// The detail title is the owner's name followed by 的名片.
			assertTrue(TestSupport.texts(detail).contains("李企业的名片"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void qrWithoutCardIsRefused() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000005", "123456");
			CardActivity menu = Robolectric.buildActivity(CardActivity.class).setup().get();
			menu.findViewById(R.id.scan_ll).performClick();
			ErweimaActivity scanner = TestSupport.follow(menu);
			// Util.createQRImage renders a QR code for an ordinary web address into a throwaway
			// ImageView, giving a readable code that holds no card.
			ImageView picture = new ImageView(scanner);
			Util.createQRImage(scanner, "http://www.example.com/", picture);
			photograph(scanner, ((BitmapDrawable) picture.getDrawable()).getBitmap());
			// The refusal shows as a toast with no wait, and the scanner stays open.
			assertEquals("该二维码不是名片", ShadowToast.getTextOfLatestToast());
			assertFalse(scanner.isFinishing());
			// The server must still hold 2 received cards, so the refused scan created no record.
			assertEquals(2, server.records("receivedCards").length());
		} finally {
			server.stop();
		}
	}
}
