/*
 * Mutable bean for one row of the newest or hottest question list. The three ids are longs; name,
 * header, grade, subject, content and answer time are kept as Strings.
 */
package com.dranetra.model;

/**
 * 最新/最热问题列表的一项（operation/newquestion、hotquestion的list[i].p）
 */
public class QuestListModel {

	private long a_id;
	private long t_id;
	private long q_id;
	private String name;
	private String header;
	private String grade;
	private String subject;
	private String content;
	private String answer_time;

	/**
	 * a_id and t_id can be set but have no getters, so q_id is the only one of the three ids
	 * readable from this class; unset ids read as 0.
	 */
	public void setA_id(long a_id) {
		this.a_id = a_id;
	}

	public void setT_id(long t_id) {
		this.t_id = t_id;
	}

	public long getQ_id() {
		return q_id;
	}

	public void setQ_id(long q_id) {
		this.q_id = q_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}
}
