/*
 * Holds static, mutable fields shared by all code in the process, covering registration, login,
 * password and flag values, plus a zero-padding helper. It extends a base class of the same name
 * in another package.
 */
package com.brabebex.android.tcpclient.util;

/**
 * 控制全局变量，
 * 音频读卡器与 TCP 报文所用的其余全局字段（responseCode、card_no 等）继承自 nianshen.util.BaseMessage。
 */
public class BaseMessage extends com.brabebex.nianshen.util.BaseMessage {
	// 运营商
	public static String commercialId_ = "411101101000036";
	// 注册返回的手机号
	public static String register_phone = null;
	// 注册是返回的商户号
	public static String register_number = null;
	// 注册返回的用户ID
	public static String user_id = null;
	// 登录时的手机号
	public static String login_phone = null;
	// 充值密码用
	public static String password_recharge = null;
	// 支付密码用
	public static String password = null;
	public static int phone_heigh = 0;
	public static String nfc_into = null;
	// 验证码 出去支付密码验证
	public static String check_nb_pin = null;
	public static boolean isHasYouHui = true;

	
	/**零补齐操作*/
	public static String addZero(String input1){
		String result = null;
		
		String ZERO = "0";
		// count is 8 minus the length, so "123" gets five zeros and becomes "00000123". Input of
		// eight or more characters gives count ≤ 0 and comes back unchanged, and null throws
		// NullPointerException.
		int count = 8-input1.length();
		for (int i = 0; i < count; i++){
			input1= ZERO+ input1;
		}
		result = input1;
		return result;
	}
}
