/*
 * Stand-in for the Umeng SDK (update, com.umeng.update.UpdateStatus): the status codes given to
 * UmengUpdateListener.
 */
package com.umeng.update;

public class UpdateStatus {

	public static final int Yes = 0;

	public static final int No = 1;
}
