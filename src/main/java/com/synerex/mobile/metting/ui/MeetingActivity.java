/*
 * Shows one meeting's hub screen: entry rows that open related screens, plus a register row and a
 * sign-in row whose visibility depends on the meeting's time window and the user's status. The
 * meeting arrives as the "mb" intent extra, read in initTopMenu. When mb is already set, onCreate
 * calls loadDatas, whose background thread posts a detail request and hands the JSON reply to
 * handler_load_detail on the main thread. That handler rebuilds mb, loads the logo and sets the
 * two rows. The materials row follows the same thread-then-handler path through getPaperData and
 * selfdataHandler, and mb is passed on to child screens.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.DateUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 会议界面
 */

public class MeetingActivity extends WrapActivity implements OnClickListener {

	/**
	 * Clickable entry rows, bound and routed to onClick in findView; takepart_ll (register) and
	 * qiandao_ll (sign-in) are also shown or hidden by handler_load_detail.
	 */
	private LinearLayout 
	takepart_ll,meeting_introduce_ll,meeting_exhibitor_ll,meeting_handshow_ll,
			meeting_ziliao_ll, meeting_interact_ll, meeting_goodproject_ll,
			meeting_zixun_ll, qiandao_ll;
	private ImageView show_logo;
	private WaitDialog waitDlg;
	/**
	 * The current meeting: read from the "mb" extra in initTopMenu (or in onClick for the
	 * introduce row), replaced by a bean built from the server reply in handler_load_detail, and
	 * sent as the "mb" extra to child screens; it can still be null when a row is clicked.
	 */
	private Meetingbean mb;

