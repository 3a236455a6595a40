/*
 * Shows one conference sign-up for review and lets the reviewer approve or reject it. onCreate
 * takes the sign-up id from the intent, binds the views and starts a background request for the
 * details. handler_load fills the text views from the JSON reply on the UI thread and replaces
 * regionId with the id the server returns. Both buttons call checkMember, which posts the decision
 * on another thread and passes the outcome to handler_check. handler_check closes the screen when
 * the result is "0" and shows a toast otherwise.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.NewEditDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EntGoauditActivity extends WrapActivity {
    private TextView ent_name_tv;// 企业名称控件
    private TextView ent_people_tv;// 企业联系人控件
    private TextView ent_tel_tv;// 企业联系电话控件
    private TextView fax_tv;// 企业传真
    private TextView email_tv;// 企业邮箱
    private TextView address_tv;// 企业地址控件

    private TextView audit_pass_ll;// 审核通过
    private TextView audit_notpass_ll;// 审核不通过

    /**
     * Sent as signupForShowId in both requests. It starts as the intent extra and is overwritten
     * by the loaded record's id, and both buttons do nothing while it is null or empty.
     */
    private String regionId;// 参会ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regionId = getIntent().getStringExtra("regionId");
        setContentView(R.layout.ent_go_audit);
        // findView must run before getDatas, because the load handler writes into the text views
        // it binds.
        findView();
        getDatas();
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // Empties both title bars before adding the single left button, which only closes the
        // screen.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        ((TextView) findViewById(R.id.title_maintitle)).setText("参会审核");
        Button titlebutton_left = addLeftButton();
        titlebutton_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findView() {
        ent_name_tv = (TextView) findViewById(R.id.ent_name_tv);
        ent_people_tv = (TextView) findViewById(R.id.ent_people_tv);
        ent_tel_tv = (TextView) findViewById(R.id.ent_tel_tv);
        fax_tv = (TextView) findViewById(R.id.fax_tv);
        email_tv = (TextView) findViewById(R.id.youbian_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);

        audit_pass_ll = (TextView) findViewById(R.id.audit_pass_ll);
        audit_notpass_ll = (TextView) findViewById(R.id.audit_notpass_ll);

        // 审核不通过
        audit_notpass_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final NewEditDialog editDialog = new NewEditDialog(
                        EntGoauditActivity.this);
                // Reason input is capped at 50 characters, and the toast text is handed to the
                // dialog for its empty-input message.
                editDialog.setMaxInputLenth(50);
                editDialog.setTitle("提示");
                editDialog.setToastText("原因不能为空！");
                editDialog.setHint("请输入审核不通过原因");
                editDialog.setRightListener(new NewEditDialog.RightListener() {

                    @Override
                    public void OnRightClickListener(String content) {
                        // All spaces are stripped, not just those at the ends, so " no  pass " is
                        // sent as "nopass". An empty result or a missing regionId sends nothing.
                        String resaon = editDialog.getEditContent().trim()
                                .replace(" ", "");
                        if (TextUtils.isEmpty(resaon)) {
                            return;
                        }
                        if (TextUtils.isEmpty(regionId)) {
                            return;
                        }
                        // Flag "0" is the rejection path and is the only call that carries a
                        // reason.
                        checkMember(regionId, "0", resaon);
                    }
                });
                editDialog.show();

            }
        });
        // 审核通过
        audit_pass_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(regionId)) {
                    return;
                }
                // Approval sends flag "2" with an empty reason and has no confirmation step.
                checkMember(regionId, "2", "");

            }
        });
    }

    /**
     * Does nothing when offline. Otherwise the request runs off the UI thread, and the result
     * returns through handler_load as what 2 with the parsed reply, or as what 1 with no object on
     * any exception.
     */
    public void getDatas() {
        PhoneState ps = new PhoneState(this);
        if (ps.isConnectedToInternet()) {// 连接网络
            new Thread(new Runnable() {
                public void run() {
                    try {
                        TelephonyManager tm = (TelephonyManager) EntGoauditActivity.this
                                .getSystemService(TELEPHONY_SERVICE);
                        // When the telephony service gives no id, a fresh GUID is used, so such a
                        // device sends a different token on every request.
                        String deviceToken = tm.getDeviceId();
                        if (deviceToken == null || deviceToken.trim().equals(""))
                            deviceToken = RandomGUID.GUID();
                        JSONObject c_json = new JSONObject();
                        c_json.put("service_Type", "confrenceService");
                        c_json.put("service_Method", "getConfrenceForShowDetail");
                        c_json.put("deviceToken", deviceToken);
                        c_json.put("deviceType", "4");
                        c_json.put("signupForShowId", regionId);
                        // Any failure here, including a reply that is not valid JSON, lands in the
                        // catch below.
                        JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555",
                                c_json));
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
     * Created on the UI thread while the activity is constructed, so handleMessage runs there and
     * may touch the views.
     */
    private Handler handler_load = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg1) {

            JSONObject jo = (JSONObject) msg1.obj;
            switch (msg1.what) {
                case 2:
                    try {
                        // Each getString throws if its key is absent, and the empty catch then
                        // leaves that field and every later one unchanged while earlier ones stay
                        // filled. The id read first replaces regionId, which both buttons then
                        // send.
                        regionId = jo.getString("id");
                        ent_name_tv.setText(jo.getString("companyName"));// 企业名称
                        ent_people_tv.setText(jo.getString("name"));// 企业联系人
                        ent_tel_tv.setText(jo.getString("mobilephone"));// 企业联系方式
                        fax_tv.setText(jo.getString("fax"));// 传真
                        email_tv.setText(jo.getString("email"));// 邮箱
                        address_tv.setText(jo.getString("address"));// 地址
                    } catch (JSONException e) {
                    }
                    break;
                case 1:
                    try {
                        // a failed request arrives without a response object
                        String errorCode = jo == null ? "" : jo.getString("result");
                        Toast.makeText(EntGoauditActivity.this,
                                "获取数据异常,ErrorCode:" + errorCode,
                                1500).show();
                    } catch (JSONException e) {
                    }
                    break;
                case 0:
                    break;
            }

        }
    };

    /**
     * Posts one review decision for regionCheckId, passing flag and reason to the server
     * unchanged. When offline it only shows a toast.
     */
    public void checkMember(final String regionCheckId, final String flag,
            final String reason) {
        PhoneState ps = new PhoneState(this);
        if (ps.isConnectedToInternet()) {// 连接网络
            new Thread(new Runnable() {
                public void run() {
                    try {
                        TelephonyManager tm = (TelephonyManager) EntGoauditActivity.this
                                .getSystemService(TELEPHONY_SERVICE);
                        String deviceToken = tm.getDeviceId();
                        if (deviceToken == null || deviceToken.trim().equals(""))
                            deviceToken = RandomGUID.GUID();
                        JSONObject c_json = new JSONObject();
                        c_json.put("service_Type", "confrenceService");
                        c_json.put("service_Method", "doApproveShowDetail");
                        c_json.put("deviceToken", deviceToken);
                        c_json.put("deviceType", "4");
                        c_json.put("signupForShowId", regionCheckId);
                        c_json.put("flag", flag);
                        c_json.put("reason", reason);
                        JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555",
                                c_json));
                        handler_check.sendMessage(handler_check.obtainMessage(
                                "0".equals(jo.optString("result")) ? 2 : 1, jo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler_check.sendEmptyMessage(1);
                    }

                }
            }).start();

        } else {
            Toast.makeText(this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u72b6\u51b5\uff01", 1500)
                    .show();
        }
    }

    /**
     * Also runs on the UI thread, and case 2 is the only path here that closes the activity.
     */
    private Handler handler_check = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg1) {

            JSONObject jo = (JSONObject) msg1.obj;
            switch (msg1.what) {
                case 2:
                    finish();
                    break;
                case 1:
                    try {
                        // a failed request arrives without a response object, a refused one with it
                        String errorCode = jo == null ? "" : jo.getString("result");
                        Toast.makeText(EntGoauditActivity.this,
                                "审核失败,ErrorCode:" + errorCode, 1500)
                                .show();
                    } catch (JSONException e) {
                    }
                    break;
                case 0:
                    break;
            }

        }
    };

}
