package com.brabebex.nianshen.util;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串判断类。isEmpty、isMobileNO 取自 beijing.util.StringUtils，
 * 这里补年审所用的身份证校验、汉字判断和卡片文件的字符解码。
 */
public class StringUtils extends com.brabebex.android.beijing.util.StringUtils {

	/** 身份证前两位的省级地区码 */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32",
			"33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61",
			"62", "63", "64", "65", "71", "81", "82", "91" };
	/** 18 位身份证前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模 11 对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号（15 位或 18 位）
	 * 
	 * @return 有效时为""，否则为错误说明
	 * @throws ParseException 出生日期无法解析
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		String ai;
		if (IDStr.length() == 18) {
			ai = IDStr.substring(0, 17);
		} else if (IDStr.length() == 15) {
			ai = IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		} else {
			return "身份证号码长度应该为15位或18位。";
		}
		if (!ai.matches("[0-9]{17}")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		String year = ai.substring(6, 10);
		String month = ai.substring(10, 12);
		String day = ai.substring(12, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(year + month + day);
		} catch (ParseException e) {
			if (Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
				return "身份证月份无效。";
			}
			return "身份证日期无效。";
		}
		Calendar earliest = Calendar.getInstance();
		earliest.add(Calendar.YEAR, -150);
		if (birthday.after(new Date()) || birthday.before(earliest.getTime())) {
			return "身份证生日不在有效范围。";
		}
		boolean area = false;
		for (String code : AREA_CODES) {
			if (code.equals(ai.substring(0, 2))) {
				area = true;
				break;
			}
		}
		if (!area) {
			return "身份证地区编码错误。";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			char check = CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(IDStr.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}

	/** 是否全为汉字（空串为 false） */
	public static boolean isChinese(String str) {
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}

	/** 去掉十六进制串中按字节对齐的 00 填充字节 */
	public static String deleOO(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 2 <= hex.length(); i += 2) {
			String b = hex.substring(i, i + 2);
			if (!b.equals("00")) {
				sb.append(b);
			}
		}
		return sb.toString();
	}

	/** 卡片文件中字符的十六进制串转为文字：ASCII 字节原样，汉字按 GBK 两字节 */
	public static String AsciiStringToString(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			return new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
