/*
 * Settings screen that shows a cached-data size, opens the password and feedback screens, logs the
 * user out and clears local cache folders. findView binds the views, adds the value stored under
 * SAVE_NEW_DYNAMIC to cacheSize, formats it into clearResult and wires each row's click listener.
 * Logout ends by restarting at LoginActivity in a fresh task. Clearing asks for confirmation and
 * then deletes files under two configured directories.
 */
package com.synerex.mobile.metting.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.constant.IHandlerParams;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

/** 
 * 设置页
 */ 
public class SettingActivity extends WrapActivity {
	private LinearLayout setting_zhuxiao_ll,set_retroaction_ll,app_clearcache_ll,set_updatepass_ll;
	private TextView app_data_size;
	/**
	 * Holds bytes until findView divides it into K or M units; deleteDirFile later adds file
	 * lengths back in bytes.
	 */
	private long cacheSize = 0;
	/**
	 * Built once in findView and reused by the clear-cache toast, so the toast shows the size
	 * computed when the screen opened.
	 */
	private String clearResult = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_new);
		findView();
	}
	
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Both header slots are emptied first so that only the back button added below remains.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv_title = (TextView)findViewById(R.id.title_maintitle);
		tv_title.setText("设置");
		
		Button btn_back = addLeftButton();
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void findView() {
		set_retroaction_ll = (LinearLayout) findViewById(R.id.set_retroaction_ll);
		app_clearcache_ll = (LinearLayout) findViewById(R.id.app_clearcache_ll);
		setting_zhuxiao_ll = (LinearLayout) findViewById(R.id.setting_zhuxiao_ll);
		set_updatepass_ll = (LinearLayout) findViewById(R.id.set_updatepass_ll);
		app_data_size = (TextView) findViewById(R.id.app_data_size);
		// The stored value is consumed: it is added once and then deleted, so a later visit starts
		// from zero unless something stores it again.
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_NEW_DYNAMIC)) {
			cacheSize += Util.webUtil.getLocalObject(CommonData.SAVE_NEW_DYNAMIC);
			Util.webUtil.deleteLocalObject(CommonData.SAVE_NEW_DYNAMIC);
		}
		if (!TextUtils.isEmpty(cacheSize + "")) {
			// Integer division truncates: 512,000 bytes gives 500, under 1024, and shows "500K";
			// 3,145,728 bytes gives 3072 KB, so it is divided again and shows "3M".
			if ((cacheSize / 1024) < 1024) {
				cacheSize = cacheSize / 1024;
				clearResult = cacheSize + "K";
			} else {
				cacheSize = cacheSize / 1024 / 1024;
				clearResult = cacheSize + "M";
			}
			app_data_size.setText(clearResult);
		}
		
		set_updatepass_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_pass=new Intent(SettingActivity.this,PasswordupdateActivity.class);
				startActivity(intent_pass);
			}
		});
		/*** 注销登录*/
		setting_zhuxiao_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Push is unregistered first, then the cached login data and the stored user id
				// and name are removed, so the login screen opens with no saved session.
				XGPushManager.unregisterPush(getApplicationContext());
				if(Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)){
					Util.webUtil.deleteLocalObject(CommonData.SAVE_LOGIN_USER_DATA);
				}
				cta.sharedPreferences.edit().remove(cta.LOGIN_USER_ID).remove(cta.LOGIN_USER_USERNAME).commit();
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, LoginActivity.class);
				// NEW_TASK with CLEAR_TASK drops every activity in the current task, so pressing
				// Back on the login screen cannot return here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		
		set_retroaction_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, RetroactionActivity.class);
				startActivity(intent);
			}
		});
		
		app_clearcache_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingActivity.this)
						.setTitle("提示").setMessage("确定清除本地缓存吗？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Both directories are emptied; the lengths that deleteDirFile
								// adds to cacheSize are discarded when cacheSize is reset to zero
								// just after.
								deleteDirFile(new File(IHandlerParams.FILE_PATH));
								deleteDirFile(new File(IHandlerParams.PHOTO_PATH));
								Toast.makeText(SettingActivity.this, "清除完毕!共清除了"+ clearResult,Toast.LENGTH_SHORT).show();
								cacheSize=0;
								app_data_size.setText("0k");
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});
	}
	/**
	 * For a directory, walks its direct children and, for each regular file, adds its length to
	 * cacheSize and recurses, which takes the else branch and deletes it; subdirectories are not
	 * entered. A non-directory argument is deleted directly without counting its size.
	 */
	public void deleteDirFile(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					cacheSize += file.length();
					deleteDirFile(file);
				}
			}
		} else {
			dir.delete();
		}
	}
}
