/*
 * Shows saved trade shows and meetings and fetches them again each time the screen resumes.
 * loadDatas posts a request with collection type "2" and the login user id on a background thread.
 * handler_regionType turns each entry into a Meetingbean and passes the new list to the adapter.
 * On a tap, the entry's typeid picks the detail screen, and for typeid "1" the cached login user's
 * category decides between two screens.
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
import com.synerex.mobile.metting.adapter.CollectionAdapter;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectionActivity extends WrapActivity {
	private ListView listView;
	private CollectionAdapter tradeAdapter;
	/**
	 * Rebuilt on every reply and handed to the adapter; taps read from the adapter's list, not
	 * from this field.
	 */
	private List<Meetingbean> mbList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.my_collection);
		findView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate shows favourites changed on other screens after the
		// user returns.
		loadDatas();
	}
	
	private void findView(){
		
		listView=(ListView)findViewById(R.id.listView);
		tradeAdapter =new CollectionAdapter(this);
		listView.setAdapter(tradeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 					
				Meetingbean mb = tradeAdapter.list.get(position);
				if(mb!=null){
					// Typeid "1" needs the cached login user: category "7" opens
					// VisitMeetingActivity, any other category opens MeetingActivity, and with no
					// cached user the tap does nothing. Any other typeid opens ConferenceActivity.
					// Each screen receives the whole Meetingbean as "mb".
					if(mb.getTypeid().equals("1"))	{
						if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)){
							ContactPeople contact= (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
							if (contact.getCategory().equals("7")) {
								Intent intent = new Intent(CollectionActivity.this,VisitMeetingActivity.class);
								intent.putExtra("mb", mb);
								startActivity(intent);
							} else{
								Intent intent=new Intent(CollectionActivity.this,MeetingActivity.class);
								intent.putExtra("mb", mb);
								startActivity(intent);
							}	
						}
					} else{
						Intent intent=new Intent(CollectionActivity.this,ConferenceActivity.class);
						intent.putExtra("mb", mb);
						startActivity(intent);
					}
				}
			}						
		}	);
		
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("收藏的展会/会议");
		Button button=addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   finish();			
			}
		});
	}
	
	public void loadDatas(){
		 PhoneState ps = new PhoneState(CollectionActivity.this);
		 if(ps.isConnectedToInternet()){
			 new Thread(new Runnable(){
			 		public void run(){
			 			try{
				 			TelephonyManager tm = (TelephonyManager) CollectionActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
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
						    paramJson.put("id", cta.sharedPreferences.getString(cta.LOGIN_USER_ID, ""));
						    // The same request as the saved-company list except that "type" is
						    // "2", which selects trade shows and meetings.
						    paramJson.put("type", "2");
						    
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
			// Without a connection only a toast is shown, and the list keeps its previous
			// contents.
			Toast.makeText(CollectionActivity.this, "请检查网络连接状况", 1000).show();
		}
	}
	
	@SuppressWarnings("unchecked")
	private Handler handler_regionType = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			JSONObject result = (JSONObject) msg.obj;
			// Replaced before parsing, so a JSONException partway through leaves mbList half
			// filled and never passed to the adapter.
			mbList=new ArrayList<Meetingbean>();
			try {
				JSONArray noteJsonArray=result.getJSONArray("collectionList");
				List<JSONObject> jsonLists = JsonRpcUtils.resolveJsonArray(noteJsonArray);
				if(jsonLists!=null && !jsonLists.isEmpty()){
					for (JSONObject noteJson : jsonLists){	
						Meetingbean mb=new Meetingbean();
    					
    					String id=noteJson.getString(("regionId"));
    					String name=noteJson.getString(("name"));
    					String logoId=noteJson.getString(("logoId"));
    					// The value is not kept, but the call still throws JSONException when
    					// "type" is absent, so every entry must carry it.
    					noteJson.getString(("type"));
    					String startTime=noteJson.getString(("startTime"));
    					String typeid=noteJson.getString(("typeid"));
		    			mb.setId(id);
		    			mb.setTitle(name);
		    			mb.setLogoId(logoId);
		    			mb.setTypeid(typeid);
		    			mb.setStartTime(startTime);
		    			mbList.add(mb);
    				}
				}
				// Runs for an empty reply too, which clears the rows from the previous load.
				tradeAdapter.setDataList(mbList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
};
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
