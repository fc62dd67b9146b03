/*
 * Mutable bean for the profile detail data; every field is a String, is_password included, so any
 * flag or choice arrives as text.
 */
package com.dranetra.model;

/**
 * 个人资料（student/detail）；修改资料时只发送不为空的字段
 */
public class MyMaterialModel {

	private String headerPhoto;
	private String is_password;
	private String name;
	private String sex;
	private String grade;

	public String getHeaderPhoto() {
		return headerPhoto;
	}

	public void setHeaderPhoto(String headerPhoto) {
		this.headerPhoto = headerPhoto;
	}

	/**
	 * is_password keeps whatever text it was given; this class attaches no meaning to it and does
	 * no conversion.
	 */
	public String getIs_password() {
		return is_password;
	}

	public void setIs_password(String is_password) {
		this.is_password = is_password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
