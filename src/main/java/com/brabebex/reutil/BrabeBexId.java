/*
 * Holds three request-type codes and the single shared TCP client that DoRechargeSzBegin.posSignIn
 * fills, opens, reads and closes.
 */
package com.brabebex.reutil;

public class BrabeBexId {

	// 充值
	public final static int PAY_REQUEST = 622890;

	// 订单状态查询
	public final static int PAY_STATE = 619067;

	// 充值取消
	public final static int PAY_CANCEL = 619068;

	public static TcpClient client=null;
}
