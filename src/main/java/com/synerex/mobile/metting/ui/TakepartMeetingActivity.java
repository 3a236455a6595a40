/*
 * Acts as the hub screen for a meeting: a three-image banner that scrolls by itself, with dot
 * indicators, plus seven tiles that each open another screen. onStart schedules ScrollTask on a
 * background thread every five seconds. The task advances currentItem and posts to handler, which
 * moves the pager on the main thread; onStop shuts the executor down. The materials tile, when
 * login data is cached, fetches a file list on a worker thread and passes it to selfdataHandler,
 * which opens the first file with LoadDocumentDataTask. mb comes from the "mb" Intent extra, read
 * in initTopMenu and again in onClick if still null.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakepartMeetingActivity extends WrapActivity implements
		View.OnClickListener {
	private LinearLayout qiandao_ll;
	private LinearLayout meeting_introduce_ll;// 会议介绍
	private LinearLayout meeting_exhibitor_ll;// 展商列表
	private LinearLayout meeting_handshow_ll;// 展品介绍
	private LinearLayout meeting_ziliao_ll;// 会议资料
	private LinearLayout meeting_interact_ll;// 互动展示
	private LinearLayout zixun_ll;// 咨询

	private TextView tv_title;
	private ViewPager viewPager;

	private List<ImageView> imageViews; // 滑动的图片集合

	private List<View> dots; // 图片标题正文的那些点

	private int[] imageResId; // 图片ID

	/**
	 * Shared between the ScrollTask thread and the main thread, where the page listener writes it
	 * on every page change.
	 */
	private int currentItem = 0; // 当前图片的索引号

	private AppContext cta;
	private Meetingbean mb;
	/**
	 * A new executor is created in each onStart and shut down in onStop, so auto-scrolling runs
	 * only while the screen is visible.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		// The Handler is created during construction on the main thread, so this runs on the UI
		// thread. setCurrentItem then triggers onPageSelected, which writes the same index back.
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	@Override
	public void onStart() { // 当Activity显示出来后，每五秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after 1 second, then every 5 seconds at a fixed rate.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// 当Activity不可见的时候停止切换
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		super.onStop();
	}

	private void initLocalShowImage() {
		// 初始化顶部图片显示
		// 显示的图片
		imageResId = new int[] { R.drawable.find_turn1, R.drawable.find_turn2,
				R.drawable.index_show };

		imageViews = new ArrayList<ImageView>();

		// 初始化图片资源
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// Three dots are wired here to match the three images; onPageSelected guards against any
		// position past the last dot.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));

		tv_title = (TextView) findViewById(R.id.tv_title);

		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new ViewPagerAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// From index 2, (2+1) % 3 = 0, so the banner wraps back to the first image.
				currentItem = (currentItem + 1) % imageViews.size();
				// The view change is sent through the main-thread handler because views must be
				// changed on the UI thread, not the executor thread.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.meeting_introduce_ll:// 会议介绍
			Intent intent = new Intent(this, MeetingintroduceActivity.class);
			// Falls back to the Intent extra if initTopMenu has not already set mb.
			if (mb == null && getIntent().getSerializableExtra("mb") != null)
				mb = (Meetingbean) getIntent().getSerializableExtra("mb");
			intent.putExtra("mb", mb);
			startActivity(intent);
			break;
		case R.id.meeting_exhibitor_ll:// 展商列表
			Intent intent_ls = new Intent(this, ShowListActivity.class);
			intent_ls.putExtra("mb", mb);
			startActivity(intent_ls);
			break;
		case R.id.meeting_handshow_ll:// 观展计划
			Intent intent_handshow = new Intent(this, NewTradeActivity.class);
			startActivity(intent_handshow);
			break;
		case R.id.meeting_ziliao_ll:// 会议资料
			// Cached login data stands in for being logged in. Without it, the user goes to login
			// with NEW_TASK|CLEAR_TASK, which clears the task's back stack, and this screen
			// finishes.
			if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
				getPaperData();
			} else {
				Intent int_go = new Intent(this, LoginActivity.class);
				int_go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(int_go);
				finish();
			}
			break;
		case R.id.meeting_interact_ll:// 互动展示
			Intent intent_hd = new Intent();
			intent_hd.setClass(this, InteractActivity.class);
			startActivity(intent_hd);
			break;
		case R.id.qiandao_ll: // 经纬度轨迹
			Intent mIntent = new Intent(this, LegworkPathActivity.class);
			startActivity(mIntent);
			break;
		case R.id.zixun_ll:// 咨询
			Intent intend_zx = new Intent();
			intend_zx.setClass(this, RelatednewActivity.class);
			startActivity(intend_zx);
			break;
		}
	}

	/* 联网获取网络数据 The data from network. */
	private void getPaperData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					TelephonyManager tm = (TelephonyManager) TakepartMeetingActivity.this
							.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					String deviceToken = "";
					// A null or blank device id is replaced with a random GUID, so the token then
					// differs on each request.
					if (deviceId != null && !deviceId.trim().equals("")) {
						deviceToken = deviceId;
					} else {
						deviceToken = RandomGUID.GUID();
					}
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "confrenceService");
					paramJson.put("service_Method", "getJournalInfoList");
					// The id parameter is omitted when the meeting id is empty.
					if (!TextUtils.isEmpty(mb.getId())) {
						paramJson.put("id", mb.getId());
					}
					paramJson.put("deviceToken", deviceToken);
					paramJson.put("deviceType", "4");

					// The post runs synchronously on this worker thread. A response that is not
					// JSON, or that lacks "result", throws and lands in the catch below.
					JSONObject obj = new JSONObject(ReqServer._postJson(
							"http://203.0.113.47:12555", paramJson));
					// Only a result of "0" is forwarded; any other result sends no message.
					if (obj.getString("result").equals("0")) {
						selfdataHandler.sendMessage(selfdataHandler
								.obtainMessage(2, obj));
					}
				} catch (Exception e) {
					e.printStackTrace();
					selfdataHandler
							.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread, so file loading is started from the UI thread.
	 */
	Handler selfdataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 数据返回成功
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// A missing "fileList" throws JSONException, which is caught below, and
					// nothing is opened.
					JSONArray noteJsonArray = obj.getJSONArray("fileList");
					List<JSONObject> noteJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<FileBean> fbList = new ArrayList<FileBean>();
					for (JSONObject obj1 : noteJsonList) {
						FileBean fb = new FileBean();
						String docId = obj1.getString("id");
						fb.setId(docId);// id
						fb.setName(obj1.getString("originalName"));
						fbList.add(fb);
					}
					// Only the first file is opened; an empty list does nothing.
					if (fbList != null && !fbList.isEmpty()) {
						FileBean fb = fbList.get(0);
						new LoadDocumentDataTask(TakepartMeetingActivity.this,
								fb).execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
			}
		}
	};

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0 to match the first dot, which is the page shown at start.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			// Keeps currentItem in step with manual swipes, so auto-scroll continues from the page
			// the user left.
			currentItem = position;
			// For a position past the last dot, the dots are left unchanged, but oldPosition is
			// still updated.
			if (position < dots.size()) {
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			}
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		public int getCount() {
			// The count comes from the resource array, which holds 3 entries.
			return imageResId.length;

		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void startUpdate(View arg0) {
		}

		public Object instantiateItem(View arg0, int arg1) {

			// If a cached view exists for this position, it is attached to the pager. Otherwise
			// the switch only appends views to the list and does not attach them.
			if (imageViews.size() > arg1) {
				((ViewPager) arg0).addView(imageViews.get(arg1));
			} else {
				switch (arg1) {
				case 0:
					ImageView testImage1 = new ImageView(
							TakepartMeetingActivity.this);
					testImage1.setImageResource(R.drawable.find_turn1);
					testImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews.add(testImage1);
					break;
				case 1:
					ImageView testImage2 = new ImageView(
							TakepartMeetingActivity.this);
					testImage2.setImageResource(R.drawable.find_turn2);
					testImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews.add(testImage2);
				case 2:
					ImageView testImage3 = new ImageView(
							TakepartMeetingActivity.this);
					testImage3.setImageResource(R.drawable.index_show);
					testImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews.add(testImage3);
					break;
				}
			}

			// Returns the cached view for the position, or a new detached image if the list still
			// has no entry for it.
			if (imageViews != null && imageViews.size() > arg1) {
				return imageViews.get(arg1);
			} else {
				ImageView testImage = new ImageView(
						TakepartMeetingActivity.this);
				testImage.setImageResource(R.drawable.index_show);
				testImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				return testImage;
			}
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		public void finishUpdate(View arg0) {
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			// Returning null means the adapter saves no state.
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takepart_meeting);
		cta = (AppContext) getApplicationContext();
		// Both calls need the layout set on the line above; findView wires all seven tiles to
		// onClick.
		findView();
		initLocalShowImage();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView textview = (TextView) findViewById(R.id.title_maintitle);
		// The title shows the meeting's title when the extra is present, and fixed text otherwise.
		if (getIntent().getSerializableExtra("mb") != null) {
			mb = (Meetingbean) getIntent().getSerializableExtra("mb");
			textview.setText(mb.getTitle());
		} else {
			textview.setText("加拿大-中国(天津)智能制造合作交流会");
		}
		Button back = addLeftButton();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void findView() {
		qiandao_ll = (LinearLayout) findViewById(R.id.qiandao_ll);
		meeting_introduce_ll = (LinearLayout) findViewById(R.id.meeting_introduce_ll);
		meeting_exhibitor_ll = (LinearLayout) findViewById(R.id.meeting_exhibitor_ll);
		meeting_handshow_ll = (LinearLayout) findViewById(R.id.meeting_handshow_ll);
		meeting_ziliao_ll = (LinearLayout) findViewById(R.id.meeting_ziliao_ll);
		meeting_interact_ll = (LinearLayout) findViewById(R.id.meeting_interact_ll);
		zixun_ll = (LinearLayout) findViewById(R.id.zixun_ll);
		meeting_introduce_ll.setOnClickListener(this);
		meeting_exhibitor_ll.setOnClickListener(this);
		meeting_handshow_ll.setOnClickListener(this);
		meeting_ziliao_ll.setOnClickListener(this);
		meeting_interact_ll.setOnClickListener(this);
		zixun_ll.setOnClickListener(this);
		qiandao_ll.setOnClickListener(this);
	}
}
