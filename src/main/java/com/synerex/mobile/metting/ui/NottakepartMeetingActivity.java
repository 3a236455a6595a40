/*
 * Shows a meeting's home screen, with a banner of three local images that turns by itself and a
 * set of entry tiles that open other screens. onCreate wires the tiles to onClick and builds the
 * banner. onStart schedules ScrollTask every 5 seconds on a background thread; it advances
 * currentItem and posts to handler, so the ViewPager changes page on the UI thread, and onStop
 * shuts that executor down. The meeting bean mb comes from the launching intent's "mb" extra, read
 * in initTopMenu or later in onClick. The documents tile either runs getPaperData, whose worker
 * thread posts the server reply to selfdataHandler to open the first listed file, or sends the
 * user to the login screen.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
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

/**
 * 会议主页 只针对为参加会议
 * 
 */
public class NottakepartMeetingActivity extends WrapActivity implements OnClickListener {

	private LinearLayout meeting_introduce_ll;
	private LinearLayout meeting_exhibitor_ll;
	private LinearLayout meeting_handshow_ll;
	private LinearLayout meeting_ziliao_ll;
	private LinearLayout meeting_interact_ll;
	private LinearLayout related_zixun_ll;
	private LinearLayout takepart_ll;

	/**
	 * Banner pages, in the same order as imageResId; ScrollTask wraps its index using the size of
	 * this list.
	 */
	private List<ImageView> imageViews;
	private TextView tv_title;
	private ViewPager viewPager;
	/**
	 * Index of the banner page to show; the executor thread writes it in ScrollTask, and
	 * MyPageChangeListener writes it when the user swipes.
	 */
	private int currentItem = 0;
	private List<View> dots;
	/**
	 * Drawable ids of the banner images; the length of this array is the page count the adapter
	 * reports.
	 */
	private int[] imageResId;
	private ScheduledExecutorService scheduledExecutorService;
	private Meetingbean mb;

	/**
	 * Bound to the thread that created the activity, so the ViewPager is changed on the UI thread
	 * even though ScrollTask runs on the executor.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};

	@Override
	public void onStart() {
		// A new executor is made on each start because onStop shuts the previous one down, and a
		// shut-down executor accepts no new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		if (scheduledExecutorService != null) {
			// Stops further scheduled runs, so the banner does not turn while the screen is
			// stopped.
			scheduledExecutorService.shutdown();
		}
		super.onStop();
	}
	/**
	 * Must run after setContentView, because it looks up the dots, the title and the pager in the
	 * inflated layout.
	 */
	private void initLocalShowImage() {
		imageResId = new int[] { R.drawable.find_turn1,
				R.drawable.find_turn2, R.drawable.index_show };
		imageViews = new ArrayList<ImageView>();
		
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(this);
			//本地图片
			imageView.setImageResource(imageResId[i]);
		
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		// The three dot views match the three images by index; onPageSelected highlights the dot
		// for the current page.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		
		NetUtils.hasNetwork(NottakepartMeetingActivity.this);
	}

