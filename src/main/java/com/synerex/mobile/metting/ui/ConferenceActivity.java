/*
 * Shows one event's detail screen and lets the user collect, share, register for, check in to or
 * locate it. onCreate takes the Meetingbean passed in the intent, points the embedded WebView at
 * that event's introduction page, and resolves the current user from the cached login data, with
 * no cached user meaning guest mode. loadDatas then fetches the full detail on a worker thread,
 * and handler_load turns the JSON into a fresh Meetingbean on the main thread. fillData renders
 * that bean and picks which action buttons appear. The collect and un-collect requests follow the
 * same thread-then-handler path and share one progress dialog field, shouchangPd.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.GuestGridAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.DateUtil;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.MeasureAtMostGridView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every tappable view wired in findView; onClick dispatches
 * on the view id.
 */
public class ConferenceActivity extends WrapActivity implements View.OnClickListener {

    /**
     * Containers: the guest strip opens the guest list, and sponsor_signin_ll is shown only to the
     * event's creator.
     */
    private LinearLayout guest_list_ll,introduce_ll,sponsor_signin_ll;
    /**
     * btn_signIn is the registration button and btn_qiandao the check-in button; fillData and
     * onActivityResult decide which of them is visible.
     */
    private TextView conference_title,conference_time,conference_company,btn_signIn,btn_qiandao,conference_address,conference_piaojia,registered_tv,limit_tv,read_count_tv;
    /**
     * collection and collection_cancle are toggled as a pair so that only one of them is visible
     * at a time.
     */
    private ImageView conference_header,share,collection,collection_cancle,map_location;
    /**
     * Starts as the intent extra and is replaced by the server copy in handler_load, so later
     * clicks and child screens get the refreshed bean.
     */
    Meetingbean mb = null;
    MeasureAtMostGridView guest_grid;
    /**
     * Guest list built from the server response; it is set only by fillData.
     */
    List<ContactPeople> cardList;
    GuestGridAdapter gridAdapter;
    /**
     * Shared by the collect and un-collect flows; the result handlers dismiss it and set it back
     * to null so the next request builds a new dialog.
     */
    private ProgressDialog shouchangPd;
    /**
     * Sent as userId in the detail request; it is "0" when no logged-in user is cached.
     */
    private String userId;
    WebView webView;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int ACTIVITY_SIGNUP = 17;// 报名界面
    private final int ACTIVITY_QIANDAO = 18;// 签到界面
    /**
     * A null value means guest mode, which most actions check before doing anything.
     */
    ContactPeople contact;

