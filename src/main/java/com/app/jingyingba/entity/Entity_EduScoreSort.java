/*
 * Holds one row of a score ranking: student id and name, score, head image, ranking and a state,
 * all as strings set by the caller.
 */
package com.app.jingyingba.entity;

public class Entity_EduScoreSort {
	/**
	 * state starts as an empty string while every other field starts null, so getState returns ""
	 * until it is set.
	 */
	private String state = "";
	private String student_id;
	private String student_name;
	private String score;
	private String haed_image;
	private String ranking;

	public String getStudent_name() {
		return student_name;
	}

	public String getScore() {
		return score;
	}

	public String getHaed_image() {
		return haed_image;
	}

	public String getRanking() {
		return ranking;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getState() {
		return state;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setHaed_image(String haed_image) {
		this.haed_image = haed_image;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public void setState(String state) {
		this.state = state;
	}
}
