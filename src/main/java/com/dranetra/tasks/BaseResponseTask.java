/*
 * Adds a settable OnResponseListener for subclasses to call; it stays null until
 * setOnResponseListener is called.
 */
package com.dranetra.tasks;

import com.dranetra.listener.OnResponseListener;

/**
 * 带OnResponseListener回调的请求基类
 */
public abstract class BaseResponseTask extends RequestTask {

	protected OnResponseListener listener;

	public BaseResponseTask(String url) {
		super(url);
	}

	public void setOnResponseListener(OnResponseListener listener) {
		this.listener = listener;
	}

}
