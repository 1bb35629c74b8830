package com.brabebex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 字符串判断类。isEmpty、isMobileNO 等取自 beijing.util.StringUtils，这里只补其没有的方法。
 */
public class StringUtils extends com.brabebex.android.beijing.util.StringUtils {

	/** 交易记录每条 50 个字符（23 字节记录 + 状态字），补 0 到 10 条的长度 */
	public static String addRecordZeroToTen(int logLen) {
		StringBuilder sb = new StringBuilder();
		for (int i = logLen; i < 10 * 50; i++) {
			sb.append('0');
		}
		return sb.toString();
	}

	/** 左补 0 到 8 位 */
	public static String addZeroE(String str) {
		while (str.length() < 8) {
			str = "0" + str;
		}
		return str;
	}

	/** 两个 yyyyMMdd 日期相差的月数（end 的年月减 start 的年月） */
	public static int calculateMonthIn(String end, String start) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar e = Calendar.getInstance();
		e.setTime(format.parse(end));
		Calendar s = Calendar.getInstance();
		s.setTime(format.parse(start));
		return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12
				+ e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
	}

	/** 邮箱格式正确时为 true */
	public static boolean isEmail(String email) {
		Pattern p = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
		return p.matcher(email).matches();
	}
}
