/*
 * Defines six-character result codes as string constants; DoRechargeOrder compares an HTTP reply
 * with SYSNETERROR to detect a network failure.
 */
package com.renriro.reutil;

/**
 * 文件名：RechargeError.java 描述：返回给页面的错误信息
 */
public class RechargeError {
	public static final String INITUNSUCCESS = "500010";// 初始化失败
	public static final String INITSUCCESS = "000000";// 初始化成功
	public static final String ORDERERROR = "500009";// 订单号hebing出错
	/**
	 * These two codes fall outside the 5000xx range that the other error codes use.
	 */
	public static final String ERRORRECHARGEFAIL = "FFFFFF";// 冲值失败
	public static final String ERRORNOCARD = "6F0000";// 未插卡
	public static final String SYSNETERROR = "500008";// 网络出错
	public static final String SYSORDERERROR = "500007";// 后台订单查询出错程序出错
	public static final String SYSMESSERROR = "500006";// 后台信息core出错
	public static final String NETERROR = "500005";// 读卡器与手机的通讯出错
}
