/*
 * Shows one company's details and lets the user follow or unfollow it. onCreate binds the views,
 * caches the device id, reads the "company" extra and calls getDetail. getDetail posts a
 * getCompanyById request on a worker thread, and loginHandler fills the text views on the main
 * thread and stores the returned status on company. Tapping the follow label calls cancelFocus
 * when that status is "1" and addFocus otherwise; each reports through its own handler, which
 * flips the label and the stored status. Tapping the map label splits the shown address at "市" and
 * opens GeoaddressActivity.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.Enterprise;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业详情
 */
public class CorporationDetailActivity extends WrapActivity {
    private TextView corporation_map_tv;

    private TextView company_attention_tv;

    private TextView company_name_tv;

    private TextView company_regNo_tv;

    private TextView marketAreas_tv;

    private TextView establishTime_tv;

    private TextView legalPeople_tv;

    private TextView address_tv;

    private TextView phone_tv;

    private TextView call_phone_tv;

    private TextView regMoney_tv;

    /**
     * Read from the "company" extra. The handlers call setStatus on it with no null check, so any
     * reply with result 0 needs it set. Its status decides which follow request a tap sends.
     */
    private Enterprise company;

    /**
     * Set in onCreate; each worker thread fetches it again if it is still empty.
     */
    private String deviceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corporation_detail);

        findView();

        deviceToken = Util.getDeviceId(this);

        company = (Enterprise) this.getIntent().getSerializableExtra("company");

        getDetail();
    }

    private void findView() {
        corporation_map_tv = (TextView) findViewById(R.id.corporation_map_tv);
        company_attention_tv = (TextView) findViewById(R.id.company_attention_tv);
        company_name_tv = (TextView) findViewById(R.id.company_name_tv);
        company_regNo_tv = (TextView) findViewById(R.id.company_regNo_tv);
        marketAreas_tv = (TextView) findViewById(R.id.marketAreas_tv);
        establishTime_tv = (TextView) findViewById(R.id.establishTime_tv);
        legalPeople_tv = (TextView) findViewById(R.id.legalPeople_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        call_phone_tv = (TextView) findViewById(R.id.call_phone_tv);
        regMoney_tv = (TextView) findViewById(R.id.regMoney_tv);

        company_attention_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null status does nothing, so a tap before the detail reply has stored a status
                // is ignored unless the extra already carried one.
                if (company != null && company.getStatus() != null) {
                    if (company.getStatus().equals("1")) {
                        cancelFocus();
                    } else {
                        addFocus();
                    }
                }
            }
        });

        corporation_map_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String address = address_tv.getText().toString();
                // Reads the address from the text view, so it is empty until loginHandler has
                // filled it, and the toast shows instead.
                if (!address.trim().equals("")) {
                    Intent intent_doc = new Intent();
                    intent_doc.setClass(CorporationDetailActivity.this, GeoaddressActivity.class);
                    Bundle bundle = new Bundle();
                    // A result above 0 excludes both a missing "市" (-1) and one at the very start
                    // (0). For "A市B路", city is "A" and street is "市B路"; the street keeps the
                    // separator.
                    if (address.indexOf("市") > 0) {
                        bundle.putString("city", address.substring(0, address.indexOf("市")));
                        bundle.putString("street", address.substring(address.indexOf("市")));
                    } else {
                        bundle.putString("street", address);
                    }
                    intent_doc.putExtras(bundle);
                    CorporationDetailActivity.this.startActivity(intent_doc);
                } else {
                    Toast.makeText(CorporationDetailActivity.this, "该公司信息缺少地址信息！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Does nothing when company is null. Otherwise it posts an insertFocusOn request off the main
     * thread, since the network call must not block the UI.
     */
    private void addFocus() {
        if (company != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    JSONObject paramJson = new JSONObject();
                    if (TextUtils.isEmpty(deviceToken)) {
                        deviceToken = Util.getDeviceId(cta);
                    }

                    try {
                        paramJson.put("device_token", deviceToken);
                        paramJson.put("service_Type", "focusOnService");
                        paramJson.put("service_Method", "insertFocusOn");
                        paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
                        paramJson.put("device_type", "4");

                        paramJson.put("companyId", company.getId());
                        JSONObject response = new JSONObject(ReqServer._postJson(
                                "http://203.0.113.47:12555", paramJson));
                        // A non-numeric or missing "result" throws, and the catch reports it as 1.
                        int what = Integer.parseInt(response.getString("result"));
                        // The message is obtained from loginHandler, but sendMessage re-targets it
                        // to addFocusHandler, so only addFocusHandler handles it.
                        addFocusHandler.sendMessage(loginHandler.obtainMessage(what, response));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, whether network, JSON or parsing, becomes what 1, which
                        // shows the failure toast.
                        addFocusHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }

    /**
     * Mirrors addFocus with service method cancelFocusOn, and reports through cancelFocusHandler.
     */
    private void cancelFocus() {
        if (company != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    JSONObject paramJson = new JSONObject();
                    if (TextUtils.isEmpty(deviceToken)) {
                        deviceToken = Util.getDeviceId(cta);
                    }

                    try {
                        paramJson.put("device_token", deviceToken);
                        paramJson.put("device_type", "4");
                        paramJson.put("service_Type", "focusOnService");
                        paramJson.put("service_Method", "cancelFocusOn");
                        paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
                        paramJson.put("device_type", "4");

                        paramJson.put("companyId", company.getId());
                        JSONObject response = new JSONObject(ReqServer._postJson(
                                "http://203.0.113.47:12555", paramJson));
                        int what = Integer.parseInt(response.getString("result"));
                        // As in addFocus, sendMessage delivers the message to cancelFocusHandler
                        // even though it was obtained from loginHandler.
                        cancelFocusHandler.sendMessage(loginHandler.obtainMessage(what, response));
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancelFocusHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }

    /**
     * 根据公司ID获取公司详细信息
     */
    private void getDetail() {
        // Runs on a worker thread and hands the parsed reply to loginHandler, which touches the
        // views on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject paramJson = new JSONObject();
                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = Util.getDeviceId(cta);
                }

                try {
                    paramJson.put("device_token", deviceToken);
                    paramJson.put("service_Type", "companyService");
                    paramJson.put("service_Method", "getCompanyById");
                    paramJson.put("userId", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
                    paramJson.put("device_type", "4");

                    // A null company still sends the request, only without an "id" field.
                    if (company != null) {
                        paramJson.put("id", company.getId());
                    }
                    paramJson.put("type", "1");
                    paramJson.put("device_type", "4");
                    JSONObject response = new JSONObject(ReqServer._postJson(
                            "http://203.0.113.47:12555", paramJson));
                    // The numeric "result" becomes msg.what. 0 fills the screen, and every other
                    // value, or an exception, shows the failure toast.
                    int what = Integer.parseInt(response.getString("result"));
                    loginHandler.sendMessage(loginHandler.obtainMessage(what, response));
                } catch (Exception e) {
                    e.printStackTrace();
                    loginHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();

        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        TextView textView = (TextView) findViewById(R.id.title_maintitle);
        textView.setText("企业信息");

        Button left_icon = addLeftButton();
        left_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CorporationDetailActivity.this.finish();
            }
        });
    }

    /**
     * 关注Handler
     */
    Handler addFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(CorporationDetailActivity.this, "关注公司成功!", Toast.LENGTH_SHORT).show();
                company_attention_tv.setText("已关注");
                company_attention_tv.setText("已关注");
                // Storing "1" makes the next tap on the label call cancelFocus.
                company.setStatus("1");
                break;
            case 1:
                Toast.makeText(CorporationDetailActivity.this, "关注公司失败!", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(CorporationDetailActivity.this, "关注公司失败!", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * 取消关注Handler
     */
    Handler cancelFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(CorporationDetailActivity.this, "取消关注公司成功!", Toast.LENGTH_SHORT).show();
                company_attention_tv.setText("关注");
                // Storing "0" makes the next tap on the label call addFocus.
                company.setStatus("0");
                break;
            case 1:
                Toast.makeText(CorporationDetailActivity.this, "关注公司失败!", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(CorporationDetailActivity.this, "关注公司失败!", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * 根据公司ID获取公司详细信息Handler
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Every getString throws JSONException when its key is missing, including the
                // unused "username". All reads come before any view is set, so a missing key
                // leaves the screen unchanged apart from a status stored before the failure.
                JSONObject response = (JSONObject) msg.obj;
                try {
                    String name = response.getString("name");
                    response.getString("username");
                    String legalPeople = response.getString("legalPeople");
                    String regNo = response.getString("regNo");
                    String phone = response.getString("phone");
                    String address = response.getString("address");
                    String establishTime = response.getString("establishTime");
                    String regMoney = response.getString("regMoney");

                    String industry = response.getString("industry");

                    String status = response.getString("status");
                    // Stored on company so the follow label's click picks the right request.
                    company.setStatus(status);

                    // Names longer than 12 characters are cut to their first 12 plus "...". A
                    // 15-character name becomes 12 characters and "...", while a 12-character name
                    // is kept whole.
                    if (name.length() > 12) {
                        name = name.substring(0, 12) + "...";
                    }

                    if (status.equals("1")) {
                        company_attention_tv.setText("已关注");
                    } else {
                        company_attention_tv.setText("关注");
                    }
                    company_name_tv.setText(name);
                    company_regNo_tv.setText(regNo);
                    marketAreas_tv.setText(industry);
                    establishTime_tv.setText(establishTime);
                    legalPeople_tv.setText(legalPeople);
                    address_tv.setText(address);
                    phone_tv.setText(phone);
                    regMoney_tv.setText(regMoney);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                Toast.makeText(CorporationDetailActivity.this, "获取公司信息失败!", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(CorporationDetailActivity.this, "获取公司信息失败!", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
}
