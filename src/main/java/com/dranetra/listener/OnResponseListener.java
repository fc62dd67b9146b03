/*
 * Result callback that delivers either one object or a list, each tagged with an int what, or an
 * error.
 */
package com.dranetra.listener;

import java.util.List;

public interface OnResponseListener {
	public  <T> void onResponseObject(T o, int what);
	public <T>void onResponseList(List<T> l, int what);
	public  void onError(Exception error);
}
