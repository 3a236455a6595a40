/*
 * Exercises the company screens for followed companies, companies of an industry, browsing history
 * and company detail, each built directly by Robolectric. Lists are PullToRefreshListViews, so
 * counts include their pull header, and each waits for the server's rows. Following and
 * unfollowing from the detail screen are checked by the button label, the toast and the server's
 * "focus" records. Two detail screens for one company show what happens when the second unfollows
 * a company the first already unfollowed.
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;
import com.synerex.mobile.metting.entity.Enterprise;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The company "opportunity" screens: nothing starts them, Android starts them by name. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityActivityTest {

	private static ListView rows(WrapActivity screen, int listId, int count) {
		// The wrapped ListView counts the pull header as a row, so three companies give an adapter
		// count of 4.
		ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == count + 1); // + the pull header
		return list;
	}

	private static CorporationDetailActivity detail(WrapActivity from) throws Exception {
		CorporationDetailActivity detail = TestSupport.follow(from);
		// The detail screen loads the company from the server, so a non-empty name shows it has
		// arrived.
		TestSupport.waitUntil(() -> ((TextView) detail.findViewById(R.id.company_name_tv)).length() > 0);
		return detail;
	}

	/**
	 * Taps the follow button and waits until its label flips to the expected text, which happens
	 * once the server answers; returns the latest toast for the caller to check.
	 */
	private static String follow(CorporationDetailActivity detail, String expected) {
		TextView button = (TextView) detail.findViewById(R.id.company_attention_tv);
		button.performClick();
		TestSupport.waitUntil(() -> expected.equals(button.getText().toString()));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void followedCompaniesOrNone() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			AttentionOpportunityActivity followed = Robolectric.buildActivity(AttentionOpportunityActivity.class).setup().get();
			// Account 13800000002 follows one company, and the blank-list hint stays hidden.
			rows(followed, R.id.attention_opportunity_listview, 1);
			assertTrue(TestSupport.texts(followed).contains("天津滨海机械制造有限公司\n天津市滨海新区黄海路19号"));
			assertEquals(View.GONE, followed.findViewById(R.id.blank_prom_icon_ll).getVisibility());

			TestSupport.loginAs("13800000003", "123456");
			AttentionOpportunityActivity none = Robolectric.buildActivity(AttentionOpportunityActivity.class).setup().get();
			TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
			// Account 13800000003 follows none: zero rows plus the pull header, and the 暂无数据 hint.
			rows(none, R.id.attention_opportunity_listview, 0);
			assertTrue(TestSupport.texts(none).contains("暂无数据"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void industryCompaniesFollowUnfollowAndMap() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			CategoryOpportunityActivity industry = Robolectric.buildActivity(CategoryOpportunityActivity.class).setup().get();
			rows(industry, R.id.category_opportunity_listview, 3);
			((EditText) industry.findViewById(R.id.query)).setText("北京");
			// Typing "北京" filters the three companies down to one; clearing the search restores
			// all three.
			rows(industry, R.id.category_opportunity_listview, 1);
			assertTrue(TestSupport.texts(industry).contains("北京精密仪器有限公司"));
			industry.findViewById(R.id.search_clear).performClick();
			ListView list = rows(industry, R.id.category_opportunity_listview, 3);
			assertTrue(TestSupport.texts(industry).contains("天津滨海机械制造有限公司\n天津市滨海新区黄海路19号\n北京精密仪器有限公司"));
			// Position 0 is the pull header, so position 2 is the second company.
			list.performItemClick(null, 2, 0);
			CorporationDetailActivity detail = detail(industry);
			assertTrue(TestSupport.texts(detail).contains("关注\n北京精密仪器有限公司\n110108000067890\n8\n1998-11-03\n钱伟"));

			assertEquals("关注公司成功!", follow(detail, "已关注"));
			// The new follow is stored at index 1 of "focus" with companyId 2, after the record of
			// the company the user already followed.
			assertEquals("2", server.records("focus").getJSONObject(1).getString("companyId"));
			AttentionOpportunityActivity followed = Robolectric.buildActivity(AttentionOpportunityActivity.class).setup().get();
			rows(followed, R.id.attention_opportunity_listview, 2);
			// The followed list now has two rows; unfollowing brings "focus" back to one record.
			assertEquals("取消关注公司成功!", follow(detail, "关注"));
			assertEquals(1, server.records("focus").length());

			detail.findViewById(R.id.corporation_map_tv).performClick();
			Intent map = TestSupport.nextIntent(detail);
			assertEquals(GeoaddressActivity.class.getName(), map.getComponent().getClassName());
			assertEquals("北京", map.getStringExtra("city"));
			// The map intent splits the address into the city and the rest of the street.
			assertEquals("市海淀区上地信息路7号", map.getStringExtra("street"));
			((ViewGroup) detail.findViewById(R.id.baseleft_title)).getChildAt(0).performClick();
			assertTrue(detail.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void historyListsViewedCompanies() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			AttentionOpportunityActivity followed = Robolectric.buildActivity(AttentionOpportunityActivity.class).setup().get();
			// Opening the followed company's detail records a visit, so history then lists two
			// companies, the visited one under 今天.
			rows(followed, R.id.attention_opportunity_listview, 1).performItemClick(null, 1, 0);
			detail(followed);
			HistoryOpportunityActivity history = Robolectric.buildActivity(HistoryOpportunityActivity.class).setup().get();
			rows(history, R.id.history_opportunity_listview, 2);
			assertTrue(TestSupport.texts(history).contains("今天\n天津滨海机械制造有限公司"));
			assertTrue(TestSupport.texts(history).contains("北京精密仪器有限公司"));
		} finally {
			server.stop();
		}
	}

	/** The intent that the lists send for company 1, each with its own copy as Android would pass it. */
	private static Intent companyOne() {
		Enterprise company = new Enterprise();
		company.setId("1");
		return new Intent(RuntimeEnvironment.getApplication(), CorporationDetailActivity.class).putExtra("company", company);
	}

	@Test
	public void unfollowingCompanyNotFollowedFails() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000002", "123456");
			CorporationDetailActivity first = Robolectric.buildActivity(CorporationDetailActivity.class, companyOne()).setup().get();
			CorporationDetailActivity second = Robolectric.buildActivity(CorporationDetailActivity.class, companyOne()).setup().get();
			// Both screens first show company 1 as followed (已关注).
			TestSupport.waitUntil(() -> TestSupport.texts(first).contains("已关注") && TestSupport.texts(second).contains("已关注"));
			follow(first, "关注");
			((TextView) second.findViewById(R.id.company_attention_tv)).performClick();
			TestSupport.waitUntil(() -> "关注公司失败!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("已关注", ((TextView) second.findViewById(R.id.company_attention_tv)).getText().toString());
			// After the first screen's unfollow, no "focus" record with id "1" remains.
			assertNull(server.record("focus", "1"));
		} finally {
			server.stop();
		}
	}
}
