/*
 * Mutable bean for the personal-centre summary: profile fields plus several counters. All counters
 * are kept as Strings exactly as set, so any arithmetic on them needs parsing first.
 */
package com.dranetra.model;

/**
 * 个人中心数据（student/center）
 */
public class MyPersonCenterModel {

	private String name;
	private String header;
	private String stage;
	private String grade;
	private String sex;
	private String question_count;
	private String storage_count;
	private String study_bean_count;
	private String teacher_count;
	private String service_count;
	private String follow_count;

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

	/**
	 * stage, service_count and follow_count are write-only here: they have setters but no getters,
	 * so their values are stored but never read through this class.
	 */
	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The count fields hold text; a count whose setter was never called stays null rather than
	 * "0", which matters when the value is displayed or parsed.
	 */
	public String getQuestion_count() {
		return question_count;
	}

	public void setQuestion_count(String question_count) {
		this.question_count = question_count;
	}

	public String getStorage_count() {
		return storage_count;
	}

	public void setStorage_count(String storage_count) {
		this.storage_count = storage_count;
	}

	public String getStudy_bean_count() {
		return study_bean_count;
	}

	public void setStudy_bean_count(String study_bean_count) {
		this.study_bean_count = study_bean_count;
	}

	public String getTeacher_count() {
		return teacher_count;
	}

	public void setTeacher_count(String teacher_count) {
		this.teacher_count = teacher_count;
	}

	public void setService_count(String service_count) {
		this.service_count = service_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}
}
