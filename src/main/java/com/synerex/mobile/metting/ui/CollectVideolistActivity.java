/*
 * Shows a searchable list of companies and their video files, sorted by pinyin and fetched from
 * the server once when the screen is created. getDatas sends the request on a background thread
 * and posts the parsed reply to handler_load, which runs on the main thread. handler_load turns
 * each entry into a TradeShow with its FileBean list, sorts the list and hands it to setListData.
 * setListData sets up the adapter, an item click that opens CompanyVideoListActivity, and a text
 * filter that refills the shared queryList on each keystroke.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.CompanylistAdapter;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.TradeShow;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CharacterParser;
import com.synerex.mobile.metting.util.MeasureAtMostListView;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.PinyinComparator;
import com.synerex.mobile.metting.util.RandomGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectVideolistActivity extends WrapActivity{
	/**
	 * Reused buffer for search results; it is cleared and refilled on every text change rather
	 * than reallocated.
	 */
	private List<TradeShow> queryList;
	private MeasureAtMostListView company_listview;
    private CompanylistAdapter companyAdapter;
    private EditText query;
    private ImageButton clearSearch;
    private CharacterParser characterParser;
    @SuppressWarnings("rawtypes")
	private PinyinComparator pinyinComparator;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.company_list);
		characterParser = CharacterParser.getInstance();
		// Created before getDatas because handler_load uses both the parser and the comparator
		// when the reply arrives.
		pinyinComparator = new PinyinComparator();
		// findView must come first, since it creates queryList and looks up company_listview, and
		// setListData uses both.
		findView();
		getDatas();
	}
    
    @Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		// Empties both title bars before adding this screen's single back button, so nothing the
		// base class put there remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("公司列表");
		Button button=addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   finish();			
			}
		});
	}

	private void findView(){
    	queryList = new ArrayList<TradeShow>();
    	company_listview = (MeasureAtMostListView) findViewById(R.id.company_listview);
    }
    
    private void setListData(final List<TradeShow> tsList){
    	// Reached only after a non-empty reply, so with no companies the list view gets no adapter
    	// and the search box gets no listener.
    	companyAdapter=new CompanylistAdapter(this, tsList); 
    	company_listview.setAdapter(companyAdapter);
    	company_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override 
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
	        	Intent intent=new Intent(CollectVideolistActivity.this,CompanyVideoListActivity.class);
	        	// Takes the tapped row from the adapter's own list and passes its file list and
	        	// name as the "fbList" and "regionName" extras.
	        	TradeShow tradeShow=companyAdapter.list.get(position);
	        	intent.putExtra("fbList", (Serializable)tradeShow.getFbList());
	        	intent.putExtra("regionName",tradeShow.getName());
	   			startActivity(intent);
	        }  
    	});
    	companyAdapter.notifyDataSetChanged();
    	query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		
		query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Each keystroke rebuilds queryList from the full tsList, so deleting characters
            	// widens the results again.
            	queryList.clear();
            	for(TradeShow me : tsList){
                    // A plain substring match on the display name; typing "科" keeps every company
                    // whose name contains that character.
                    if (me.getName().indexOf(s+"") != -1)
                    	queryList.add(me);
                }
                companyAdapter.updateListView(queryList);
            	if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					companyAdapter.updateListView(queryList);
				} else {
					companyAdapter.updateListView(tsList);					
					clearSearch.setVisibility(View.INVISIBLE);
				}
            	companyAdapter.notifyDataSetChanged();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which restores the
				// full list.
				query.getText().clear();
			}
		});
		
    }
    
    public void getDatas(){
		 PhoneState ps = new PhoneState(CollectVideolistActivity.this);
		 // With no connection nothing is requested and the list stays empty.
		 if(ps.isConnectedToInternet()){
			 new Thread(new Runnable(){
			 		public void run(){
			 			try{
				 			TelephonyManager tm = (TelephonyManager) CollectVideolistActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
							//获取IMEI号
							String deviceId = tm.getDeviceId();
							// Falls back to a random GUID when the device gives no id or a blank
							// one, so deviceToken is never empty.
							if(deviceId == null || deviceId.trim().equals(""))
								deviceId = RandomGUID.GUID();
							//鉴权数据
						    JSONObject paramJson = new JSONObject();
						    paramJson.put("service_Type", "theCollectionService");
						    paramJson.put("service_Method", "getVideoList");
						    paramJson.put("deviceToken", deviceId);
						    paramJson.put("deviceType", "4");
						    
						    String resultStr = ReqServer._postJson("http://203.0.113.47:12555", paramJson);
						    //返回的jsonobject
							JSONObject jo = new JSONObject(resultStr);
							// The parsed reply travels as message what 2; any exception in the
							// request or the parse sends what 1 instead.
							handler_load.sendMessage(handler_load.obtainMessage(2, jo));
						} catch (Exception e) {
							e.printStackTrace();
							handler_load.sendEmptyMessage(1);
						}
			 		}
			 	}
			 ).start();
		}
	}
    
    @SuppressWarnings("unchecked")
	private Handler handler_load = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			JSONObject result = (JSONObject) msg.obj;
			try {
				JSONArray noteJsonArray=result.getJSONArray("videoList");
				List<JSONObject> jsonLists = JsonRpcUtils.resolveJsonArray(noteJsonArray);
				
				List<TradeShow> tsList = new ArrayList<TradeShow>();
				
				if(jsonLists!=null && !jsonLists.isEmpty()){
					for (JSONObject noteJson : jsonLists){	
						TradeShow ts=new TradeShow();
						// A missing or non-numeric key in any entry raises JSONException, which
						// abandons the whole batch and leaves the list unfilled.
						String id=String.valueOf(noteJson.getLong(("id")));
						String name=noteJson.getString(("name"));
						
						JSONArray fileJsonArray=noteJson.getJSONArray("cfiles");
						List<JSONObject> fileJsonLists = JsonRpcUtils.resolveJsonArray(fileJsonArray);
						List<FileBean> fileLists=new ArrayList<FileBean>();
						for(JSONObject fileJson : fileJsonLists){
							FileBean fb=new FileBean();
							String id_file=String.valueOf(fileJson.getLong(("id")));
							String name_file=String.valueOf(fileJson.getString(("originalName")));
							String category=String.valueOf(fileJson.getString(("category")));
							
							fb.setType(fileJson.getString("type"));
							fb.setVideoName(fileJson.getString("name"));
							
							fb.setId(id_file);
							fb.setName(name_file);
							fb.setCategory(category);
							fileLists.add(fb);
						}
						ts.setFbList(fileLists);
						
						
						String pinyin = characterParser.getSelling(name);
						ts.setPinyin(pinyin);
		                // The sort letter is the first pinyin character in upper case if it is
		                // A–Z, otherwise "#". For example, pinyin "gongsi" gives "G", pinyin
		                // starting with "3" gives "#", and an empty pinyin also gives "#".
		                if(pinyin.length()>0){
		                	String sortString = pinyin.substring(0, 1).toUpperCase();
		                	if (sortString.matches("[A-Z]")) {
		                		ts.setSortLetters(sortString.toUpperCase());
		                	} else {
		                		ts.setSortLetters("#");
		                	}
		                }else{
		                	ts.setSortLetters("#");
		                }
						
						
						ts.setId(id);
						ts.setName(name);
						tsList.add(ts);
					}
					
					// Sorted before display so the adapter receives the companies in pinyin order.
					Collections.sort(tsList, pinyinComparator);
					setListData(tsList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
};

}
