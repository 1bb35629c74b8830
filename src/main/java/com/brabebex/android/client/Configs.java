/*
 * Holds app-wide values: intent extra keys, dialog ids, a data directory, a temp file name and
 * slot indexes for stored sequence values.
 */
package com.brabebex.android.client;

public class Configs {


	public static final String MARK_ACTION = "ACTION_FLAG";
	public static final String MARK_FROM = "FROM_WHERE";
	public static final int DIALOG_LOADING = 1;
	public static final int DIALOG_NETWORK_SEARCH = 2;

	/**
	 * Not initialised here; it stays null until something assigns it.
	 */
	public static String BRABEBEX_VERSION;

	// 定义文件结果路径
	public static String BRABEBEX_DATA_PATH = "/sdcard/brabebex/";
	// 定义一卡通临时文件
	public static String TEMP_FILE = "temp.cfg";
	// 定义配置文件里的一卡通交易序列，卡流水号序列，卡交易发送次数存储位置
	public static int SETTINGS_POSSEQ = 0;

	public static int SETTINGS_ORDERNO = 1;

	public static int SETTINGS_RUNCOUNT = 2;

	public static boolean IS_SUPPORT_PHONE = false; //是否支持手机充值业务

}
