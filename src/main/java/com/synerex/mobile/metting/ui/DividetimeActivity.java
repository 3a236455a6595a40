/*
 * Shows a list of timetable entries fetched from a server and opens a detail screen for the tapped
 * entry. onCreate binds the list view first and then calls getDatas, which sends a JSON request on
 * a background thread. The parsed reply is passed as message 2 through handler_load back to the
 * main thread. There each element of timeTableList becomes a TimeTableBean, and the list is handed
 * to setListData, which builds the adapter and the click handling.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.DividetimeAdapter;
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

public class DividetimeActivity extends WrapActivity {
	private MeasureAtMostListView divide_time_listview;
	private DividetimeAdapter dividetimeAdapter;
  @Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.divide_timetable_list);
  
    // findView must run before getDatas so that divide_time_listview is already set when the
    // handler later calls setListData.
    findView();
    getDatas();
}
  @Override
protected void initTopMenu() {
	super.initTopMenu();
    // Empties both title bars before this screen adds its own title text and back button.
    leftTitle.removeAllViews();
    rightTitle.removeAllViews();
    TextView maintitle = (TextView) findViewById(R.id.title_maintitle);
    maintitle.setText("活动");
		
	Button button = addLeftButton();
	button.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DividetimeActivity.this.finish();
		}
	});
}
  private void findView() {
	  divide_time_listview= (MeasureAtMostListView)findViewById(R.id.divide_time_listview);
  }
  /**
   * Builds a new adapter over tsList on each call, replacing any previous one. The click listener
   * reads from that adapter's list, so a row position indexes the same data the row shows.
   */
  private void setListData(List<TimeTableBean> tsList) {
		dividetimeAdapter = new DividetimeAdapter(
				DividetimeActivity.this, tsList);
		divide_time_listview.setAdapter(dividetimeAdapter);
		divide_time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			Intent intent = new Intent(DividetimeActivity.this, TimedetailActivity.class);
			TimeTableBean tb =dividetimeAdapter.list.get(position);
			intent.putExtra("time", tb);
			// Sends the literal marker "divide" alongside the selected bean, which is passed under
			// the key "time".
			intent.putExtra("divide", "divide");
			startActivity(intent);
			}
		});
		dividetimeAdapter.notifyDataSetChanged();
	}
	public void getDatas() {
		// Without a connection no request is made and the list view keeps whatever adapter it had,
		// if any.
		boolean isConnected = new PhoneState(DividetimeActivity.this).isConnectedToInternet();
		if (isConnected) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						// The device id becomes the request's deviceToken; when it is null or
						// blank, a random GUID is used instead, giving a different token on each
						// call.
						String deviceToken = tm.getDeviceId();
						if (deviceToken == null || deviceToken.trim().equals("")) {
							deviceToken = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();							
						paramJson.put("service_Type", "timeTableService");
						paramJson.put("service_Method", "childTimeTableList");
						paramJson.put("deviceToken", deviceToken);
						paramJson.put("deviceType", "4");
						String response = ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson);
						// Parsing runs on the worker thread, so a malformed response throws here
						// and ends in the catch, which sends message 1.
						JSONObject jo = new JSONObject(response);						
						// Message 2 carries the parsed object to the main thread; message 1
						// matches no case in handleMessage and leaves the screen unchanged.
						Message msg = handler_load.obtainMessage(2, jo);
						handler_load.sendMessage(msg);
					} catch (Exception e) {						
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}

				}
			}).start();
		} 
	}
  /**
   * Created during field initialisation on the main thread, so handleMessage runs there and may
   * touch views.
   */
  private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				JSONObject obj = (JSONObject) msg.obj;
				JSONArray noteJsonArray;
				try {
					// A missing timeTableList, or any element lacking one of the seven keys,
					// throws JSONException and skips setListData for the whole reply, so no
					// partial list is shown.
					noteJsonArray = obj.getJSONArray("timeTableList");
					List<JSONObject> summaryJsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					List<TimeTableBean> beanLists = new ArrayList<TimeTableBean>();
					// A null or empty result also skips setListData, leaving the list view as it
					// was.
					if (summaryJsonList != null && !summaryJsonList.isEmpty()) {
						for (JSONObject obj1 : summaryJsonList) {
							TimeTableBean tb=new  TimeTableBean();
							String id = obj1.getString("id");
							String title = obj1.getString("title");						
							String speaker = obj1.getString("guest");
							String speakerInfo = obj1.getString("post");
							String content=obj1.getString("content");
							String startTime = obj1.getString("startTime");
							String endTime = obj1.getString("endTime");								
							tb.setId(id);
							tb.setTitle(title);
							tb.setSpeaker(speaker);
							tb.setSpeakerInfo(speakerInfo);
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
	}
	};
}
