/*
 * Lists companies fetched from the server, each with its attached files, and opens
 * CompanyDocListActivity with the chosen company's files. onCreate sets up the pinyin helpers and
 * the list view, then getDatas sends a getWordList request on a background thread and passes the
 * parsed reply to handler_load as message 2. The handler builds TradeShow entries holding FileBean
 * lists, gives each a sort letter, sorts them and calls setListData. setListData installs the
 * adapter, the item clicks and a search box that filters by name into the shared queryList.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.CompanylistAdapter;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CharacterParser;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.PinyinComparator;
import com.synerex.mobile.metting.util.RandomGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectDoclistActivity extends WrapActivity {
	/**
	 * Search result buffer reused for every filter pass; it is cleared and refilled on each text
	 * change rather than reallocated.
	 */
	private List<TradeShow> queryList;
	private EditText query;
	private ImageButton clearSearch;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private CompanylistAdapter companyAdapter;
	private MeasureAtMostListView company_listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// findView must come before getDatas so that queryList and the list view exist before the
		// handler reaches setListData.
		findView();
		getDatas();

	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView titler_name = (TextView) findViewById(R.id.title_maintitle);
		titler_name.setText("公司列表");
		Button button = this.addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void findView() {
		queryList = new ArrayList<TradeShow>();
		company_listview = (MeasureAtMostListView) findViewById(R.id.company_listview);
	}

	/**
	 * Called from handler_load on the main thread. tsList is the full sorted list and filtering
	 * never changes it, which lets an empty query restore it.
	 */
	private void setListData(final List<TradeShow> tsList) {

		companyAdapter = new CompanylistAdapter(this, tsList);

		company_listview.setAdapter(companyAdapter);

		company_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(CollectDoclistActivity.this, CompanyDocListActivity.class);
				// The row is looked up in the adapter's list field rather than tsList, so the
				// entry opened is the one the adapter holds at the tapped position.
				TradeShow tradeShow = companyAdapter.list.get(position);
				// The cast works because the handler stores an ArrayList, which is Serializable.
				intent.putExtra("fbList", (Serializable) tradeShow.getFbList());
				intent.putExtra("regionName", tradeShow.getName());
				startActivity(intent);

			}

		});

		companyAdapter.notifyDataSetChanged();

		query = (EditText) findViewById(R.id.query);

		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				queryList.clear();
				// Case-sensitive substring match on the name. For example, with names Alpha and
				// Beta the query "ta" keeps only Beta, and an empty query keeps every entry
				// because indexOf("") is 0.
				for (TradeShow me : tsList) {
					if (me.getName().indexOf(s + "") != -1) {
						queryList.add(me);
					}

				}

				companyAdapter.updateListView(queryList);

				// A non-empty query shows the clear button; an empty one puts back the full tsList
				// and hides the button.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					companyAdapter.updateListView(queryList);
				} else {
					companyAdapter.updateListView(tsList);
					clearSearch.setVisibility(View.INVISIBLE);
				}

				companyAdapter.notifyDataSetChanged();

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});

		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty sequence, which restores the
				// full list.
				query.getText().clear();

			}
		});
	}

	/**
	 * Created by a field initializer on the main thread, so the no-argument Handler binds to the
	 * main looper and handleMessage may touch views. Only message code 2 is handled.
	 */
	private Handler handler_load = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				JSONArray noteJsonArray;
				try {
					noteJsonArray = result.getJSONArray("wordList");
					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
					List<TradeShow> newLists = new ArrayList<TradeShow>();
					// A null or empty wordList leaves the screen without an adapter.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj : summaryJsonList) {
							TradeShow ts = new TradeShow();
							String id = String.valueOf(obj.getLong("id"));
							String name = obj.getString("name");

							JSONArray fileJsonArray = obj.getJSONArray("cfiles");
							List<JSONObject> fileJsonList = JsonRpcUtils.resolveJsonArray(fileJsonArray);
							List<FileBean> fileLists = new ArrayList<FileBean>();
							for (JSONObject obj_file : fileJsonList) {

								FileBean fb = new FileBean();
								String id_file = String.valueOf(obj_file.getLong("id"));
								String name_file = String.valueOf(obj_file.getString("originalName"));
								String category = String.valueOf(obj_file.getString("category"));
								fb.setType(obj_file.getString("type"));
								fb.setId(id_file);
								fb.setName(name_file);
								fb.setCategory(category);
								fileLists.add(fb);

							}
							ts.setFbList(fileLists);

							// The sort letter comes from the first character of the getSelling
							// result. For example, "zhang" gives Z, while "3d" or an empty result
							// gives #.
							String pinyin = characterParser.getSelling(name);
							ts.setPinyin(pinyin);
							if (pinyin.length() > 0) {
								String sortString = pinyin.substring(0, 1).toUpperCase();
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

						// Sorted before display, so the adapter receives the entries in
						// PinyinComparator order.
						Collections.sort(newLists, pinyinComparator);

						setListData(newLists);

					}
				} catch (JSONException e) {
					// A missing key or a wrong value type in any entry aborts the whole parse, so
					// no partial list is shown.
					e.printStackTrace();
				}

				break;
			}
		};
	};
	/**
	 * Does nothing when PhoneState reports no connection. Otherwise the request runs off the main
	 * thread and its result returns through handler_load.
	 */
	public void getDatas() {
		PhoneState ps = new PhoneState(this);
		boolean isNetConn = ps.isConnectedToInternet();
		if (isNetConn) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) CollectDoclistActivity.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceToken = tm.getDeviceId(); // 获取设备唯一标识
						// A null or blank device id is replaced by a RandomGUID value, so such
						// devices may send a different token on each call.
						if (deviceToken == null || deviceToken.trim().equals("")) {
							deviceToken = RandomGUID.GUID(); // 生成新的UUID
						}

						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "theCollectionService");
						paramJson.put("service_Method", "getWordList");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");

						JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
						// The parsed reply travels to the main thread as message 2, the code the
						// handler's switch handles.
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, such as a network error or a reply that is not JSON, sends
						// code 1 instead. That code matches no case in the handler's switch, so
						// the list stays empty.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();

		}
	}
}
