/*
 * Plain bean for one evaluation in the list: title, content, time, score count, assessment id,
 * state, date and the isNoRoYes display flag. Every field is a String, counts included, so any
 * arithmetic on the score needs parsing first. time and date are separate fields, and nothing here
 * keeps them consistent with each other.
 */
package com.app.jingyingba.entity;

/**
 * 我的考评列表的一条考评
 */
public class Entity_EduMyevluation {
	private String title;
	private String content;
	private String time;
	private String counts;
	private String assessment_id;
	private String state;
	private String date;
	/** "no" 显示扣分/不扣分按钮，"yes" 显示处理结果，"gone" 不可操作 */
	private String isNoRoYes;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getAssessment_id() {
		return assessment_id;
	}

	public void setAssessment_id(String assessment_id) {
		this.assessment_id = assessment_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIsNoRoYes() {
		return isNoRoYes;
	}

	public void setIsNoRoYes(String isNoRoYes) {
		this.isNoRoYes = isNoRoYes;
	}
}
