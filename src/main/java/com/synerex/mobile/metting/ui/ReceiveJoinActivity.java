/*
 * Sends an invitation to a mobile number. The field is prefilled from the starting intent's
 * mobilePhoneNum extra. A tap on the send text checks that a number is present and passes
 * Util.isMobileNO, stores it in mobile and runs SendRetroactionTask. The task shows a progress
 * dialog, posts an inviteUser request to regionService off the UI thread, then dismisses the
 * dialog and reports the outcome with a toast, clearing the field on success.
 */
package com.synerex.mobile.metting.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveJoinActivity extends WrapActivity {

    private EditText join_mobile_et;
    private TextView receive_send_tv;

    private ProgressDialog sendRetroaction;
    private String userId;
    private String mobile;

    /**
     * Sets up the title bar without calling the superclass version: it finds the three title
     * containers itself and splits the screen width 3:4:3, so 1080 px gives 324, 432 and 324 px.
     */
    @Override
    protected void initTopMenu() {
        rightTitle = (LinearLayout) findViewById(R.id.baseright_title);
        centerTitle = (LinearLayout) findViewById(R.id.basecenter_title);
        leftTitle = (LinearLayout) findViewById(R.id.baseleft_title);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        leftTitle.setLayoutParams(new LinearLayout.LayoutParams( (int) (screenWidth * 3 / 10D), LinearLayout.LayoutParams.FILL_PARENT));
        centerTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 4D / 10D), LinearLayout.LayoutParams.FILL_PARENT));
        rightTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 3 / 10D), LinearLayout.LayoutParams.FILL_PARENT));

        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        ((TextView) findViewById(R.id.title_maintitle)).setText("邀请加入");
        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ReceiveJoinActivity.this.finish();
            }
        });

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_join);
        // cta must be set before findView, which reads the logged-in user id from its shared
        // preferences.
        cta = (AppContext) getApplicationContext();

        findView();
    }

    private void findView() {
        userId = cta.sharedPreferences.getString(cta.LOGIN_USER_ID, "");
        join_mobile_et = (EditText) findViewById(R.id.join_mobile_et);
        join_mobile_et.setText(getIntent().getStringExtra("mobilePhoneNum"));
        receive_send_tv = (TextView) findViewById(R.id.receive_send_tv);
        receive_send_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Read at tap time; the task's background thread sends this stored value.
                mobile = join_mobile_et.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(cta, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (!Util.isMobileNO(mobile)) {
                        Toast.makeText(cta, "请输入合法手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        new SendRetroactionTask().execute();
                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs one invitation: onPreExecute and onPostExecute run on the UI thread and the request
     * runs in doInBackground.
     */
    class SendRetroactionTask extends AsyncTask<Void, Void, JSONObject> {

        public SendRetroactionTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the first send and reused for later ones.
            if (sendRetroaction == null) {
                sendRetroaction = new ProgressDialog(ReceiveJoinActivity.this);
                sendRetroaction.setMessage("正在发送邀请...");
            }
            sendRetroaction.show();
        }

        @Override
        protected JSONObject doInBackground(final Void... params) {
            // Stays null when building the request, the network call or parsing the reply throws.
            JSONObject feedbackJson = null;
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                if (deviceId == null || deviceId.trim().equals("")) {
                    deviceId = RandomGUID.GUID();
                }

                JSONObject paramJson = new JSONObject();
                paramJson.put("service_Type", "regionService");
                paramJson.put("service_Method", "inviteUser");
                paramJson.put("deviceToken", deviceId);
                paramJson.put("deviceType", "4");
                paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
                paramJson.put("mobilephone", mobile);

                feedbackJson = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return feedbackJson;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            if (sendRetroaction != null) {
                sendRetroaction.dismiss();
            }

            // A null result only dismisses the dialog; no toast is shown.
            if (result != null) {
                try {
                    // A result of 0 means success; otherwise the server's errmsg is appended to
                    // the failure toast.
                    if (Integer.parseInt(result.getString("result")) == 0) {
                        Toast.makeText(cta, "发送邀请成功", Toast.LENGTH_SHORT).show();
                        if (join_mobile_et != null && !TextUtils.isEmpty(join_mobile_et.getText().toString())) {
                            join_mobile_et.setText("");
                        }
                    } else {
                        Toast.makeText(cta, "发送邀请失败," + result.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(cta, "发送邀请失败", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

}
