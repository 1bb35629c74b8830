package com.brabebex.dosdk.util;

/**
 * 
 * @Description: 控件所需用到ID
 * @FileName: BrabeBexId.java 
 * @Package com.brabebex.dosdk.util 
 */
public class BrabeBexId
{
	/**
	 * 
	 * 
	 * 描述：状态自定义
	 */
	public static final int PAY_REQUEST = 622890;
	public static final int PAY_STATE = 619067;
	public static final int PAY_CANCEL = 619068;
}
