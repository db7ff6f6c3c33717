/*
 * Bean for one month tab: year and month as ints plus the minfo text. month is stored as given,
 * with no range check.
 */
package com.app.jingyingba.entity;

/**
 * 考勤记录的月份标签
 */
public class Tabs {
	private int year;
	private int month;
	private String minfo;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getMinfo() {
		return minfo;
	}

	public void setMinfo(String minfo) {
		this.minfo = minfo;
	}
}
