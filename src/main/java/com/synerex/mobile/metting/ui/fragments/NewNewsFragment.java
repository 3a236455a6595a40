/*
 * Shows a news list under an auto-scrolling image banner. After the activity is created, it loads
 * the first news page on a worker thread. The banner either shows bundled images or fetches an ad
 * list from the server. Worker threads post their JSON replies to main-thread Handlers, which
 * parse them into beans and update the list adapter or rebuild the pager. A single-thread
 * scheduler bumps currentItem every three seconds, and handler applies that value to the pager.
 * The page-change listener writes swipes back into currentItem and moves the highlighted dot.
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
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.NewsAdapter;
import com.synerex.mobile.metting.entity.AdvertisementBean;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.NewsEntity;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.ui.DiscoverydetailActivity;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewNewsFragment extends Fragment{

	/**
	 * Set in onActivityCreated and used for toasts and default shared preferences, so the
	 * refresh-time methods need that step to have run first.
	 */
	AppContext cta;
	private ListView find_listview;

	/**
	 * Sent to the server as startNumber. getDatas(0) resets it to 1 and any other argument
	 * increments it; handler_load clears the shown list only while it is 1.
	 */
	private int pageIndex_commit = 1;
	/**
	 * NewsEntityList is the list handed to the adapter, so what is appended to it is what the
	 * ListView shows.
	 */
	private List<NewsEntity> NewsEntityList,NewsTurnEntityList;
	private NewsAdapter newsAdapter;

	//顶部轮播图
	private ViewPager viewPager_news;

	/**
	 * Banner pages, where index i is pager position i; ScrollTask wraps currentItem modulo its
	 * size.
	 */
	private List<ImageView> imageViews;
	private ScheduledExecutorService scheduledExecutorService_news;
	/**
	 * Written by ScrollTask on the scheduler thread and by the page-change listener on the main
	 * thread, then read by handler to move the pager.
	 */
	private int currentItem = 0;
	/**
	 * One dot per banner image, up to three, rebuilt each time the banner is rebuilt.
	 */
	private List<View> dots_index;
	private View v_index_dot0;//轮播图用
	private View v_index_dot1;//轮播图用
	private View v_index_dot2;//轮播图用
	/**
	 * Its length is the pager's page count. For network banners it is sized to the ad count, while
	 * imageViews holds only ads that have a logo id.
	 */
	private int[] imageResId;

	/**
	 * Ads parsed from the latest banner reply.
	 */
	ArrayList<AdvertisementBean> fbList;

	/**
	 * Holds the loop index while images are requested; the load-start callback reads it to pick a
	 * placeholder.
	 */
	private int posion=0;
	/**
	 * True only during the fallback call in showImageHandler, so that initLocalShowImage takes the
	 * bundled-image branch even while the network is up.
	 */
	private boolean bannerRequestFailed = false;
	/**
	 * Pixel width of the default display; needs the fragment to be attached, since it goes through
	 * getActivity().
	 */
	public int getScreenWidth()  
	{   
	    WindowManager windowManager = getActivity().getWindowManager();  
	    Display display = windowManager.getDefaultDisplay();  
	    int screenWidth = display.getWidth();  
	    return screenWidth;  
	}  
	
	public int getScreenHeight()  
	{   
	    WindowManager windowManager = getActivity().getWindowManager();  
	    Display display = windowManager.getDefaultDisplay();  
	    int screenHeight = display.getHeight();  
	    return screenHeight;  
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout. Child views are found later through getActivity().findViewById
		// in initCompent, which needs the activity's view tree.
		View view = inflater.inflate(R.layout.my_news, container, false);
		return view;
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cta = (AppContext)getActivity().getApplicationContext();
		initCompent();

		// When offline, the news list does not load here and the banner shows the bundled images.
		if (!NetUtils.hasNetwork(getActivity())){
			Toast.makeText(cta, "请检查网络状态是否正常", Toast.LENGTH_SHORT).show();
			initLocalShowImage();
		}else{
			// Argument 0 means load from the first page.
			getDatas(0);
			initLocalShowImage();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		// A fresh executor is needed on each start because the one from the previous onStop was
		// shut down and cannot be reused. The first tick comes after 3 seconds, then one every 3
		// seconds.
		scheduledExecutorService_news = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService_news.scheduleAtFixedRate(new ScrollTask(), 3,
				3, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		if(scheduledExecutorService_news!=null){
			// Stops further ticks so the banner does not advance while the fragment is stopped.
			scheduledExecutorService_news.shutdown();
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * 获取新闻列表
	 * @param pageIndex 0 从第一页重新加载，否则加载下一页
	 */
	public void getDatas(int pageIndex){
		// Without a connection nothing happens: no request, no message, and the page counter keeps
		// its value.
		final PhoneState phoneState = new PhoneState(getActivity());
		if (phoneState.isConnectedToInternet()){
			// Example: getDatas(0) sets the counter to 1, and a later getDatas(1) sets it to 2.
			if (pageIndex == 0) {
				pageIndex_commit = 1;
			} else {
				pageIndex_commit++;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The device id becomes deviceToken; a null or blank id is replaced by a
						// random GUID, so a token is always sent.
						TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if(deviceId==null||deviceId.trim().equals("")){
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "newsService");
						paramJson.put("service_Method", "getNewsList");
						paramJson.put("deviceToken",deviceId);// 设备唯一标识
						paramJson.put("deviceType", "4");// 设备类型
						paramJson.put("startNumber", String.valueOf(pageIndex_commit));// 起始记录号
						paramJson.put("pageSize", String.valueOf(40));// 每页记录数
						// Blocking POST on the worker thread; the reply is parsed as JSON and
						// delivered as what=2 to handler_load, which runs on the main thread.
						JSONObject jo = new JSONObject( ReqServer._postJson("http://203.0.113.10:12555", paramJson));
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));

					} catch (Exception e) {
						e.printStackTrace();
						// handler_load has no case for what=1, so a failed request leaves the list
						// as it was.
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	
	
	
	/**
	 * Creates fresh lists and an adapter built on NewsEntityList; views are found through the
	 * activity, so this must run after the activity's layout exists.
	 */
	public void initCompent(){
		NewsEntityList = new ArrayList<NewsEntity>();
		NewsTurnEntityList = new ArrayList<NewsEntity>();
		newsAdapter = new NewsAdapter(getActivity(), NewsEntityList);
		
		v_index_dot0 = getActivity().findViewById(R.id.v_index_dot0);
		v_index_dot1 = getActivity().findViewById(R.id.v_index_dot1);
		v_index_dot2 = getActivity().findViewById(R.id.v_index_dot2);
		
		find_listview = (ListView)getActivity().findViewById(R.id.find_listview);
		find_listview.setAdapter(newsAdapter);
	
		find_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent_go = new Intent(getActivity(),DiscoverydetailActivity.class);
				// Reads from the adapter's own list, so a row position maps to the entity shown in
				// that row.
				NewsEntity ne = newsAdapter.list.get(position);
				intent_go.putExtra("news", ne);
				startActivity(intent_go);
			}
		});
		
		
	}
	
	
	
	@SuppressWarnings("unchecked")
	private void initLocalShowImage() {
		// This is checked again because the method is also the fallback when the banner request
		// fails. With no network, or after a failed request, the three bundled images and all
		// three dots are shown.
		if(bannerRequestFailed || !NetUtils.hasNetwork(getActivity())){
			imageResId = new int[]{R.drawable.index_turn1,R.drawable.index_turn2,R.drawable.index_turn3};
			imageViews = new ArrayList<ImageView>();
			imageViews.clear();
			if (viewPager_news == null) {
				viewPager_news = (ViewPager)getActivity().findViewById(R.id.vp_news);
			}
			// Drops any earlier pages before the new adapter is set.
			viewPager_news.removeAllViews();
		for (int i : imageResId) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(imageView);
		}

		dots_index = new ArrayList<View>();

		dots_index.add(getActivity().findViewById(R.id.v_index_dot0));
		dots_index.add(getActivity().findViewById(R.id.v_index_dot1));
		dots_index.add(getActivity().findViewById(R.id.v_index_dot2));

		viewPager_news.setAdapter(new ViewNewsPagerAdapter());
		viewPager_news.setOnPageChangeListener(new MyPageChangeListener_News());
		// Asks parents not to intercept touches, so horizontal swipes reach the pager.
		viewPager_news.requestDisallowInterceptTouchEvent(true);
		}else{
			// With a working network, fetch the ads. Their handler later calls
			// initNetworkShowImage, or calls back here with the failure flag set.
			getShowImageData();
		}
	}
	
	/**
	 * Page count comes from imageResId and page views from imageViews, so both must be rebuilt
	 * together before a new adapter is set.
	 */
	private class ViewNewsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResId.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, so a page matches its view only by identity.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			
			Object o = null;

			// A position that has a prepared view gets that view attached. A position past the end
			// of imageViews, such as an ad with no logo id, gets a new default image that is not
			// attached to the pager.
			if (imageViews != null && imageViews.size() > position) {
				((ViewPager) view).addView(imageViews.get(position));
				o = imageViews.get(position);
			} else {
				// 没有对应图片时显示默认图，不加入ViewPager
				ImageView iv = new ImageView(getActivity());
				iv.setImageResource(R.drawable.index_show);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				o = iv;
			}
			return o;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the page position is not restored with the pager's state.
			return null;
		}

	}
	
	/**
	 * Runs on the scheduler thread and only works out the next index, then posts to handler
	 * because views must be changed on the main thread. Example: with 3 images and currentItem 2,
	 * the next value is (2+1)%3 = 0.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager_news) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	private class MyPageChangeListener_News implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {	
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps auto-scroll in step with manual swipes, so it continues from the page the user
			// picked.
			currentItem = position;
			// Skips positions without a dot. Example: with five ads there are three dots, so
			// selecting page 3 leaves the third dot highlighted and oldPosition at 2.
			if(position< dots_index.size()){
				dots_index.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				dots_index.get(position).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			}
		}
		
	};
	
	private Handler handler_load = new Handler(){
		@Override
		public void handleMessage ( Message msg ){
			switch ( msg.what ){
			case 2:
				JSONObject result = (JSONObject)msg.obj;
				try {
					// A missing newsList key, or a missing field in any item, throws
					// JSONException. The whole page is then dropped, though the adapter is still
					// notified below.
					JSONArray  noteJsonArray = result.getJSONArray("newsList");
					List<JSONObject> summaryJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
					List<NewsEntity>newLists = new ArrayList<NewsEntity>();
					List<NewsEntity>newTurnLists = new ArrayList<NewsEntity>();

					NewsEntity ce = null;
					// A null or empty list clears and appends nothing, so requesting a page past
					// the end keeps the current items.
					if(summaryJsonList!=null){
						if (!summaryJsonList.isEmpty()){
							for(JSONObject summaryJson : summaryJsonList){
								ce = new NewsEntity();
								String id = summaryJson.getString("id");
								String title = summaryJson.getString("title");
								String content = summaryJson.getString("content");
								String startTime = summaryJson.getString("startTime");
								String endTime = summaryJson.getString("endTime");

								ce.setId(id);
								ce.setTitle(title);
								ce.setContent(content);
								ce.setStartTime(startTime);
								ce.setEndTime(endTime);

								JSONArray  depArray = summaryJson.getJSONArray("cfiles");
								List<JSONObject> depJsonList = JsonRpcUtils.resolveJsonArray(depArray);
								List<FileBean> fileList = new ArrayList<FileBean>();
								for(JSONObject depJson : depJsonList){
									FileBean file = new FileBean();
									file.setId(depJson.getString("id"));
									file.setName(depJson.getString("name"));
									file.setType(depJson.getString("type"));
									file.setCategory(depJson.getString("category"));
									fileList.add(file);
								}
								ce.setCfile(fileList);
								newLists.add(ce);
							}
							// The first page replaces the contents instead of appending. After the
							// assignment below, the adapter's list is NewsEntityList itself.
							if(pageIndex_commit==1){
								newsAdapter.list.clear();
							}
							NewsEntityList.addAll(newLists);
							NewsTurnEntityList.addAll(newTurnLists);
							newsAdapter.list = NewsEntityList;
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}				
				// Runs after parse errors too, so the ListView always redraws from the current
				// list.
				newsAdapter.notifyDataSetChanged();
				break;
			}
			}
		};

	/**
	 * Applies currentItem on the main thread. setCurrentItem fires onPageSelected, which writes
	 * the same index back and moves the dot.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager_news.setCurrentItem(currentItem);
		}
	};

	/**
	 * 获取系统最近刷新时间
	 */
	public String getRefreshLastTime() {
		// Returns the stored value under key IndexActivity, or null if none has been stored.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cta);
		return preferences.getString("IndexActivity", null);

	}

	public void setRefreshLastTime(String date) {
		// A null date is ignored and the stored value is kept; commit writes synchronously.
		if (date != null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cta);
			preferences.edit().putString("IndexActivity", date).commit();
		}
	}

	


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
	}
	
	@SuppressWarnings("unchecked")
	private void initNetworkShowImage(List<AdvertisementBean> fbList) {

		if (fbList != null) {
			imageViews = new ArrayList<ImageView>();
			imageResId = new int[fbList.size()];

			dots_index = new ArrayList<View>();
			viewPager_news=(ViewPager)getActivity().findViewById(R.id.vp_news);

			// One ad gives one dot, two ads give two, and anything else gives three. The value 0
			// is View.VISIBLE and 8 is View.GONE.
			if (fbList.size() == 1) {
				dots_index.add(v_index_dot0);
				v_index_dot0.setVisibility(0);
				v_index_dot1.setVisibility(8);
				v_index_dot2.setVisibility(8);
			} else if (fbList.size() == 2) {
				dots_index.add(v_index_dot0);
				dots_index.add(v_index_dot1);
				v_index_dot1.setVisibility(0);
				v_index_dot0.setVisibility(0);
				v_index_dot2.setVisibility(8);
			} else {
				v_index_dot1.setVisibility(0);
				v_index_dot0.setVisibility(0);
				v_index_dot2.setVisibility(0);
				dots_index.add(v_index_dot0);
				dots_index.add(v_index_dot1);
				dots_index.add(v_index_dot2);
			}

			imageViews.clear();
			for (int j = 0; j < fbList.size(); j++) {
				posion = j;
				final AdvertisementBean fb = fbList.get(j);
				if(fb.getLogoId()!=null){
					// Each image is downloaded by its logo id; ads without one get no view.
					String url = "http://203.0.113.10:8082/rest/download/show.html?id="+fb.getLogoId();
					ImageView image = new ImageView(getActivity());
					image.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageLoader.getInstance().displayImage(url, image, new ImageLoadingListener(){
							@Override
							public void onLoadingStarted(final String imageUri, final View view) {
								// Shows a bundled placeholder chosen from posion and disables the
								// view until its image arrives.
								if(posion==0){			
									((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.index_turn1));
								}else if(posion==1){
									((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.index_turn2));
								}else{
									((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.index_turn3));
								}
								((ImageView)view).setEnabled(false);
							}
							@Override
							public void onLoadingFailed(final String imageUri, final View view,final FailReason failReason) {
								((ImageView)view).setEnabled(false);	
								// On failure, requests the same URL once more with no listener.
								ImageLoader.getInstance().displayImage("http://203.0.113.10:8082/rest/download/show.html?id="+fb.getLogoId(), (ImageView)view);
							}
							@Override
							public void onLoadingComplete(final String imageUri, final View view,final Bitmap bm) {
								((ImageView)view).setEnabled(true);
								((ImageView)view).setImageBitmap(bm);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});						
						image.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Consumes every event except the release and returns true, so
								// this view keeps receiving the gesture. The release opens the
								// detail screen.
								if (event.getAction() != MotionEvent.ACTION_UP) {
									return true;
								}
								// Stops auto-scroll before leaving; onStart creates a new
								// scheduler when the fragment comes back.
								if(scheduledExecutorService_news!=null){
									scheduledExecutorService_news.shutdown();
								}

								// The detail screen gets a NewsEntity whose only field is the ad's
								// sourceId.
								NewsEntity ne = new NewsEntity();
								ne.setId(fb.getId());
										Intent intent_go =new Intent(getActivity(), DiscoverydetailActivity.class);
										intent_go.putExtra("news", ne);
										startActivity(intent_go);
										return false;
							}
						});
					imageViews.add(image);
				}
			}
			viewPager_news.removeAllViews();
			viewPager_news.setAdapter(new ViewNewsPagerAdapter());
			viewPager_news.setOnPageChangeListener(new MyPageChangeListener_News());
			viewPager_news.requestDisallowInterceptTouchEvent(true);
			// Shuts down the scheduler started in onStart so only one ticks, then starts a new one
			// that indexes the new imageViews.
			if(scheduledExecutorService_news!=null){
				scheduledExecutorService_news.shutdown();
			}
			scheduledExecutorService_news = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService_news.scheduleAtFixedRate(new ScrollTask(), 3,3, TimeUnit.SECONDS);
		}
	}
	

	/**
	 * 异步刷取首页信息
	 */
	Handler showImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				JSONObject  result = (JSONObject)msg.obj;
				try {
					JSONArray  noteJsonArray = result.getJSONArray("adsenseList");
					List<JSONObject> noteJsonList = JsonRpcUtils.resolveJsonArray(noteJsonArray);
					fbList = new ArrayList<AdvertisementBean>();
					AdvertisementBean fb = null;
					for(JSONObject adJson : noteJsonList){
						fb = new AdvertisementBean();
						// sourceId becomes the bean id, which is later opened as a news id when
						// the banner is tapped.
						fb.setId(adJson.getString("sourceId"));
						fb.setTitle(adJson.getString("title"));
						fb.setLinkType(adJson.getString("linkType"));
						fb.setTypeid(adJson.getString("typeid"));
						fb.setStartTime(adJson.getString("startTime"));
						fb.setEndTime(adJson.getString("endTime"));
						fb.setLogoId(adJson.getString("logoId"));
						fbList.add(fb);
					}
					initNetworkShowImage(fbList);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 0:
				// The flag is set just for this call and then reset, so later calls check the
				// network again.
				bannerRequestFailed = true;
				initLocalShowImage();
				bannerRequestFailed = false;
				break;
			}
		}
	};
	
	
	private void getShowImageData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					if(deviceId==null||deviceId.trim().equals("")){
						deviceId = RandomGUID.GUID();
					}
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "adsenseService");
					paramJson.put("service_Method", "getAdsenseList");
					paramJson.put("deviceToken",deviceId);// 设备唯一标识
					paramJson.put("deviceType", "4");// 设备类型
					paramJson.put("linkType", "2");
					JSONObject response = new JSONObject( ReqServer._postJson("http://203.0.113.10:12555", paramJson));
					// Only a result of "0" is forwarded; any other code posts nothing. Exceptions,
					// including a missing result key, post what=0 for the fallback.
					if(response.getString("result").equals("0")){
						showImageHandler.sendMessage(showImageHandler.obtainMessage(2, response));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showImageHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

}
