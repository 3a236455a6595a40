/*
 * Plays a video stream whose address arrives as the url extra, locked to landscape, with a loading
 * spinner shown until the player is ready. onCreate reads the address, onResume shows the spinner
 * and starts playback through playVideo, and onPause stops playback and finishes the activity.
 * Leaving the screen for any reason therefore closes it instead of resuming later. The back key
 * and the top-left button also finish it.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.view.CustomMediaController;
import com.synerex.mobile.metting.view.MyVideoView;

public class LiveHls extends WrapActivity {

	private MyVideoView videoView;
	private String hlsUrl = "";
	private ProgressBar loadingBar;

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		//自定义左右按钮
		leftTitle.removeAllViews();        //左右按钮的容器
		rightTitle.removeAllViews(); 
		((TextView) findViewById(R.id.title_maintitle)).setText("播放视频");
		Button button = addLeftButton();    //显示自定义左边按钮
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				finish();		
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.live_hls);
		videoView = (MyVideoView) findViewById(R.id.videoview);
		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		Intent intent = getIntent();
		if(intent != null){
			hlsUrl = intent.getExtras().getString("url");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadingBar.setVisibility(View.VISIBLE);
		// Playback is set up again on every resume, which in practice is only the first one
		// because pausing finishes the activity.
		playVideo();
	}

	private void playVideo() {
		videoView.setVideoPath(hlsUrl);
		videoView.requestFocus();
		// 为VideoView增加控制条
		videoView.setMediaController(new CustomMediaController(this, false));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The spinner is hidden once the player has prepared the stream.
				loadingBar.setVisibility(View.GONE);
			}
		});
		videoView.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		videoView.stopPlayback();
		finish();
	}
	
	// 按键响应：返回键关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the back key so the default handling does not also run.
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
