/*
 * Holds one message as eight strings plus an Internet reference, each with a plain getter and
 * setter. Because it implements Serializable, default serialization writes each of these fields.
 */
package com.app.jingyingba.entity;

import java.io.Serializable;

public class MessageLA implements Serializable {

	private String messager;
	/**
	 * date is plain text; no format is parsed or enforced.
	 */
	private String date;
	private String content;
	private String gourl;
	private String message_id;
	private String red_flag;
	private String title;
	private String message_type;
	
	/**
	 * Default serialization writes this field too. A non-null Internet that is not Serializable
	 * makes writing the message throw NotSerializableException.
	 */
	private Internet internet;

	public void setMessager(String messager) {
		this.messager = messager;
	}

	public String getMessager() {
		return messager;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setGourl(String gourl) {
		this.gourl = gourl;
	}

	public String getGourl() {
		return gourl;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setRed_flag(String red_flag) {
		this.red_flag = red_flag;
	}

	public String getRed_flag() {
		return red_flag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setInternet(Internet internet) {
		this.internet = internet;
	}

	public Internet getInternet() {
		return internet;
	}

}
