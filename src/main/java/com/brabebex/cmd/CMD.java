/*
 * Holds the integer command codes and the server URLs for registration, activation-code,
 * registration-completion and login requests. Every URL is the brabebex.cmd.server system
 * property, or its default, followed by the same action path, so all five URLs are identical.
 */
package com.brabebex.cmd;

/**
 * 存放命令字的类。
 * 
 * 命令字和url不能交叉混放
 * 
 */
public class CMD {

	/**
	 * The property is read once when the class loads, so setting it later does not change this
	 * value.
	 */
	public static final String HOST = System.getProperty("brabebex.cmd.host", "www.transit-card.example");
	// 注册
	public static final int REGIST = 0;

	// 获取激活码
	public static final int GET_ACTIVATION_CODE = 1;

	// 校验激活码
	public static final int CHECK_ACTIVATION_CODE = 2;

	// 完善注册信息
	public static final int COMPLETE_REGIST_INFORMATION = 3;

	// 登陆
	public static final int LOGIN = 4;

	// --------------------------------------------
	// 此位置以下为需要提交的url
	// 注册
	public static final String URL_REGIST = System.getProperty("brabebex.cmd.server", "http://192.168.1.143:9997/") + "fapayc/mobileAppManager.action";

	// 获取激活码
	public static final String URL_GET_ACTIVE_CODE = System.getProperty("brabebex.cmd.server", "http://192.168.1.143:9997/") + "fapayc/mobileAppManager.action";

	// 校验激活码
	public static final String URL_CHECK_ACTIVATION_CODE = System.getProperty("brabebex.cmd.server", "http://192.168.1.143:9997/") + "fapayc/mobileAppManager.action";

	// 完善注册信息
	public static final String URL_COMPLETE_REGIST_INFORMATION = System.getProperty("brabebex.cmd.server", "http://192.168.1.143:9997/") + "fapayc/mobileAppManager.action";

	// 登陆
	public static final String URL_LOGIN = System.getProperty("brabebex.cmd.server", "http://192.168.1.143:9997/") + "fapayc/mobileAppManager.action";

}
