/*
 * Mutable bean for one saved question, filled through setters; url can be set but has no getter,
 * so only questionId and questionPage can be read back.
 */
package com.dranetra.model;

/**
 * 我的收藏的一项；questionPage是HTML页面
 */
public class MyCollectionModel {

	private String questionId;
	private String questionPage;
	private String url;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionPage() {
		return questionPage;
	}

	public void setQuestionPage(String questionPage) {
		this.questionPage = questionPage;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
