/*
 * Three-tab screen of uploaded documents, pictures and videos, each with its own underline view
 * and list view. findView fills the three lists with two fixed FileBean entries each and shows the
 * document list first. Clicking a tab row shows that tab's underline and list and hides the other
 * two. It then points the one shared FileAdapter at that tab's data and attaches the adapter to
 * that tab's list view. Separately, getDatas sends a timeTableService/childTimeTableList request
 * on a background thread, and handler_load turns the timeTableList in the reply into TimeTableBean
 * objects passed to setListData.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.FileAdapter;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.TimeTableBean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyuploadActivity extends WrapActivity{
	
	private LinearLayout huikan_doc_ll,huikan_pic_ll,huikan_video_ll;
	private View line_doc,line_pic,line_video;
	private MeasureAtMostListView huikan_doc_listview,huikan_pic_listview,huikan_video_listview;
	
	private List<FileBean> fbs_doc,fbs_pic,fbs_video;
	
	/**
	 * One adapter serves all three list views; each tab click swaps its data and attaches it to
	 * the list view being shown.
	 */
	private FileAdapter showAdapter;
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.my_upload);
	    findView();
	  }
	@Override
	  protected void initTopMenu() {
	    super.initTopMenu();
	    leftTitle.removeAllViews();
	    rightTitle.removeAllViews();
	    TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
	    tvTitle.setText("我上传的");
	    Button button = this.addLeftButton();
	    button.setOnClickListener(new View.OnClickListener() {

	    	@Override
	        public void onClick(View v) {
	    		finish();
	        }
	      });
	  }

	  private void findView() {
		  huikan_doc_ll = (LinearLayout) findViewById(R.id.huikan_doc_ll);
		  huikan_pic_ll = (LinearLayout) findViewById(R.id.huikan_pic_ll);
		  huikan_video_ll = (LinearLayout) findViewById(R.id.huikan_video_ll);
		  
		  // These listeners use line_doc, the list views and showAdapter, which are assigned
		  // further down; that works only because clicks can't arrive before findView has
		  // returned.
		  huikan_doc_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				line_doc.setVisibility(View.VISIBLE);
				line_pic.setVisibility(View.INVISIBLE);
				line_video.setVisibility(View.INVISIBLE);
				huikan_pic_listview.setVisibility(View.GONE);
				huikan_doc_listview.setVisibility(View.VISIBLE);
				huikan_video_listview.setVisibility(View.GONE);
				// The data is swapped before the adapter is attached and refreshed, so the newly
				// shown list draws the selected tab's entries.
				showAdapter.setDateList(fbs_doc);
				huikan_doc_listview.setAdapter(showAdapter);
				showAdapter.notifyDataSetChanged();
			}
		});
		  huikan_pic_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				line_doc.setVisibility(View.INVISIBLE);
				line_pic.setVisibility(View.VISIBLE);
				line_video.setVisibility(View.INVISIBLE);
				huikan_pic_listview.setVisibility(View.VISIBLE);
				huikan_doc_listview.setVisibility(View.GONE);
				huikan_video_listview.setVisibility(View.GONE);
				showAdapter.setDateList(fbs_pic);
				huikan_pic_listview.setAdapter(showAdapter);
				showAdapter.notifyDataSetChanged();
			}
		});
		  huikan_video_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				line_doc.setVisibility(View.INVISIBLE);
				line_pic.setVisibility(View.INVISIBLE);
				line_video.setVisibility(View.VISIBLE);
				huikan_pic_listview.setVisibility(View.GONE);
				huikan_doc_listview.setVisibility(View.GONE);
				huikan_video_listview.setVisibility(View.VISIBLE);
				showAdapter.setDateList(fbs_video);
				huikan_video_listview.setAdapter(showAdapter);
				showAdapter.notifyDataSetChanged();
			}
		});
		 
		  line_doc=findViewById(R.id.line_doc);
		  line_pic=findViewById(R.id.line_pic);
		  line_video=findViewById(R.id.line_video);
		  huikan_doc_listview = (MeasureAtMostListView) findViewById(R.id.huikan_doc_listview);
		  huikan_pic_listview = (MeasureAtMostListView) findViewById(R.id.huikan_pic_listview);
		  huikan_video_listview = (MeasureAtMostListView) findViewById(R.id.huikan_video_listview);
		  
		  // The lists must exist before the init methods below run, because those methods add to
		  // them.
		  fbs_doc= new ArrayList<FileBean>();//文件
		  fbs_pic= new ArrayList<FileBean>();//图片
		  fbs_video= new ArrayList<FileBean>();//视频
		  initDocFileBeanData();
		  initPicFileBeanData();
		  initVideoFileBeanData();
		  
		  // Created after the lists are filled, so the first attach shows the two document entries
		  // without a later refresh.
		  showAdapter= new FileAdapter(MyuploadActivity.this);
		  showAdapter.setDateList(fbs_doc);
		  huikan_doc_listview.setAdapter(showAdapter);
		  showAdapter.notifyDataSetChanged();
		  
		  
		  huikan_doc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
      });
	  }
	  
	  
	  
	  /**
	   * Adds two entries with type "0", which the picture and video methods replace with "1" and
	   * "2"; every entry uses url "2".
	   */
	  public void initDocFileBeanData() {
		  FileBean fb=new FileBean();
		  fb.setName("文件ppt1");
		  fb.setUrl("2");
		  fb.setType("0");
		  fb.setUploadTime("2016-01-16");
		  
		  FileBean fb1=new FileBean();
		  fb1.setName("文件ppt2");
		  fb1.setUrl("2");
		  fb1.setType("0");
		  fb1.setUploadTime("2016-01-16");
		  
		  
		  fbs_doc.add(fb);
		  fbs_doc.add(fb1);
	  }
	  public void initPicFileBeanData() {
		  FileBean fb=new FileBean();
		  fb.setName("图片1");
		  fb.setUrl("2");
		  fb.setType("1");
		  fb.setUploadTime("2016-01-16");
		  
		  FileBean fb1=new FileBean();
		  fb1.setName("图片2");
		  fb1.setUrl("2");
		  fb1.setType("1");
		  fb1.setUploadTime("2016-01-16");
		 
		  fbs_pic.add(fb);
		  fbs_pic.add(fb1);
	  }
	  
	  public void initVideoFileBeanData() {
		  FileBean fb=new FileBean();
		  fb.setName("视频1");
		  fb.setUrl("2");
		  fb.setUploadTime("2016-01-16");
		  fb.setType("2");
		  
		  FileBean fb1=new FileBean();
		  fb1.setName("视频2");
		  fb1.setUrl("2");
		  fb1.setUploadTime("2016-01-16");
		  fb1.setType("2");
		  fbs_video.add(fb);
		  fbs_video.add(fb1);
	  }
	  
	  /**
	   * Only code 2 is handled; the code 1 that getDatas posts on failure matches no case, so a
	   * failed request changes nothing on screen.
	   */
	  private Handler handler_load = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					JSONObject obj = (JSONObject) msg.obj;
					try {
						JSONArray noteJsonArray;
						noteJsonArray = obj
								.getJSONArray("timeTableList");
						List<JSONObject> summaryJsonList = JsonRpcUtils
								.resolveJsonArray(noteJsonArray);
						// A null or empty timeTableList skips setListData, so the previous data
						// stays in place.
						if (summaryJsonList != null
								&& !summaryJsonList.isEmpty()) {
							List<TimeTableBean> beanLists = new ArrayList<TimeTableBean>();
							for (JSONObject obj1 : summaryJsonList) {
								TimeTableBean tb = new TimeTableBean();
								// 放到每一个对象中
								// 日历活动ID
								String id = obj1.getString("id");
								// 活动主题
								String title = obj1.getString("title");
								// 演讲者
								String guest = obj1.getString("guest");
								// 演讲者、职务
								String post = obj1.getString("post");
								// 日历简介
								String content = obj1.getString("content");

								// Start and end times are copied as strings, without any parsing
								// or checking.
								String startTime = obj1.getString("startTime");
								String endTime = obj1.getString("endTime");

								tb.setId(id);
								tb.setTitle(title);
								// The guest field from the reply is stored as the speaker.
								tb.setSpeaker(guest);
								tb.setPost(post);
								tb.setStartTime(startTime);
								tb.setEndTime(endTime);
								tb.setContent(content);
								beanLists.add(tb);
							}

							setListData(beanLists);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
			}
		};
	  private void setListData(List<TimeTableBean> tsList) {
			
		}
	  /**
	   * Unlike the share screen, this request shows no wait dialog and sends no userId. A blank or
	   * null device id is replaced by a random GUID.
	   */
	  public void getDatas() {
			// 判断网络是否存在
			if (new PhoneState(MyuploadActivity.this).isConnectedToInternet()) {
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
							paramJson.put("service_Type",
									"timeTableService");
							paramJson.put("service_Method",
									"childTimeTableList");
							paramJson.put("deviceToken", deviceId);
							paramJson.put("deviceType", "4");
							JSONObject jo = new JSONObject(ReqServer._postJson(
									"http://203.0.113.10:12555", paramJson));
							// Code 2 carries the parsed reply to the main thread; a network or
							// parse exception posts code 1 instead.
							handler_load.sendMessage(handler_load
									.obtainMessage(2, jo));
						} catch (Exception e) {
							e.printStackTrace();
							handler_load.sendEmptyMessage(1);
						}
					}
				}).start();
			}

		}
}
