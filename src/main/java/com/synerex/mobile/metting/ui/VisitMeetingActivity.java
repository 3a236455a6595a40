/*
 * Drives a visitor-mode meeting screen whose tiles open related activities, and fills the screen
 * from a meeting-detail request to the server. The meeting object mb is read from the launching
 * intent's "mb" extra and then replaced by the detail response. That response decides which of the
 * sign-up and sign-in tiles are shown. The materials tile first checks for a cached logged-in
 * contact; without one it offers a switch to account login. With one it requests the meeting's
 * file list and opens the first file. Both requests run on plain background threads and hand their
 * results to main-thread Handlers by message code.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.DateUtil;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.ConfirmDialog;
import com.synerex.mobile.metting.view.WaitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客模式参会人员界面
 */
public class VisitMeetingActivity extends WrapActivity implements
        android.view.View.OnClickListener {
    /**
     * Each tile layout is found in findView and routed to onClick by view id.
     */
    private LinearLayout meeting_introduce_ll, qiandao_ll;

    private LinearLayout meeting_exhibitor_ll;

    private LinearLayout meeting_handshow_ll;

    private LinearLayout meeting_ziliao_ll;

    private LinearLayout meeting_interact_ll;

    private LinearLayout meeting_goodproject_ll;

    private LinearLayout related_zixun_ll, takepart_ll;

    private ImageView show_logo;

    /**
     * Set from the intent extra in initTopMenu, and replaced with a freshly built object when the
     * detail response arrives, so later taps pass the server's copy onward.
     */
    private Meetingbean mb;// 会议封装对象
    /**
     * Created lazily once in loadDatas and reused; handler_load_detail closes it only if it is
     * showing.
     */
    private WaitDialog waitDlg;

    /**
     * Stays null when no login cache exists; a null value marks visitor mode and blocks the
     * materials tile.
     */
    ContactPeople contact;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Every tile is registered to this listener in findView, so the view id alone picks the
        // destination screen.
        switch (v.getId()) {
            // 会议简介
            case R.id.meeting_introduce_ll:
                Intent intent = new Intent(this, MeetingintroduceActivity.class);
                // Falls back to the launching intent's extra so the introduction screen still gets
                // a meeting if mb has not been set yet.
                if (mb == null && getIntent().getSerializableExtra("mb") != null) {
                    mb = (Meetingbean) getIntent().getSerializableExtra("mb");
                }
                intent.putExtra("mb", mb);
                startActivity(intent);
                break;
            // 展商
            case R.id.meeting_exhibitor_ll:
                Intent em = new Intent(VisitMeetingActivity.this,
                        ShowListActivity.class);
                em.putExtra("mb", mb);
                startActivity(em);
                break;
            // 手拿手交易
            case R.id.meeting_handshow_ll:
                Intent intent3 = new Intent(this, NewTradeActivity.class);
                startActivity(intent3);
                break;
            // 会议资料
            case R.id.meeting_ziliao_ll:
                // contact is only filled from the login cache in findView, so a visitor without a
                // cached account lands here.
                if (contact == null) {
                    final ConfirmDialog dialog = new ConfirmDialog(this, "提示",
                            "当前为游客登录模式，请切换至账号登录！", "确定", "取消");
                    dialog.show();
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            Intent intent = new Intent();
                            intent.setClass(VisitMeetingActivity.this,
                                    LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the current task, so the
                            // login screen becomes the only screen and back cannot return here;
                            // finish() then ends this one too.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Extra flags the login screen as opened from visitor mode.
                            intent.putExtra("visiter", true);
                            VisitMeetingActivity.this.startActivity(intent);
                            dialog.dismiss();
                            VisitMeetingActivity.this.finish();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Only a cached logged-in contact reaches the download path.
                    getPaperData();
                }
                break;
            // 会议互动
            case R.id.meeting_interact_ll:
                Intent airplayIntent = new Intent();
                airplayIntent.setClass(this, InteractActivity.class);
                startActivity(airplayIntent);
                break;
            // 优秀项目展示
            case R.id.meeting_goodproject_ll:
                Intent intent2 = new Intent();

                intent2.setClass(this, GoodprojectActivity.class);
                startActivity(intent2);
                break;
            // 参会签到
            case R.id.takepart_ll:
                Intent in1 = new Intent(this, VisitSigninActivity.class);
                in1.putExtra("mb", mb);
                startActivity(in1);
                break;
            // 签到
            case R.id.qiandao_ll:
                Intent intentQianDao = new Intent(this, LegworkPathActivity.class);
                intentQianDao.putExtra("mb", mb);
                startActivity(intentQianDao);
                break;
            // 相关咨询
            case R.id.related_zixun_ll:
                Intent intent4 = new Intent();
                intent4.setClass(this, RelatednewActivity.class);
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //从服务器下载会议资料
    private void getPaperData() {
        // Network I/O runs off the main thread; results return only through selfdataHandler
        // messages.
        new Thread(new Runnable() {
            public void run() {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // When the device id is null or blank, a random GUID takes its place, so each
                    // such request may carry a different token.
                    String deviceId = telephonyManager.getDeviceId();
                    if (deviceId == null || deviceId.trim().equals("")) {
                        deviceId = RandomGUID.GUID();
                    }
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("service_Type", "confrenceService");
                    paramJson.put("service_Method", "getJournalInfoList");
                    // mb must be non-null here; if it is null this call throws, the catch below
                    // runs, and message 0 is sent, which the handler ignores.
                    if (!TextUtils.isEmpty(mb.getId())) {
                        paramJson.put("id", mb.getId());
                    }
                    paramJson.put("deviceToken", deviceId);
                    paramJson.put("deviceType", "4");
                    JSONObject json = new JSONObject(ReqServer._postJson(
                            "http://203.0.113.47:12555", paramJson));
                    // Only a "0" result posts the file list; any other result sends no message, so
                    // the tap ends silently.
                    if (json.getString("result").equals("0")) {
                        selfdataHandler.sendMessage(selfdataHandler
                                .obtainMessage(2, json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Code 0 falls into the handler's default branch, so a failure only shows in
                    // the log.
                    selfdataHandler.sendEmptyMessage(0);
                }
            }

        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before findView looks up the tiles.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_meeting);
        cta = (AppContext) getApplicationContext();
        findView();
        // mb is non-null here only if initTopMenu has already copied it from the intent; otherwise
        // no detail request is made.
        if (mb != null) {
            loadDatas(mb);
        }
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // Clears both title bar containers before adding the single back button, so no earlier
        // buttons remain.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        TextView title_maintitle = (TextView) findViewById(R.id.title_maintitle);

        // The extra both sets mb and supplies the title; with no extra a fixed default title is
        // shown and mb stays as it was.
        if (getIntent().getSerializableExtra("mb") != null) {
            mb = (Meetingbean) getIntent().getSerializableExtra("mb");
            title_maintitle.setText(mb.getTitle());
        } else {
            title_maintitle.setText("加拿大-中国(天津)智能制造合作交流会");
        }

        Button leftBtn = this.addLeftButton();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        // Reads the saved login only when a cache entry exists; otherwise contact keeps its null
        // default.
        if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
            contact = (ContactPeople) Util.webUtil
                    .readObject(CommonData.SAVE_LOGIN_USER_DATA);
        }

        takepart_ll = (LinearLayout) findViewById(R.id.takepart_ll);
        meeting_introduce_ll = (LinearLayout) findViewById(R.id.meeting_introduce_ll);
        meeting_exhibitor_ll = (LinearLayout) findViewById(R.id.meeting_exhibitor_ll);
        meeting_handshow_ll = (LinearLayout) findViewById(R.id.meeting_handshow_ll);
        meeting_ziliao_ll = (LinearLayout) findViewById(R.id.meeting_ziliao_ll);
        meeting_interact_ll = (LinearLayout) findViewById(R.id.meeting_interact_ll);
        meeting_goodproject_ll = (LinearLayout) findViewById(R.id.meeting_goodproject_ll);
        related_zixun_ll = (LinearLayout) findViewById(R.id.related_zixun_ll);
        show_logo = (ImageView) findViewById(R.id.show_logo);
        qiandao_ll = (LinearLayout) findViewById(R.id.qiandao_ll);

        meeting_introduce_ll.setOnClickListener(this);
        meeting_exhibitor_ll.setOnClickListener(this);
        meeting_handshow_ll.setOnClickListener(this);
        meeting_ziliao_ll.setOnClickListener(this);
        meeting_interact_ll.setOnClickListener(this);
        meeting_goodproject_ll.setOnClickListener(this);
        related_zixun_ll.setOnClickListener(this);
        takepart_ll.setOnClickListener(this);
        qiandao_ll.setOnClickListener(this);

    }


    /**
     * Runs on the thread that created the Handler; code 2 carries the parsed file-list response
     * from getPaperData.
     */
    Handler selfdataHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    JSONObject json1 = (JSONObject) msg.obj;
                    try {
                        // A missing "fileList", "id" or "originalName" key throws JSONException,
                        // which is only logged, so no document opens.
                        JSONArray noteJsonArray = json1.getJSONArray("fileList");
                        List<JSONObject> noteJsonList = JsonRpcUtils
                                .resolveJsonArray(noteJsonArray);
                        List<FileBean> fbList = new ArrayList<FileBean>();
                        for (JSONObject note : noteJsonList) {
                            FileBean fb = new FileBean();
                            String docId = note.getString("id");
                            fb.setId(docId);
                            fb.setName(note.getString("originalName"));
                            fbList.add(fb);
                        }

                        // Only the first file is opened; for example, three returned entries
                        // produce three FileBeans, but only index 0 goes to the task.
                        if (fbList != null && !fbList.isEmpty()) {
                            FileBean fb = fbList.get(0);
                            new LoadDocumentDataTask(VisitMeetingActivity.this,
                                    fb).execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 加载数据
     *
     * @param mb 会议封装对象
     */
    public void loadDatas(final Meetingbean mb) {
        // Without a connection the method returns before creating the dialog or starting the
        // request.
        if (!new PhoneState(VisitMeetingActivity.this).isConnectedToInternet()) {
            Toast.makeText(VisitMeetingActivity.this, "请检查网络连接状况！", 1500)
                    .show();
            return;
        }

        if (waitDlg == null) {
            waitDlg = new WaitDialog(this);
            waitDlg.setStyle(1);
            waitDlg.setText("正在加载数据");
        }

        // The response is forwarded without checking its result field; the handler reads fields
        // directly and relies on its JSONException catch.
        new Thread(new Runnable() {
            public void run() {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String deviceId = telephonyManager.getDeviceId();
                    if (deviceId == null || deviceId.trim().equals("")) {
                        deviceId = RandomGUID.GUID();
                    }
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("service_Type", "confrenceService");
                    paramJson.put("service_Method",
                            "getConfrenceDetailForShow");
                    paramJson.put("deviceToken", deviceId);
                    paramJson.put("deviceType", "4");
                    paramJson.put("id", mb.getId());
                    JSONObject jo = new JSONObject(ReqServer._postJson(
                            "http://203.0.113.47:12555", paramJson));
                    handler_load_detail.sendMessage(handler_load_detail
                            .obtainMessage(2, jo));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Code 1 only reaches the dialog-closing step at the top of handleMessage.
                    handler_load_detail.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private Handler handler_load_detail = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is closed for every message code, including the failure code 1.
            if (waitDlg != null && waitDlg.isShowing()) {
                waitDlg.close();
            }
            switch (msg.what) {
                case 2:
                    JSONObject result = (JSONObject) msg.obj;
                    try {
                        // A new object replaces mb before parsing. If a required key is missing,
                        // the catch below stops the build partway, leaves mb partly filled, and
                        // leaves tile visibility unchanged.
                        mb = new Meetingbean();
                        mb.setId(result.getString("id"));
                        mb.setTitle(result.getString("name"));
                        mb.setTypeid("1");
                        mb.setStartTime(result.getString("starttime"));
                        mb.setEndTime(result.getString("endtime"));
                        // Address is optional: a missing key is swallowed here so the rest of the
                        // parse continues.
                        try {
                            mb.setAddress(result.getString("address"));
                        } catch (Exception e) {
                        }
                        mb.setLogoId(result.getString("logoId"));
                        mb.setIsAdd(result.getString("isAdd"));
                        mb.setIsSign(result.getString("isSign"));

                        // The logo is fetched by the logoId just parsed.
                        ImageLoader.getInstance().displayImage(
                                "http://203.0.113.47:8082/rest/download/show.html?id="
                                        + mb.getLogoId(), show_logo);// 调用服务器端的api，下载会议自己的图标

                        Date currDate = null;
                        Date endTime = null;
                        // This first pass hides sign-up once the end time has passed; the later
                        // block sets the same tile again, so its result is the one shown.
                        if (mb != null) {
                            currDate = DateUtil.getSystemCurrent();
                            if (mb.getEndTime() != null)
                                endTime = DateUtil.StringToDate(mb
                                        .getEndTime());
                            if (endTime != null && currDate.after(endTime)) {
                                takepart_ll.setVisibility(View.INVISIBLE);
                            } else {
                                takepart_ll.setVisibility(View.VISIBLE);
                            }
                        }
                        Date currDate1 = DateUtil.getSystemCurrent();
                        Date startTime1 = DateUtil.StringToDate(mb
                                .getStartTime());
                        Date endTime1 = DateUtil.StringToDate(mb
                                .getEndTime());
                        // Decides the tiles from the current time against start and end. After the
                        // end, sign-up becomes invisible and sign-in gone. Before the start,
                        // sign-up shows only when isAdd is "0".
                        if (currDate1.after(endTime1)) {
                            takepart_ll.setVisibility(View.INVISIBLE);
                            qiandao_ll.setVisibility(View.GONE);
                        } else if (currDate1.before(startTime1)) // 当前时间在开始时间之前
                        {
                            if (mb.getIsAdd().equals("0")) {// 未报名
                                qiandao_ll.setVisibility(View.GONE);
                                takepart_ll.setVisibility(View.VISIBLE);
                            } else {
                                takepart_ll.setVisibility(View.INVISIBLE);
                                qiandao_ll.setVisibility(View.GONE);
                            }
                        } else {
                            if (mb.getIsAdd().equals("0")) {
                                takepart_ll.setVisibility(View.VISIBLE);
                                qiandao_ll.setVisibility(View.GONE);
                            } else {
                                if (mb.getIsSign().equals("0")) {
                                    qiandao_ll.setVisibility(View.INVISIBLE);
                                    takepart_ll.setVisibility(View.GONE);
                                } else {
                                    qiandao_ll.setVisibility(View.VISIBLE);
                                    takepart_ll.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