	/**
	 * Serves the views held in imageViews to the pager; instantiateItem attaches a page to the
	 * container and destroyItem removes it.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResId.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Usual path: the prebuilt view for this position exists and is attached to the pager.
			if (imageViews.size() > arg1) {
				((ViewPager) arg0).addView((View) imageViews.get(arg1));
			} else {
				// When the list is shorter than the position, views are created and appended to
				// the list here but are not attached to the container in this branch.
				switch (arg1) {
				case 0:
					ImageView imageView = new ImageView(
							NottakepartMeetingActivity.this);
					imageView.setImageResource(R.drawable.find_turn1);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageViews.add(imageView);
					break;
				case 1:
					ImageView imageView1 = new ImageView(
							NottakepartMeetingActivity.this);
					imageView1.setImageResource(R.drawable.find_turn2);
					imageView1.setScaleType(ScaleType.CENTER_CROP);
					imageViews.add(imageView1);
				case 2:
					ImageView imageView2 = new ImageView(
							NottakepartMeetingActivity.this);
					imageView2.setImageResource(R.drawable.index_show);
					imageView2.setScaleType(ScaleType.CENTER_CROP);
					imageViews.add(imageView2);

				
				}
			}
			// If there is still no view at this index, a new image view is returned without being
			// stored in the list.
			if (imageViews == null || imageViews.size() <= arg1) {
				ImageView iv = new ImageView(NottakepartMeetingActivity.this);
				iv.setImageResource(R.drawable.index_show);
				iv.setScaleType(ScaleType.CENTER_CROP);
				return iv;
			}
			return imageViews.get(arg1);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

	}

	/**
	 * Keeps currentItem in step with the shown page, so automatic scrolling continues from where
	 * the user swiped, and moves the dot highlight.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageSelected(int position) {

			currentItem = position;

			// Positions past the three dots change no dot.
			if(position < dots.size()){
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			}

			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Advances cyclically; with 3 images, 2 becomes (2 + 1) % 3 = 0, so the banner
				// returns to the first image after the last.
				currentItem = (currentItem + 1) % imageViews.size();
				// An empty message is enough, because handler just reads currentItem and applies
				// it on the UI thread.
				handler.obtainMessage().sendToTarget();
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 参会
		case R.id.takepart_ll:
			// Uses mb if it is already loaded with a title, and otherwise falls back to the intent
			// extra; with neither, the click does nothing.
			if(mb!=null&&!TextUtils.isEmpty(mb.getTitle())){
				Intent intent1=new Intent(NottakepartMeetingActivity.this, EnttakepartActivity.class);
				intent1.putExtra("mb", mb);
				startActivity(intent1);
			}else {
				if(getIntent().getSerializableExtra("mb")!=null){
					mb=(Meetingbean)getIntent().getSerializableExtra("mb");
					Intent intent1=new Intent(NottakepartMeetingActivity.this, EnttakepartActivity.class);
					intent1.putExtra("mb", mb);
					startActivity(intent1);
				}
			}
			break;
		// 了解大会
		case R.id.meeting_introduce_ll:
			Intent intent1 = new Intent(NottakepartMeetingActivity.this, MeetingintroduceActivity.class);
			// Loads mb from the intent when it is not set yet; if the extra is absent too, the
			// next screen receives a null "mb".
			if(mb==null&&getIntent().getSerializableExtra("mb")!=null){
				mb = (Meetingbean)getIntent().getSerializableExtra("mb");
			}
			intent1.putExtra("mb", mb);
			startActivity(intent1);
			break;

		// 参展商
		case R.id.meeting_exhibitor_ll:
			Intent intent = new Intent(NottakepartMeetingActivity.this, ShowListActivity.class);
			intent.putExtra("mb", mb);
			startActivity(intent);
			break;

		// 洽谈
		case R.id.meeting_handshow_ll:
			Intent chat_intent = new Intent(NottakepartMeetingActivity.this, NewTradeActivity.class);
			startActivity(chat_intent);
			break;

		// 参展商资料
		case R.id.meeting_ziliao_ll:
			// Whether login data is cached decides between fetching the documents and going to the
			// login screen.
			boolean isLogin = Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA);
			if (isLogin) {
				// 已经存在用户名和密码，可以转入
				getPaperData();
			}else{
				// 转入登录界面去
				Intent int_go = new Intent(NottakepartMeetingActivity.this, LoginActivity.class);
				// NEW_TASK with CLEAR_TASK clears the current task so the login screen starts a
				// fresh one, and finish also closes this screen.
				int_go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 跳到
				// 登陆界面去
				startActivity(int_go);
				finish();
			}
			
			break;

		// 在线互动
		case R.id.meeting_interact_ll:
			Intent intent3 = new Intent();
			intent3.setClass(NottakepartMeetingActivity.this, InteractActivity.class);
			startActivity(intent3);
			break;

		// 相关新知
		case R.id.related_zixun_ll:
			Intent intent4 = new Intent();
			intent4.setClass(NottakepartMeetingActivity.this, RelatednewActivity.class);
			startActivity(intent4);
			break;

		default:
			break;
		}
	}
	/**
	 * 获取会议资料列表并打开第一份文档
	 */
	private void getPaperData() {

		// Telephony and network calls run off the UI thread; the results come back only through
		// selfdataHandler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					TelephonyManager tm = (TelephonyManager) NottakepartMeetingActivity.this
							.getSystemService(Context.TELEPHONY_SERVICE);

					String deviceToken = tm.getDeviceId();
					// 如果该设备不能识别，随机产生一个唯一值
					if (deviceToken == null || deviceToken.trim().equals("")) {
						deviceToken = RandomGUID.GUID();

					}

					// 拼成JSON请求格式
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "confrenceService");
					paramJson.put("service_Method",
							"getJournalInfoList");
					// The meeting id is sent only when mb is set and has a non-empty id.
					if(mb!=null&&!TextUtils.isEmpty(mb.getId())){
						paramJson.put("id", mb.getId());
					}
					paramJson.put("deviceToken", deviceToken);
					paramJson.put("deviceType", "4");

