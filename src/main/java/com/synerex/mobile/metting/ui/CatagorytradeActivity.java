/*
 * Shows a pull-to-refresh list of trade shows for the typeId passed in the launching Intent,
 * requested 25 at a time. getDatas sends a JSON request on a background thread. handler_load then
 * gets the reply on the main thread as message 2, or message 1 on any exception. It turns each
 * regionList entry into a TradeShow, appends it to tradeShows and re-sorts the whole list by
 * pinyin. Pull-down reloads page 1 and saves the time label in default shared preferences, while
 * pull-up asks for the next page. pageIndex_commit is shared by the request thread and the
 * handler, and it steps back by one after a failed request.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.TradeShowAdapter;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CharacterParser;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.PinyinComparator;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase.OnRefreshListener2;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业中展会列表界面
 * 
 */
public class CatagorytradeActivity extends WrapActivity {

	/* 页面控件 */
	private PullToRefreshListView catagory_list;
	// 页码标识
	private int pageIndex_commit = 1;
	private TradeShowAdapter showAdapter;

	/**
	 * Backing list handed to the adapter; it grows with every page and is sorted in place by
	 * pinyinComparator after each successful load.
	 */
	private List<TradeShow> tradeShows;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	private String typeId;

	private TextView title;

	private WaitDialog waitDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catagory_trade_list);
		// Sent unchanged as the typeId parameter of every request made by this screen.
		typeId = getIntent().getStringExtra("typeId");
		findView();
		// With no network only a toast appears, and the list stays empty until the user pulls
		// down.
		if (!NetUtils.hasNetwork(CatagorytradeActivity.this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			getDatas(0);
		}

	}

	/**
	 * pageIndex 0 restarts at page 1 and any other value advances one page past the last request.
	 */
	public void getDatas(int pageIndex) {
		// When offline, pageIndex_commit is left untouched and only the refresh spinner is
		// stopped.
		if (new PhoneState(this).isConnectedToInternet()) {
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			} else {
				// Example: after pages 1 and 2 have loaded, a pull-up makes this 3.
				pageIndex_commit += 1;
			}
			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			// Network I/O runs off the main thread; results go back through handler_load because
			// views may only be changed on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// 设备号
						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						// A missing or blank device id is replaced by a generated GUID so
						// deviceToken is never empty.
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "regionService");
						paramJson.put("service_Method",
								"getRegionListByTypeName");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("typeId", typeId);
						paramJson.put("startNumber", "" + pageIndex_commit);
						paramJson.put("pageSize", "25");
						paramJson.put("deviceType", "4");

						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
						// Message 2 carries the parsed reply in obj for the handler to unpack.
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));

					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, including a reply that is not valid JSON, becomes message 1
						// with no payload.
						handler_load.sendEmptyMessage(1);

					}

				}
			}).start();

		} else {
			catagory_list.onRefreshComplete(); // 停止刷新

		}

	}

	// 列表数据加载
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			// Both outcomes stop the pull animation before anything else.
			catagory_list.onRefreshComplete(); // 停止刷新

			switch (msg.what) {

			case 1: {
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				// Rolls back a failed page so the next pull-up asks for it again: a failed page 3
				// sets this to 2, and the next getDatas(1) requests 3 once more.
				if (pageIndex_commit > 1)
					pageIndex_commit--;

				break;
			}
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}

				JSONObject result = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = result
							.getJSONArray("regionList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TradeShow> newLists = new ArrayList<TradeShow>();// 临时新数据列表

					// A first-page reply replaces the shown items instead of appending to them.
					if (pageIndex_commit == 1) {
						showAdapter.list.clear(); // 清空列表
					}
					// An empty or missing list leaves the current items as they are, and the
					// adapter is still notified below.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj : summaryJsonList) {
							// 详情
							TradeShow ts = new TradeShow();
							// getString and getLong throw if a field is absent. The catch below
							// then drops the whole page, because newLists is never added.
							String id = obj.getString("id");
							String name = obj.getString("name");
							String legalPeople = obj.getString("people");
							String phone = obj.getString("phone");
							String address = obj.getString("address");
							ts.setHeadId(String.valueOf(obj.getLong("logoId")));
							// 汉字转换成拼音
							String pinyin = characterParser.getSelling(name);

							ts.setPinyin(pinyin);
							// Example: a pinyin starting with "b" gives "B"; a blank pinyin, or
							// one starting with a digit or symbol, gives "#".
							if (pinyin.length() > 0) {
								String sortString = pinyin.substring(0, 1)
										.toUpperCase();

								// 正则表达式，判断首字母是否是英文字母
								if (sortString.matches("[A-Z]")) {
									ts.setSortLetters(sortString.toUpperCase());
								} else {
									ts.setSortLetters("#");
								}
							} else {
								ts.setSortLetters("#");
							}
							ts.setIntroduce(address);

							ts.setId(id);
							ts.setName(name);
							ts.setDirector(legalPeople);
							ts.setPhone(phone);
							ts.setAddress(address);

							newLists.add(ts);

						}
						// New entries are appended and then the whole list is sorted. A later page
						// therefore mixes into earlier rows by pinyin instead of landing at the
						// end.
						tradeShows.addAll(newLists);// 添加列表

						showAdapter.list = tradeShows;
						Collections.sort(showAdapter.list, pinyinComparator);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse failure, so the list redraws with whatever it already
				// holds.
				showAdapter.notifyDataSetChanged();

				break;
			default:
				break;
			}

		};
	};

	/**
	 * 初始化
	 */
	private void findView() {
		// Must run before any load, because handler_load uses characterParser, pinyinComparator,
		// tradeShows and showAdapter.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		tradeShows = new ArrayList<TradeShow>();
		catagory_list = (PullToRefreshListView) findViewById(R.id.catagory_list);
		showAdapter = new TradeShowAdapter(CatagorytradeActivity.this,
				tradeShows);
		catagory_list.setAdapter(showAdapter);
		catagory_list.setOnRefreshListener(new MyOnRefreshListener(
				catagory_list));
		// Shows the label saved by the last pull-down; it is null until one has happened.
		catagory_list.getLoadingLayoutProxy().setLastUpdatedLabel(
				getRefreshLastTime());
		// 设置文字颜色
		catagory_list.getLoadingLayoutProxy().setHeaderTextColor(
				getResources().getColor(R.color.black));
		catagory_list.getLoadingLayoutProxy().setSubTextColor(
				getResources().getColor(R.color.DimGray));
		catagory_list.setOnItemClickListener(clickItem_try);
	}

	class MyOnRefreshListener implements
			OnRefreshListener2<ListView> {

		/**
		 * The list argument is not kept; the listener works through the activity's own fields.
		 */
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Formats the current moment with abbreviated date and time for the "last updated"
			// label.
			String label = DateUtils.formatDateTime(
					CatagorytradeActivity.cta,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			setRefreshLastTime(label);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Offline pull-down shows a toast and must stop the spinner itself, since no request
			// will complete it.
			if (!NetUtils.hasNetwork(CatagorytradeActivity.this)) {
				Toast.makeText(CatagorytradeActivity.cta, "请检查网络状态是否正常",
						Toast.LENGTH_SHORT).show();
				catagory_list.onRefreshComplete();
			} else {
				getDatas(0);
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getDatas(1);// 加载更多

		}
	}

	/**
	 * Returns null when no refresh time has been stored yet.
	 */
	public String getRefreshLastTime() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(CatagorytradeActivity.cta);
		return preferences.getString("IndexActivity", null);
	}

	/**
	 * A null label is ignored, so an earlier saved time is kept.
	 */
	public void setRefreshLastTime(String date) {

		if (date != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(CatagorytradeActivity.cta);
			preferences.edit().putString("IndexActivity", date).commit();
		}
	}

	/** 点击展会列表事件 */
	private OnItemClickListener clickItem_try = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(CatagorytradeActivity.this,
					TradedetailActivity.class);

			// Subtracts one from the list position before indexing tradeShows: position 1 opens
			// tradeShows.get(0).
			intent.putExtra("regionId", tradeShows.get(position - 1).getId());

			startActivity(intent);

		}
	};

	/**
	 * 加载顶部菜单
	 */
	protected void initTopMenu() {
		// Clears both title bars from the base setup, then puts back a single back button that
		// finishes this screen.
		super.initTopMenu();

		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		title = (TextView) findViewById(R.id.title_maintitle);// 获得中间textview的id

		title.setText("参展商");
		Button button = this.addLeftButton();

		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CatagorytradeActivity.this.finish();
			}
		});

	}

	/**
	 * 用代码添加左侧侧按钮
	 */
	public Button addLeftButton() {
		// 设置按钮
		Button loginBtn = new Button(this);
		// Builds a button that uses the return-arrow selector at its natural size and adds it to
		// the left title bar.
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		leftTitle.setPadding(DimenUtil.dip(this, 10.0F), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);

		return loginBtn;
	}

}
