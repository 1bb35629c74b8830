package com.brabebex.reutil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 报文所用的日期时间串
 */
public class VeDate {

	/** 当前时间 yyyyMMddHHmmss（14位，报文的发送时间域） */
	public static String getStringToday() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前时间 HH:mm:ss */
	public static String getTimeShort() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** 今天之后 days 天的日期 */
	public static Date getDateFromToday(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** yyyyMMdd 转为日期，格式不对时为 null */
	public static Date strToDate1(String strDate) {
		return new SimpleDateFormat("yyyyMMdd").parse(strDate, new ParsePosition(0));
	}

	/** 日期转为 yyyy-MM-dd */
	public static String dateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
