/*
 * Stand-in for the Umeng SDK (update, com.umeng.update.UmengUpdateListener): the result of an
 * update check.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
