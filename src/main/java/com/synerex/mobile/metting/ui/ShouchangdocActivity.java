/*
 * Shows the user's collected files as three tabs (documents, pictures and videos), each with its
 * own list view and underline. onCreate calls findView, which wires the tabs, fills three
 * in-memory lists with fixed entries and shows the document list first through one FileAdapter
 * shared by all three list views. Tapping a tab moves that adapter onto that tab's data and list
 * view, hides the other two lists and opens a separate activity for that category. getDatas posts
 * a timetable request on a worker thread and passes the reply to handler_load, which builds
 * TimeTableBean objects on the main thread.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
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

/***
 * 收藏的资料页面
 */
public class ShouchangdocActivity extends WrapActivity {
	
	//文档ll
	private LinearLayout huikan_doc_ll;
	//图片ll
	private LinearLayout huikan_pic_ll;
	//视频ll
	private LinearLayout huikan_video_ll;
	//文档线
	private View line_doc;
	//图片线
	private View line_pic;
	//视频线
	private View line_video;
	
	//文档listview
	private MeasureAtMostListView huikan_doc_listview;
	//图片listview
	private MeasureAtMostListView huikan_pic_listview;
	//视频listview
	private MeasureAtMostListView huikan_video_listview;
	//文档数据
	private List<FileBean> fbs_doc;
	//图片数据
	private List<FileBean> fbs_pic;
	//视频数据
	private List<FileBean> fbs_video;
	
	/**
	 * A single adapter serves all three list views; its data is whichever list the last tapped tab
	 * handed it, so only the visible list view is kept in step with it.
	 */
	private FileAdapter showAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_upload);

		// Must follow setContentView, because every findViewById in findView searches the layout
		// inflated there and would return null before it.
		findView();
		
		
		
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Empties both title bar containers that the base class set up, so the back button added
		// below is the only control left in them.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv_title = (TextView) findViewById(R.id.title_maintitle);
		tv_title.setText("收藏的资料");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	
	private void findView(){
		
		huikan_doc_ll=(LinearLayout) findViewById(R.id.huikan_doc_ll);
		huikan_pic_ll=(LinearLayout) findViewById(R.id.huikan_pic_ll);
		huikan_video_ll=(LinearLayout) findViewById(R.id.huikan_video_ll);
		
		// The tab listeners use the line and list view fields assigned further down this method;
		// this works because no click can be delivered until findView has returned.
		huikan_doc_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				line_doc.setVisibility(View.VISIBLE);
				line_pic.setVisibility(View.INVISIBLE);
				line_video.setVisibility(View.INVISIBLE);
				huikan_pic_listview.setVisibility(View.GONE);
				huikan_doc_listview.setVisibility(View.VISIBLE);
				huikan_video_listview.setVisibility(View.GONE);
				// The order matters: the shared adapter gets the new list first, is then attached
				// to the list view being shown, and notifyDataSetChanged redraws it with the new
				// rows.
				showAdapter.setDateList(fbs_doc);
				huikan_doc_listview.setAdapter(showAdapter);
				showAdapter.notifyDataSetChanged();
				// The inline list is switched first, so that tab is already selected when the user
				// comes back from the category activity.
				startActivity(new Intent(ShouchangdocActivity.this, CollectDoclistActivity.class));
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
				startActivity(new Intent(ShouchangdocActivity.this, CollectImagelistActivity.class));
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
				startActivity(new Intent(ShouchangdocActivity.this, CollectVideolistActivity.class));
			}
		});
		
		line_doc=findViewById(R.id.line_doc);
		line_pic=findViewById(R.id.line_pic);
		line_video=findViewById(R.id.line_video);
		
		huikan_doc_listview=(MeasureAtMostListView) findViewById(R.id.huikan_doc_listview);
		huikan_pic_listview=(MeasureAtMostListView) findViewById(R.id.huikan_pic_listview);
		huikan_video_listview=(MeasureAtMostListView) findViewById(R.id.huikan_video_listview);
		
		// The three lists must exist before the init methods run, because those methods add to
		// them and would throw a NullPointerException on a null list.
		fbs_doc=new ArrayList<FileBean>();
		fbs_pic=new ArrayList<FileBean>();
		fbs_video=new ArrayList<FileBean>();
		
		initDocFileBeanData();
		initPicFileBeanData();
		initVideoFileBeanData();
		
		// Starts in the document tab state; for the other tabs the adapter is only attached when
		// they are tapped.
		showAdapter=new FileAdapter(ShouchangdocActivity.this);
		showAdapter.setDateList(fbs_doc);
		huikan_doc_listview.setAdapter(showAdapter);
		showAdapter.notifyDataSetChanged();
		
		huikan_doc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
		
		
	}
	
	
	/**
	 * Appends two entries with type "0" to fbs_doc and never clears it, so a second call would
	 * leave four rows.
	 */
	public void initDocFileBeanData(){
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
	
	/**
	 * Same pattern as the document list, with type "1" entries added to fbs_pic.
	 */
	public void initPicFileBeanData(){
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
	
	/**
	 * Same pattern again, with type "2" entries added to fbs_video.
	 */
	public void initVideoFileBeanData(){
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
	
	private void setListData(List<TimeTableBean> tsList) {
	}
	
	/**
	 * Does nothing when PhoneState reports no connection. Otherwise the blocking network call runs
	 * off the main thread, and its result comes back only as a message to handler_load.
	 */
	public void getDatas() {
		PhoneState pState = new PhoneState(ShouchangdocActivity.this);

		if (pState.isConnectedToInternet()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						TelephonyManager tm = (TelephonyManager) ShouchangdocActivity.this
								.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						// If the telephony service gives a null or blank device ID, a random GUID
						// is used instead, so the request always carries a non-empty deviceToken.
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						// 上传的参数
						final JSONObject paramJson = new JSONObject();
						paramJson
								.put("service_Type",
										"timeTableService");
						paramJson
								.put("service_Method",
										"childTimeTableList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");// 4为安卓设备
						// The reply body is parsed as a JSON object, so a body that is not JSON
						// throws here and is reported through the catch below like a failed
						// request.
						JSONObject jo = new JSONObject(ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson));// 解析返回的数据

						handler_load
								.sendMessage(handler_load.obtainMessage(2, jo));

					} catch (Exception e) {
						e.printStackTrace();
						// Any exception in the steps above, including a JSON error while building
						// the parameters, is reported as what 1, with no object attached.
						handler_load.sendEmptyMessage(1);// 接口访问出错误
					}
				}
			}).start();
		}
	}
	
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, and handleMessage runs there even though messages come from the worker thread.
	 */
	private Handler handler_load = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 接口访问成功
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONArray noteJsonArray = obj
							.getJSONArray("timeTableList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TimeTableBean> beanLists = new ArrayList<TimeTableBean>();
					// A null or empty array leaves setListData uncalled, so nothing is passed on
					// for an empty reply.
					if (summaryJsonList != null
							&& !summaryJsonList.isEmpty()) {
						for (JSONObject obj1 : summaryJsonList) {
							TimeTableBean tb=new TimeTableBean();
							// getString throws JSONException when a key is missing, which ends the
							// whole loop. If the second of three entries lacks "post", none of the
							// beans reach setListData.
							String id = obj1.getString("id");
							String title = obj1.getString("title");
							String guest = obj1.getString("guest");//主讲人
							String post = obj1.getString("post");//主讲人职位
							String content = obj1.getString("content");
							String startTime = obj1.getString("startTime");
							String endTime = obj1.getString("endTime");
							tb.setId(id);
							tb.setTitle(title);
							// The reply's "guest" field is stored as the bean's speaker.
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

}
