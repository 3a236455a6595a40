/*
 * Loads the full detail of the news item passed in the "news" extra and shows it. onCreate reads
 * the extra, binds the views and calls getNewsData. getNewsData posts a getNewsDetail request on a
 * worker thread, using the phone's device id, or a RandomGUID value when that id is blank. A
 * result of "0" sends message 2 to newsHandler, which copies content, source, and title and time
 * when present onto news, then calls initComponent to fill the views. Other results send nothing,
 * and a failure sends message 0, which matches no case, so the views stay as laid out.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.NewsEntity;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class DiscoverydetailActivity extends WrapActivity {

    private TextView discover_source_tv;

    private TextView discover_title_tv;

    private TextView discover_createtime_tv;

    private ImageView discover_content_iv;

    private TextView discover_content_tv;

    /**
     * Passed in under the "news" extra. It must be non-null, because the request reads its id.
     * Content and source come from the response, and title and time too when it has them.
     */
    private NewsEntity news;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_detail);

        news = (NewsEntity) this.getIntent().getSerializableExtra("news");

        findView();

        getNewsData();
    }

    /**
     * 获取新闻数据
     */
    private void getNewsData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // This call sits inside the try, so if it throws, the catch sends message 0.
                    TelephonyManager tm = (TelephonyManager) DiscoverydetailActivity.this
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    // Falls back to a generated id when the phone reports none or only blanks.
                    if (deviceId == null || deviceId.trim().equals("")) {
                        deviceId = RandomGUID.GUID();
                    }
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("service_Type", "newsService");
                    paramJson.put("service_Method", "getNewsDetail");
                    paramJson.put("deviceToken", deviceId);
                    paramJson.put("deviceType", "4");
                    paramJson.put("id", news.getId());
                    JSONObject response = new JSONObject(ReqServer._postJson(
                            "http://203.0.113.47:12555", paramJson));
                    // Only "0" posts anything; any other result is dropped with no message.
                    if (response.getString("result").equals("0")) {
                        newsHandler.sendMessage(newsHandler.obtainMessage(2, response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    newsHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    Handler newsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // After the try, this case falls into default, which only breaks.
            case 2:
                JSONObject json_result = (JSONObject) msg.obj;
                try {
                    // getString throws when "content" or "source" is missing, so initComponent is
                    // skipped and nothing is shown.
                    news.setContent(json_result.getString("content"));
                    news.setSource(json_result.getString("source"));
                    // optString keeps the title and time the caller supplied when the reply lacks
                    // them.
                    news.setTitle(json_result.optString("title", news.getTitle()));
                    news.setStartTime(json_result.optString("startTime", news.getStartTime()));

                    initComponent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initComponent() {
        if (news != null) {

            discover_title_tv.setText(news.getTitle());
            discover_createtime_tv.setText(news.getStartTime());

            // Only the first attachment is shown, and the image view is hidden when there is none.
            List<FileBean> cfileList = news.getCfile();
            if (cfileList == null || cfileList.isEmpty()) {
                discover_content_iv.setVisibility(View.GONE);
            } else {
                FileBean fb = cfileList.get(0);

                // ImageLoader fetches the image by the first file's id from the server's download
                // address, using the display options from Util.
                ImageLoader.getInstance().displayImage(
                        "http://203.0.113.47:8082/rest/download/show.html?id=" + fb.getId(),
                        discover_content_iv, Util.getFemaleContactsViewPagerOption());
            }

            discover_content_tv.setText(news.getContent());
            discover_source_tv.setText(news.getSource());
        }
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();

        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        TextView textView = (TextView) findViewById(R.id.title_maintitle);
        // Leaves the top title blank; the news title is shown in the body through
        // discover_title_tv.
        textView.setText("");

        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DiscoverydetailActivity.this.finish();
            }
        });
    }

    private void findView() {
        discover_source_tv = (TextView) findViewById(R.id.discover_source_tv);
        discover_title_tv = (TextView) findViewById(R.id.discover_title_tv);
        discover_createtime_tv = (TextView) findViewById(R.id.discover_createtime_tv);
        discover_content_iv = (ImageView) findViewById(R.id.discover_content_iv);
        discover_content_tv = (TextView) findViewById(R.id.discover_content_tv);
    }

}