	// 加载信息的handler 端口号 12555
	private Handler handler_load_detail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed whatever message code arrives, so the error code 1 from
			// loadDatas also dismisses it before the switch ignores that code.
			if (waitDlg != null && waitDlg.isShowing()) {
				waitDlg.close();
			}
			switch (msg.what) {
			case 2:
				JSONObject result = (JSONObject) msg.obj;
				try {
					// mb is replaced before parsing, so if a required key is missing, the
					// JSONException catch leaves a partly filled bean in mb and the rows keep
					// their previous visibility.
					mb = new Meetingbean();
					mb.setId(result.getString("id"));
					mb.setTitle(result.getString("name"));
					mb.setTypeid("1");
					mb.setStartTime(result.getString("starttime"));
					mb.setEndTime(result.getString("endtime"));
					// Address is optional: a missing key is swallowed here so the remaining fields
					// are still parsed.
					try {
						mb.setAddress(result.getString("address"));
					} catch (Exception e) {
					}
					mb.setLogoId(result.getString("logoId"));
					mb.setIsAdd(result.getString("isAdd"));
					mb.setIsSign(result.getString("isSign"));
					// The logo is fetched asynchronously by the image loader, using logoId as the
					// download id.
					ImageLoader.getInstance().displayImage(
							"http://203.0.113.47:8082/rest/download/show.html?id="
									+ mb.getLogoId(), show_logo);
					
					// This first pass sets the register row from the end time alone; the checks
					// below reach the same result for an ended meeting and then refine it by start
					// time and user status.
					if (mb != null) {
						Date currDate = DateUtil.getSystemCurrent(); // 获取当前时间
						Date endTime = null;
						if(mb.getEndTime()!=null){
							endTime = DateUtil.StringToDate(mb.getEndTime()); // 获取展会结束时间
						}
						if (endTime != null &&currDate.after(endTime)) {
							takepart_ll.setVisibility(View.INVISIBLE); // 当前时间大于结束时间按钮隐藏
						}else{
							takepart_ll.setVisibility(View.VISIBLE); // 显示参展登记
						}
					}
					// The checks below select one of five states. Example: start yesterday, end
					// tomorrow, isAdd "1", isSign "1" reaches the in-progress, registered branch
					// with isSign not "0", so sign-in is VISIBLE and register is GONE.
					Date currDate = DateUtil.getSystemCurrent(); // 获取当前时间
					Date startTime = DateUtil.StringToDate(mb.getStartTime()); // 获取展会开始时间
					Date endTime = DateUtil.StringToDate(mb.getEndTime()); // 获取展会结束时间
					// Ended: both rows are hidden regardless of isAdd or isSign.
					if (currDate.after(endTime)) { // 活动结束 签到隐藏，参展状态隐藏
						takepart_ll.setVisibility(View.INVISIBLE); // 当前时间大于结束时间按钮隐藏
						qiandao_ll.setVisibility(View.GONE); // 签到隐藏
						return;
					}
					// Not started: only an isAdd of "0" shows the register row; sign-in stays gone
					// either way.
					if (currDate.before(startTime)) { // 活动未开始 签到隐藏；参展状态根据用户是否报名分别显示
						if (mb.getIsAdd().equals("0")) { // 用户未报名，则显示参展Btn
							qiandao_ll.setVisibility(View.GONE); // 签到隐藏
							takepart_ll.setVisibility(View.VISIBLE); // 显示参展登记
						} else {
							takepart_ll.setVisibility(View.INVISIBLE); // 隐藏
							qiandao_ll.setVisibility(View.GONE); // 签到隐藏
							return;
						}
					} else { // 活动正在进行
						// In progress: unregistered users get the register row; registered users
						// get the sign-in row unless isSign is "0".
						if (mb.getIsAdd().equals("0")) { // 未报名 展示参展登记
							takepart_ll.setVisibility(View.VISIBLE); // 显示参展登记
							qiandao_ll.setVisibility(View.GONE); // 签到隐藏
							return;
						} else { // 已报名 展示签到
							if (mb.getIsSign().equals("0")) { // 已签到
								qiandao_ll.setVisibility(View.INVISIBLE); // 隐藏
								takepart_ll.setVisibility(View.GONE); // 参展隐藏
							} else {
								qiandao_ll.setVisibility(View.VISIBLE); // 显示签到
								takepart_ll.setVisibility(View.GONE); // 参展隐藏
							}
						}
					}

				} catch (JSONException e) {
				}
				break;
			}
		}
	};
	/**
	 * Receives the getJournalInfoList reply from getPaperData on the main thread; only code 2 is
	 * handled, so the failure code 0 is ignored.
	 */
	Handler selfdataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = obj.getJSONArray("fileList");
					List<JSONObject> noteJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);

					List<FileBean> fbList = new ArrayList<FileBean>();
					FileBean fb = null;
					// Each entry needs both id and originalName; one missing key aborts the whole
					// list through the JSONException handler.
					for (JSONObject obj2 : noteJsonList) {
						fb = new FileBean();
						String docId = obj2.getString("id");
						fb.setId(docId);
						fb.setName(obj2.getString("originalName"));
						fbList.add(fb);
					}
					// An empty fileList ends here with nothing opened.
					if (fbList == null || fbList.isEmpty()) {
						return;
					}

					fb = fbList.get(0);
					// Only the first file is opened, through LoadDocumentDataTask with this
					// activity as its context.
					new LoadDocumentDataTask(MeetingActivity.this, fb).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Requests the meeting's journal file list on a background thread and posts the reply to
	 * selfdataHandler. mb must be set, since its id is read on the worker thread; the id is added
	 * to the request only when non-empty.
	 */
	private void getPaperData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 获取手机信息
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// When the telephony device id is null or blank, a new random GUID is
					// generated, so such devices send a different token on each request.
					String deviceToken = tm.getDeviceId(); // 获取智能设备唯一编号
					if (deviceToken == null || deviceToken.trim().equals("")) {
						deviceToken = RandomGUID.GUID();
					}
					JSONObject paramJson = new JSONObject();

					paramJson.put("service_Type", "confrenceService");
					paramJson.put("service_Method", "getJournalInfoList");
					if (!TextUtils.isEmpty(MeetingActivity.this.mb.getId())) { // 条件查询
						paramJson.put("id", MeetingActivity.this.mb.getId()); // 活动ID
					}

					// 终端信息
					paramJson.put("deviceToken", deviceToken);
					paramJson.put("deviceType", "4");

					JSONObject jo = new JSONObject(ReqServer._postJson(
							"http://203.0.113.47:12555", paramJson));

					// Only a result of "0" is forwarded; any other result value is dropped without
					// a message.
					if (jo.getString("result").equals("0")) {
						android.os.Message msgs = selfdataHandler
								.obtainMessage(2, jo);
						selfdataHandler.sendMessage(msgs);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a reply that is not JSON, sends code 0, which
					// selfdataHandler does not act on.
					selfdataHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id; most rows just start a screen, passing mb where the target needs
		// the meeting.
		switch (v.getId()) {
		case R.id.meeting_introduce_ll:
			Intent intent = new Intent(MeetingActivity.this,
					MeetingintroduceActivity.class);
			// If mb is not set yet, this falls back to the meeting passed in the launching intent.
			if (mb==null&&this.getIntent().getSerializableExtra("mb")!=null) {
				this.mb = (Meetingbean) this.getIntent().getSerializableExtra("mb");
			}
			intent.putExtra("mb", this.mb);
			startActivity(intent);
			break;
		case R.id.meeting_exhibitor_ll:
			Intent intent2 = new Intent(MeetingActivity.this,
					ShowListActivity.class);
			intent2.putExtra("mb", this.mb);
			startActivity(intent2);
			break;
		case R.id.meeting_handshow_ll:
			Intent intent3 = new Intent(MeetingActivity.this,
					NewTradeActivity.class);
			startActivity(intent3);
			break;
		case R.id.meeting_ziliao_ll:
			// The materials row needs a cached login; without one the login screen starts in a
			// fresh task that clears the existing one, and this activity finishes.
			boolean isLogin = Util.webUtil
					.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA);
			if (!isLogin) {
				Intent int_go = new Intent(this, LoginActivity.class);
				int_go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(int_go);
				finish();
				break;
			}
			getPaperData();
			break;
		case R.id.meeting_interact_ll:
			Intent intent4 = new Intent();
			intent4.setClass(this, InteractActivity.class);
			startActivity(intent4);
			break;
		case R.id.meeting_goodproject_ll:
			Intent intent5 = new Intent();
			intent5.setClass(this, GoodprojectActivity.class);
			startActivity(intent5);
			break;
		case R.id.meeting_zixun_ll:
			Intent intent6 = new Intent();
			intent6.setClass(this, RelatednewActivity.class);
			startActivity(intent6);
			break;
		case R.id.takepart_ll:
			Intent intent_part = new Intent(MeetingActivity.this,
					EntSigninActivity.class);
			intent_part.putExtra("mb", this.mb);
			startActivity(intent_part);
			break;
		case R.id.qiandao_ll:
			Intent intentQianDao = new Intent(MeetingActivity.this,
					LegworkPathActivity.class);
			intentQianDao.putExtra("mb", this.mb);
			startActivity(intentQianDao);
			break;
		}
	}

	/**
	 * 首次启动初始化参数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting);
		cta = (AppContext) getApplicationContext();
		findView();
		// loadDatas runs only when mb is already set at this point; within this class, initTopMenu
		// is what assigns it from the "mb" extra.
		if (mb!=null) {
			loadDatas(mb);
		}
	}

	/**
	 * 页面标题
	 */
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView) this.findViewById(R.id.title_maintitle);
		// The title comes from the passed meeting, and mb is taken from the intent here; without
		// the extra a fixed default title is shown and mb stays unset.
		if (this.getIntent().getSerializableExtra("mb")!=null) {
			mb = (Meetingbean) this.getIntent().getSerializableExtra("mb");
			tv.setText(mb.getTitle());
		}else{
			tv.setText("加拿大-中国(天津)智能制造合作交流会");
		}
		Button backButton = addLeftButton();
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 控件绑定
	 */
	private void findView() {
		// Must run after setContentView, since every lookup searches the meeting layout; all rows
		// share this activity as their click listener.
		takepart_ll = (LinearLayout) this.findViewById(R.id.takepart_ll);
		meeting_introduce_ll = (LinearLayout) findViewById(R.id.meeting_introduce_ll);
		meeting_exhibitor_ll = (LinearLayout) findViewById(R.id.meeting_exhibitor_ll);
		meeting_handshow_ll = (LinearLayout) findViewById(R.id.meeting_handshow_ll);
		meeting_ziliao_ll = (LinearLayout) findViewById(R.id.meeting_ziliao_ll);
		meeting_interact_ll = (LinearLayout) findViewById(R.id.meeting_interact_ll);
		meeting_goodproject_ll = (LinearLayout) findViewById(R.id.meeting_goodproject_ll);
		meeting_zixun_ll = (LinearLayout) findViewById(R.id.meeting_zixun_ll);
		show_logo = (ImageView) findViewById(R.id.show_logo);
		qiandao_ll = (LinearLayout) findViewById(R.id.qiandao_ll);
		meeting_introduce_ll.setOnClickListener(this);
		meeting_exhibitor_ll.setOnClickListener(this);
		meeting_handshow_ll.setOnClickListener(this);
		meeting_ziliao_ll.setOnClickListener(this);
		meeting_interact_ll.setOnClickListener(this);
		meeting_goodproject_ll.setOnClickListener(this);
		meeting_zixun_ll.setOnClickListener(this);
		takepart_ll.setOnClickListener(this); // 展会参加
		qiandao_ll.setOnClickListener(this); // 签到
	}

	/**
	 * 启动线程加载数据
	 */
	public void loadDatas(final Meetingbean mb) {
		// Without connectivity only a toast is shown and no request is made.
		PhoneState phoneState = new PhoneState(this);
		boolean isNetOpen = phoneState.isConnectedToInternet();
		if (isNetOpen) {
			// The dialog is created once and reused on later calls.
			if (waitDlg == null) {
				waitDlg = new WaitDialog(this);
				waitDlg.setStyle(1);
				waitDlg.setText("正在加载数据");
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 获取手机信息
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String deviceToken = tm.getDeviceId(); // 获取智能设备唯一编号
						if (deviceToken == null || deviceToken.trim().equals("")) {
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();

						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method",
								"getConfrenceDetailForShow");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						// The id comes from the parameter rather than the field, so the request
						// uses the bean passed in.
						paramJson.put("id", mb.getId());

						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.47:12555", paramJson));

						android.os.Message msg = handler_load_detail
								.obtainMessage(2, jo);
						// The reply is posted with code 2 whatever its result field says;
						// handler_load_detail reads its fields directly.
						handler_load_detail.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Failures post code 1 so that the handler still closes the dialog.
						handler_load_detail.sendEmptyMessage(1);
					}
				}

			}).start();
		} else {
			Toast.makeText(this, "请检查网络连接状况！", 1500).show();
		}
	}

	@Override
	public void onStart() {
		// Both lifecycle overrides only defer to the superclass.
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
}
