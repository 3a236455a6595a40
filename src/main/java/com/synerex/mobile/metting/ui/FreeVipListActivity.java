/*
 * Shows a searchable, letter-indexed, paged list of trade-show regions fetched from a JSON-RPC
 * server. getDatas sets the page counter and posts a regionService request on a worker thread.
 * handler_load receives the reply on the main thread, turns each entry into a TradeShow with a
 * sort letter, merges it into tradeShows and re-sorts. Pull-down reloads page 1 and pull-up asks
 * for the next page; a failed request rolls the page counter back so that page is asked for again.
 * The search box and side bar only filter or scroll the rows already loaded into tradeShows.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase.Mode;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase.OnRefreshListener2;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeVipListActivity extends WrapActivity {

	/**
	 * tradeShows holds every row loaded so far across pages; queryList is rebuilt from it on each
	 * search keystroke and is never sent to the server.
	 */
	private List<TradeShow> tradeShows, queryList;
	private TradeShowAdapter showAdapter;
	private WaitDialog waitDlg;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private String userId;
	private PullToRefreshListView lvContact;
	/**
	 * One-based page number sent as startNumber; getDatas moves it forward and handler_load moves
	 * it back on failure.
	 */
	private int pageIndex_commit = 1;
	private EditText query; // 搜索框
	private ImageButton clearSearch; // 清除搜索
	private SideBar alpha; // 首字母索引栏
	private TextView fast_position, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_list);
		userId = cta.getSharedPreferences("USER_INFORMATION",
				Context.MODE_PRIVATE).getString(cta.LOGIN_USER_ID, "");
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		findView();
		if (!NetUtils.hasNetwork(FreeVipListActivity.this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			getDatas(0);
		}

	}

	/**
	 * Built when the activity is constructed, so its messages run on the main thread; what 1 means
	 * the request failed and what 2 carries the parsed reply.
	 */
	private Handler handler_load = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (waitDlg != null && waitDlg.isShowing())
					waitDlg.close();
				// Undoes the increment getDatas made for a pull-up, e.g. a failed request for page
				// 3 leaves the counter at 2, so the next pull-up asks for page 3 again; page 1 is
				// never decremented.
				if (pageIndex_commit > 1)
					pageIndex_commit--;
				lvContact.onRefreshComplete();
				break;
			case 2:
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
				}
				lvContact.onRefreshComplete();
				JSONObject result = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = result
							.getJSONArray("regionList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TradeShow> newLists = new ArrayList<TradeShow>();
					if (null != summaryJsonList && !summaryJsonList.isEmpty()) {
						for (JSONObject obj : summaryJsonList) {
							TradeShow ts = new TradeShow();
							String id = obj.getString("id");
							String name = obj.getString("name");
							String legalPeople = obj.getString("people");
							String phone = obj.getString("phone");
							String organizerName = obj
									.getString("organizerName");
							String address = obj.getString("address");
							ts.setHeadId(obj.getLong("logoId") + "");
							String description = obj.getString("description");
							// The sort letter is the uppercased first pinyin character when it is
							// A–Z, otherwise "#"; e.g. a pinyin starting "bei" gives "B", while a
							// leading digit or an empty pinyin gives "#".
							String pinyin = characterParser.getSelling(name);
							ts.setPinyin(pinyin);
							if (pinyin.length() > 0) {
								String sortString = pinyin.substring(0, 1)
										.toUpperCase();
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
							ts.setDirector(organizerName);
							ts.setAddress(address);
							ts.setIntroduce(description);
							newLists.add(ts);
						}
						// On a first-page reply the adapter's current list is emptied; new rows
						// are then appended to tradeShows, the adapter is pointed back at
						// tradeShows, and the whole list is sorted by letter.
						if (pageIndex_commit == 1) {
							showAdapter.list.clear();
						}
						tradeShows.addAll(newLists);
						showAdapter.list = tradeShows;
						// 根据a-z与#进行排列
						Collections.sort(showAdapter.list, pinyinComparator);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error or an empty list, so the adapter redraws whatever
				// it currently holds.
				showAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * pageIndex 0 restarts from page 1 and any other value advances one page; without a connection
	 * it only ends the refresh animation and leaves the counter unchanged.
	 */
	public void getDatas(final int pageIndex) {
		PhoneState ps = new PhoneState(FreeVipListActivity.this);
		if (!ps.isConnectedToInternet()) {
			lvContact.onRefreshComplete();
		} else {
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			} else {
				pageIndex_commit++;
			}
			// 创建对话框
			if (waitDlg == null) {
				// The dialog is created and shown only while waitDlg is null, so only the first
				// load of the activity shows it; handler_load closes it on success or failure.
				waitDlg = new WaitDialog(FreeVipListActivity.this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) FreeVipListActivity.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						// If the phone gives no device id, a random GUID is sent as the device
						// token instead.
						String deviceToken = tm.getDeviceId();
						if (deviceToken == null || deviceToken.trim().equals(""))
							deviceToken = RandomGUID.GUID();
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "regionService");
						paramJson.put("service_Method", "getRegionList");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						// The page counter is read here on the worker thread, after getDatas has
						// already changed it; 25 rows are requested per page.
						paramJson.put("startNumber", String.valueOf(pageIndex_commit));
						paramJson.put("userId", userId);
						paramJson.put("pageSize", "25");
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));
						handler_load
								.sendMessage(handler_load
										.obtainMessage(
												2,
												jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, network or JSON, is reported as what 1 so the main thread
						// can stop the refresh and roll the page back.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	private void findView() {
		queryList = new ArrayList<TradeShow>();
		tradeShows = new ArrayList<TradeShow>();
		lvContact = (PullToRefreshListView) findViewById(R.id.lvContact);
		// BOTH enables pull-down refresh and pull-up paging; the search box switches this to
		// DISABLED while a filter is active.
		lvContact.setMode(Mode.BOTH);
		showAdapter = new TradeShowAdapter(this, tradeShows);
		lvContact.setAdapter(showAdapter);
		lvContact.setOnRefreshListener(new MyOnRefreshListener(lvContact));
		// 设置上次刷新时间
		lvContact.getLoadingLayoutProxy().setLastUpdatedLabel(
				getRefreshLastTime());
		lvContact.getLoadingLayoutProxy().setHeaderTextColor(
				getResources().getColor(R.color.black));
		lvContact.getLoadingLayoutProxy().setSubTextColor(
				getResources().getColor(R.color.DimGray));
		// 点击具体的某一条item
		lvContact.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FreeVipListActivity.this,
						TradedetailActivity.class);
				// Positions count one leading row before the data, so position 1 is the first
				// item; the side bar adds the same offset of one when it scrolls.
				int index = position - 1;
				intent.putExtra("regionId", showAdapter.list.get(index).getId());
				startActivity(intent);
			}
		});

		alpha = (SideBar) findViewById(R.id.fast_scroller);
		fast_position = (TextView) findViewById(R.id.fast_position);
		alpha.setTextView(fast_position);
		alpha.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (showAdapter == null || showAdapter.isEmpty()) {
					return;
				}
				// "~" jumps to the top. Any other letter scrolls to the first row of that section;
				// getPositionForSection gives -1 when no row has that letter, and then nothing
				// moves.
				if ("~".equals(s)) { // 搜索时使用
					lvContact.setSelection(0);
				} else {
					int position = showAdapter.getPositionForSection(s.charAt(0));

					if (position != -1)
						lvContact.setSelection(position + 1);
				}
			}
		});

		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering is a case-sensitive substring match of the typed text against each
				// loaded name. With no loaded rows it returns before touching the clear button or
				// the refresh mode.
				queryList.clear();
				if (tradeShows == null || tradeShows.isEmpty()) {
					return;
				}
				for (TradeShow me : tradeShows) {
					if (me.getName().indexOf(s + "") != -1) {
						queryList.add(me);
					}
				}
				showAdapter.updateListView(queryList);
				// A non-empty query shows the clear button and disables pulling, so paging cannot
				// add rows while a filtered list is shown; clearing the text restores the full
				// list and pulling.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					lvContact.setMode(Mode.DISABLED);
				} else {
					showAdapter.updateListView(tradeShows);
					clearSearch.setVisibility(View.INVISIBLE);
					lvContact.setMode(Mode.BOTH);
				}
				showAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the text fires onTextChanged with an empty string, which restores the
				// full list.
				query.getText().clear();
			}
		});

	}

	// 上拉下拉刷新加载监听器
	class MyOnRefreshListener implements
			OnRefreshListener2<ListView> {

		/**
		 * The passed list view is not kept; the listener works through the activity's lvContact
		 * and getDatas.
		 */
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The formatted date and time is saved as the last refresh label before the reload
			// starts, so it is stored even when there is no network.
			String label = DateUtils.formatDateTime(cta,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 设置最近一次的更新时间
			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (!NetUtils.hasNetwork(FreeVipListActivity.this)) {
				Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
				lvContact.onRefreshComplete();
			} else {
				getDatas(0);
			}
		}

		/**
		 * Pull-up has no network check of its own; getDatas checks the connection and advances the
		 * page.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉直接加载
			getDatas(1);
		}
	}

	// 获取最近刷新时间
	public String getRefreshLastTime() {
		// Returns null when no refresh has been recorded yet; the label is kept in the default
		// shared preferences under the key "TradeShow".
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(cta);
		return sp.getString("TradeShow", null);
	}

	// 设置刷新时间
	public void setRefreshLastTime(String lastTime) {
		// A null label is ignored, so an earlier stored time is kept.
		if (lastTime != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(cta);
			sp.edit().putString("TradeShow", lastTime).commit();
		}
	}

	/**
	 * Clears both title bars set up by the base class and adds back only a title and a back button
	 * that closes the activity.
	 */
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("免费会员");
		Button button = addLeftButton();
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		// The left padding is converted from dp, while the other three values are passed as raw
		// pixels.
		leftTitle.setPadding(
				DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}

}
