/*
 * Shows the companies registered for one conference as a list sorted by pinyin initial, with a
 * letter side bar, a search box and a second tab that lists category types. onCreate reads the
 * conference bean from the intent and builds the views, then starts the first load. getDatas and
 * getRegionTypeDatas each send a JSON request on a worker thread and pass the parsed reply to
 * handler_load or handler_regionType, which fill the adapters on the main thread. Tapping a
 * company opens its detail screen by id, and tapping a type opens the category screen with that
 * type's id.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.TradeShowAdapter;
import com.synerex.mobile.metting.adapter.TradeTypeAdapter;
import com.synerex.mobile.metting.entity.Meetingbean;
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
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowListActivity extends WrapActivity {


	/**
	 * Company list with pull-to-refresh disabled in findView; its click and selection positions
	 * are one higher than adapter indices in this code.
	 */
	private PullToRefreshListView lvContact;

	/**
	 * Rows gathered from successful company replies; handler_load appends to it and then makes it
	 * the adapter's list.
	 */
	private List<TradeShow> tradeShows;

	/**
	 * Letter index beside the list; touching a letter scrolls to the first row with that sort
	 * letter.
	 */
	private SideBar alpha;
	/**
	 * Created and shown by the first getDatas call that finds a connection, and closed by
	 * handler_load; later calls reuse it without showing it again.
	 */
	private WaitDialog waitDlg;

	private TradeShowAdapter showAdapter;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private ImageButton clearSearch;

	private TextView trade_show_sortBypinyin;

	private TextView trade_show_sortByType;

	private RelativeLayout trade_show_sortBypinying_rl;

	private RelativeLayout trade_show_sortByType_rl;

	private ListView trade_show_sortType_lv;

	private TradeTypeAdapter typeAdapter;

	/**
	 * Type names from the latest typesList reply, in server order, rebuilt on each reply.
	 */
	private List<String> lists;

	/**
	 * Conference from the "mb" extra; getDatas sends its id, so it is needed before any company
	 * load.
	 */
	private Meetingbean mb;

	private List<TradeShow> queryList;

	private EditText query;

	private TextView title;

	/**
	 * Page number checked by handler_load: at 1 the adapter list is emptied before new rows are
	 * merged. It starts at 1 and nothing here changes it, so every reply takes that path.
	 */
	private int pageIndex_commit = 1;

	private String name;

	/**
	 * Type filter sent with every company request; it keeps its starting value "0" in this class.
	 */
	private String typesId = "0";
	private TextView fast_position;

	/**
	 * 加载
	 */

	private Handler handler_load = new Handler() {

		// Runs on the main thread, since the handler is created with the activity. what 1 means
		// the request failed and only closes the wait dialog; what 2 carries the reply as a
		// JSONObject.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (waitDlg != null) {
					if (waitDlg.isShowing()) {
						waitDlg.close();
					}
				}
				break;
			case 2:
				if (waitDlg != null) {
					if (waitDlg.isShowing()) {
						waitDlg.close();
					}
				}
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// If regionList is missing, JSONException is thrown before the clear below, so
					// the current rows stay and are only redrawn.
					JSONArray noteJsonArray = obj.getJSONArray("regionList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TradeShow> newLists = new ArrayList<TradeShow>();
					// On page one the adapter's list is emptied first, so the reply replaces the
					// shown rows; an empty regionList leaves the list empty.
					if (pageIndex_commit == 1) {
						showAdapter.list.clear();
					}
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject summary : summaryJsonList) {
							TradeShow ts = new TradeShow();
							// A missing id, name or logoId, or a logoId that is not a number,
							// throws JSONException and ends the loop; rows parsed so far stay in
							// newLists and are not added.
							String id = summary.getString("id");
							String name = summary.getString("name");
							ts.setHeadId(String.valueOf(summary
									.getLong("logoId")));
							String pinyin = characterParser.getSelling(name);
							String sortString;
							ts.setPinyin(pinyin);
							// The sort letter is the first pinyin character in upper case when it
							// is A–Z, else "#": pinyin starting "b" gives "B", pinyin starting "3"
							// gives "#", and empty pinyin gives "#".
							if (pinyin.length() > 0) {
								sortString = pinyin.substring(0, 1)
										.toUpperCase();
								if (sortString.matches("[A-Z]")) {
									ts.setSortLetters(sortString.toUpperCase());
								} else {
									ts.setSortLetters("#");
								}
							} else {
								ts.setSortLetters("#");
							}

							ts.setId(id);
							ts.setName(name);
							newLists.add(ts);

						}
						// New rows are appended to tradeShows, which becomes the adapter list, and
						// the whole list is sorted again so rows stay grouped by letter for
						// getPositionForSection.
						tradeShows.addAll(newLists);
						showAdapter.list = tradeShows;
						Collections.sort(showAdapter.list, pinyinComparator);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on every what-2 reply, even after a parse error, so the list is always
				// redrawn.
				showAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};
	private Handler handler_regionType = new Handler() {
		// Only what 2 is handled; the what 1 sent on failure matches no case and does nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = obj.getJSONArray("typesList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					lists = new ArrayList<String>();
					// Ids are kept in the same order as the names, so a tapped position maps
					// straight to its type id.
					final List<String> listsId = new ArrayList<String>();
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject summary : summaryJsonList) {
							String id = summary.getString("id");
							String name = summary.getString("name");
							lists.add(name);
							listsId.add(id);
						}
						// Each reply sets a new adapter and click listener; an empty typesList
						// leaves the previous ones in place.
						typeAdapter = new TradeTypeAdapter(ShowListActivity.this,
								lists);
						trade_show_sortType_lv.setAdapter(typeAdapter);
						trade_show_sortType_lv
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										 Intent intent = new Intent(
										 	ShowListActivity.this,
										 CatagorytradeActivity.class);
										 intent.putExtra("typeId", listsId.get(position));
										 startActivity(intent);

									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradeshow_list);
		if (getIntent().getSerializableExtra("mb") != null) {
			mb = (Meetingbean) getIntent().getSerializableExtra("mb");
		}
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// Must run before getDatas, because the request reads the query box and the reply writes
		// into showAdapter.
		findView();
		// With no network only a toast is shown; a later search or refresh can load the data
		// again.
		if (!NetUtils.hasNetwork(this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
		} else {
			getDatas(query.getText().toString(), typesId);
		}
	}

	/**
	 * 获取会展列表展示数据
	 *
	 * @param name
	 * @param typesId
	 */
	public void getDatas(final String name, final String typesId) {
		// Does nothing when PhoneState reports no connection: no dialog appears and no message
		// reaches handler_load.
		if (new PhoneState(this).isConnectedToInternet()) {
			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}

			// The request runs off the main thread. The reply is posted to handler_load as what 2,
			// or what 1 on any exception, including a reply that is not valid JSON.
			new Thread(new Runnable() {

				public void run() {
					try {

						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						// A null or blank device id is replaced by a new RandomGUID value, so on
						// such devices the token can differ between calls.
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method", "getHadAddCompany");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						// Throws NullPointerException when no "mb" extra arrived; the catch then
						// sends what 1, which only closes the dialog.
						paramJson.put("confrenceId", mb.getId());
						paramJson.put("name", name);
						paramJson.put("typesId", typesId);

						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555",
								paramJson));
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	/**
	 * 获取参展单位地域分类数据
	 */
	public void getRegionTypeDatas() {
		// Same flow as getDatas, but with no wait dialog; it calls the types service and sends the
		// reply to handler_regionType.
		if (new PhoneState(this).isConnectedToInternet()) {

			new Thread(new Runnable() {

				public void run() {
					try {

						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "typesService");
						paramJson.put("service_Method", "getTypesList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");

						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555",
								paramJson));
						handler_regionType.sendMessage(handler_regionType.obtainMessage(2,
								jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_regionType.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	/**
	 * Creates tradeShows before the adapter is given it, and binds every listener; onCreate calls
	 * it before the first load.
	 */
	private void findView() {
		queryList = new ArrayList<TradeShow>();
		tradeShows = new ArrayList<TradeShow>();

		trade_show_sortBypinyin = (TextView) findViewById(R.id.trade_show_sortBypinyin);

		trade_show_sortByType = (TextView) findViewById(R.id.trade_show_sortByType);

		trade_show_sortBypinying_rl = (RelativeLayout) findViewById(R.id.trade_show_sortBypinying_rl);

		trade_show_sortByType_rl = (RelativeLayout) findViewById(R.id.trade_show_sortByType_rl);

		trade_show_sortType_lv = (ListView) findViewById(R.id.trade_show_sortType_lv);

		lvContact = (PullToRefreshListView) findViewById(R.id.lvContact);
		// 设置拉动效果
		lvContact.setMode(PullToRefreshBase.Mode.DISABLED);
		showAdapter = new TradeShowAdapter(this, tradeShows);
		lvContact.setAdapter(showAdapter);
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShowListActivity.this,
						TradedetailActivity.class);
				// Subtracting one turns the list view position into an adapter index, matching the
				// plus one used by the side bar.
				intent.putExtra("regionId",
						showAdapter.list.get(position - 1).getId());
				startActivity(intent);
			}
		});

		// The two tabs swap which panel is visible and swap their text colours and backgrounds;
		// only the type tab fetches data.
		trade_show_sortBypinyin.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				trade_show_sortByType_rl.setVisibility(View.GONE);
				trade_show_sortBypinying_rl.setVisibility(View.VISIBLE);
				trade_show_sortBypinyin.setTextColor(getResources()
						.getColor(R.color.white));
				trade_show_sortByType.setTextColor(getResources().getColor(
						R.color.top_class_color));
				trade_show_sortBypinyin.setBackground(getResources()
						.getDrawable(R.drawable.show_left_list_sort_select));
				trade_show_sortByType.setBackground(getResources().getDrawable(
						R.drawable.show_right_list_sort));
			}
		});

		trade_show_sortByType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trade_show_sortByType_rl.setVisibility(View.VISIBLE);
				trade_show_sortBypinying_rl.setVisibility(View.GONE);
				// Fetches types on every tap, so each reply rebuilds the type adapter.
				getRegionTypeDatas();
				trade_show_sortByType.setTextColor(getResources().getColor(
						R.color.white));
				trade_show_sortBypinyin.setTextColor(getResources().getColor(
						R.color.top_class_color));
				trade_show_sortBypinyin.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.show_left_list_sort));
				trade_show_sortByType
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.show_right_list_sort_select));
			}
		});

		alpha = (SideBar) findViewById(R.id.fast_scroller);
		fast_position = (TextView) findViewById(R.id.fast_position);
		alpha.setTextView(fast_position);

		alpha.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (showAdapter != null && !showAdapter.isEmpty()) {
					// "~" jumps to the top; any other letter goes to the first row of its section,
					// and -1 (no such row) leaves the list where it is.
					if ("~".equals(s)) {
						lvContact.setSelection(0);
					} else {
						int position = showAdapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							lvContact.setSelection(position + 1);
						}
					}
				}
			}
		});
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search runs on the IME search action or an Enter key event; the event can be
				// null for IME actions, so it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					getDatas(query.getText().toString(), typesId);
					return true;
				}
				return false;
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing does not reload; the next search sends an empty name.
				query.getText().clear();
			}
		});
	}

	/**
	 * 获取刷新时间
	 */
	public String getRefreshLastTime() {
		// Returns the last refresh label saved under "TradeShow" in the default preferences, or
		// null if none was saved.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(cta);
		return preferences.getString("TradeShow", null);
	}

	/**
	 * 设置刷新时间
	 *
	 * @param date
	 */
	public void setRefreshLastTime(String date) {
		// A null label is ignored, so the previously stored label is kept.
		if (date != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(cta);
			preferences.edit().putString("TradeShow", date).commit();
		}
	}

	/**
	 * Pull-to-refresh callbacks; both directions reload with the current query and type filter.
	 * The constructor keeps nothing from its argument.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The label is the current time as an abbreviated date and time; it is saved and shown
			// in the refresh header before the reload starts.
			String label = DateUtils.formatDateTime(cta,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (!NetUtils.hasNetwork(ShowListActivity.this)) {
				Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
			} else {
				getDatas(query.getText().toString(), typesId);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getDatas(query.getText().toString(), typesId);

		}

	}

	@Override
	protected void initTopMenu() {
		// Replaces the base title bar content with this screen's title and a single back button
		// that finishes the activity.
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("参展企业");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowListActivity.this.finish();
			}
		});
	}

	@Override
	public Button addLeftButton() {
		// The back button is sized from its drawable and added on the left of leftTitle, with
		// about 10dp of left padding.
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}
}
