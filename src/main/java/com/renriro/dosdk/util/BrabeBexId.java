/*
 * Holds three integer codes for payment request, status and cancel, plus a shared TcpClient field
 * that starts null.
 */
package com.renriro.dosdk.util;

import com.renriro.reutil.TcpClient;

public class BrabeBexId {
	
	public static final int PAY_REQUEST=622890; //发起支付
	public static final int PAY_STATE=619067;   //支付状态
	public static final int PAY_CANCEL=619068;   //支付取消
	public static TcpClient client = null;//socket连接

}
