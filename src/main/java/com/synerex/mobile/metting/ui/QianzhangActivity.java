/*
 * Shows a list of seven sign-in slots and refreshes it from the server in two chained requests on
 * every resume. A worker thread first asks qrcodeService for the user's own code. On success,
 * selfdataHandler turns the reply into an ErweimaBean on the main thread and then starts the
 * second request; on any other outcome the worker starts that request itself. The second request
 * fetches mySignatureList, and qianzhangHandler maps each entry to a Qianzhang and passes the list
 * to setQianzhangData, which rebuilds the adapter's rows. Tapping an empty slot opens the code
 * detail screen when a bean exists, and the registration screen when none does.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ErweimaBean;
import com.synerex.mobile.metting.entity.Qianzhang;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends WrapActivity, from which it uses cta, leftTitle, rightTitle, tv_finish, screenHeight and
 * addLeftButton, none of which are declared here.
 */
public class QianzhangActivity extends WrapActivity {

    private ListView list_lv;
    private ScrollView scrollview_sv;
    /**
     * Holds the rows; findView and setQianzhangData write its lists field directly and then rely
     * on notifyDataSetChanged to redraw.
     */
    private QianzhangAdapter adapter;
    /**
     * Request code for opening the registration screen for a result; the list refreshes on return
     * anyway, because coming back runs onResume again.
     */
    private final int REFRESH_DATA = 1;
    /**
     * Stays null until a selfQrcode reply succeeds, and whether it is null decides which screen an
     * empty-slot tap opens; a failed reply leaves the previous value in place.
     */
    private ErweimaBean erweimaBean;

