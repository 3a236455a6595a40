/*
 * Shows a fixed directory of exhibiting companies in a list, with a back button in the top bar.
 * onCreate fills tradeShows with four built-in entries, then findView hands that list to
 * TradeDirsAdapter. No network or storage is read.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.TradeDirsAdapter;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 参展企业目录
 * 
 *
 */
public class TradeDirsListActivity extends WrapActivity{
	
	private ListView tradeListView;
	private TextView title;
	private List<TradeShow> tradeShows;
	
	private TradeDirsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_dirs_list);
		// initData must run before findView, because the adapter is built from tradeShows and
		// would otherwise receive null.
		initData();
		findView();
	}
	
	/**
	 * 初始化数据。
	 * 每个user包含name，code，director，phone
	 */
	private void initData()
	{
		// Each entry holds a display name with a two-digit order prefix, a code such as N1-01, a
		// contact name and a phone number.
		tradeShows = new ArrayList<TradeShow>();
		
		TradeShow ts1 = new TradeShow();
		ts1.setName("01.清华紫光");
		ts1.setCode("N1-01");
		ts1.setDirector("王明");
		ts1.setPhone("13800000001");
		
		TradeShow ts2 = new TradeShow();
		ts2.setName("02.英特尔intel ");
		ts2.setCode("N1-02");
		ts2.setDirector("孙丽");
		ts2.setPhone("13800000002");
		
		TradeShow ts3 = new TradeShow();
		ts3.setName("03.高通公司");
		ts3.setCode("N1-03");
		ts3.setDirector("周强");
		ts3.setPhone("13800000003");
		
		TradeShow ts4 = new TradeShow();
		ts4.setName("04.中国电信");
		ts4.setCode("N1-04");
		ts4.setDirector("吴军");
		ts4.setPhone("13800000004");
		
		// List order is display order; the numeric prefixes in the names are only text and do not
		// sort anything.
		tradeShows.add(ts1);
		tradeShows.add(ts2);
		tradeShows.add(ts3);
		tradeShows.add(ts4);	
	}
	
	
	/**
	 * 初始化导航条
	 */
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears both title areas before adding the back button, so that button is the only
		// control in them.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("参展企业目录");
		
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				TradeDirsListActivity.this.finish();
			}
		});
	}
	
	/**
	 * 设置返回的按钮。
	 */
	public Button addLeftButton()
	{
		Button loginBtn = new Button(this);
		this.setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
		// The left padding is 10dp converted to pixels; the other sides are raw pixel values.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}
	
	private void findView() {
		tradeListView = (ListView)findViewById(R.id.trade_dirs_list);
		// The adapter is given tradeShows as initData filled it, so the list shows the four
		// entries in insertion order.
		adapter = new TradeDirsAdapter(this, tradeShows);
		tradeListView.setAdapter(adapter);
	}
	
}
