package com.brabebex.android.client;

/**
 * 日历上的一天（月份从1起）
 */
public class Cell {
	private final int year;
	private final int month;
	private final int dayOfMonth;

	public Cell(int year, int month, int dayOfMonth) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
}