    /**
     * Created during construction on the main thread, so its messages run on the UI thread; only
     * what 2 is handled, and the 0 sent after an exception falls through with no effect.
     */
    Handler selfdataHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 2:
                    JSONObject json_result = (JSONObject) msg.obj;
                    erweimaBean = new ErweimaBean();
                    try {
                        erweimaBean.setName(json_result.getString("username"));
                        erweimaBean.setCompanyName(json_result.getString("companyName"));
                        erweimaBean.setPos(json_result.getString("position"));
                        erweimaBean.setMobile(json_result.getString("mobilePhone"));
                        // Gender is read as a number; when it is missing or not numeric the bean
                        // gets "1" instead of the whole parse being aborted.
                        try {
                            erweimaBean.setGender(String.valueOf(json_result.getLong("gender")));
                        } catch (Exception e) {
                            erweimaBean.setGender("1");
                        }

                        erweimaBean.setType("0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Starts the second request only after the bean is in place, so rows bound
                    // after the list arrives see it on tap.
                    getQianzhangList();
                    break;
            }
        }
    };

    /**
     * Receives mySignatureList replies on the UI thread; what 0 marks a failed request and leaves
     * the rows as they were.
     */
    Handler qianzhangHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 2:
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        JSONArray noteJsonArray = obj.getJSONArray("objectList");
                        List<JSONObject> noteJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
                        ArrayList<Qianzhang> qzList = new ArrayList<Qianzhang>();
                        // Each returned entry becomes a filled slot: its companyName is stored as
                        // the region name, which getView tests to choose filled or empty, and
                        // state "1" marks it as real, unlike the "0" placeholders.
                        for (JSONObject obj1:noteJsonList) {
                            Qianzhang qz = new Qianzhang();
                            String companyName = obj1.getString("companyName");
                            qz.setRegionName(companyName);
                            qz.setCreateTime(obj1.getString("createTime"));
                            qz.setState("1");
                            qzList.add(qz);
                        }
                        setQianzhangData(qzList);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qianzhang);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail or registration screen, so
        // the slots reflect any sign-in made there.
        getSelfErweima();
    }

    private void getSelfErweima() {

        // The network call runs off the UI thread, and results reach the UI only through
        // selfdataHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    // Without a device id a fresh random GUID is sent, so the token can differ
                    // from one request to the next.
                    if (deviceId == null || deviceId.trim().equals("")) {
                        deviceId = RandomGUID.GUID();
                    }


                    JSONObject paramJson = new JSONObject();
                    paramJson.put("service_Type", "qrcodeService");
                    paramJson.put("service_Method", "selfQrcode");
                    paramJson.put("deviceToken", deviceId);
                    paramJson.put("deviceType", "4");
                    // Sends an empty string when no user id is stored.
                    paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));

                    JSONObject response = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
                    // A result of "0" means success; any other code skips building the bean and
                    // goes straight to the list fetch, so the list still loads.
                    if (response.getString("result").equals("0")) {
                        selfdataHandler.sendMessage(selfdataHandler.obtainMessage(2, response));
                    } else {
                        getQianzhangList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // selfdataHandler has no case for what 0, so only the direct list fetch below
                    // has an effect.
                    selfdataHandler.sendEmptyMessage(0);
                    getQianzhangList();
                }
            }
        }).start();
    }


    /**
     * The second request of the chain; it is called from a worker thread or from selfdataHandler
     * and always starts its own thread.
     */
    private void getQianzhangList() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    if (deviceId == null || deviceId.trim().equals("")) {
                        deviceId = RandomGUID.GUID();
                    }


                    JSONObject paramJson = new JSONObject();
                    paramJson.put("service_Type", "signatureService");
                    paramJson.put("service_Method", "mySignatureList");
                    paramJson.put("deviceToken", deviceId);
                    paramJson.put("deviceType", "4");
                    paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));

                    JSONObject response = new JSONObject(ReqServer._postJson("http://203.0.113.10:12555", paramJson));
                    // A non-zero result sends nothing, so the rows keep their previous content.
                    if (response.getString("result").equals("0")) {
                        qianzhangHandler.sendMessage(qianzhangHandler.obtainMessage(2, response));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // qianzhangHandler ignores what 0, so the rows stay as they were.
                    qianzhangHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        // Clears both title areas before adding this screen's back and explanation buttons, so
        // nothing from the base setup remains.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        ((TextView) findViewById(R.id.title_maintitle)).setText("现场互动");
        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                QianzhangActivity.this.finish();
            }
        });

        final TextView newTask_button = addRightButton();
        newTask_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(QianzhangActivity.this, QianzhangexplainActivity.class);
                QianzhangActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public TextView addRightButton() {
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setText("说明");
        ((ViewGroup) tv_finish.getParent()).removeView(tv_finish);
        rightTitle.addView(tv_finish);
        return tv_finish;
    }

    private void findView() {
        list_lv = (ListView) findViewById(R.id.list_lv);
        scrollview_sv = (ScrollView) findViewById(R.id.scrollview_sv);

        adapter = new QianzhangAdapter();
        // Starts with seven empty slots (state "0") so the stamp layout shows before any reply
        // arrives.
        for (int i = 0; i < 7; i++) {
            Qianzhang qz = new Qianzhang();
            qz.setState("0");
            adapter.lists.add(qz);
        }
        list_lv.setAdapter(adapter);
        scrollview_sv.smoothScrollTo(0, 0);
    }

    /**
     * Rebuilds the rows on the UI thread. Null or empty input gives seven empty slots. Otherwise
     * the given entries come first and empty slots pad the total to seven, so 3 entries get 4
     * padding slots; with more than seven entries, all are kept and no padding is added.
     */
    private void setQianzhangData(final List<Qianzhang> qzList) {
        if (!adapter.isEmpty()) {
            adapter.lists.clear();
        }

        if (qzList == null || qzList.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                Qianzhang qz = new Qianzhang();
                qz.setState("0");
                adapter.lists.add(qz);
            }
        } else {
            for (Qianzhang value : qzList) {
                adapter.lists.add(value);
            }
            // pad with empty slots up to seven
            if (!adapter.isEmpty()) {
                if (adapter.lists.size() < 7) {
                    int haveCount = adapter.lists.size();
                    int remainCount = 7 - haveCount;
                    for (int i = 0; i < remainCount; i++) {
                        Qianzhang qz = new Qianzhang();
                        qz.setState("0");
                        adapter.lists.add(qz);
                    }
                }
            }
        }
        // Must come after the list edits so the ListView redraws with the new rows.
        adapter.notifyDataSetChanged();
    }


    /**
     * Backs the ListView with a plain list, and getView lays out each row by its position.
     */
    private class QianzhangAdapter extends BaseAdapter {

        private List<Qianzhang> lists = new ArrayList<Qianzhang>();


        public QianzhangAdapter() {
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Qianzhang getItem(final int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(final int id) {
            return id;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            Holder holder;
            // Recycled row views bring their Holder through the tag; every case below sets both
            // blocks' visibility because a recycled view may have been used for a row on the other
            // side.
            if (convertView == null) {
                holder = new Holder(position);
                convertView = holder.view;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final Qianzhang qz = getItem(position);

            // Positions alternate sides: even positions 0, 2, 4 and 6 show the right-hand block
            // and odd positions 1, 3 and 5 the left, each with its own background drawable; only
            // positions 0 to 6 have a case. An entry with a region name shows its company and the
            // pass image, and one without shows the takepart image and hides the text.
            switch (position) {
                case 0:
                    holder.left_rl.setVisibility(View.GONE);
                    holder.right_rl.setVisibility(View.VISIBLE);
                    holder.right_head_icon_iv.setBackgroundResource(R.drawable.qzfour);
                    if (qz == null || TextUtils.isEmpty(qz.getRegionName())) {
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_takepart);
                        holder.right_company_tv.setVisibility(View.GONE);
                    } else {
                        holder.right_company_tv.setText(qz.getRegionName());
                        holder.right_company_tv.setVisibility(View.VISIBLE);
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_pass);
                    }
                    break;
                case 1:
                    holder.left_rl.setVisibility(View.VISIBLE);
                    holder.right_rl.setVisibility(View.GONE);
                    holder.head_icon_iv.setBackgroundResource(R.drawable.qzone);
                    if (qz == null || TextUtils.isEmpty(qz.getRegionName())) {
                        holder.head_icon_iv.setImageResource(R.drawable.qz_takepart);
                        holder.left_company_tv.setVisibility(View.GONE);
                    } else {
                        holder.left_company_tv.setVisibility(View.VISIBLE);
                        holder.left_company_tv.setText(qz.getRegionName());
                        holder.head_icon_iv.setImageResource(R.drawable.qz_pass);
                    }
                    break;
                case 2:
                    holder.left_rl.setVisibility(View.GONE);
                    holder.right_rl.setVisibility(View.VISIBLE);
                    holder.right_head_icon_iv.setBackgroundResource(R.drawable.qzfive);

                    if (qz == null || TextUtils.isEmpty(qz.getRegionName())) {
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_takepart);
                        holder.right_company_tv.setVisibility(View.GONE);
                    } else {
                        holder.right_company_tv.setVisibility(View.VISIBLE);
                        holder.right_company_tv.setText(qz.getRegionName());
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_pass);
                    }
                    break;
                case 3:
                    holder.left_rl.setVisibility(View.VISIBLE);
                    holder.right_rl.setVisibility(View.GONE);
                    holder.head_icon_iv.setBackgroundResource(R.drawable.qztwo);
                    if (qz == null || TextUtils.isEmpty(qz.getRegionName())) {
                        holder.head_icon_iv.setImageResource(R.drawable.qz_takepart);
                        holder.left_company_tv.setVisibility(View.GONE);
                    } else {
                        holder.left_company_tv.setVisibility(View.VISIBLE);
                        holder.left_company_tv.setText(qz.getRegionName());
                        holder.head_icon_iv.setImageResource(R.drawable.qz_pass);
                    }
                    break;
                case 4:
                    holder.left_rl.setVisibility(View.GONE);
                    holder.right_rl.setVisibility(View.VISIBLE);
                    holder.right_head_icon_iv.setBackgroundResource(R.drawable.qzsix);
                    if (qz == null || TextUtils.isEmpty(qz.getRegionName())) {
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_takepart);
                        holder.right_company_tv.setVisibility(View.GONE);
                    } else {
                        holder.right_company_tv.setVisibility(View.VISIBLE);
                        holder.right_company_tv.setText(qz.getRegionName());
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_pass);
                    }
                    break;
                case 5:
                    holder.left_rl.setVisibility(View.VISIBLE);
                    holder.right_rl.setVisibility(View.GONE);
                    holder.head_icon_iv.setBackgroundResource(R.drawable.qzthree);
                    if (qz == null || TextUtils.isEmpty(qz.getRegionName())) {
                        holder.head_icon_iv.setImageResource(R.drawable.qz_takepart);
                        holder.left_company_tv.setVisibility(View.GONE);
                    } else {
                        holder.left_company_tv.setVisibility(View.VISIBLE);
                        holder.left_company_tv.setText(qz.getRegionName());
                        holder.head_icon_iv.setImageResource(R.drawable.qz_pass);
                    }
                    break;
                case 6:
                    holder.right_rl.setVisibility(View.VISIBLE);
                    holder.left_rl.setVisibility(View.GONE);
                    holder.right_head_icon_iv.setBackgroundResource(R.drawable.qzseven);
                    if (qz == null || TextUtils.isEmpty(qz.getRegionName())) {
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_takepart);
                        holder.right_company_tv.setVisibility(View.GONE);
                    } else {
                        holder.right_company_tv.setVisibility(View.VISIBLE);
                        holder.right_company_tv.setText(qz.getRegionName());
                        holder.right_head_icon_iv.setImageResource(R.drawable.qz_pass);
                    }
                    break;

            }
            // Listeners are set again on every bind, replacing those left from a recycled view's
            // earlier position, so each one captures this row's qz; both images get one even
            // though only one is visible.
            holder.right_head_icon_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // A slot that already has a region name ignores taps, since it is already
                    // signed in.
                    if (qz != null && !TextUtils.isEmpty(qz.getRegionName())) {//签到过的不允许再次签到
                        return;
                    }
                    // With the user's own code loaded, the tap shows it; without it, registration
                    // opens for a result under REFRESH_DATA.
                    if (erweimaBean != null) {
                        Intent intent = new Intent(QianzhangActivity.this, ErweimadetailActivity.class);
                        intent.putExtra("erweima", erweimaBean);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QianzhangActivity.this, IndexRegActivity.class);
                        intent.putExtra("qianzhang", "qianzhang");
                        startActivityForResult(intent, REFRESH_DATA);
                    }
                }
            });
            holder.head_icon_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (qz != null && !TextUtils.isEmpty(qz.getRegionName())) {//签到过的不允许再次签到
                        return;
                    }
                    // Same choice as the right-hand image, for rows at odd positions.
                    if (erweimaBean != null) {
                        Intent intent = new Intent(QianzhangActivity.this, ErweimadetailActivity.class);
                        intent.putExtra("erweima", erweimaBean);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QianzhangActivity.this, IndexRegActivity.class);
                        intent.putExtra("qianzhang", "qianzhang");
                        startActivityForResult(intent, REFRESH_DATA);
                    }
                }
            });

            return convertView;
        }


        /**
         * Caches a row's views so that reuse in getView skips the findViewById lookups.
         */
        private class Holder {
            View view;
            ImageView head_icon_iv;
            ImageView right_head_icon_iv;
            RelativeLayout content_rl;
            RelativeLayout left_rl;
            RelativeLayout right_rl;
            TextView left_company_tv;
            TextView right_company_tv;

            public Holder(final int position) {
                view = LayoutInflater.from(QianzhangActivity.this).inflate(R.layout.qianzhang_list_item, null);
                head_icon_iv = (ImageView) view.findViewById(R.id.head_icon_iv);
                right_head_icon_iv = (ImageView) view.findViewById(R.id.right_head_icon_iv);
                content_rl = (RelativeLayout) view.findViewById(R.id.content_rl);
                left_rl = (RelativeLayout) view.findViewById(R.id.left_rl);
                right_rl = (RelativeLayout) view.findViewById(R.id.right_rl);
                // Row height is a sixth of screenHeight; for example, 1920 px gives 320 px rows,
                // so seven rows run past one screen and the list scrolls.
                content_rl.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeight / 6));
                left_company_tv = (TextView) view.findViewById(R.id.left_company_tv);
                right_company_tv = (TextView) view.findViewById(R.id.right_company_tv);
            }

        }
    }


}
