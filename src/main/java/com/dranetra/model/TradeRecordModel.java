/*
 * Mutable bean for one study-bean trade entry. credit keeps its signed text, such as "+10",
 * unchanged, so the sign must be handled when turning it into a number.
 */
package com.dranetra.model;

/**
 * 学豆交易记录的一项；credit带符号，如"+10"
 */
public class TradeRecordModel {

	private String credit;
	private String content;
	private String create_time;

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
