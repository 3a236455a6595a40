/*
 * Personal page that shows the logged-in user's name and leads to the help, about and login
 * screens. onCreate checks the local cache under SAVE_LOGIN_USER_DATA to set isLogin and the
 * displayed name, then wires the row listeners. Tapping the user row opens login only while
 * isLogin is false. The logout text clears the cached login data and calls logout on cta.mQQAuth
 * when that data exists, then goes to the login screen in every case. addLeftButton is overridden
 * so that the back icon keeps its original image size.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.DimenUtil;
import com.synerex.mobile.metting.util.Util;

/**
 * 个人信息显示界面
 * @function 显示用户昵称，未登录时点击用户栏进入登录界面
 *        下面的选项"反馈帮助"、"关于"点击它们进入到反馈与帮助界面与关于界面
 *        注销按钮点击后，会清除本地保存的登录数据，并跳转到登录界面
 */
public class SelfpageActivity extends WrapActivity {
	private TextView user_info_tv;
	private TextView setting_zhuxiao;
	private LinearLayout self_help_ll;
	private LinearLayout self_about_ll;
	private LinearLayout user_ll;
	/**
	 * Set only in onCreate, so it reflects the login state at the time this screen was created.
	 */
	private boolean isLogin=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_page);
		user_info_tv=(TextView)findViewById(R.id.user_info_tv);
		setting_zhuxiao = (TextView) findViewById(R.id.setting_zhuxiao);
		if (Util.webUtil
				.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			 isLogin=true;
			// The cast result is used directly; the cache-existence check above is the only guard
			// before this read.
			ContactPeople cp_user = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);	
				user_info_tv.setText(cp_user.getUserName());
		}
		self_help_ll=(LinearLayout)findViewById(R.id.self_help_ll);
		self_about_ll=(LinearLayout)findViewById(R.id.self_about_ll);
		user_ll=(LinearLayout)findViewById(R.id.user_ll);
		self_help_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SelfpageActivity.this,RetroactionActivity.class);
				startActivity(intent);
			}
		});
		self_about_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SelfpageActivity.this,AboutActivity.class);
				startActivity(intent);
			}
		});
		user_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			 
					// finish() removes this screen from the back stack, so pressing back from
					// login does not return here.
					if(!isLogin){
					Intent intent=new Intent(SelfpageActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		setting_zhuxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rechecks the cache at click time instead of using isLogin, so session and cache
				// are only touched when login data exists; navigation happens either way.
				if (Util.webUtil
						.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
					cta.mQQAuth.logout(cta);
					Util.webUtil.deleteLocalObject(
							CommonData.SAVE_LOGIN_USER_DATA);
				}
				Intent intent = new Intent();
				intent.setClass(SelfpageActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
	    leftTitle.removeAllViews();
	    rightTitle.removeAllViews();
	    TextView maintitle = (TextView) findViewById(R.id.title_maintitle);
	    maintitle.setText("个人");
			
		// Dispatches to the override below, so the back button gets the original-size icon.
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelfpageActivity.this.finish();
			}
		});
	}
	/**
	 * 这里是重新设置左上角的图标大小
	 */
	@Override
	public Button addLeftButton() {		
		// Adds a button whose image comes from return_btn_selector, sized by
		// setImageByOriginalSize against leftTitle. leftTitle is then padded by
		// DimenUtil.dip(this, 10) on the left, while the top, right and bottom use the raw pixel
		// values 4, 10 and 4.
		Button loginBtn = new Button(this);
		setImageByOriginalSize(loginBtn, R.drawable.return_btn_selector,
				leftTitle);
		leftTitle.setPadding(DimenUtil.dip(this, 10), 4, 10, 4);
		leftTitle.addView(loginBtn);
		loginBtn.setGravity(Gravity.LEFT);
		return loginBtn;
	}
}
