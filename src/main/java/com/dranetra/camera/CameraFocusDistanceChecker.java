/*
 * Turns raw accelerometer readings into a single "moved, then held still" event. Each reading is
 * compared with the one before it. A large jump arms the checker, and small changes lasting
 * STILL_TIME then fire onDistanceChanged once and disarm it.
 */
package com.dranetra.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while the capture screen is visible. When the phone has been moved
 * and then held still again, the distance to the page has probably changed: the listener is told,
 * so that the camera focuses again.
 */
public class CameraFocusDistanceChecker implements SensorEventListener {

	public interface DistanceCheckerListener {
		void onDistanceChanged();
	}

	private static final float MOVE_THRESHOLD = 1.5f;	// m/s² between two readings: moving
	private static final float STILL_THRESHOLD = 0.3f;	// m/s² between two readings: still
	private static final long STILL_TIME = 500;		// ms still after a move before refocusing

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private DistanceCheckerListener mListener;
	private float[] mLast = null;
	private boolean mMoved = false;
	private long mStillSince = 0;

	public CameraFocusDistanceChecker(Context context, DistanceCheckerListener listener) {
		mListener = listener;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void register() {
		// Clearing the last reading stops the first new one from being compared with a stale value
		// from before registering.
		mLast = null;
		mMoved = false;
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
	}

	public void unregister() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		if (mLast != null) {
			float dx = v[0] - mLast[0];
			float dy = v[1] - mLast[1];
			float dz = v[2] - mLast[2];
			// This is the length of the change between two consecutive readings, not the
			// acceleration itself, so steady gravity cancels out.
			double delta = Math.sqrt(dx * dx + dy * dy + dz * dz);
			long now = System.currentTimeMillis();
			if (delta > MOVE_THRESHOLD) {
				mMoved = true;
				mStillSince = 0;
			} else if (mMoved && delta < STILL_THRESHOLD) {
				// mStillSince 0 means the still period has not started. Example: after a move,
				// small changes at t, t+200 and t+600 ms start the timer at t and fire at t+600.
				if (mStillSince == 0) {
					mStillSince = now;
				} else if (now - mStillSince >= STILL_TIME) {
					mMoved = false;
					mStillSince = 0;
					mListener.onDistanceChanged();
				}
			}
		}
		mLast = new float[] { v[0], v[1], v[2] };
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
