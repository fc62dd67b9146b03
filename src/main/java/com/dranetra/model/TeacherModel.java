/*
 * Immutable pair of a teacher's name and header image, both fixed by the constructor.
 */
package com.dranetra.model;

/**
 * 老师的名字和头像
 */
public class TeacherModel {
	private String name;
	private String header;

	public TeacherModel(String name, String header) {
		this.name = name;
		this.header = header;
	}

	public String getName() {
		return name;
	}

	public String getHeader() {
		return header;
	}
}
