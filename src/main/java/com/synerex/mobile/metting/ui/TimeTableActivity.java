/*
 * Loads a conference's schedule from a server and shows it as a horizontal row of day tabs above a
 * list of sessions. onCreate reads the Meetingbean extra, wires both views in findView, then calls
 * getDatas. getDatas sends the request on a worker thread, and the reply comes back through
 * handler_load on the UI thread. The handler fills datas with one label per day and tabsMap with
 * each label's sessions. Tapping a day swaps the list to that day's sessions, and tapping a
 * session opens TimedetailActivity with the bean as the "time" extra.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.TableGridAdapter;
import com.synerex.mobile.metting.adapter.TimeTableAdapter;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.entity.TimeTableBean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间表Main
 * 
 */
public class TimeTableActivity extends WrapActivity {

	private Context mContext;

	private GridView grid;
	private ListView lvContact;
	private TextView title;

	private TimeTableAdapter tableAdapter;
	private TableGridAdapter gridAdapter;

	private List<TimeTableBean> tableBeans;

	private WaitDialog waitDlg;

	private int pageIndex_commit = 1;

	/**
	 * Maps each day label from the reply to that day's sessions. handler_load replaces it on every
	 * load, and the grid click looks it up by the label at the tapped index of datas.
	 */
	Map<String, List<TimeTableBean>> tabsMap = new HashMap<String, List<TimeTableBean>>();
	/**
	 * Index of the day selected after a load. Nothing here changes it from 0, so the first day is
	 * always the one shown after loading.
	 */
	int position = 0;

