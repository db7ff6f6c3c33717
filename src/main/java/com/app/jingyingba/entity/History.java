/*
 * Plain bean of four Strings for one day of attendance. The times are kept as text, with no
 * parsing and no check that the first comes before the last.
 */
package com.app.jingyingba.entity;

/**
 * 考勤记录的一天：日期、星期、首次和末次签到时间
 */
public class History {
	private String date;
	private String week;
	private String firstTime;
	private String lastTime;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
