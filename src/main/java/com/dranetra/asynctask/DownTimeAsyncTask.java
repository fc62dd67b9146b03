/*
 * Counts seconds on a background thread and reports start, each tick and the finish on the UI
 * thread. Call setDownTime, setCountDown and the listener setter before execute; stopDownTime ends
 * the count early with no further callbacks.
 */
package com.dranetra.asynctask;

import android.os.AsyncTask;

import com.dranetra.listener.DownTimeListener;

/**
 * 倒计时（重新发送验证码），每秒回调一次剩余秒数
 */
public class DownTimeAsyncTask extends AsyncTask<Void, Integer, Void> {

	/** 倒计时总秒数 */
	public static int downtime_Total = 60;

	private int downTime;
	private boolean countDown;
	/**
	 * volatile, because stopDownTime sets it on the UI thread while the background loop reads it.
	 */
	private volatile boolean stop;
	private DownTimeListener listener;

	public void setCountDown(boolean countDown) {
		this.countDown = countDown;
	}

	public void setDownTime(int downTime) {
		this.downTime = downTime;
	}

	public void setOnDownTimeListener(DownTimeListener listener) {
		this.listener = listener;
	}

	public void stopDownTime() {
		stop = true;
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onDownTimeStart(downTime);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The loop always runs downTime ticks, and only the reported value differs: with downTime
		// 3, counting down reports 2, 1, 0 and counting up reports 1, 2, 3.
		int time = countDown ? downTime : 0;
		for (int i = 0; i < downTime && !stop; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// cancel(true) interrupts the sleep, which ends the loop at once.
				return null;
			}
			time = countDown ? time - 1 : time + 1;
			publishProgress(time);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!stop && listener != null) {
			listener.onDownTimeLing(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!stop && listener != null) {
			listener.onDownTimeFinish();
		}
	}

}
