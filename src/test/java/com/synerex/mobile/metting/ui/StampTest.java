/*
 * Covers the stamp board and the region QR list. The board helper logs in, opens QianzhangActivity
 * and waits for a given stamp name, and showMyQr taps the right-hand slot of row 2 and follows to
 * the QR detail screen. The first test checks the stamps, the title link and the visitor's details
 * under the QR. The second renders one account's QR from the screen and turns it into an opaque
 * black-and-white bitmap. It then logs in as another account, scans that bitmap through
 * RegionErweimaListActivity's scanner and expects the scanned visitor in both the list and the
 * server's "signatures" record.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StampTest {

	/** The stamp board of a visitor, once the stamps the server holds are on it. */
	private static QianzhangActivity board(String account, String stamp) {
		TestSupport.loginAs(account, "123456");
		QianzhangActivity board = Robolectric.buildActivity(QianzhangActivity.class).setup().get();
		TestSupport.waitUntil(() -> TestSupport.texts(board).contains(stamp));
		return board;
	}

	/** Taps the empty stamp slot of row 2 (a right-hand slot) and opens the QR that it shows. */
	private static ErweimadetailActivity showMyQr(QianzhangActivity board) throws Exception {
		ListView slots = board.findViewById(R.id.list_lv);
		// getChildAt counts laid-out rows, so child 2 is the third row shown.
		slots.getChildAt(2).findViewById(R.id.right_head_icon_iv).performClick();
		return TestSupport.follow(board);
	}

	@Test
	public void stampBoardShowsMyStampsAndMyQr() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			QianzhangActivity board = board("13800000003", "北京智造科技股份有限公司");
			assertTrue(TestSupport.texts(board).contains("安徽精工机械有限公司"));
			board.findViewById(R.id.baseright_title_tv).performClick();
			// The title link opens a screen whose text contains "签章".
			assertTrue(TestSupport.texts(TestSupport.follow(board)).contains("签章"));
			ErweimadetailActivity qr = showMyQr(board);
			assertTrue(TestSupport.texts(qr).contains("张观众\n13800000003\n天津大学"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void regionStampsListAndScanAVisitor() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			Bitmap shown = ((BitmapDrawable) ((ImageView) showMyQr(board("13800000005", "安徽精工机械有限公司"))
					.findViewById(R.id.erweima_logo_iv)).getDrawable()).getBitmap();
			// The width is used for both sides, so the image is taken as square.
			int w = shown.getWidth();
			int[] pixels = new int[w * w];
			shown.getPixels(pixels, 0, w, 0, 0, w, w);
			for (int i = 0; i < pixels.length; i++) {
				// Opaque black pixels stay; any other pixel becomes opaque white, so that
				// 0x00000000 turns into 0xffffffff and the bitmap looks as the screen shows it.
				pixels[i] = pixels[i] == 0xff000000 ? pixels[i] : 0xffffffff;// 屏幕上透明处显示为白色
			}
			Bitmap photo = Bitmap.createBitmap(pixels, w, w, Bitmap.Config.ARGB_8888);

			// Logging in as another account makes the same QR a visitor to scan, not the current
			// user's own.
			TestSupport.loginAs("13800000002", "123456");
			RegionErweimaListActivity list = Robolectric.buildActivity(RegionErweimaListActivity.class).setup().get();
			TestSupport.waitUntil(() -> TestSupport.texts(list).contains("王组织"));
			assertTrue(TestSupport.texts(list).contains("张观众"));
			list.findViewById(R.id.erweima_scan_ll).performClick();
			ErweimaActivity scanner = TestSupport.follow(list);
			assertEquals("region", scanner.getIntent().getStringExtra("region"));
			// The scanner's first started activity is the camera request; its result carries the
			// bitmap under "data".
			Intent camera = shadowOf(scanner).getNextStartedActivity();
			shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			TestSupport.waitUntil(scanner::isFinishing);
			// Hands the scanner's result code to the list activity, which then shows the scanned
			// visitor.
			shadowOf(list).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), null);
			TestSupport.waitUntil(() -> TestSupport.texts(list).contains("陈参展"));
			// The record under key "5" names the scanned visitor.
			assertEquals("陈参展", server.record("signatures", "5").getString("username"));
		} finally {
			server.stop();
		}
	}
}
