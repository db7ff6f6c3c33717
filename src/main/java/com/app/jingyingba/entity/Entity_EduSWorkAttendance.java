/*
 * Plain bean of five Strings with paired accessors. counts holds the score as text, so callers
 * have to parse it before doing any arithmetic, and nothing here checks it.
 */
package com.app.jingyingba.entity;

/**
 * 考勤、纪律明细的一条：日期、标题、原因、时间、分值
 */
public class Entity_EduSWorkAttendance {
	private String date, title, time, content, counts;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}
}
