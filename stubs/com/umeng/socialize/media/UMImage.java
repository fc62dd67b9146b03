/*
 * Stand-in for the Umeng SDK (social share, com.umeng.socialize.media.UMImage): the image of a share,
 * with the title and link shown beside it.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String title;

	private String targetUrl;

	public UMImage(Context context, int resId) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
