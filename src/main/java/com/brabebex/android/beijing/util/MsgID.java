/*
 * Integer what-codes for Handler messages; MyTimer sends MSG_ID_TIME_STICK each second and
 * MSG_ID_TIME_OUT when its time runs out.
 */
package com.brabebex.android.beijing.util;

public class MsgID {

	// 消息ID，请求成功
	public static final int MSG_ID_REQUEST_SUCCESS = 1;
	// 消息ID，请求失败
	public static final int MSG_ID_REQUEST_ERROR = 2;
	// 消息ID，支付成功
	public static final int MSG_ID_PAY_SUCCESS = 3;
	// 消息ID，支付失败
	public static final int MSG_ID_PAY_FAILED = 4;
	// 消息ID，超时
	public static final int MSG_ID_TIME_OUT = 5;
	// 消息ID，时间滴答
	public static final int MSG_ID_TIME_STICK = 6;
}