					String retStr = ReqServer._postJson("http://203.0.113.47:12555", paramJson);
					JSONObject json_result = new JSONObject(retStr);
					// Only result "0" produces a message (what 2); other result values post
					// nothing.
					if (json_result.getString("result").equals("0")) {
						// 成功返回结果
						selfdataHandler.sendMessage(selfdataHandler.obtainMessage(2, json_result));
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, whether from the network, JSON parsing or a missing "result",
					// posts what 0; the handler below acts only on what 2.
					selfdataHandler.sendEmptyMessage(0);
				}
			}
		}).start();

	}
	
	/**
	 * Runs on the UI thread. For what 2 it turns each entry of the reply's "fileList" into a
	 * FileBean holding its "id" and "originalName", then opens only the first file with
	 * LoadDocumentDataTask.
	 */
	Handler selfdataHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				JSONObject dataObject=(JSONObject)msg.obj;
				JSONArray noteJsonArray;
				try {
					noteJsonArray = dataObject.getJSONArray("fileList");
					List<JSONObject> noteJsonList=JsonRpcUtils.resolveJsonArray(noteJsonArray);
					List<FileBean> fbList=new ArrayList<FileBean>();
					for(JSONObject obj:noteJsonList){
						FileBean fb=new FileBean();
						// 文件ID
						String docId = obj.getString("id");
						fb.setId(docId);
						// 文件名称
						String docName = obj.getString("originalName");
						fb.setName(docName);
						fbList.add(fb);
					}
					// An empty file list opens nothing.
					if(fbList!=null&&!fbList.isEmpty()){
						FileBean titleFile=fbList.get(0);
						new LoadDocumentDataTask(NottakepartMeetingActivity.this,titleFile).execute();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nottakepart_meeting);
		// cta must be set before anything uses it; findView then wires the tiles and
		// initLocalShowImage builds the banner.
		cta = (AppContext) getApplicationContext();
		findView();
		initLocalShowImage();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView textView = (TextView) findViewById(R.id.title_maintitle);
		// Takes the meeting title from the extra and also caches mb for later clicks; without the
		// extra, a fixed title is shown.
		if(getIntent().getSerializableExtra("mb")!=null){
			mb=(Meetingbean)getIntent().getSerializableExtra("mb");
			textView.setText(mb.getTitle());
		}else{
			textView.setText("加拿大-中国(天津)智能制造合作交流会");
		}		

		Button leftBtn = addLeftButton();
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Binds every entry tile to this activity's onClick, which chooses the action by view id.
	 */
	private void findView() {

		takepart_ll = (LinearLayout) findViewById(R.id.takepart_ll);// 参会
		meeting_introduce_ll = (LinearLayout) findViewById(R.id.meeting_introduce_ll);
		meeting_exhibitor_ll = (LinearLayout) findViewById(R.id.meeting_exhibitor_ll);
		meeting_handshow_ll = (LinearLayout) findViewById(R.id.meeting_handshow_ll);
		meeting_ziliao_ll = (LinearLayout) findViewById(R.id.meeting_ziliao_ll);
		meeting_interact_ll = (LinearLayout) findViewById(R.id.meeting_interact_ll);
		related_zixun_ll = (LinearLayout) findViewById(R.id.related_zixun_ll);

		meeting_introduce_ll.setOnClickListener(this);
		meeting_exhibitor_ll.setOnClickListener(this);
		meeting_handshow_ll.setOnClickListener(this);
		meeting_ziliao_ll.setOnClickListener(this);
		meeting_interact_ll.setOnClickListener(this);
		related_zixun_ll.setOnClickListener(this);
		takepart_ll.setOnClickListener(this);
	}
}
