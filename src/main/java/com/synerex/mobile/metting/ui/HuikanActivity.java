/*
 * Shows a three-tab screen of documents, pictures and videos, each tab with its own list view and
 * underline marker, and can also fetch timetable data in the background. findView wires the tabs,
 * builds the three FileBean lists and binds one shared FileAdapter to the document list. Each tab
 * click swaps the adapter's data to that tab's list, moves the adapter to that tab's list view and
 * hides the other two. getDatas posts a JSON request on a worker thread and hands the parsed reply
 * to handler_load, which turns it into TimeTableBean objects on the thread that built the handler.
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

/**
 * 
 * @demo 会刊
 *
 */
public class HuikanActivity extends WrapActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because every findViewById call there looks up
        // views in this layout.
        this.setContentView(R.layout.huikan_doc);
        findView();
    }
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		// Both title areas are cleared after the parent's setup, so only the back button added
		// below remains in them.
		super.leftTitle.removeAllViews();
		super.rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("会刊资料");
		
		Button button = super.addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HuikanActivity.this.finish();
			}
		});
	}
	
	
	private LinearLayout huikan_doc_ll;
	
	private LinearLayout huikan_pic_ll;
	
	private LinearLayout huikan_video_ll;
	private MeasureAtMostListView huikan_doc_listview;
	private MeasureAtMostListView huikan_pic_listview;
	private MeasureAtMostListView huikan_video_listview;
	private View line_doc;
	private View line_pic;
	private View line_video;
	private FileAdapter showAdapter;
	private List<FileBean> fbs_doc;
	private List<FileBean> fbs_pic;
	private List<FileBean> fbs_video;
	
	private void findView(){
		huikan_doc_ll = (LinearLayout) this.findViewById(R.id.huikan_doc_ll);
		huikan_pic_ll = (LinearLayout) this.findViewById(R.id.huikan_pic_ll);
		huikan_video_ll = (LinearLayout) this.findViewById(R.id.huikan_video_ll);
		
		// These click handlers read the line_* views and list views, which are assigned further
		// down in this method; that works because no click can run until findView has returned.
		huikan_doc_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The underlines use INVISIBLE, which keeps their space so the tab row does not
				// shift, while the lists use GONE so the hidden ones take no room.
				line_doc.setVisibility(View.VISIBLE);
				line_pic.setVisibility(View.INVISIBLE);
				line_video.setVisibility(View.INVISIBLE);
				huikan_pic_listview.setVisibility(View.GONE);
				huikan_doc_listview.setVisibility(View.VISIBLE);
				huikan_video_listview.setVisibility(View.GONE);
				
				// One adapter instance is shared by all three tabs: its data is replaced with this
				// tab's list and it is attached to the list view that is now visible.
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
		line_doc = this.findViewById(R.id.line_doc);
		line_pic = this.findViewById(R.id.line_pic);
		line_video = this.findViewById(R.id.line_video);
		
		huikan_doc_listview = (MeasureAtMostListView) findViewById(R.id.huikan_doc_listview);
		huikan_pic_listview = (MeasureAtMostListView) findViewById(R.id.huikan_pic_listview);
		huikan_video_listview = (MeasureAtMostListView) findViewById(R.id.huikan_video_listview);
		
		// The lists must exist before the init calls below, because those calls append to them.
		fbs_doc = new ArrayList<FileBean>();
		fbs_pic = new ArrayList<FileBean>();
		fbs_video = new ArrayList<FileBean>();
		
		initDocFileBeanData();
		initPicFileBeanData();
		initVideoFileBeanData();
		// The document list is bound first, so the document data shows until another tab is
		// clicked.
		showAdapter = new FileAdapter(this);
		showAdapter.setDateList(fbs_doc);
		huikan_doc_listview.setAdapter(showAdapter);
		showAdapter.notifyDataSetChanged();
		
		huikan_doc_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, final int position, long id) {
					}
				});
	}
	
	/**
	 * Appends two fixed entries of type "0" to fbs_doc, so calling it again adds duplicates.
	 */
	public void initDocFileBeanData(){
		FileBean fb = new FileBean();
		fb.setName("文件ppt1");
		fb.setUrl("2");
		fb.setType("0");//0文档
		fb.setUploadTime("2016-01-16");
		FileBean fb1 = new FileBean();
		fb1.setName("文件ppt2");
		fb1.setUrl("2");
		fb1.setType("0");
		fb1.setUploadTime("2016-01-16");
		fbs_doc.add(fb);
		fbs_doc.add(fb1);
	}
	/**
	 * Appends two fixed entries of type "1" (picture) to fbs_pic.
	 */
	public void initPicFileBeanData(){
		FileBean fb = new FileBean();
		fb.setName("图片1");
		fb.setUrl("2");
		fb.setType("1");//1图片
		fb.setUploadTime("2016-01-16");
		FileBean fb1 = new FileBean();
		fb1.setName("图片2");
		fb1.setUrl("2");
		fb1.setType("1");
		fb1.setUploadTime("2016-01-16");
		fbs_pic.add(fb);
		fbs_pic.add(fb1);
	}
	/**
	 * Appends two fixed entries of type "2" (video) to fbs_video.
	 */
	public void initVideoFileBeanData(){
		FileBean fb = new FileBean();
		fb.setName("视频1");
		fb.setUrl("2");
		fb.setUploadTime("2016-01-16");
		fb.setType("2");
		FileBean fb1 = new FileBean();
		fb1.setName("视频2");
		fb1.setUrl("2");
		fb1.setUploadTime("2016-01-16");
		fb1.setType("2");
		fbs_video.add(fb);
		fbs_video.add(fb1);
	}
	private void setListData(List<TimeTableBean> tsList){
	}
	/**
	 * A Handler built with no Looper argument binds to the thread that creates it, here the
	 * activity's own thread, so handleMessage runs there even though getDatas sends messages from
	 * a worker thread.
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			 // What 2 carries the server reply as a JSONObject; other codes, such as the 1 sent on
			 // failure, match no case and do nothing here.
			 case 2:
	            {
	            	JSONObject obj = (JSONObject) msg.obj;
					try {
						// 得到网络通过JSON得到的数据列表
						JSONArray noteJsonArray = obj.getJSONArray("timeTableList");
						List<JSONObject> summaryJsonList = JsonRpcUtils
								.resolveJsonArray(noteJsonArray);
						List<TimeTableBean> beanLists = new ArrayList<TimeTableBean>();
						if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
							for (JSONObject jsonObj : summaryJsonList) {
								TimeTableBean tb = new TimeTableBean();
								// Each getString throws if its key is missing, so one incomplete
								// entry stops the loop and setListData is not called for any
								// entry.
								String id = jsonObj.getString("id");
								String title = jsonObj.getString("title");
								String guest = jsonObj.getString("guest");
								String post = jsonObj.getString("post");
								String content = jsonObj.getString("content");
								String startTime = jsonObj.getString("startTime");
								String endTime = jsonObj.getString("endTime");
								tb.setId(id);
								tb.setTitle(title);
								// The server's "guest" field is stored as the speaker.
								tb.setSpeaker(guest);
								tb.setPost(post);
								tb.setStartTime(startTime);
								tb.setEndTime(endTime);
								tb.setContent(content);
								beanLists.add(tb);
							}
							// This is reached only for a non-empty list; an empty or null result
							// leaves the screen unchanged.
							setListData(beanLists);
						}		
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	            break;
			}
		}
	};
	public void getDatas() {
		// When the device is offline nothing is sent and no message reaches the handler.
		boolean isOnline = new PhoneState(this).isConnectedToInternet();
		if(isOnline){
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						// The telephony device id serves as the token; when it is null or blank a
						// fresh RandomGUID value is used instead, so each such call sends a
						// different token.
						TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				    	String devicetoken = tm.getDeviceId();
				    	if (devicetoken == null || devicetoken.trim().equals("")) {
				    		devicetoken = RandomGUID.GUID();
						}
				    	
				    	// The request names the server-side service and method, plus the token and
				    	// a fixed device type of "4".
				    	JSONObject paramJson = new JSONObject();
				    	paramJson.put("service_Type", "timeTableService");
				    	paramJson.put("service_Method", "childTimeTableList");
				    	paramJson.put("deviceToken", devicetoken);
				    	paramJson.put("deviceType", "4");
				    	String doPost = "http://203.0.113.1:12555";
						String result_json = ReqServer._postJson(doPost,paramJson);
						JSONObject jo;
						jo = new JSONObject(result_json);
						// The parsed reply goes to the handler as what 2; any exception on the
						// way, including a reply that is not valid JSON, is reported as an empty
						// what 1 instead.
						handler_load.sendMessage(handler_load.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		}
		
	}
}
