/*
 * Shake page. It listens to the accelerometer only while the page is in the foreground,
 * registering in onResume and unregistering in onPause. The first reading whose absolute value on
 * any single axis exceeds SHAKE_THRESHOLD changes the text to say a shake was caught. The text is
 * never reset, so later shakes change nothing visible.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;

/**
 * 摇一摇：现场互动里的"摇一摇"，用加速度传感器感知摇动手机，摇动后提示已摇到。不带参数、不返回结果。
 */
public class SensorActivity extends WrapActivity implements SensorEventListener {

	/** 任一方向的加速度超过它（m/s²）就算摇了一次 */
	private static final float SHAKE_THRESHOLD = 15f;

	private SensorManager sensorManager;
	private TextView sensor_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor);
		sensor_tv = (TextView) findViewById(R.id.sensor_tv);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("摇一摇");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Devices without an accelerometer register nothing, and the page just never reacts.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with onResume, so readings stop whenever the page leaves the
		// foreground.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Accelerometer values include gravity, about 9.8 on the axis facing down. So a phone
		// lying still, reading around 9.8 on z, stays under 15, and only a real jolt on one axis
		// passes.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			sensor_tv.setText("摇到了！");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
