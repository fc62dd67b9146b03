/*
 * Mutable bean for one entry in the user's question history. Text fields are Strings, while grade,
 * subject and self_status are ints that read as 0 until set.
 */
package com.dranetra.model;

/**
 * 我的提问记录的一项；self_status见MyQuestionKeyValueUtil（1搜到啦…8已拒绝）
 */
public class MyQuestionHistoryRecordModel {

	private String questionId;
	private String content;
	private String questionPic;
	private String time;
	private String type;
	private String questionResponseStatus;
	private String adopt;
	private String update_time;
	private int grade;
	private int subject;
	/**
	 * self_status holds the status code mapped in the class comment (1 through 8); an unset value
	 * reads as 0, which is outside that range.
	 */
	private int self_status;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestionPic() {
		return questionPic;
	}

	public void setQuestionPic(String questionPic) {
		this.questionPic = questionPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * type, questionResponseStatus, adopt and update_time have setters only, so they are stored
	 * but cannot be read back through this class.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setQuestionResponseStatus(String questionResponseStatus) {
		this.questionResponseStatus = questionResponseStatus;
	}

	public void setAdopt(String adopt) {
		this.adopt = adopt;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public int getSelf_status() {
		return self_status;
	}

	public void setSelf_status(int self_status) {
		this.self_status = self_status;
	}
}
