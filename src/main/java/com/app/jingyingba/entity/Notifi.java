/*
 * Plain bean of four Strings filled from one stored notification; nothing is validated.
 */
package com.app.jingyingba.entity;

/**
 * 本地存储的一条推送通知（tb_noti 表的一行）。
 */
public class Notifi {

	private String title;
	private String content;
	private String date;
	private String type;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setType(String type) {
		this.type = type;
	}

}
