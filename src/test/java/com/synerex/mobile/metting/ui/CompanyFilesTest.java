/*
 * Checks the collected-materials lists for documents, images and videos against a server started
 * for each test. firstCompany is the shared entry point. It builds a list activity, waits for its
 * adapter, clicks row 0 and checks the title before a test acts on that company's files. Downloads
 * and image loads finish asynchronously, so each test waits on a visible effect before asserting:
 * an adapter, a closing dialog, summed bitmap widths or a child count.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.view.MyVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.StandInServer;

/** A company's collected documents, images and videos: the search by name, download to a viewer, the image pager, the player. */
@RunWith(RobolectricTestRunner.class)
public class CompanyFilesTest {

	/** The file screen of the first company (安徽精工) in a collected-materials list. */
	private static Activity firstCompany(Class<? extends Activity> list) throws Exception {
		Activity companies = Robolectric.buildActivity(list).setup().get();
		AdapterView<?> rows = (AdapterView<?>) companies.findViewById(R.id.company_listview);
		// A null adapter means the company list has not arrived yet, and clicking row 0 earlier
		// would find nothing.
		TestSupport.waitUntil(() -> rows.getAdapter() != null);
		rows.performItemClick(null, 0, 0);
		Activity files = TestSupport.follow(companies);
		// Asserting the title here makes every caller fail early if row 0 is not the expected
		// company.
		assertEquals("安徽精工机械有限公司", ((TextView) files.findViewById(R.id.title_maintitle)).getText().toString());
		return files;
	}

	@Test
	public void searchKeepsNarrowingAsLettersAreTyped() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			// One loop runs the same search check on all three list screens, and the class's
			// simple name labels a failure.
			for (Class<? extends Activity> list : Arrays.asList(CollectDoclistActivity.class, CollectImagelistActivity.class,
					CollectVideolistActivity.class)) {
				Activity companies = Robolectric.buildActivity(list).setup().get();
				AdapterView<?> rows = (AdapterView<?>) companies.findViewById(R.id.company_listview);
				TestSupport.waitUntil(() -> rows.getAdapter() != null);
				EditText query = (EditText) companies.findViewById(R.id.query);
				// setText and then append type the query in two changes, so the filter must react
				// to each one; after 安徽 exactly one company remains.
				query.setText("安");
				query.append("徽");
				assertEquals(list.getSimpleName(), 1, rows.getAdapter().getCount());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void documentDownloadsAndIsHandedToAViewer() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			Activity docs = firstCompany(CollectDoclistActivity.class);
			assertTrue(TestSupport.texts(docs).contains("公司简介.pdf"));
			((AdapterView<?>) docs.findViewById(R.id.doc_listview)).performItemClick(null, 0, 0);
			// nextIntent returns what the click started once the download finished, and it must be
			// ACTION_VIEW with the PDF type.
			Intent viewer = TestSupport.nextIntent(docs);
			assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
			// The file at the intent's path, read as UTF-8, must equal the content of the server's
			// file 13.
			assertEquals(server.record("files", "13").getString("content"),
					new String(Files.readAllBytes(Paths.get(viewer.getData().getPath())), StandardCharsets.UTF_8));
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedDownloadOpensNothing() throws Exception {
		StandInServer server = TestSupport.startServer();
		Activity docs;
		try {
			docs = firstCompany(CollectDoclistActivity.class);
		} finally {
			// The server stops right after the list loads, so the download that follows has
			// nothing to reach.
			server.stop();
		}
		((AdapterView<?>) docs.findViewById(R.id.doc_listview)).performItemClick(null, 0, 0);
		// The newest dialog is taken as the download's progress dialog, and its closing marks the
		// end of the failed attempt.
		Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.waitUntil(() -> !progress.isShowing());
		// A null next intent means no viewer was started.
		assertNull(shadowOf(docs).getNextStartedActivity());
	}

	@Test
	public void imagesPageInThePager() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			Activity grid = firstCompany(CollectImagelistActivity.class);
			((AdapterView<?>) grid.findViewById(R.id.image_gridview)).performItemClick(null, 1, 1);
			Activity pager = TestSupport.follow(grid);
			TextView page = (TextView) pager.findViewById(R.id.page_text);
			assertEquals("2/3", page.getText().toString());
			ViewPager views = (ViewPager) pager.findViewById(R.id.view_pager);
			// every page shows its image as the stand-in sent it (120 px logo, two 320 px photos)
			TestSupport.waitUntil(() -> {
				// Only pages already holding a BitmapDrawable are summed, so the total reaches 120
				// + 320 + 320 = 760 only once all three images have loaded, in any order.
				int widths = 0;
				for (int i = 0; i < views.getChildCount(); i++) {
					ImageView image = (ImageView) views.getChildAt(i).findViewById(R.id.zoom_image_view);
					if (image.getDrawable() instanceof BitmapDrawable)
						widths += ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
				}
				return widths == 120 + 320 + 320;
			});
			// Moving to index 2 must update the counter to 3/3.
			views.setCurrentItem(2);
			assertEquals("3/3", page.getText().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void videoPlaysInLiveHlsFromTheTempRoute() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			Activity videos = firstCompany(CollectVideolistActivity.class);
			ViewGroup grid = (ViewGroup) videos.findViewById(R.id.video_gridview);
			// The video grid fills asynchronously, and this company has exactly one video.
			TestSupport.waitUntil(() -> grid.getChildCount() == 1);
			assertTrue(TestSupport.texts(videos).contains("企业宣传片.mp4"));
			// The click goes to the item's image view inside the row, which is the view that
			// starts the player.
			grid.getChildAt(0).findViewById(R.id.video_list_item_iv).performClick();
			Activity player = TestSupport.follow(videos);
			String url = "http://203.0.113.10:8082/temp/v20150601.mp4";
			assertEquals(LiveHls.class, player.getClass());
			assertEquals(url, shadowOf((MyVideoView) player.findViewById(R.id.videoview)).getVideoPath());
			// The URL the player was given is opened directly, and it must serve the server's file
			// 15 content.
			try (InputStream in = new URL(url).openStream()) {
				assertEquals(server.record("files", "15").getString("content"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			server.stop();
		}
	}
}
