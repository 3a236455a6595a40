/*
 * Entry screen with three routes: continue as a visitor into the main screen, register, or log in.
 * The visitor and login routes close this screen after starting the next one, while register
 * leaves it on the back stack.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * 游客登录
 */
public class VisiterloginActivity extends Activity {
	private LinearLayout visitLogin_ll;
	private TextView register_go_tv, login_go_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_login);
		findView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and only finishes the screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void findView() {
		visitLogin_ll = (LinearLayout) findViewById(R.id.visitLogin_ll);
		register_go_tv = (TextView) findViewById(R.id.register_go_tv);
		login_go_tv = (TextView) findViewById(R.id.login_go_tv);

		visitLogin_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_visit = new Intent(VisiterloginActivity.this,
						MainActivity.class);
				startActivity(intent_visit);
				finish();
			}
		});

		register_go_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_Register = new Intent(VisiterloginActivity.this,
						MobileUserRegister.class);
				// If a register screen is already in the task, CLEAR_TOP removes the screens above
				// it instead of stacking a second copy.
				intent_Register.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_Register);
			}
		});

		login_go_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_login = new Intent(VisiterloginActivity.this,
						LoginActivity.class);
				// Same CLEAR_TOP behaviour for the login screen, and this screen then finishes so
				// Back from login does not return here.
				intent_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_login);
				finish();
			}
		});
	}
}
