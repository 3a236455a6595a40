/*
 * Shows the title, content and start time of an ActivityBean passed in the intent extra
 * "activity". A bottom bar opens TradedetailActivity for the bean's regionId, and it is hidden
 * when there is no bean or no usable region.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ActivityBean;

/**
 * @ClassName: ActivitydetailActivity 
 * @Description: 活动详情
 *
 */
public class ActivitydetailActivity extends WrapActivity {
	private TextView title_tv;
	private TextView content_tv;
	private TextView createtime_tv;
	private TextView activity_info_tv;
	private LinearLayout activity_bottom_ll;

	private ActivityBean ab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null if the caller passed no "activity" extra, and findView guards every use of
		// it except the click handler.
		ab = (ActivityBean) this.getIntent().getSerializableExtra("activity");// 得到传递过来的数据
		setContentView(R.layout.activity_detail);
		findView();
	}

	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("详情");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		activity_bottom_ll = (LinearLayout)findViewById(R.id.activity_bottom_ll);
		// Hides the bottom bar for a missing bean, an empty regionId or the region id "0", so that
		// only a real region gets the detail link.
		if(ab == null || TextUtils.isEmpty(ab.getRegionId())||ab.getRegionId().equals("0"))
			activity_bottom_ll.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		createtime_tv = (TextView) findViewById(R.id.createtime_tv);
		activity_info_tv = (TextView) findViewById(R.id.activity_info_tv);

		// Without a bean, the text views keep whatever text the layout gives them.
		if (ab != null) {
			title_tv.setText(ab.getTitle());
			content_tv.setText(ab.getContent());
			createtime_tv.setText(ab.getStartTime());
		}

		activity_info_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the bean's regionId under the extra name "regionId".
				Intent intent_detail = new Intent(ActivitydetailActivity.this,
						TradedetailActivity.class);
				intent_detail.putExtra("regionId", ab.getRegionId());
				startActivity(intent_detail);
			}
		});

	}

}
