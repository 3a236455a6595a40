/*
 * Checks the organiser's paid and free member lists, both WrapActivity subclasses, after logging
 * in as account 13800000001. The rows helper waits until the adapter holds the given count plus
 * the pull header. The paid-list test reads the server's sample JSON, adds 26 member regions for
 * organiser 1 and starts the server from that data, so the list pages 25 and then 32 rows. It then
 * searches on the IME send action, opens a member into TradedetailActivity and expects an empty
 * result for an unknown name. The free list filters as the text is typed. Both lists jump to the
 * first "B" member from the side bar.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The organiser's member lists: 会员管理 (HomeContactAdapter's "fee_ent_ll") and 免费会员. */
@RunWith(RobolectricTestRunner.class)
public class VipListActivityTest {

	private static ListView rows(WrapActivity vip, int count) {
		ListView list = ((PullToRefreshListView) vip.findViewById(R.id.lvContact)).getRefreshableView();
		// For example, a count of 25 waits for 26 adapter entries; a count of 0 waits for the
		// header alone.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == count + 1); // + the pull header
		return list;
	}

	@Test
	public void payVipListSearchesByNameAndOpensMember() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin/sample-data.json")), "UTF-8"));
		// Ids 11 to 36 are 26 new regions, which with the organiser's six existing members make
		// 32: page 1 shows 25 and page 2 the remaining 7.
		for (int i = 11; i <= 36; i++) { // organiser 1 then has 32 members, two pages of 25
			data.getJSONArray("regions").put(new JSONObject().put("id", "" + i).put("name", "会员企业" + i).put("organizerId", "1"));
		}
		// The server starts from the edited JSON instead of its default data.
		StandInServer server = TestSupport.startServer(new ByteArrayInputStream(data.toString().getBytes("UTF-8")));
		try {
			TestSupport.loginAs("13800000001", "123456");
			PayVipListActivity vip = Robolectric.buildActivity(PayVipListActivity.class).setup().get();
			rows(vip, 25);
			assertTrue(TestSupport.texts(vip).contains("A\n安徽精工机械有限公司\nB\n北京智造科技股份有限公司\nBosch China"));
			PullToRefreshListView pull = (PullToRefreshListView) vip.findViewById(R.id.lvContact);
			TestSupport.pullUp(pull);
			rows(vip, 32);
			// Pulling down reloads page 1 only, so the list drops back to 25 rows.
			TestSupport.pullDown(pull);
			rows(vip, 25);
			TestSupport.pullUp(pull);
			rows(vip, 32);
			EditText query = (EditText) vip.findViewById(R.id.query);
			query.setText("天津");
			// This list searches on the IME send action.
			query.onEditorAction(EditorInfo.IME_ACTION_SEND);
			// Position 1 is the first member after the header; the only match opens with regionId
			// 7.
			rows(vip, 1).performItemClick(null, 1, 0);
			Intent detail = TestSupport.nextIntent(vip);
			assertEquals(TradedetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("7", detail.getStringExtra("regionId"));
			query.setText("无此公司");
			query.onEditorAction(EditorInfo.IME_ACTION_SEND);
			rows(vip, 0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void freeVipListFiltersAsTyped() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			FreeVipListActivity vip = Robolectric.buildActivity(FreeVipListActivity.class).setup().get();
			rows(vip, 6);
			((EditText) vip.findViewById(R.id.query)).setText("精工");
			rows(vip, 1).performItemClick(null, 1, 0);
			assertEquals("1", TestSupport.nextIntent(vip).getStringExtra("regionId"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void sideBarLetterLandsOnItsFirstMember() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000001", "123456");
			for (Class<? extends WrapActivity> type : Arrays.asList(PayVipListActivity.class, FreeVipListActivity.class)) {
				WrapActivity vip = Robolectric.buildActivity(type).setup().get();
				ListView list = rows(vip, 6);
				// Reuses the 28-band letter mapping of ShowListTest.touch.
				ShowListTest.touch((SideBar) vip.findViewById(R.id.fast_scroller), "B");
				// The class name is the failure message, so a failure shows which of the two lists
				// went wrong.
				assertEquals(type.getSimpleName(), "北京智造科技股份有限公司",
						((TradeShow) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());
			}
		} finally {
			server.stop();
		}
	}
}
