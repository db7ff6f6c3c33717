/*
 * Holds one question entry as nine strings with plain getters and setters: id, content, asker and
 * asker image, state, type, submit time, reply count and red_flag. It has no constructor, checks
 * or conversion, so every field starts null until it is set.
 */
package com.app.jingyingba.entity;

public class Mentor {
	private String question_id;
	private String question_content;
	private String questioner;
	private String question_state;
	private String question_type;
	/**
	 * submit_time is kept as text, not a date, so sorting by it compares strings.
	 */
	private String submit_time;
	/**
	 * reply_number is text; a count such as "3" needs parsing before any arithmetic or comparison.
	 */
	private String reply_number;
	/**
	 * red_flag is stored as given; nothing here maps it to a boolean.
	 */
	private String red_flag;
	private String questioner_image;

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_state(String question_state) {
		this.question_state = question_state;
	}

	public String getQuestion_state() {
		return question_state;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}

	public String getSubmit_time() {
		return submit_time;
	}

	public void setReply_number(String reply_number) {
		this.reply_number = reply_number;
	}

	public String getReply_number() {
		return reply_number;
	}

	public void setRed_flag(String red_flag) {
		this.red_flag = red_flag;
	}

	public String getRed_flag() {
		return red_flag;
	}

	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}

	public String getQuestion_type() {
		return question_type;
	}

	public void setQuestioner(String questioner) {
		this.questioner = questioner;
	}

	public String getQuestioner() {
		return questioner;
	}

	public void setQuestioner_image(String questioner_image) {
		this.questioner_image = questioner_image;
	}

	public String getQuestioner_image() {
		return questioner_image;
	}
}
