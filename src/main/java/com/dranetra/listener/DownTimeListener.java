/*
 * Callback interface for a countdown's start with its length, a time value while running, and its
 * finish.
 */
package com.dranetra.listener;

public  interface DownTimeListener {
	void onDownTimeStart(int downTime);
	void onDownTimeLing(int time);
	void onDownTimeFinish();
}
