/*
 * Carries one message as nine Strings set only through the constructor and read through getters;
 * there are no setters, though the package-private fields can still be written from the same
 * package.
 */
package com.dranetra.model;

public class MessageModel {
	String sm_id;
	String from_uid;
	String from_user;
	String type;
	String content;
	String action;
	String url_link;
	String url_id;
	String send_time;
	/**
	 * Arguments are assigned in this order: sm_id, from_uid, from_user, type, content, action,
	 * url_link, url_id, send_time; all are Strings, so swapped arguments still compile.
	 */
	public MessageModel(String sm_id,String from_uid,String from_user,String type,String content,String action,String url_link,String url_id,String send_time){
		this.sm_id = sm_id;
		this.from_uid = from_uid;
		this.from_user = from_user;
		this.type = type;
		this.content = content;
		this.action = action;
		this.url_link = url_link;
		this.url_id = url_id;
		this.send_time = send_time;
		
	}

	public String getAction() {
		return action;
	}

	public String getContent() {
		return content;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getFrom_user() {
		return from_user;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getType() {
		return type;
	}

	public String getSm_id() {
		return sm_id;
	}

	public String getUrl_id() {
		return url_id;
	}

	public String getUrl_link() {
		return url_link;
	}
	
	
}
