/*
 * Shows one schedule session passed in as the "time" extra. The title and content are always
 * filled. The screen then shows either the speaker, time range and place, or, when a non-empty
 * "divide" extra is present, a sign-in row that opens IndexRegActivity. onCreate reads the bean
 * before findView, so findView can fill the views from it.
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
import com.synerex.mobile.metting.entity.TimeTableBean;

public class TimedetailActivity extends WrapActivity {

	private TextView title_tv;
	private LinearLayout signin_go_ll;
	private LinearLayout title_time_ll;
	private View divide_line_view;
	private TextView speaker_tv;
	private TextView region_tv;
	private TextView time_show_tv;
	private TextView content_tv;

	/**
	 * Session to show. It is null when the activity was started without a "time" extra, and then
	 * findView leaves the layout's own texts.
	 */
	private TimeTableBean tb;

	private String divide = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tb = (TimeTableBean) getIntent().getSerializableExtra("time");

		setContentView(R.layout.time_detail);

		findView();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();

		TextView title = (TextView) findViewById(R.id.title_maintitle);
		title.setText("日程详情");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimedetailActivity.this.finish();
			}
		});

	}

	private void findView() {

		signin_go_ll = (LinearLayout) findViewById(R.id.signin_go_ll);

		divide_line_view = findViewById(R.id.divide_line_view);

		title_time_ll = (LinearLayout) findViewById(R.id.title_time_ll);

		speaker_tv = (TextView) findViewById(R.id.speaker_tv);

		region_tv = (TextView) findViewById(R.id.region_tv);

		time_show_tv = (TextView) findViewById(R.id.time_show_tv);

		title_tv = (TextView) findViewById(R.id.title_tv);

		content_tv = (TextView) findViewById(R.id.content_tv);

		// The listener is set on every start, but the row is only visible on the divide branch.
		signin_go_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_sign = new Intent(TimedetailActivity.this,
						IndexRegActivity.class);
				startActivity(intent_sign);
			}
		});

		if (tb != null) {
			title_tv.setText(tb.getTitle());
			content_tv.setText(tb.getContent());

			// TimeTableActivity starts this screen without a divide extra, so sessions opened from
			// there take the else branch.
			divide = this.getIntent().getStringExtra("divide");
			// 如果divide存在，代表不隐藏签到管理按钮
			if (!TextUtils.isEmpty(divide)) {
				// Hides the time row and divider in favour of the sign-in row; speaker, time and
				// place are not filled on this branch.
				title_time_ll.setVisibility(View.GONE);
				divide_line_view.setVisibility(View.GONE);
				signin_go_ll.setVisibility(View.VISIBLE);
			} else {
				signin_go_ll.setVisibility(View.GONE);
				title_time_ll.setVisibility(View.VISIBLE);

				speaker_tv.setText(tb.getSpeaker());
				// Both times need at least 16 characters because characters 11 to 16 are cut out.
				// For "2014-05-20 09:30:00" this gives "09:30"; the two times are joined with "~".
				if (!TextUtils.isEmpty(tb.getStartTime()) && !TextUtils.isEmpty(tb.getEndTime()) && tb.getStartTime().length()>=16
						&& tb.getEndTime().length()>=16 ){
					time_show_tv.setText(tb.getStartTime()
							.substring(11, 16)
							+ "~"
							+ tb.getEndTime()
							.substring(11, 16));	
				}
			
				// Set regardless of the time check above, so a session with missing or short times
				// still shows its place while time_show_tv keeps its previous text.
				region_tv.setText(tb.getPost());
			}
		}

	}

}
