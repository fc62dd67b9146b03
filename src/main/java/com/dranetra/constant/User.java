/*
 * Holds the signed-in user's profile as one process-wide object created on first use. The first
 * getInstance call fills uid, name, grade, sex and password from SharedPreferences through SpUtil,
 * and every later call returns that same object. Setter changes are therefore seen app-wide, but
 * this class never writes them back.
 */
package com.dranetra.constant;

import com.dranetra.utils.SpUtil;

/**
 * 当前登录用户的信息（内存中）。第一次取实例时从SharedPreferences读回上次保存的资料。
 */
public class User {

	private static User user;

	private boolean login;
	private String uid;
	private String name;
	private String grade;
	private String sex;
	private String password;
	private String headerUrl;
	private String phoneNumber;

	/**
	 * Synchronized so two threads racing on the first call cannot build two instances. The stored
	 * "gender" key feeds the sex field. login starts false, and headerUrl and phoneNumber start
	 * null.
	 */
	public static synchronized User getInstance() {
		if (user == null) {
			user = new User();
			user.uid = SpUtil.getStringValueFromSP("uid");
			user.name = SpUtil.getStringValueFromSP("name");
			user.grade = SpUtil.getStringValueFromSP("grade");
			user.sex = SpUtil.getStringValueFromSP("gender");
			user.password = SpUtil.getStringValueFromSP("password");
		}
		return user;
	}

	public boolean getLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
