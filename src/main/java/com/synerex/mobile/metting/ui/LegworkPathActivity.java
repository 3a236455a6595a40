/*
 * Check-in page. It shows the device's latitude and longitude, first from the last known fix of
 * each enabled provider, then from live updates. When started with a Meetingbean "mb", tapping the
 * sign text posts the user id, meeting id and current fix on a background thread. handler_sign
 * then turns a "0" result into RESULT_OK with isQianDao=true and closes the page. Without "mb" the
 * sign control is hidden. Location updates are removed in onDestroy.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Meetingbean;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.Util;

import org.json.JSONObject;

/**
 * 签到：显示当前位置的经纬度（系统定位服务）；带活动 "mb" 时可以签到
 * （signService.haveSign），成功后返回 RESULT_OK 和 isQianDao=true。
 * 不带 "mb" 启动时（经纬度轨迹）只显示位置。
 */
public class LegworkPathActivity extends WrapActivity {

	private Meetingbean mb;
	private TextView location_tv;
	private LocationManager locationManager;
	/**
	 * The newest non-null fix. showLocation only replaces it, never clears it, so the last good
	 * position stays on screen.
	 */
	private Location location;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location l) {
			showLocation(l);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legwork_path);
		mb = (Meetingbean) getIntent().getSerializableExtra("mb");
		location_tv = (TextView) findViewById(R.id.legwork_location_tv);
		TextView sign_tv = (TextView) findViewById(R.id.legwork_sign_tv);
		// With no meeting there is nothing to sign in to, so the sign control is hidden rather
		// than left to fail.
		if (mb != null) {
			((TextView) findViewById(R.id.legwork_title_tv)).setText(mb.getTitle());
			sign_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sign();
				}
			});
		} else {
			sign_tv.setVisibility(View.GONE);
		}
		// Shows the waiting text until a provider supplies a fix.
		showLocation(null);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only enabled providers are asked. If none is enabled, the waiting text stays.
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				// The first provider with a cached fix wins. Later providers only register for
				// updates, and whichever update arrives next replaces it.
				if (l != null && location == null) {
					showLocation(l);
				}
				// Updates at most every 10 seconds or after 10 metres of movement, for each
				// provider. The listener is shared, so fixes from different providers overwrite
				// each other.
				locationManager.requestLocationUpdates(provider, 10000, 10, listener);
			}
		} catch (SecurityException e) {
			// 没有定位权限：不显示位置
		}
	}

	/**
	 * Called with null to redraw the current state without changing the stored fix.
	 */
	private void showLocation(Location l) {
		if (l != null) {
			location = l;
		}
		if (location == null) {
			location_tv.setText("正在获取当前位置...");
		} else {
			location_tv.setText("经度：" + location.getLongitude() + "\n纬度：" + location.getLatitude());
		}
	}

	private void sign() {
		if (!new PhoneState(this).isConnectedToInternet()) {
			Toast.makeText(this, "请检查网络连接状况！", Toast.LENGTH_SHORT).show();
			return;
		}
		final ContactPeople contact = (ContactPeople) Util.webUtil.readObject(CommonData.SAVE_LOGIN_USER_DATA);
		// The fix is copied into a final local before the thread starts, so the request uses the
		// position shown at the moment of the tap.
		final Location l = location;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject paramJson = new JSONObject();
					paramJson.put("service_Type", "signService");
					paramJson.put("service_Method", "haveSign");
					paramJson.put("deviceToken", Util.getDeviceId(LegworkPathActivity.this));
					paramJson.put("deviceType", "4");
					// "0" is sent as the user id when no logged-in user is stored.
					paramJson.put("userId", contact == null ? "0" : contact.getUserId());
					paramJson.put("confrenceId", mb.getId());
					// Coordinates go as strings, or as empty strings when no fix was ever
					// received.
					paramJson.put("longitude", l == null ? "" : String.valueOf(l.getLongitude()));
					paramJson.put("latitude", l == null ? "" : String.valueOf(l.getLatitude()));
					JSONObject jo = new JSONObject(ReqServer._postJson("http://203.0.113.47:12555", paramJson));
					handler_sign.sendMessage(handler_sign.obtainMessage(2, jo));
				} catch (Exception e) {
					e.printStackTrace();
					handler_sign.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private Handler handler_sign = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			// The check on msg.what comes first, so the what-1 message, which has no object, never
			// reaches optString.
			if (msg.what == 2 && result.optString("result").equals("0")) {
				Toast.makeText(LegworkPathActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("isQianDao", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(LegworkPathActivity.this,
						"签到失败！" + (result == null ? "" : result.optString("errmsg")), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (locationManager != null) {
			// Removing the listener stops the location service from calling into a destroyed
			// Activity.
			locationManager.removeUpdates(listener);
		}
		super.onDestroy();
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("签到");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
