/*
 * Shows a paged, searchable list of member records fetched from a JSON service, sorted and indexed
 * by the pinyin of each name. onCreate reads the user id, builds the views in findView and loads
 * the first page. getDatas sets the page counter and posts the request on a worker thread.
 * handler_load then parses the reply on the main thread, merges it into tradeShows, re-sorts and
 * refreshes the adapter. Pull-down, search and the side bar all reuse this path through the shared
 * fields index and pageIndex_commit.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayVipListActivity extends WrapActivity {

    private PullToRefreshListView lvContact;
    private TextView fast_position;
    private TradeShowAdapter showAdapter;
    private WaitDialog waitDlg;
    private EditText query;

    private ImageButton clearSearch;
    private CharacterParser characterParser;
    private List<TradeShow> queryList;
    private SideBar alpha;
    private List<TradeShow> tradeShows;
    private PinyinComparator pinyinComparator;
    private String userId;
    private TextView title;
	/**
	 * 1-based page number sent as startNumber: getDatas resets it to 1 or increments it before
	 * each request, and handler_load steps it back after a failed later page.
	 */
	private int pageIndex_commit = 1;
	/**
	 * Only compared with zero in getDatas: 0 means restart at page 1, and any other value means
	 * load the next page.
	 */
	private int index = 0;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_list);
        // 用户id
        userId = cta.sharedPreferences.getString(cta.LOGIN_USER_ID, "");
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        findView();
        if (!NetUtils.hasNetwork(this)) {
            Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
        } else {
            getDatas(index, query.getText().toString());
        }
    }

    /**
     * 获取会员信息
     *
     * @param pageIndex
     * @param name
     */
    public void getDatas(final int pageIndex, final String name) {
    	// 判断网络是正常
        boolean isWork = new PhoneState(this).isConnectedToInternet();
        // Without a connection nothing is requested and the page counter is left alone; only the
        // refresh indicator is stopped.
        if (isWork) {
        	// Example: the first load gives 1, two pull-ups then give 2 and 3, and a search or
        	// pull-down gives 1 again.
        	if (pageIndex == 0) {
                pageIndex_commit = 1;
            } else {
                pageIndex_commit++;
            }
            // The dialog is built and shown only while the field is still null, so only the first
            // load in this activity opens it; later loads reuse the closed instance without
            // showing it.
            if (waitDlg == null) {
                waitDlg = new WaitDialog(this);
                waitDlg.setStyle(1);
                waitDlg.setText("正在加载数据");
                waitDlg.show();
            }
            // Runs the request off the main thread; pageIndex_commit is read when the thread runs,
            // not when getDatas was called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 获取手机信息的实例
                        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        // 获取手机ID号
                        String deviceId = tm.getDeviceId();
                        // When the device id is null or blank, a generated GUID is sent as
                        // deviceToken instead, so it can differ on each request.
                        if (deviceId == null || deviceId.trim().equals("")) {
                            deviceId = RandomGUID.GUID();
                        }
                        JSONObject paramJson = new JSONObject();
                        paramJson.put("service_Type", "regionService");
                        paramJson.put("service_Method", "getRegionList");
                        paramJson.put("deviceToken", deviceId);
                        paramJson.put("deviceType", "4");
                        // Paging values go as strings: startNumber is the page number and pageSize
                        // is fixed at 25 rows.
                        paramJson.put("startNumber", "" + pageIndex_commit);
                        paramJson.put("name", name);
                        paramJson.put("userId", userId);
                        paramJson.put("pageSize", "25");
                        // Any failure here (no permission for the device id, network error, reply
                        // that is not JSON) falls through to message 1.
                        JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
                        // what 2 carries the parsed reply object to the main thread; what 1
                        // signals failure.
                        Message msg = handler_load.obtainMessage(2, jo);
                        handler_load.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler_load.sendEmptyMessage(1);
                    }
                }

            }).start();
        } else {
        	lvContact.onRefreshComplete();
        }
    }

	 
    private Handler handler_load = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Stops the pull indicator for both outcomes before the case is handled.
        	lvContact.onRefreshComplete();
            switch (msg.what) {
                case 1:// 请求失败

                    if (waitDlg != null && waitDlg.isShowing()) {
                        waitDlg.close();
                    }
                    // Undoes the increment made in getDatas, so the next pull-up asks for the same
                    // page again; page 1 is never decremented.
                    if (pageIndex_commit > 1)
                        pageIndex_commit--;
                    break;
                case 2:// 请求成功
                    if (waitDlg != null && waitDlg.isShowing()) {
                        waitDlg.close();
                    }
                    JSONObject result = (JSONObject) msg.obj;
                    try {
                        // A missing regionList, or any item lacking one of the read fields, throws
                        // JSONException: the whole page is dropped, but the adapter is still
                        // notified below.
                        JSONArray noteJsonArray = result.getJSONArray("regionList");// 解析
                        List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
                        List<TradeShow> newLists = new ArrayList<>();
                        // Page 1 replaces the list instead of appending; this clear happens before
                        // parsing, so a page 1 that fails to parse leaves the list empty.
                        if (pageIndex_commit == 1) {
                            showAdapter.list.clear();
                        }
                        if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
                            for (JSONObject obj : summaryJsonList) {
                                TradeShow ts = new TradeShow();
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String legalPeople = obj.getString("people");
                                String phone = obj.getString("phone");
                                String organizerName = obj.getString("organizerName");
                                String address = obj.getString("address");
                                // logoId is read as a number and stored as its decimal string.
                                ts.setHeadId(String.valueOf(obj.getLong("logoId")));
                                String description = obj.getString("description");
                                // The sort letter is the uppercased first character of the pinyin;
                                // an empty pinyin or a first character outside A-Z gives "#".
                                String pinyin = characterParser.getSelling(name);
                                ts.setPinyin(pinyin);
                                String sortString = "";
                                if (pinyin.length() > 0) {
                                    sortString = pinyin.substring(0, 1).toUpperCase();
                                }
                                if (sortString.matches("[A-Z]")) {
                                    ts.setSortLetters(sortString.toUpperCase());
                                } else {
                                    ts.setSortLetters("#");
                                }
                                // Overwritten at the later setIntroduce call, so the field ends up
                                // holding description, not address.
                                ts.setIntroduce(address);
                                ts.setId(id);
                                ts.setName(name);
                                ts.setPeople(legalPeople);
                                ts.setPhone(phone);
                                ts.setDirector(organizerName);
                                ts.setAddress(address);
                                ts.setIntroduce(description);
                                newLists.add(ts);
                            }
    						// Rows are appended and then the whole list is re-sorted, so a new
    						// page is merged in by letter rather than shown after the earlier
    						// rows.
    						tradeShows.addAll(newLists);
                            showAdapter.list = tradeShows;
                            //根据a-z进行排序源数据
                            Collections.sort(showAdapter.list, pinyinComparator);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called on every success path, including empty pages and parse errors, so the
                    // view matches whatever the list now holds.
                    showAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void findView() {
        queryList = new ArrayList<>();
        tradeShows = new ArrayList<>();
        lvContact = (PullToRefreshListView) findViewById(R.id.lvContact);
 
        // BOTH enables pull-down (reload from page 1) and pull-up (next page) through
        // MyOnRefreshListener.
        lvContact.setMode(PullToRefreshBase.Mode.BOTH);
        showAdapter = new TradeShowAdapter(this, tradeShows);
        lvContact.setAdapter(showAdapter);
        lvContact.setOnRefreshListener(new MyOnRefreshListener(lvContact));
        // Shows the time of the last pull-down saved in preferences; null until one has happened.
        lvContact.getLoadingLayoutProxy().setLastUpdatedLabel(getRefreshLastTime());
        lvContact.getLoadingLayoutProxy().setHeaderTextColor(getResources().getColor(R.color.black));
        lvContact.getLoadingLayoutProxy().setSubTextColor(getResources().getColor(R.color.DimGray));
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PayVipListActivity.this, TradedetailActivity.class);
                // Row 0 of the pull-to-refresh list is its header, so list position 1 maps to item
                // 0; the item's id is passed as regionId.
                intent.putExtra("regionId", showAdapter.list.get(position - 1).getId());
                startActivity(intent);
            }
        });

        alpha = (SideBar) findViewById(R.id.fast_scroller);
        fast_position = (TextView) findViewById(R.id.fast_position);
        alpha.setTextView(fast_position);
        alpha.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (showAdapter != null && !showAdapter.isEmpty()) {
                    // "~" scrolls back to the top; any other letter jumps to the first item of
                    // that section.
                    if ("~".equals(s)) {
                        lvContact.setSelection(0);
                    } else {
                        // 根据字母定位到某个item位置
                        int position = showAdapter.getPositionForSection(s.charAt(0));
                        // -1 means no item has that sort letter, so the list does not move.
                        if (position != -1) {
                            // +1是因为添加了一个head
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
                // IME actions may arrive with a null event, hence the null check; && binds tighter
                // than ||, so the Enter test only runs on a non-null event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // A search always restarts at page 1, so the reply replaces the current rows.
                    index = 0;
                    getDatas(index, query.getText().toString());
                    return true;
                }
                return false;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; the list keeps its rows until the next search or refresh.
                query.getText().clear();
            }
        });
    }

	/**
     * 获得刷新时的时间
     *
     * @return
     */
    public String getRefreshLastTime() {
        // Reads the key "TradeShow"; returns null when nothing has been saved yet.
        String beforeDate = PreferenceManager.getDefaultSharedPreferences(cta).getString("TradeShow", null);
        return beforeDate;
    }

    /**
     * 保存此次刷新的时间
     *
     * @param date
     */
    public void setRefreshLastTime(String date) {
        // A null date is ignored; commit writes the value synchronously.
        if (date != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cta);
            preferences.edit().putString("TradeShow", date).commit();
        }
    }

    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        /**
         * The list argument is not stored; the methods use the outer field lvContact instead.
         */
        public MyOnRefreshListener(PullToRefreshListView listView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The time is saved and shown before the network check, so the label changes even when
            // the reload is skipped offline.
            String beforeDate = DateUtils.formatDateTime(cta, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            setRefreshLastTime(beforeDate);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(beforeDate);
            if (!NetUtils.hasNetwork(PayVipListActivity.this)) {
                Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
                lvContact.onRefreshComplete();
            } else {
                index = 0;
                getDatas(index, query.getText().toString());
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下一页
            index++;
            getDatas(index, query.getText().toString());
        }
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // Clears the views set up by the base class so that only the back button added below is
        // shown.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        title = (TextView) findViewById(R.id.title_maintitle);
        title.setText("会员管理");
        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	PayVipListActivity.this.finish();
            }
        });
    }

    @Override
    public Button addLeftButton() {

        final Button loginBtn = new Button(this);
        setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
        // The left padding is converted from dip, while the other three sides are raw pixels.
        leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
        leftTitle.addView(loginBtn);
        loginBtn.setGravity(Gravity.LEFT);
        return loginBtn;
    }
}