    /**
     * Loads the event's introduction page by appending meetingId to a fixed base address;
     * setWebView must run first so the JavaScript settings and clients are already in place for
     * this load.
     */
    private void initWebUrl(String meetingId){
        String url = "http://203.0.113.47:8082/dynamic/illustration/getByTypeTargetId.html?type=1&targetId=";

        // 禁止文件URL的通用访问
        if (Build.VERSION.SDK_INT>=16)
        {
            // setAllowUniversalAccessFromFileURLs is looked up by reflection and skipped below API
            // 16, so the code still runs on older SDKs; any reflection failure is only logged and
            // the page still loads.
            try {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs",boolean.class);
                if (method != null)
                {
                    method.invoke(webView.getSettings(),false);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Clearing the cache, disk files included, and the session cookies forces the page to be
        // fetched fresh and without an earlier session on each open.
        webView.clearCache(true);
        CookieManager.getInstance().removeSessionCookie();
        // The id is appended raw, so a null meeting id becomes the text "null" in the query.
        String queryUrl = url+meetingId;
        webView.loadUrl(queryUrl);
    }

    /**
     * Configures the introduction WebView: JavaScript on, fit-to-width layout, zoom controls, and
     * no file access.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        // 取得页面的配置对象
        WebSettings webSettings = webView.getSettings();
        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 页面自制调整到窗口大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);

        // The page hooks are left empty; only the link handling below has an effect.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 截取网页相应操作
                // Loads every link inside this same WebView and returns true, so navigation never
                // leaves the app for an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面开始加载
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });

    }

    /**
     * Order matters here: the web view is set up before the page load, the user is resolved before
     * findView so the click handlers see contact, and findView runs before loadData because the
     * response handler writes to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference_layout);
        // A missing "mb" extra would make the mb.getId() call below throw, because the WebView is
        // loaded before loadData's null check.
        mb = (Meetingbean)getIntent().getSerializableExtra("mb");
        webView = (WebView) findViewById(R.id.webview_introduce);

        setWebView();
        initWebUrl(mb.getId());
        // contact stays null both when nothing is cached and when the cached object reads back as
        // null; both cases fall back to userId "0".
        if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)){
            contact = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
            if(contact!=null){
                userId = contact.getUserId();
            }else{
                userId = "0";
            }
        }else{
            userId = "0";
        }
        findView();
        loadData();
    }

    /**
     * Starts the detail request only when an event bean arrived with the intent.
     */
    private void loadData(){
         if(mb!=null){
             loadDatas(mb);
         }
    }

    /**
     * Binds the views and routes their clicks to onClick; the guest grid gets its own item
     * listener, which follows the same guest-mode rule as the guest strip.
     */
    private void findView() {
        sponsor_signin_ll = (LinearLayout) findViewById(R.id.sponsor_signin_ll);
        conference_piaojia = (TextView) findViewById(R.id.conference_piaojia);
        conference_header = (ImageView) findViewById(R.id.conference_header);
        conference_title = (TextView) findViewById(R.id.conference_title);
        registered_tv = (TextView) findViewById(R.id.registered_tv);
        limit_tv = (TextView) findViewById(R.id.limit_tv);
        share = (ImageView) findViewById(R.id.share);
        collection = (ImageView) findViewById(R.id.collection);
        collection_cancle = (ImageView) findViewById(R.id.collection_cancle);
        conference_time = (TextView) findViewById(R.id.conference_time);
        conference_company = (TextView) findViewById(R.id.conference_company);
        conference_address = (TextView) findViewById(R.id.conference_address);
        btn_signIn = (TextView) findViewById(R.id.btn_signIn);
        guest_list_ll = (LinearLayout) findViewById(R.id.guest_list_ll);
        introduce_ll = (LinearLayout) findViewById(R.id.introduce_ll);
        guest_grid = (MeasureAtMostGridView) findViewById(R.id.guest_grid);
        map_location = (ImageView) findViewById(R.id.map_location);
        btn_qiandao = (TextView) findViewById(R.id.btn_qiandao);

        // Any view bound here but missing from onClick's switch would ignore taps, so new
        // clickable views need both a listener here and a case there.
        btn_qiandao.setOnClickListener(this);
        map_location.setOnClickListener(this);
        btn_signIn.setOnClickListener(this);
        guest_list_ll.setOnClickListener(this);
        introduce_ll.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        collection_cancle.setOnClickListener(this);
        sponsor_signin_ll.setOnClickListener(this);

        guest_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In guest mode a tap only offers a switch to the account login instead of opening
                // the list.
                if(contact == null){
                    final ConfirmDialog dialog = new ConfirmDialog(ConferenceActivity.this, "提示", "当前为游客登录模式，请切换至账号登录！","确定","取消");
                    dialog.show();
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            //登录
                            Intent intent = new Intent();
                            intent.setClass(ConferenceActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so
                            // after login the user cannot return here with Back; finish() also
                            // closes this screen right away.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visiter", true);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                }else{
                    Intent intent = new Intent(ConferenceActivity.this,GuestListActivity.class);
                    intent.putExtra("mb",mb);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Renders one bean into the header, text fields and guest grid, then decides which action
     * buttons show from the sponsor check, the event's time window and the isAdd/isSign flags.
     */
    private void fillData(Meetingbean mb){
        if(mb !=null){
            // A logo is loaded only when logoId is present and is not "0"; otherwise the header
            // keeps the image from the layout.
            if(mb.getLogoId()!=null && !mb.getLogoId().equals("0")){
                ImageLoader.getInstance().displayImage("http://203.0.113.47:8082/rest/download/show.html?id="+mb.getLogoId(), conference_header, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.index_turn1));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the same address is requested again, this time without a
                        // listener.
                        ImageLoader.getInstance().displayImage("http://203.0.113.47:8082/rest/download/show.html?id="+mb.getLogoId(), (ImageView) view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageView)view).setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            conference_title.setText(mb.getTitle());
            // The null check adds nothing because TextUtils.isEmpty already treats null as empty;
            // for example "50" shows "50人", and null or "" shows 无限制.
            if(mb.getPeopleLimit()!=null && !TextUtils.isEmpty(mb.getPeopleLimit())){
                limit_tv.setText(mb.getPeopleLimit()+"人");
            }else{
                limit_tv.setText("无限制");
            }
            String start;
            String end;
            // Times longer than 16 characters keep only their first 16; for example a 19-character
            // value loses its last 3. Shorter, empty or null values are used as they are, and a
            // null prints as "null" in the range text.
            if(!TextUtils.isEmpty(mb.getStartTime()) && mb.getStartTime().length()>16){
                start = mb.getStartTime().substring(0,16);
            }else{
                start = mb.getStartTime();
            }
            if(!TextUtils.isEmpty(mb.getEndTime()) && mb.getEndTime().length()>16){
                end = mb.getEndTime().substring(0,16);
            }else{
                end = mb.getEndTime();
            }

            conference_time.setText(start + "~" + end);
            conference_address.setText(mb.getAddress());
            conference_company.setText(mb.getSponsor());
            String price = mb.getPrice();
            boolean paid = false;
            // Paid means the price parses as a float greater than 0. "12.5" shows "12.5元", while
            // "0", null and non-numeric text such as "abc" (whose NumberFormatException is caught)
            // all show 免费.
            try {
                paid = price!=null && Float.valueOf(price)>0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(paid){
                conference_piaojia.setText(price+"元");
            }else{
                conference_piaojia.setText("免费");
            }

            // When the bean has no card list at all, the guest strip keeps its layout visibility
            // and no adapter is attached.
            cardList = mb.getCardList();
            if(cardList!=null){
                // An empty list hides the guest strip, but the adapter is still attached with the
                // empty data.
                if(cardList.isEmpty()){
                    guest_list_ll.setVisibility(View.GONE);
                }else{
                    guest_list_ll.setVisibility(View.VISIBLE);
                }
                gridAdapter = new GuestGridAdapter(ConferenceActivity.this);
                gridAdapter.setDataList(cardList);
                guest_grid.setAdapter(gridAdapter);
            }
            // An empty or null count shows "0".
            if(!TextUtils.isEmpty(mb.getHadAddCount())){
                registered_tv.setText(mb.getHadAddCount());
            }else{
                //已报名人数
                registered_tv.setText("0");
            }

            /** 判断当前登录人是否是活动主办方 */
            if(contact!=null && contact.getCategory()!=null && contact.getCategory().equals("2")){
                // The sponsor entry appears only for a logged-in user whose category is "2" and
                // whose user id equals the event's createId; every other case, guests included,
                // hides it.
                if(contact.getUserId().equals(mb.getCreateId())){
                    /** 是该活动的主办方 */
                    sponsor_signin_ll.setVisibility(View.VISIBLE);// [主办方入口]
                }else{
                    sponsor_signin_ll.setVisibility(View.GONE);// [主办方入口]
                }
            }else{
                sponsor_signin_ll.setVisibility(View.GONE);// [主办方入口]
            }

            // 活动签到按钮是否显示,当前时间小于活动起始时间时，不显示签到，显示报名
            Date currDate = DateUtil.getSystemCurrent();
            // The current time is compared with the parsed start and end to choose one of three
            // states: ended, not yet started, or in progress.
            Date startTime = DateUtil.StringToDate(mb.getStartTime());
            Date endTime = DateUtil.StringToDate(mb.getEndTime());
            // After the end time, neither registration nor check-in is offered.
            if(currDate.after(endTime)){/** 过期活动 */
                btn_qiandao.setVisibility(View.GONE);// [活动签到]
                btn_signIn.setVisibility(View.GONE);// [活动报名]
            }else if(currDate.before(startTime)){/** 活动未开始 */
                btn_qiandao.setVisibility(View.GONE);// [活动签到]
                btn_signIn.setVisibility(View.VISIBLE);// [活动报名]
                // Before the start, only registration can show: isAdd "0" gives an enabled blue
                // 活动报名 button, and any other value gives a disabled gray 已报名 button.
                if(mb.getIsAdd().equals("0")){/** 该活动未报名 */
                    btn_signIn.setText("活动报名");
                    btn_signIn.setEnabled(true);
                    btn_signIn.setBackgroundColor(getResources().getColor(R.color.blue));
                }else{/** 该活动已报名 */
                    btn_signIn.setText("已报名");
                    btn_signIn.setEnabled(false);
                    btn_signIn.setBackgroundColor(getResources().getColor(R.color.gray_hide));
                }
            }else{/** 活动正在进行中  */
                // While the event is running, a user with isAdd "0" sees only registration; any
                // other isAdd value shows only check-in.
                if(mb.getIsAdd().equals("0")){/** 该活动未报名 */
                    btn_signIn.setVisibility(View.VISIBLE);
                    btn_qiandao.setVisibility(View.GONE);// [活动签到]
                }else{/** 该活动已报名  */
                    btn_qiandao.setVisibility(View.VISIBLE);// [活动签到]
                    btn_signIn.setVisibility(View.GONE);// [活动报名]
                    // An isSign of "0" shows 已签到 and disables check-in; any other value enables an
                    // orange 活动签到 button.
                    if(mb.getIsSign().equals("0")){/** 该活动已签到 */
                        btn_qiandao.setText("已签到");
                        btn_qiandao.setEnabled(false);
                        btn_qiandao.setBackgroundColor(getResources().getColor(R.color.gray_hide));
                    }else{
                        /** 该活动未签到 */
                        btn_qiandao.setText("活动签到");
                        btn_qiandao.setEnabled(true);
                        btn_qiandao.setBackgroundColor(getResources().getColor(R.color.orange));
                    }
                }
            }
        }
    }

    private TextView title;

    /**
     * Replaces the base top bar: both title containers are emptied first, so only this screen's
     * title and back button appear.
     */
    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();
        title = (TextView) findViewById(R.id.title_maintitle);
        title.setText("活动详情");
        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the back button into leftTitle and returns it so initTopMenu can attach the finish
     * action.
     */
    @Override
    public Button addLeftButton() {
        Button loginBtn = new Button(this);
        setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector, leftTitle);
        // Only the left padding goes through DimenUtil.dip; the top, right and bottom values are
        // raw pixels.
        leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
        leftTitle.addView(loginBtn);
        loginBtn.setGravity(Gravity.LEFT);
        return loginBtn;
    }

    /*
    * 接收活动数据
    * */
    private Handler handler_load = new Handler(){
        // Created on the main thread, so it runs there and may touch the views; what 1 means the
        // request failed and is ignored, which leaves the screen as the layout drew it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://fail
                    break;
                case 2:// success
                    // Each getString throws JSONException when its key is missing, so one absent
                    // field skips the whole parse and fillData is never called.
                    JSONObject result = (JSONObject) msg.obj;
                    String id,name,typeid,sponsor,startTime,
                            endtime,address,conferencesDesc,logoId,price;
                    try {
                        // Builds a new bean instead of updating the intent copy, so only the
                        // fields copied below survive; for example, the intent bean's card list is
                        // replaced by the parsed guest list.
                        mb = new Meetingbean();
                        id = result.getString("id");
                        name= result.getString("name");
                        typeid = result.getString("typeid");
                        sponsor= result.getString("sponsor");
                        startTime= result.getString("starttime");
                        endtime= result.getString("endtime");
                        address= result.getString("address");
                        conferencesDesc= result.getString("conferencesDesc");
                        logoId= result.getString("logoId");
                        String isAdd= result.getString("isAdd");// 该登录用户是否已参与该活动
                        String isSign= result.getString("isSign");// 该登录用户是否已签到该活动
                        String hadAddCount= result.getString("hadAddCount");// 该活动报名人数
                        String peopleLimit= result.getString("peopleLimit");// 该活动限制人数
                        price = result.getString("price");
                        String createId = result.getString("createId");
                        String flag = result.getString("flag");

                        // A flag of "1" means the event is already collected, so the un-collect
                        // icon shows; any other value shows the collect icon.
                        if(flag.equals("1")){
                            collection_cancle.setVisibility(View.VISIBLE);
                            collection.setVisibility(View.GONE);
                        }else{
                            collection_cancle.setVisibility(View.GONE);
                            collection.setVisibility(View.VISIBLE);
                        }

                        mb.setId(id);
                        mb.setTitle(name);
                        mb.setTypeid(typeid);
                        mb.setSponsor(sponsor);
                        mb.setStartTime(startTime);
                        mb.setEndTime(endtime);
                        mb.setAddress(address);
                        mb.setLogoId(logoId);
                        mb.setContent(conferencesDesc);
                        mb.setPrice(price);

                        mb.setIsAdd(isAdd);
                        mb.setIsSign(isSign);
                        mb.setHadAddCount(hadAddCount);
                        mb.setPeopleLimit(peopleLimit);
                        mb.setCreateId(createId);

                        // 解析嘉宾列表，添加到list中
                        JSONArray noteJsonArray = result.getJSONArray("guestListAll");
                        // Each guest object must have all six keys; note that the guest's "id" is
                        // stored through setCfileId and its "cfileId" through setHeadId.
                        List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
                        List<ContactPeople> cardList = new ArrayList<>();
                        // A null or empty result leaves cardList empty, which fillData then uses
                        // to hide the guest strip.
                        if(summaryJsonList != null && !summaryJsonList.isEmpty()){
                            for (int i = 0; i < summaryJsonList.size(); i++){
                                JSONObject obj = summaryJsonList.get(i);
                                ContactPeople gb = new ContactPeople();
                                String cfileId = obj.getString("id");
                                String username = obj.getString("username");
                                String mobilePhone = obj.getString("mobilePhone");
                                String position = obj.getString("position");
                                String companyName = obj.getString("companyName");
                                String headId = obj.getString("cfileId");
                                gb.setCfileId(cfileId);gb.setUserName(username);gb.setMobilephone(mobilePhone);
                                gb.setPos(position);gb.setCompanyName(companyName);gb.setHeadId(headId);
                                cardList.add(gb);
                            }
                        }
                        // The parsed bean is rendered only after every field and guest has been
                        // read without error.
                        mb.setCardList(cardList);
                        fillData(mb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Collecting, un-collecting, sharing, opening the guest list and checking in all require a
        // logged-in contact; registration, the map and the sponsor entry do not check for one
        // here.
        switch (v.getId()) {
            // The bean check comes first, so a tap with no event data does nothing, not even the
            // guest prompt.
            case(R.id.collection)://收藏
                if(mb!=null){
                    if(contact == null){
                        final ConfirmDialog dialog = new ConfirmDialog(ConferenceActivity.this, "提示", "当前为游客登录模式，请切换至账号登录！","确定","取消");
                        dialog.show();
                        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                //登录
                                Intent intent = new Intent();
                                intent.setClass(ConferenceActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("visiter",true);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }
                        });
                    }else {
                        // The event id is the region id sent with the collect request.
                        String regionId = mb.getId();
                        shouchang(regionId);
                    }
                }
                break;

            // Mirrors the collect case but sends the cancel request; the handler swaps the two
            // icons back on success.
            case(R.id.collection_cancle):
                if(mb!=null){
                    if(contact == null){
                        final ConfirmDialog dialog = new ConfirmDialog(ConferenceActivity.this, "提示", "当前为游客登录模式，请切换至账号登录！","确定","取消");
                        dialog.show();
                        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                //登录
                                Intent intent = new Intent();
                                intent.setClass(ConferenceActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("visiter", true);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void doCancel() {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        String regionId = mb.getId();
                        cancelshouchang(regionId);
                    }
                }
                break;
            case(R.id.share)://分享
                if(contact == null){
                    final ConfirmDialog dialog = new ConfirmDialog(ConferenceActivity.this, "提示", "当前为游客登录模式，请切换至账号登录！","确定","取消");
                    dialog.show();
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            Intent intent = new Intent();
                            intent.setClass(ConferenceActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visiter",true);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                }else{
                    // The share address carries the event id and the sharer's user id, and it is
                    // passed with the title, the description, a fixed type value of "2" and the
                    // logo id to the share dialog.
                    String qrcode = "http://www.conference-share.example/m/mobile-confrence/"+mb.getId()+"/confrence.html?linkCreateId="+contact.getUserId();
                    String desc = "\n会通-会展营销管理专家，参加活动、管理活动一站全搞定";
                    ShareLinkDialog dialog = new ShareLinkDialog(ConferenceActivity.this, R.style.customDialog, R.layout.share_doc, mb.getTitle(),qrcode,"2",desc,mb.getId(),mb.getLogoId());
                    dialog.show();
                }
                break;
            case(R.id.map_location)://定位
                showMapLocation();
                break;
            // No guest check is needed here because fillData shows this entry only to the event's
            // creator.
            case R.id.sponsor_signin_ll:/** 活动登记主办方 */
                Intent intent = new Intent(ConferenceActivity.this,SponsorsignActivity.class);
                intent.putExtra("mb",mb);
                startActivity(intent);
                break;
            case R.id.guest_list_ll:/** 嘉宾列表点击 */
                if(contact == null){
                    final ConfirmDialog dialog = new ConfirmDialog(ConferenceActivity.this, "提示", "当前为游客登录模式，请切换至账号登录！","确定","取消");
                    dialog.show();
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            //登录
                            Intent intent = new Intent();
                            intent.setClass(ConferenceActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visiter",true);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }
                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                }else{
                    Intent intent2 = new Intent(ConferenceActivity.this,GuestListActivity.class);
                    intent2.putExtra("mb",mb);
                    startActivity(intent2);
                }
                break;
            // Opened for a result so that onActivityResult can switch to the check-in button after
            // registration.
            case R.id.btn_signIn:/** 活动报名 */
                Intent intentSign = new Intent(ConferenceActivity.this,ActivitySigninActivity.class);
                intentSign.putExtra("mb",mb);
                startActivityForResult(intentSign, ACTIVITY_SIGNUP);
                break;
            // Opened for a result so that a successful check-in can mark the button 已签到 without
            // reloading the event.
            case R.id.btn_qiandao:/** 活动签到 */
                if(contact == null){
                    final ConfirmDialog dialog = new ConfirmDialog(ConferenceActivity.this, "提示", "当前为游客登录模式，请切换至账号登录！","确定","取消");
                    dialog.show();
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            //登录
                            Intent intent = new Intent();
                            intent.setClass(ConferenceActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visiter",true);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }
                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                }else{
                    Intent intentQianDao = new Intent(ConferenceActivity.this,LegworkPathActivity.class);
                    intentQianDao.putExtra("mb",mb);
                    startActivityForResult(intentQianDao, ACTIVITY_QIANDAO);
                }
                break;
        }
    }

    /**
     *  地图定位
     */
    private void showMapLocation(){
        // Uses the address text already shown on screen rather than the bean, so it depends on
        // fillData having run; a blank address only shows a toast.
        String address = conference_address.getText().toString();
        if(!address.trim().equals("")){
            Intent intent_doc = new Intent();
            intent_doc.setClass(ConferenceActivity.this, GeoaddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            // Splits at the first 市 only when it is past index 0. For "A市B路" the city is "A" and
            // the street is "市B路", because the street keeps the 市. With no 市, or 市 first, both
            // fields get the whole address.
            if(address.indexOf("市")>0){
                bundle.putString("city", address.substring(0,address.indexOf("市")));
                bundle.putString("street", address.substring(address.indexOf("市")));
            }else{
                bundle.putString("city", address);
                bundle.putString("street", address);
            }
            intent_doc.putExtras(bundle);
            startActivity(intent_doc);
        }else{
            Toast.makeText(ConferenceActivity.this, "没有地址信息无法定位！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == ACTIVITY_SIGNUP){// 活动报名
                if(data!=null){
                    // A successful registration switches straight to the check-in button, whatever
                    // the time state fillData chose.
                    boolean isSignUp = data.getBooleanExtra("isSignUp",false);
                    if(isSignUp){
                        btn_qiandao.setVisibility(View.VISIBLE);
                        btn_signIn.setVisibility(View.GONE);
                    }
                }
            }else if(requestCode == ACTIVITY_QIANDAO){// 活动签到
                if(data!=null){
                    // Only the text and enabled state change here; the button keeps the color it
                    // had.
                    boolean isQianDao = data.getBooleanExtra("isQianDao",false);
                    if(isQianDao){
                        btn_qiandao.setText("已签到");
                        btn_qiandao.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * 连接服务器获取活动详情
     */
    public void loadDatas(final Meetingbean mb) {
        // Runs the detail request only when PhoneState reports a connection; otherwise it shows a
        // toast and handler_load is never called.
        PhoneState ps = new PhoneState(this);
        if(ps.isConnectedToInternet()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When the telephony id is null or blank, a random GUID is used instead,
                        // so each request without a device id sends a different token.
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = tm.getDeviceId();
                        if(deviceId == null || deviceId.trim().equals("")){
                            deviceId = RandomGUID.GUID();
                        }
                        JSONObject paramJson = new JSONObject();
                        paramJson.put("service_Type", "confrenceService");
                        paramJson.put("service_Method", "getConfrenceDetail");
                        paramJson.put("deviceToken", deviceId);
                        paramJson.put("deviceType", "4");
                        paramJson.put("typeid", mb.getTypeid());
                        paramJson.put("id", mb.getId());
                        paramJson.put("userId", userId);
                        // The server's reply text must parse as a JSON object; a parse or network
                        // error falls to the catch and is sent as what 1.
                        JSONObject jo= new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
                        handler_load.sendMessage(handler_load.obtainMessage(2, jo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception on the worker thread, including a null TelephonyManager,
                        // reaches the handler as a failure instead of crashing the thread.
                        handler_load.sendEmptyMessage(1);
                    }
                }
            }).start();
        }else{
            Toast.makeText(ConferenceActivity.this, "请检查网络连接状况！", 1500).show();
        }
    }

    /**
     * Sends the add-to-collection request for one event; the result comes back through
     * handler_collection on the main thread.
     */
    private void shouchang(final String regionId){

        if (!NetUtils.hasNetwork(ConferenceActivity.this)) {
            Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog is created and shown only when none exists, so a second tap while a
            // request is running starts another request without another dialog.
            if(shouchangPd == null){
                shouchangPd = new ProgressDialog(ConferenceActivity.this);
                shouchangPd.setMessage("正在收藏...");
                shouchangPd.show();
            }
            // The collect and un-collect requests differ only in service_Method and in which
            // handler receives the result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = tm.getDeviceId();
                        if(deviceId == null || deviceId.trim().equals("")){
                            deviceId = RandomGUID.GUID();
                        }
                        JSONObject paramJson = new JSONObject();
                        paramJson.put("service_Type", "theCollectionService");
                        paramJson.put("service_Method","addTheCollection");
                        paramJson.put("deviceToken", deviceId);
                        paramJson.put("deviceType", "4");
                        // The user id here comes from cta's shared preferences, not from the
                        // contact or userId fields; a missing value is sent as "".
                        paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
                        paramJson.put("regionId", regionId);
                        paramJson.put("type", "2");
                        JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
                        handler_collection.sendMessage(handler_collection.obtainMessage(2,jo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler_collection.sendEmptyMessage(1);
                    }
                }
            }).start();

        }
    }

    /**
     * Sends the remove-from-collection request; the result goes to handler_cancelcollect.
     */
    private void cancelshouchang(final String regionId){
        if (!NetUtils.hasNetwork(ConferenceActivity.this)) {
            Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
        }else{

            // Unlike shouchang, show() runs even when a dialog already exists, and an existing
            // dialog keeps whatever message it was given.
            if(shouchangPd == null){
                shouchangPd = new ProgressDialog(ConferenceActivity.this);
                shouchangPd.setMessage("正在取消收藏...");
            }
            // If a collect dialog is still open, it is shown again and keeps its 正在收藏 message.
            shouchangPd.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = tm.getDeviceId();
                        if(deviceId == null || deviceId.trim().equals("")){
                            deviceId = RandomGUID.GUID();
                        }
                        JSONObject paramJson = new JSONObject();
                        paramJson.put("service_Type", "theCollectionService");
                        paramJson.put("service_Method","cancelTheCollection");
                        paramJson.put("deviceToken", deviceId);
                        paramJson.put("deviceType", "4");
                        paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
                        paramJson.put("regionId", regionId);
                        paramJson.put("type", "2");

                        JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
                        handler_cancelcollect.sendMessage(handler_cancelcollect.obtainMessage(2, jo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler_cancelcollect.sendEmptyMessage(1);
                    }
                }
            }).start();

        }
    }

    /**
     * Dismisses and clears the shared dialog before handling either result, so a failure also
     * removes the spinner.
     */
    private Handler handler_collection = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(shouchangPd!=null){
                shouchangPd.dismiss();
                shouchangPd = null;
            }
            switch (msg.what){
                case 1://fail
                    Toast.makeText(cta, "收藏失败", Toast.LENGTH_LONG).show();
                    break;
                case 2:// success
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // A "result" of "0" counts as success and swaps to the un-collect icon;
                        // any other value only shows the failure toast.
                        if(obj.getString("result").equals("0")){
                            Toast.makeText(cta, "收藏成功", Toast.LENGTH_LONG).show();
                            collection_cancle.setVisibility(View.VISIBLE);
                            collection.setVisibility(View.GONE);
                        }else{
                            Toast.makeText(cta, "收藏失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Clears the shared dialog in both branches; a failure gives no toast, while a reply shows
     * success or failure from its "result" field.
     */
    private Handler handler_cancelcollect = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://fail
                    if(shouchangPd!=null){
                        shouchangPd.dismiss();
                        shouchangPd = null;
                    }
                    break;
                case 2:// success
                    JSONObject result = (JSONObject) msg.obj;
                    if(shouchangPd!=null){
                        shouchangPd.dismiss();
                        shouchangPd = null;
                    }
                    try {
                        // On "0" the icons swap back so collect shows again; a missing "result"
                        // key is only logged and leaves the icons unchanged.
                        if(result.getString("result").equals("0")){
                            Toast.makeText(cta, "取消收藏成功", Toast.LENGTH_LONG).show();
                            collection_cancle.setVisibility(View.GONE);
                            collection.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(cta, "取消收藏失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
