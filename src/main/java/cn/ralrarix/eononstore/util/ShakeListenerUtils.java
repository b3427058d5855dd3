/*
 * Turns accelerometer spikes into one vibration and a toast, and drops further spikes for a
 * second. It does nothing until it is registered with a SensorManager.
 */
package cn.ralrarix.eononstore.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.widget.Toast;

public class ShakeListenerUtils implements SensorEventListener {
	Vibrator vibrator;
	private Activity   context ;
	private long lastShake;// 上次摇动的时间，振动期间的事件属于同一次摇动
	/**
	 * The activity is kept for the toasts, and the vibrator is fetched once.
	 */
	public ShakeListenerUtils(Activity context) {
		super();
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	// 当传感器数据改变时
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 加速度传感器
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// The threshold is in m/s², and resting gravity of about 9.8 stays below it.
			if ((Math.abs(values[0]) > 15 || Math.abs(values[1]) > 15 || Math
					.abs(values[2]) > 15)) {
				// A spike at 10,000 ms triggers the response, one at 10,600 ms is dropped and one
				// at 11,200 ms triggers again.
				if (System.currentTimeMillis() - lastShake < 1000) {
					return;
				}
				lastShake = System.currentTimeMillis();
				long[] patter = { 500, 500 };// 停止 开启
				// -1 plays the pattern once without repeating.
				vibrator.vibrate(patter, -1);
				Toast.makeText(context, "testing..shaking", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