	/**
	 * Conference passed in as the "mb" extra; its id is sent as confrenceId in the request.
	 */
	Meetingbean mb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.time_table_list);
		mContext = this;
		if(getIntent().getSerializableExtra("mb")!=null){
			mb = (Meetingbean) getIntent().getSerializableExtra("mb");
		}

		findView();
		// findView must run first, because the reply handler started here writes to grid,
		// gridAdapter and tableAdapter, which findView creates.
		getDatas();

	}

	/**
	 * Runs the getScheduleList request on a new thread so network work stays off the UI thread.
	 * The parsed reply goes to handler_load as message 2, and any exception while building the
	 * request, calling the server or parsing the reply goes as message 1. Without a connection it
	 * only shows a toast.
	 */
	public void getDatas() {
		PhoneState ps = new PhoneState(this);
		if (ps.isConnectedToInternet()) {
			// The dialog is created on the first call and reused on later calls.
			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						// getDeviceId may return null or blank; in that case a random GUID is sent
						// as the token, so the token can differ between calls.
						String id = tm.getDeviceId();
						
						if (id == null || id.trim().equals("")) {
							id = RandomGUID.GUID();
						}

						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method", "getScheduleList");
						paramJson.put("deviceToken", id);
						paramJson.put("deviceType", "4");
						paramJson.put("confrenceId", mb.getId());

						// The reply text must parse as a JSON object; otherwise the JSONException
						// is caught below and message 1 is sent.
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555", paramJson));

						// obtainMessage(2, jo) carries the parsed reply as msg.obj, which case 2
						// of handler_load casts back to JSONObject.
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();

		} else
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
	}

	private void findView() {
		tableBeans = new ArrayList<TimeTableBean>();
		grid = (GridView) findViewById(R.id.grid);
		gridAdapter = new TableGridAdapter(mContext);
		grid.setAdapter(gridAdapter);

		lvContact = (ListView) findViewById(R.id.time_table_list);
		tableAdapter = new TimeTableAdapter(this);
		lvContact.setAdapter(tableAdapter);

		// 日程ListView列表点击事件
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				Intent intent = new Intent(TimeTableActivity.this,
						TimedetailActivity.class);
				// itemPosition indexes the adapter's own list, which holds the sessions of the day
				// last passed to setDataList.
				TimeTableBean tb = tableAdapter.list.get(itemPosition);
				// TimedetailActivity reads this back with getSerializableExtra("time"), so
				// TimeTableBean has to be Serializable.
				intent.putExtra("time", tb);
				startActivity(intent);
			}
		});

		// 底部日期菜单点击事件
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				gridAdapter.setSeclection(itemPosition);
				gridAdapter.notifyDataSetChanged();
				
				// 更新日程数据
				List<TimeTableBean> list = tabsMap.get(datas.get(itemPosition));
				tableAdapter.setDataList(list);
				
			}
		});

	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears both title areas first, so only the back button added below remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("活动日程");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimeTableActivity.this.finish();
			}
		});

	}

	@Override
	public Button addLeftButton() {
		Button loginBtn = new Button(this);
		this.setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		// The left padding is 10dp converted to pixels; the other sides are raw pixel values.
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}

	/**
	 * Created as a field, so it binds to the thread building the activity and runs these cases
	 * there, where updating views is allowed.
	 */
	private Handler handler_load = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure: there is nothing to parse, and control goes on to the dialog close after
			// the switch.
			case 1:
				break;

			case 2:
				if (waitDlg != null && waitDlg.isShowing())
					waitDlg.close();

				JSONObject result = (JSONObject) msg.obj;
				try {

					// A missing timeList, or any missing field read below, throws JSONException.
					// It is caught at the end of this case, and the grid layout and adapter
					// updates below are skipped.
					JSONArray noteJsonArray = result.getJSONArray("timeList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TimeTableBean> newLists = new ArrayList<TimeTableBean>();
					// Both collections are rebuilt on every reply, so days from an earlier load do
					// not remain.
					tabsMap = new HashMap<String, List<TimeTableBean>>();
					datas.clear();
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj : summaryJsonList) {

							String dateShow = obj.getString("dateShow");
							datas.add(dateShow);
							// Each day gets a fresh list; reusing one list would make every day
							// share the same sessions.
							newLists = new ArrayList<TimeTableBean>();
							JSONArray note = obj.getJSONArray("childList");
							List<JSONObject> timeList = JsonRpcUtils
									.resolveJsonArray(note);
							if (timeList != null && !timeList.isEmpty()) {
								for (JSONObject objList : timeList) {
									TimeTableBean ce = new TimeTableBean();
									String id = objList.getString("id");
									String title = objList.getString("title");
									String guest = objList.getString("guest");
									String content = objList
											.getString("content");
									String startTime = objList
											.getString("startTime");
									String endTime = objList
											.getString("endTime");
									String timeBegin = objList
											.getString("timeBegin");
									String timeEnd = objList.getString("timeEnd");
									String post = objList.getString("post");
									String flag = objList.getString("flag");
									ce.setId(id);
									ce.setTitle(title);
									// The reply's guest field is stored as the speaker, which
									// TimedetailActivity shows in speaker_tv.
									ce.setSpeaker(guest);
									ce.setStartTime(startTime);
									ce.setEndTime(endTime);
									ce.setPost(post);
									ce.setContent(content);
									ce.setTimeBegin(timeBegin);
									ce.setTimeEnd(timeEnd);
									ce.setFlag(flag);
									newLists.add(ce);
									
								}

							} else {
								// A day without sessions still gets an empty list, so tapping its
								// tab clears the session list instead of passing null.
								newLists = new ArrayList<TimeTableBean>();
							}
							tabsMap.put(dateShow, newLists);
						}

						// 给 gridview 设置参数
						int size = datas.size();
						int length = 100;

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);

						float density = dm.density;
						int gridviewWidth = (int) (size * (length + 4) * density);
						int itemWidth = (int) (length * density);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
								LinearLayout.LayoutParams.FILL_PARENT);
						grid.setLayoutParams(params); // 重点
						grid.setColumnWidth(itemWidth); // 重点
						grid.setHorizontalSpacing(5); // 间距
						grid.setStretchMode(GridView.NO_STRETCH);
						// One column per day keeps all the tabs on a single row.
						grid.setNumColumns(size); // 重点
						gridAdapter.setDataList(datas);
						// position is 0 here, so the first day is highlighted and its sessions are
						// listed.
						gridAdapter.setSeclection(position);
						gridAdapter.notifyDataSetChanged();
						if(datas.size()>0){
							List<TimeTableBean> list = tabsMap.get(datas.get(position));
							tableAdapter.setDataList(list);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// Unknown message codes return without reaching the dialog close below.
			default:
				return;
			}

			// Runs after both case 1 and case 2, so the loading dialog is also closed when the
			// load fails.
			if (waitDlg != null && waitDlg.isShowing())
				waitDlg.close();
		}
	};
	
	
	/**
	 * Day labels in reply order; index i is column i of the grid and the key into tabsMap.
	 */
	private List<String> datas = new ArrayList<String>();

}
