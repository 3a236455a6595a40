/*
 * Shows the user's saved companies and fetches them again every time the screen comes to the
 * front. loadDatas sends the request on a background thread with collection type "1" and the
 * logged-in user id. handler_regionType, on the main thread, rebuilds receiveList and types
 * together and gives receiveList to the adapter. A tap reads both lists at the same position and
 * opens either the trade detail screen or the visit-and-join screen, depending on that entry's
 * type.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.CollectEntAdapter;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectentActivity extends WrapActivity {
	private ListView receive_listview;
	private CollectEntAdapter showAdapter;
	/**
	 * Holds the rows shown in the list; types holds each row's type at the same index, so the two
	 * lists must be filled together.
	 */
	private List<TradeShow> receiveList;
	/**
	 * Keeps only the type of the last entry parsed; taps read from types instead.
	 */
	private String type ;
	private List<String> types;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.collect_ent);
		findView();
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("收藏的公司");
		Button button=addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   finish();			
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume rather than onCreate picks up favourites added or removed on other
		// screens.
		loadDatas();
	}
	
	private void findView(){
		
		receive_listview=(ListView)findViewById(R.id.listView);
		showAdapter =new CollectEntAdapter(this);
		receive_listview.setAdapter(showAdapter);
        receive_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TradeShow tb=receiveList.get(position);
				String type=types.get(position);
				if(tb!=null && type!=null){
					// Type "1" opens TradedetailActivity and any other non-null value opens
					// VisitjoinmeetingActivity; both receive the entry id as "regionId".
					if(type.equals("1")){
						Intent intent=new Intent(CollectentActivity.this,TradedetailActivity.class);
						intent.putExtra("regionId", tb.getId());
						startActivity(intent);
	        		} else{
		   				Intent intent=new Intent(CollectentActivity.this,VisitjoinmeetingActivity.class);
		   				intent.putExtra("regionId", tb.getId());
		   				startActivity(intent);
	        		} 
				}
	        }
        });
	}
	

	
	
	public void loadDatas(){
		 PhoneState ps = new PhoneState(CollectentActivity.this);
		 if(ps.isConnectedToInternet()){
			 new Thread(new Runnable(){
			 		public void run(){
			 			try{
				 			TelephonyManager tm = (TelephonyManager) CollectentActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
							//获取IMEI号
							String deviceId = tm.getDeviceId();
							if(deviceId == null || deviceId.trim().equals(""))
								deviceId = RandomGUID.GUID();
							//鉴权数据
						    JSONObject paramJson = new JSONObject();
						    paramJson.put("service_Type", "theCollectionService");
						    paramJson.put("service_Method", "getTheCollectionList");
						    paramJson.put("deviceToken", deviceId);
						    paramJson.put("deviceType", "4");
						    // Sends the stored login user id, or an empty string when none is
						    // saved; "type" "1" asks for saved companies.
						    paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						    paramJson.put("type", "1");
						    
						    String resultStr = ReqServer._postJson("http://203.0.113.47:12555", paramJson);
						    //返回的jsonobject
							JSONObject jo = new JSONObject(resultStr);
							handler_regionType.sendMessage(handler_regionType.obtainMessage(2, jo));
						} catch (Exception e) {
							e.printStackTrace();
							handler_regionType.sendEmptyMessage(1);
						}
			 		}
			 	}
			 ).start();
		}
		else{
			// When offline only a toast is shown, and the list keeps whatever the last load put
			// there.
			Toast.makeText(CollectentActivity.this, "请检查网络连接状况", 1000).show();
		}
	}
	
	@SuppressWarnings("unchecked")
	private Handler handler_regionType = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			JSONObject result = (JSONObject) msg.obj;
			try {
				// New lists for each reply, so entries never pile up across reloads.
				receiveList=new ArrayList<TradeShow>();
				types=new ArrayList<String>();
				JSONArray noteJsonArray=result.getJSONArray("collectionList");
				List<JSONObject> jsonLists = JsonRpcUtils.resolveJsonArray(noteJsonArray);
				if(jsonLists!=null && !jsonLists.isEmpty()){
					for (JSONObject noteJson : jsonLists){	
						TradeShow tb=new TradeShow();
    					
    					String id=noteJson.getString(("regionId"));
    					String name=noteJson.getString(("name"));
    					String logoId=noteJson.getString(("logoId"));
    					type=noteJson.getString(("type"));
    					// Added alongside receiveList so each row's type stays at the same index
    					// as its TradeShow.
    					types.add(type);
    					tb.setId(id);
		    			tb.setName(name);
		    			tb.setHeadId(logoId);
		    			receiveList.add(tb);
    				}
				}
				// Called even when the reply list is empty, which clears the rows left from an
				// earlier load.
				showAdapter.setDataList(receiveList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
};
}
