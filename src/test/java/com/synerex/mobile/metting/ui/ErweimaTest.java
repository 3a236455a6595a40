/*
 * Covers the QR-record list of account 13800000003: registering a new record through
 * IndexRegActivity and its gender picker, then deleting one by long press. myQrList logs in,
 * builds the list and waits for an existing entry's name so that rows are loaded. rows unwraps the
 * ListView inside the pull-to-refresh widget, whose positions include the refresh header.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ErweimaTest {

	private static ErweimaListActivity myQrList() {
		TestSupport.loginAs("13800000003", "123456");
		ErweimaListActivity list = Robolectric.buildActivity(ErweimaListActivity.class).setup().get();
		TestSupport.waitUntil(() -> TestSupport.texts(list).contains("刘客户"));
		return list;
	}

	private static ListView rows(ErweimaListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.erweima_list)).getRefreshableView();
	}

	@Test
	public void registerQrRecordThenSeeItAndItsDetail() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			ErweimaListActivity list = myQrList();
			list.findViewById(R.id.erweima_add_iv).performClick();
			IndexRegActivity reg = TestSupport.follow(list);
			reg.findViewById(R.id.baseright_title).performClick();
			// Saving with every field empty is refused by a toast, checked at once without
			// waiting.
			assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

			((EditText) reg.findViewById(R.id.index_reg_name_et)).setText("孙采购");
			((EditText) reg.findViewById(R.id.index_reg_pos_et)).setText("采购主管");
			((EditText) reg.findViewById(R.id.index_reg_phone_et)).setText("13900000009");
			((EditText) reg.findViewById(R.id.index_reg_company_et)).setText("滨海物流");
			reg.findViewById(R.id.index_reg_sex_tv).performClick();
			SexUpdateActivity sex = TestSupport.follow(reg);
			sex.findViewById(R.id.sex_update_female_rl).performClick();
			sex.findViewById(R.id.baseright_title_tv).performClick();
			// The picker's result code and intent are handed to reg by hand through receiveResult,
			// and this is what makes 女 appear.
			shadowOf(reg).receiveResult(sex.getIntent(), shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
			assertTrue(TestSupport.texts(reg).contains("女"));

			reg.findViewById(R.id.baseright_title).performClick();
			TestSupport.waitUntil(reg::isFinishing);
			JSONObject card = server.record("cards", "6");
			assertEquals("孙采购", card.getString("username"));
			// Choosing female is stored on the server as gender "0".
			assertEquals("0", card.getString("gender"));
			// Passing reg's result to the list makes it reload, and a null data intent is enough.
			shadowOf(list).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), null);
			// The four rows are the pull header plus three records, so the new record sits at
			// position 3.
			TestSupport.waitUntil(() -> rows(list).getCount() == 4);// 下拉头 + 3条
			rows(list).performItemClick(null, 3, 3);
			ErweimadetailActivity detail = TestSupport.follow(list);
			// The detail shows name, phone and company on consecutive lines.
			assertTrue(TestSupport.texts(detail).contains("孙采购\n13900000009\n滨海物流"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void deleteQrRecordByLongPress() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			ErweimaListActivity list = myQrList();
			ListView rows = rows(list);
			// The listener is called directly. Position 2 counts the header, so it is the second
			// record, and the AlertDialog's positive button confirms the delete.
			rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitUntil(() -> !TestSupport.texts(list).contains("刘客户"));
			// The record must be gone from the server's cards as well as from the list.
			assertNull(server.record("cards", "4"));
		} finally {
			server.stop();
		}
	}
}
