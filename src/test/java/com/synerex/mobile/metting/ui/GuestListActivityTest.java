/*
 * Tests collecting the cards of every guest of conference "5" in one step. The test checks the
 * received-card records on the server and the received-cards screen. It then repeats the step
 * against a server that no longer knows the account, where it must fail with a toast. The guest
 * screen stays open across the server restart, so the same button is pressed against both servers.
 */
package com.synerex.mobile.metting.ui;

import static com.synerex.mobile.metting.ui.ConferenceActivityTest.click;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.find;
import static com.synerex.mobile.metting.ui.ConferenceActivityTest.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The guests of a conference ("名片夹") and collecting all their cards at once. */
@RunWith(RobolectricTestRunner.class)
public class GuestListActivityTest {

	@Test
	public void collectAllGuestsCards() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000005", "123456");
			ConferenceActivity c = open("5");
			click(c, R.id.guest_list_ll);
			GuestListActivity guests = TestSupport.follow(c);
			String texts = TestSupport.texts(guests);
			// The list must show guests of both kinds, a person's name and a company name, before
			// collecting.
			assertTrue(texts.contains("李企业") && texts.contains("北京智造科技股份有限公司") && texts.contains("张观众"));
			click(guests, R.id.collect_all_card);
			TestSupport.waitUntil(() -> "收藏全部名片成功".equals(ShadowToast.getTextOfLatestToast()));
			// Collecting stores one received-card record per guest card for user 5, here cards 2
			// and 3.
			assertNotNull(find(server, "receivedCards", "userId", "5", "cardId", "2"));
			assertNotNull(find(server, "receivedCards", "userId", "5", "cardId", "3"));

			// The received-cards screen loads its rows from the server, so it must list the cards
			// just collected.
			CardreceiveActivity received = Robolectric.buildActivity(CardreceiveActivity.class).setup().get();
			TestSupport.waitUntil(() -> TestSupport.texts(received).contains("张观众"));
			assertTrue(TestSupport.texts(received).contains("李企业"));

			server.stop(); // the account is gone at the server, which refuses to collect cards for it
			// With the users collection emptied, the server refuses the request for the logged-in
			// account and answers ErrorCode 1.
			server = TestSupport.startServer(TestSupport.sampleDataWithout("users"));
			click(guests, R.id.collect_all_card);
			TestSupport.waitUntil(() -> "收藏全部名片失败,ErrorCode:1".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop();
		}
	}
}
