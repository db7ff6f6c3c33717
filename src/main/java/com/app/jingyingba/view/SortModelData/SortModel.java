/*
 * Plain holder for one detail row: date, title, cause, time and score, all strings. Only setters
 * are declared.
 */
package com.app.jingyingba.view.SortModelData;

/**
 * 按日期分组的明细：只有日期的一条为组头，其余为该日的条目
 */
public class SortModel {
	private String date, title, cause, time, score;

	public void setDate(String date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
