/*
 * Mutable bean for one teacher in the user's list. It combines profile strings and a voice clip
 * reference (myVoice) with a per-item playback state field that is not part of the profile data.
 */
package com.dranetra.model;

/**
 * 我的老师的一项；playeStaus是播放状态：0未播放或已播完，1播放中，2暂停
 */
public class MyTeacherModel {

	private String tcId;
	private String describe;
	private String grade;
	private String myVoice;
	private String nickName;
	private String starLevel;
	private String subject;
	private String title;
	private String photo;
	/**
	 * Playback state per the class comment: 0 idle or finished, 1 playing, 2 paused. A new
	 * instance starts at 0 because of the int default, so it reads as not playing until set.
	 */
	private int playeStaus;

	public String getTcId() {
		return tcId;
	}

	public void setTcId(String tcId) {
		this.tcId = tcId;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getMyVoice() {
		return myVoice;
	}

	public void setMyVoice(String myVoice) {
		this.myVoice = myVoice;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getPlayeStaus() {
		return playeStaus;
	}

	/**
	 * No range check is made: any int is stored as is, so values other than 0, 1 and 2 pass
	 * through unchanged.
	 */
	public void setPlayeStaus(int playeStaus) {
		this.playeStaus = playeStaus;
	}
}
