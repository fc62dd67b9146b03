/*
 * Callback receiving a loaded list together with a DisplayMode, or the Exception that stopped the
 * load.
 */
package com.dranetra.listener;

import com.dranetra.enuml.DisplayMode;

import java.util.List;

public interface OnPullRefreshResponseListener {
	public <T> void onResponse(List<T> response, DisplayMode mode);
	public void onError(Exception error);
}
