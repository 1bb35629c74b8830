package com.bellerio.activity.util;

import com.google.gson.Gson;

/**
 * Gson解析
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * json转为bean
	 */
	public static <T> T GsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
