/*
 * Lists the documents passed in through the "fbList" extra and opens a tapped one by running
 * LoadDocumentDataTask for it. The title comes from the "regionName" extra when it is non-empty,
 * otherwise from a fixed caption.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.CompanydocAdapter;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.util.MeasureAtMostListView;

import java.util.List;

public class CompanyDocListActivity extends WrapActivity {
	private MeasureAtMostListView doc_listview;
	private CompanydocAdapter companydocAdapter;
	private List<FileBean> fbList;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.document_list);
		
		fbList = (List<FileBean>) getIntent().getSerializableExtra("fbList");
		// findView must run before setListData, which sets the adapter on doc_listview.
		findView();
		setListData(fbList);
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		// TextUtils.isEmpty treats both a missing extra and an empty string as absent, so either
		// one falls back to the default title.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("regionName"))){
			tvTitle.setText(getIntent().getStringExtra("regionName"));
		} else{
			tvTitle.setText("文档列表");
		}
		Button button=addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   finish();			
			}
		});
	}
	
	private void setListData(final List<FileBean> fbList){
		companydocAdapter=new CompanydocAdapter(this, fbList); 
    	doc_listview.setAdapter(companydocAdapter);
    	
    	doc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override 
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the tapped file by the row's position in the list received from the
				// intent.
				FileBean fb = fbList.get(position);
				// A new task is built for each tap and gets this activity and the tapped file.
				LoadDocumentDataTask ldd = new LoadDocumentDataTask(CompanyDocListActivity.this, fb);
				ldd.execute();
	        }  
    	});
    	companydocAdapter.notifyDataSetChanged();
	}
	
    private void findView(){
    	doc_listview = (MeasureAtMostListView) findViewById(R.id.doc_listview);
    }

}
