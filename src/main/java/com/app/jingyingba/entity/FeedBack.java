/*
 * Bean for one feedback entry. lines starts at 2 and is stored with each entry, so a row's line
 * limit can be changed and stays with that entry.
 */
package com.app.jingyingba.entity;

/**
 * 我的反馈列表的一条反馈
 */
public class FeedBack {
	private String date;
	private String content;
	/** 内容显示的最大行数 */
	private int lines = 2;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}
}
