/*
 * Holds the four parts of a share. They are set once in the constructor, have no setters, and are
 * read by ShareUtil.
 */
package com.dranetra.utils;

import com.umeng.socialize.media.UMImage;

/**
 * 分享内容：标题、链接、文字和图片
 */
public class ShareDataModel {
	private String title;
	private String targetUrl;
	private String content;
	/**
	 * ShareUtil writes the title and target URL onto this same image object before posting, so the
	 * image must not be null.
	 */
	private UMImage image;

	public ShareDataModel(String title, String targetUrl, String content, UMImage image) {
		this.title = title;
		this.targetUrl = targetUrl;
		this.content = content;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getContent() {
		return content;
	}

	public UMImage getImage() {
		return image;
	}
}
