/*
 * Immutable holder for the text, photo and audio parts of a question or reply; all three are fixed
 * by the constructor and only read afterwards.
 */
package com.dranetra.model;

/**
 * 问题或回复的内容：文字、图片、语音（content字段里的JSON）
 */
public class ContentModel {
	// 追问时的内容类型：文字
	public static final int TYPE_CONTENT = 1;

	private String content;
	private String photo;
	private String audio;

	public ContentModel(String content, String photo, String audio) {
		this.content = content;
		this.photo = photo;
		this.audio = audio;
	}

	public String getContent() {
		return content;
	}

	public String getPhoto() {
		return photo;
	}

	public String getAudio() {
		return audio;
	}
}
