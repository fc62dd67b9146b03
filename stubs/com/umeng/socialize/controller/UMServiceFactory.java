/*
 * Stand-in for the Umeng SDK (social share, com.umeng.socialize.controller.UMServiceFactory). No
 * network: postShare records the request in the static lastShare* fields (for tests) and reports
 * success (eCode 200) to the listener, if one is passed.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public class UMServiceFactory {

	/** The last share request: its target, text and image (with title and link). */
	public static SHARE_MEDIA lastSharePlatform;
	public static String lastShareContent;
	public static UMImage lastShareMedia;

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new SocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	private static class SocialService implements UMSocialService {

		private final SocializeConfig config = new SocializeConfig();
		private String content;
		private UMImage media;

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareContent(String content) {
			this.content = content;
		}

		@Override
		public void setShareMedia(UMImage media) {
			this.media = media;
		}

		@Override
		public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
			lastSharePlatform = platform;
			lastShareContent = content;
			lastShareMedia = media;
			if (listener != null) {
				listener.onComplete(platform, 200);
			}
		}
	}
}
