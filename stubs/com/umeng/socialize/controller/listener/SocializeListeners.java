/*
 * Stand-in for the Umeng SDK (social share, com.umeng.socialize.controller.listener.SocializeListeners).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {

	public interface SnsPostListener {

		/** eCode 200 means the share went out. */
		void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
