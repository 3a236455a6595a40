/*
 * Shows a pull-to-refresh list of meetings under an auto-advancing banner of ad images, and opens
 * a meeting screen when a row or banner image is tapped. onActivityCreated wires the views,
 * requests the first page of meetings and then builds the banner, either from three bundled images
 * when offline or from an ad list fetched from the server. Each network call runs on a plain
 * background thread and posts a JSONObject to a Handler: handler_load for meetings,
 * showImageHandler for ads. These handlers update views on the main thread. A single-thread
 * scheduled executor advances currentItem every three seconds and posts to handler, which moves
 * the ViewPager. The filter ids and pageIndex_commit are shared fields read by every meeting
 * request.
 */
package com.synerex.mobile.metting.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.MeetingAdapter;
import com.synerex.mobile.metting.entity.AdvertisementBean;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.ui.ConferenceActivity;
import com.synerex.mobile.metting.ui.MainActivity;
import com.synerex.mobile.metting.ui.MeetingActivity;
import com.synerex.mobile.metting.ui.VisitMeetingActivity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.WaitDialog;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase.Mode;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshBase.OnRefreshListener2;
import com.synerex.mobile.metting.view.pullToRefreshListView.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页显示会议列表
 */
@SuppressLint({"ValidFragment", "ClickableViewAccessibility"})
public class NewIndexFragment extends Fragment {

	// 会议分页
	private PullToRefreshListView catagory_list;
	// The adapter's public list field is read by the row click listener and reassigned by
	// handler_load.
	private MeetingAdapter showAdapter;
	// Created in onActivityCreated and shared with the adapter; each loaded page is appended to
	// it.
	List<Meetingbean> beanLists;

	// 滚动图片
	private int[] imageResId;// 图片ID
	// Banner pages in display order; ScrollTask wraps its index modulo this list's size.
	private List<ImageView> imageViews;// 滑动的图片集合
	// Indicator dots in page order, never more than three; onPageSelected only restyles dots whose
	// index is inside this list.
	private List<View> dots_index; // 图片标题正文的那些点
	private ViewPager viewPager_index;
	private View v_index_dot0;
	private View v_index_dot1;
	private View v_index_dot2;
	// Written by ScrollTask on the executor thread and by onPageSelected on the main thread.
	private int currentItem = 0; // 当期页面 获取当前滑动图片位置
	// Replaced on every onStart and every network banner rebuild.
	private ScheduledExecutorService scheduledExecutorService_index; // 切换图片线程

	public RelativeLayout errorItem;
	public TextView errorText;
	ArrayList<AdvertisementBean> fbList;

	private WaitDialog waitDlg;
	// 查询
	private int pageIndex_commit = 1;
	// The filter values start as "0" and are sent unchanged in every meeting request.
	private String industryId = "0";
	private String timeId = "0";
	private String areaId = "0";

	// Set to the ad index in the banner-building loop and read later by the image load callbacks,
	// which see the field's value at the time they run.
	private int posion = 0;
	// Supplies getTradeId, which is sent as the typeid request field.
	MainActivity mActivity;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getIndustryId() {
		return industryId;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}

