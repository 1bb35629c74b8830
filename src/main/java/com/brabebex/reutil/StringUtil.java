package com.brabebex.reutil;

/**
 * 报文字段工具：报文由定长字段顺序拼接而成，模板中每个元素的长度即该字段的宽度。
 */
public class StringUtil {

	/**
	 * 按顺序拼接所有字段，null 字段按空串处理。
	 */
	public static String stringAToString(String[] fields) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields) {
			if (field != null) {
				sb.append(field);
			}
		}
		return sb.toString();
	}

	/**
	 * 按模板各元素的长度依次截取报文，返回与模板等长的数组。报文不够长时，超出部分的字段截到报文末尾为止（可能为空串）。
	 */
	public static String[] StringTostringA(String msg, String[] template) {
		String[] result = new String[template.length];
		int begin = 0;
		int all = msg == null ? 0 : msg.length();
		for (int i = 0; i < template.length; i++) {
			int width = template[i] == null ? 0 : template[i].length();
			int from = Math.min(begin, all);
			int to = Math.min(begin + width, all);
			result[i] = all == 0 ? "" : msg.substring(from, to);
			begin += width;
		}
		return result;
	}

	/**
	 * 用 value 替换模板字段：左补 0 到模板的宽度，例如 ("0000", "350") 得 "0350"；value 比模板长时原样返回。
	 */
	public static String replaceHQ(String template, String value) {
		StringBuilder sb = new StringBuilder(value);
		while (sb.length() < template.length()) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** 左补 0 到 2 位 */
	public static String addZeroF(String str) {
		return replaceHQ("00", str);
	}

	/** 左补 0 到 4 位 */
	public static String addZero(String str) {
		return replaceHQ("0000", str);
	}
}
