/*
 * Keeps request parameters in one static map shared by every model: fixed transaction defaults are
 * set at class load, then String fields of the phone and card info singletons are copied in by
 * reflection once each is ready. The server address and sign key are read from Net once, at class
 * load. Constructing any instance lazily creates one shared MD5 digest.
 */
package com.brabebex.android.beijing.paramodel;

import com.brabebex.android.beijing.info.BjCardInfo;
import com.brabebex.android.beijing.info.PhoneInfo;
import com.brabebex.android.beijing.net.Net;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class BaseModel {

	// 服务器地址
	protected static String serverAddress = Net.getServerAddress();
	// sign密钥
	protected static String signKey = Net.getKey();
	// md5摘要
	protected static MessageDigest md5 = null;
	// 请求时会提交的数据
	protected static HashMap<String, String> baseData = new HashMap<String, String>();
	// 请求计数器
	protected static volatile int requestCounter = 1;

	static {
		baseData.put("serviceVersion", "1.0");
		baseData.put("dealType", "0");
		baseData.put("tradeType", "1");
		baseData.put("payType", "08");
	}

	public BaseModel() {
		// Only a construction that finds the digest null creates it; if MD5 is unavailable it
		// stays null and later constructions try again.
		if (md5 == null) {
			try {
				md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	public static void put(String key, String value) {
		baseData.put(key, value);
	}

	public static String get(String key) {
		return baseData.get(key);
	}

	/**
	 * 请求数量计数器
	 */
	public static void counterPlus() {
		// Incrementing a volatile int is not atomic, so the class lock keeps concurrent calls from
		// losing counts.
		synchronized (BaseModel.class) {
			requestCounter++;
		}
	}

	/**
	 * 初始化手机信息
	 */
	public static void phoneInfoInitFinished() {
		// 初始化手机数据
		if (PhoneInfo.getInstance() != null) {
			Field[] field = PhoneInfo.getInstance().getFields();
			for (Field f : field) {
				// Entries are keyed by field name, so a field named like a default above replaces
				// that default.
				if (f.getType().getSimpleName().equals("String")) {
					try {
						baseData.put(f.getName(),
								f.get(PhoneInfo.getInstance()).toString());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 初始化卡数据
	 */
	public static void cardInfoInitFinished() {
		if (BjCardInfo.getInstance() != null) {
			Field[] field = BjCardInfo.getInstance().getFields();
			for (Field f : field) {
				if (f.getType().getSimpleName().equals("String")) {
					try {
						baseData.put(f.getName(),
								f.get(BjCardInfo.getInstance()).toString());

					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	@Override
	public String toString() {
		String content = new String();
		try {
			// Lists only fields declared by the runtime class, static ones included; an exception
			// ends the loop and returns the text so far, e.g. fields a="x", b="y" give "a=x  b=y
			// ".
			Field[] field = getClass().getDeclaredFields();
			for (Field f : field) {
				if (f.getType().getSimpleName().equals("String")) {
					content += f.getName() + "=" + f.get(this)
							+ "  ";
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return content;
	}
}