	public String getTimeId() {
		return timeId;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	public MeetingAdapter getMeetingAdapter() {
		return showAdapter;
	}

	@Override
	public void onStart() {
		// A new executor is built on each start because the one shut down in onStop cannot take
		// new tasks; the first switch comes 3 seconds after start.
		scheduledExecutorService_index = Executors
				.newSingleThreadScheduledExecutor();
		// 每隔三秒钟切换一张图片
		scheduledExecutorService_index.scheduleAtFixedRate(new ScrollTask(),
				3, 3, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Shutdown stops future scroll ticks while the fragment is not visible.
		if (scheduledExecutorService_index != null) {
			scheduledExecutorService_index.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the host is always MainActivity; getTradeId is called on it for every
		// request.
		mActivity = (MainActivity) activity;
		if (mActivity == null) {
			mActivity = new MainActivity();
		}
	}

	// Returns the width in pixels of the default display of the host window.
	public int getScreenWidth() {
		WindowManager windowManager = getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated views are looked up later through the activity in onActivityCreated, once
		// this view is attached.
		View main = inflater.inflate(R.layout.index_fragment, container, false);
		return main;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only warns; setup and the first request still go ahead, and getDatas itself skips the
		// request when offline.
		if (!NetUtils.hasNetwork(getActivity())) {
			Toast.makeText(getActivity(), "请检查网络连接状况", 1000).show();
		}

		catagory_list = (PullToRefreshListView) getActivity().findViewById(
				R.id.catagory_list);
		// A copy-on-write list gives each iterator a snapshot, so the adapter can iterate while
		// the handler appends a page.
		beanLists = new CopyOnWriteArrayList<Meetingbean>();
		showAdapter = new MeetingAdapter(getActivity(), beanLists);
		catagory_list.setAdapter(showAdapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		catagory_list.setMode(Mode.BOTH);
		catagory_list.setOnRefreshListener(new MyOnRefreshListener(
				catagory_list));
		// Shows the time saved by the last pull-down; it is null before the first one.
		catagory_list.getLoadingLayoutProxy().setLastUpdatedLabel(
				getRefreshLastTime());
		catagory_list.getLoadingLayoutProxy().setHeaderTextColor(
				getResources().getColor(R.color.black));
		catagory_list.getLoadingLayoutProxy().setSubTextColor(
				getResources().getColor(R.color.DimGray));

		// 图片
		v_index_dot0 = getActivity().findViewById(R.id.v_index_dot0);
		v_index_dot1 = getActivity().findViewById(R.id.v_index_dot1);
		v_index_dot2 = getActivity().findViewById(R.id.v_index_dot2);
		viewPager_index = (ViewPager) getActivity().findViewById(R.id.vp_index);

		catagory_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions here start at one, so position 1 reads element 0 of the adapter
				// list.
				Meetingbean mb = showAdapter.list.get(position - 1);
				// Routing: a cached user of category "7" or no cached user opens
				// VisitMeetingActivity for typeid "1"; any other cached user opens MeetingActivity
				// for typeid "1"; every other typeid opens ConferenceActivity.
				if (Util.webUtil
						.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {

					ContactPeople contact = (ContactPeople) Util.webUtil
							.readObject(CommonData.SAVE_LOGIN_USER_DATA);
					if (contact.getCategory().equals("7")) {
						if (mb.getTypeid().equals("1")) {
							Intent intent = new Intent(getActivity(),
									VisitMeetingActivity.class);
							intent.putExtra("mb", mb);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									ConferenceActivity.class);
							intent.putExtra("mb", mb);
							startActivity(intent);
						}
					} else {
						if (mb.getTypeid().equals("1")) {
							Intent intent = new Intent(getActivity(),
									MeetingActivity.class);
							intent.putExtra("mb", mb);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									ConferenceActivity.class);
							intent.putExtra("mb", mb);
							startActivity(intent);
						}
					}
				} else {
					if (mb.getTypeid().equals("1")) {
						Intent intent = new Intent(getActivity(),
								VisitMeetingActivity.class);
						intent.putExtra("mb", mb);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								ConferenceActivity.class);
						intent.putExtra("mb", mb);
						startActivity(intent);
					}
				}
			}
		});
		// pageIndex 0 makes this a fresh load of page 1.
		getDatas(0, mActivity.getTradeId(), getAreaId(), getTimeId(),
				getIndustryId());
		// Runs after the list setup; it either builds local banner images or starts the ad
		// request.
		initLocalShowImage();
	}

	// Reads the label stored under the "IndexActivity" key by setRefreshLastTime; returns null
	// when nothing is stored.
	public String getRefreshLastTime() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("IndexActivity", null);
	}

	/**
	 * 记录上次刷新时间
	 * 
	 * @param date
	 */
	public void setRefreshLastTime(String date) {
		// A null date is ignored, so a saved label is never cleared.
		if (date != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			preferences.edit().putString("IndexActivity", date).commit();
		}
	}

	// pageIndex 0 reloads from page 1 and any other value fetches the next page. The thread posts
	// message 2 with the response to handler_load, or message 1 on any exception. When offline,
	// only the refresh indicator is ended and the page counter is left alone.
	public void getDatas(int pageIndex, final String typeid, final String areaId, final String timeType,
			final String industryId) {
		PhoneState ps = new PhoneState(getActivity());
		if (ps.isConnectedToInternet()) {
			// Only one dialog exists at a time; handler_load closes it and nulls the field so the
			// next request shows a new one.
			if (waitDlg == null) {
				waitDlg = new WaitDialog(getActivity());
				waitDlg.setStyle(1);// 显示总体时间条
				waitDlg.setText("正在加载数据");
				waitDlg.show();
			}

			// Example: after two pull-ups the counter is 3, and a pull-down resets it to 1.
			if (pageIndex == 0) {// 下拉刷新
				pageIndex_commit = 1;
			} else {// 上拉刷新
				// Raised before the request is sent; handler_load case 1 steps it back if the
				// request fails.
				pageIndex_commit++;
			}

			// The HTTP call runs off the main thread; results reach the views only through
			// handler_load.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// 获取设备的唯一标识，如果为空，则系统自动生成一个
						TelephonyManager tm = (TelephonyManager) getActivity()
								.getSystemService(Context.TELEPHONY_SERVICE);
						// When the telephony id is null or blank, a fresh random GUID is generated
						// for each request instead.
						String deviceId = tm.getDeviceId();

						if (deviceId == null || deviceId.trim().equals("")) {// 返回一个新的GUID
							deviceId = RandomGUID.GUID();
						}
						// 封装Json
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "confrenceService");
						paramJson.put("service_Method", "getConfrenceList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");// 用户Android 或者IOS 设置为
															// 3或者4
						paramJson.put("typeid", typeid);
						paramJson.put("areaId", areaId);
						paramJson.put("industryId", industryId);
						paramJson.put("timeType", timeType);
						// Read when the thread runs, so it sends whatever value the counter holds
						// at that moment.
						paramJson
								.put("startNumber", String.valueOf(pageIndex_commit));
						// Pages are fixed at 100 meetings.
						paramJson.put("pageSize", String.valueOf(100));
						// 发送请求
						JSONObject jo = new JSONObject(
								ReqServer._postJson("http://203.0.113.47:12555",
										paramJson));
						// what 2 marks a response; handler_load parses its "confrenceList" array.
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, including a JSON parse error or a network error, becomes
						// what 1.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			// No network: stop the pull animation so the list is usable again.
			catagory_list.onRefreshComplete();
		}
	}

	// Maps pull-down to a first-page reload and pull-up to a next-page load, passing the current
	// filter ids each time.
	class MyOnRefreshListener implements
			OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView pullToRefreshListView) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// The label has the date and time in abbreviated form. It is saved before the network
			// check, so an offline pull still records the time.
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			setRefreshLastTime(label);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// When offline, shows a toast and ends the pull instead of calling getDatas.
			if (!NetUtils.hasNetwork(getActivity())) {
				Toast.makeText(getActivity(), "请检查网络状态是否正常", 0).show();
				refreshView.onRefreshComplete();
			} else {
				getDatas(0, mActivity.getTradeId(), getAreaId(),
						getTimeId(), getIndustryId());
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No network check here; getDatas ends the refresh itself when offline.
			getDatas(1, mActivity.getTradeId(), getAreaId(),
					getTimeId(), getIndustryId());
		}
	}

	// Receives the ad results: what 2 carries the response, and what 0 means the request threw an
	// exception. initLocalShowImage builds local images only when offline; otherwise it requests
	// the ads again.
	Handler showImageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 获取照片失败
				initLocalShowImage();
				break;
			case 2:

				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Each ad must have sourceId, title, linkType, typeid and logoId; a missing
					// key throws JSONException and the banner is left unchanged.
					JSONArray noteJsonArray = obj
							.getJSONArray("adsenseList");
					List<JSONObject> noteJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					fbList = new ArrayList<AdvertisementBean>();
					AdvertisementBean fb;
					for (JSONObject obj1 : noteJsonList) {
						fb = new AdvertisementBean();
						fb.setId(obj1.getString("sourceId"));
						fb.setTitle(obj1.getString("title"));
						fb.setLinkType(obj1.getString("linkType"));
						fb.setTypeid(obj1.getString("typeid"));
						fb.setLogoId(obj1.getString("logoId"));
						fbList.add(fb);
					}
					initNetworkShowImage(fbList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// Offline: builds three pages from bundled drawables, one per dot. Online: starts
	// getShowImageData, and the banner is built when its result arrives.
	private void initLocalShowImage() {
		if (!NetUtils.hasNetwork(getActivity())) {
			imageResId = new int[] { R.drawable.index_turn1,
					R.drawable.index_turn2, R.drawable.index_turn3 };
			imageViews = new ArrayList<ImageView>();
			imageViews.clear();
			// Clears the pager's child views before the new adapter is attached.
			viewPager_index.removeAllViews();
			for (int i = 0; i < imageResId.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(imageResId[i]);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageViews.add(imageView);
			}
			dots_index = new ArrayList<View>();
			dots_index.add(getActivity().findViewById(R.id.v_index_dot0));
			dots_index.add(getActivity().findViewById(R.id.v_index_dot1));
			dots_index.add(getActivity().findViewById(R.id.v_index_dot2));

			// The adapter takes its page count from imageResId, here three.
			viewPager_index.setAdapter(new ViewPagerAdapter());
			viewPager_index.setOnPageChangeListener(new MyPageChangeListener_index());
			// Asks parent views not to take touch events from the pager, so swipes go to the
			// banner.
			viewPager_index.requestDisallowInterceptTouchEvent(true);
		} else {
			getShowImageData();
		}
	}

	// Pages are taken from imageViews by position. getCount uses imageResId.length, so any
	// position past the end of imageViews gets an index_show placeholder image.
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// In the network case imageResId has one slot per ad, but ads with a null logo id add
			// no ImageView, so this count can exceed imageViews.size().
			return imageResId.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {

			Object o = null;
			if (imageViews != null && imageViews.size() > position) {
				view.addView(imageViews.get(position));
				o = imageViews.get(position);
			} else {
				ImageView view1 = new ImageView(getActivity());
				o = view1;
				view1.setImageResource(R.drawable.index_show);
				view1.setScaleType(ScaleType.CENTER_CROP);
			}
			return o;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page object is its own view, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	// Runs on the executor thread and only computes the next index; the pager is moved by posting
	// to handler, because views are changed on the main thread. With three images the index goes
	// 0, 1, 2, 0.
	private class ScrollTask implements Runnable {

		public void run() {
			// Locks on the pager object, which is reassigned in initNetworkShowImage.
			synchronized (viewPager_index) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	// Main-thread side of ScrollTask: applies the current value of currentItem to the pager.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager_index.setCurrentItem(currentItem);
		}
	};

	// Ends the pull animation first, for both success and failure, then handles what 1 (failure)
	// and what 2 (response).
	private Handler handler_load = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			catagory_list.onRefreshComplete();
			switch (msg.what) {
			case 1:// 获取失败
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
					waitDlg = null;
				}
				// Undoes the increment from a failed load-more, e.g. 3 back to 2; it never drops
				// below 1.
				if (pageIndex_commit > 1)
					pageIndex_commit--;
				break;
			case 2:// 获取会议
				if (waitDlg != null && waitDlg.isShowing()) {
					waitDlg.close();
					waitDlg = null;
				}
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = obj
							.getJSONArray("confrenceList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<Meetingbean> newLists = new ArrayList<Meetingbean>();
					// A first page replaces the list, read from the counter at handling time;
					// later pages are appended.
					if (pageIndex_commit == 1) {
						showAdapter.list.clear();
					}
					// An empty or null page adds nothing; on page 1 this leaves the list empty
					// after the clear.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						Meetingbean tb;
						for (JSONObject obj1 : summaryJsonList) {
							tb = new Meetingbean();
							// Each meeting must have id, name, typeid, starttime, endtime, address
							// and logoId, or JSONException skips the rest of the page.
							String id = obj1.getString("id");
							String name = obj1.getString("name");// 名称
							String typeid = obj1.getString("typeid");// 类型
							String startTime = obj1
									.getString("starttime");// 开始时间
							String endtime = obj1.getString("endtime");// 结束时间
							String address = obj1.getString("address");// 地点
							String logoId = obj1.getString("logoId");//logo
							tb.setLogoId(logoId);
							tb.setTitle(name);
							tb.setTypeid(typeid);
							tb.setId(id);
							tb.setStartTime(startTime);
							tb.setEndTime(endtime);
							tb.setAddress(address);
							newLists.add(tb);
						}
						beanLists.addAll(newLists);
						// Points the adapter's list back at the shared list.
						showAdapter.list = beanLists;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so a cleared first page is shown as empty.
				showAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// Tracks the previous page so only two dots change per selection.
	private class MyPageChangeListener_index implements OnPageChangeListener {

		private int oldPosition = 0;

		// 这个方法会在屏幕滚动过程中不断被调用
		@Override
		public void onPageScrolled(int position, float arg1, int i2) {
		}

		// 这只缩放到的新的position
		@Override
		public void onPageSelected(int position) {
			// Keeps auto-scroll in step after a manual swipe: the next tick moves from the page
			// the user chose.
			currentItem = position;
			// With more ads than dots, pages past the third leave the dots unchanged.
			if (position < dots_index.size()) {
				dots_index.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
				dots_index.get(position).setBackgroundResource(
						R.drawable.dot_focused);
			}
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 将从网络获取的图片显示 如果图片总数只有1 或者2的时候说明原先具体显示的是3，现在进行重新的设置
	 */
	private void initNetworkShowImage(List<AdvertisementBean> fbList) {
		// Rebuilds the pages, the dots and the scroll timer from the ad list; getActivity() must
		// still be non-null when the handler calls this.
		if (fbList != null) {
			imageViews = new ArrayList<ImageView>();
			// Sized to the ad count; it is used only for the adapter's page count.
			imageResId = new int[fbList.size()];

			dots_index = new ArrayList<View>();
			viewPager_index = (ViewPager) getActivity().findViewById(
					R.id.vp_index);
			// One ad shows dot0 only, two ads show dot0 and dot1, and any other count (including
			// zero) shows all three dots.
			if (fbList.size() == 1) {
				dots_index.add(v_index_dot0);
				v_index_dot0.setVisibility(View.VISIBLE);
				v_index_dot1.setVisibility(View.GONE);
				v_index_dot2.setVisibility(View.GONE);
			} else if (fbList.size() == 2) {
				dots_index.add(v_index_dot0);
				dots_index.add(v_index_dot1);
				v_index_dot1.setVisibility(View.VISIBLE);
				v_index_dot0.setVisibility(View.VISIBLE);
				v_index_dot2.setVisibility(View.GONE);
			} else {
				v_index_dot1.setVisibility(View.VISIBLE);
				v_index_dot0.setVisibility(View.VISIBLE);
				v_index_dot2.setVisibility(View.VISIBLE);
				dots_index.add(v_index_dot0);
				dots_index.add(v_index_dot1);
				dots_index.add(v_index_dot2);
			}
			imageViews.clear();
			for (int j = 0; j < fbList.size(); j++) {
				posion = j;
				final AdvertisementBean fb = fbList.get(j);
				// Ads with a null logo id get no page, but they still count toward the page total.
				if (fb.getLogoId() != null) {
					ImageView image = new ImageView(getActivity());
					image.setScaleType(ScaleType.FIT_XY);
					// Loads the ad logo by its id into the page, with a listener that manages a
					// placeholder and the page's enabled state.
					ImageLoader.getInstance().displayImage("http://203.0.113.47:8082/rest/download/show.html?id="+fb.getLogoId(),
							image, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View view) {
									// The placeholder is one of the three bundled images, chosen
									// by posion as it stands when loading starts.
									if (posion == 0) {
										((ImageView) view)
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.index_turn1));
									} else if (posion == 1) {
										((ImageView) view)
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.index_turn2));
									} else {
										((ImageView) view)
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.index_turn3));
									}
									// The page stays disabled until the real image arrives.
									view.setEnabled(false);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// One retry is made without a listener, so a second failure is
									// not retried.
									view.setEnabled(false);
									ImageLoader
											.getInstance()
											.displayImage(
													"http://203.0.113.47:8082/rest/download/show.html?id="
															+ fb.getLogoId(),
													(ImageView) view);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap bm) {
									// Re-enables the page and shows the loaded bitmap.
									view.setEnabled(true);
									((ImageView) view).setImageBitmap(bm);
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});

					// Non-UP events return true so the gesture continues to this view; on UP,
					// auto-scroll stops and the ad opens with the same routing as a list row.
					image.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() != MotionEvent.ACTION_UP) {
								return true;
							}
							if (scheduledExecutorService_index != null) {
								scheduledExecutorService_index.shutdown();
							}
							// Built only from the ad's logo id, title, id and typeid; times and
							// address stay unset.
							Meetingbean mb = new Meetingbean();
							mb.setLogoId(fb.getLogoId());
							mb.setTitle(fb.getTitle());
							mb.setId(fb.getId());
							mb.setTypeid(fb.getTypeid());
							if (Util.webUtil
									.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {

								ContactPeople contact = (ContactPeople) Util.webUtil
										.readObject(CommonData.SAVE_LOGIN_USER_DATA);
								if (contact.getCategory().equals("7")) {
									if (mb.getTypeid().equals("1")) {
										Intent intent = new Intent(
												getActivity(),
												VisitMeetingActivity.class);
										intent.putExtra("mb", mb);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												getActivity(),
												ConferenceActivity.class);
										intent.putExtra("mb", mb);
										startActivity(intent);
									}
								} else {
									if (mb.getTypeid().equals("1")) {
										Intent intent = new Intent(
												getActivity(),
												MeetingActivity.class);
										intent.putExtra("mb", mb);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												getActivity(),
												ConferenceActivity.class);
										intent.putExtra("mb", mb);
										startActivity(intent);
									}
								}
							} else {
								if (mb.getTypeid().equals("1")) {
									Intent intent = new Intent(getActivity(),
											VisitMeetingActivity.class);
									intent.putExtra("mb", mb);
									startActivity(intent);
								} else {
									Intent intent = new Intent(getActivity(),
											ConferenceActivity.class);
									intent.putExtra("mb", mb);
									startActivity(intent);
								}
							}
							// Returns false after the UP has been handled.
							return false;
						}
					});
					imageViews.add(image);
				}
			}
			viewPager_index.setAdapter(new ViewPagerAdapter());
			viewPager_index.setOnPageChangeListener(new MyPageChangeListener_index());
			viewPager_index.requestDisallowInterceptTouchEvent(true);
			// Shuts down the previous timer so that two tasks never advance pages at the same
			// time.
			if (scheduledExecutorService_index != null) {
				scheduledExecutorService_index.shutdown();
			}
			scheduledExecutorService_index = Executors
					.newSingleThreadScheduledExecutor();
			// 每隔三秒钟切换一张图片
			scheduledExecutorService_index.scheduleAtFixedRate(new ScrollTask(),
					3, 3, TimeUnit.SECONDS);
		}
	}

	// 获取滚动的广告图片
	private void getShowImageData() {
		// Requests the ad list on a background thread. A result of "0" posts what 2 with the
		// response; any exception posts what 0; any other result posts nothing, so the banner
		// stays as it is.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 获取设备的唯一标识，如果为空，则系统自动生成一个
					TelephonyManager tm = (TelephonyManager) getActivity()
							.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					if (deviceId == null || deviceId.trim().equals("")) {// 返回一个新的GUID
						deviceId = RandomGUID.GUID();
					}
					// 封装Json
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "adsenseService");
					paramJson.put("service_Method", "getAdsenseList");
					paramJson.put("deviceToken", deviceId);
					paramJson.put("deviceType", "4");// 用户Android 或者IOS 设置为 3或者4
					// Asks only for ads with linkType "1".
					paramJson.put("linkType", "1");
					JSONObject response = new JSONObject(ReqServer._postJson(
							"http://203.0.113.47:12555", paramJson));
					// getString throws if "result" is missing; the catch below then posts what 0.
					if (response.getString("result").equals("0")) {
						showImageHandler.sendMessage(showImageHandler
								.obtainMessage(2, response));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showImageHandler.sendEmptyMessage(0);
				}

			}
		}).start();
	}

}
