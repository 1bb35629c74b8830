package com.lantatix.nfc;

/**
 * 多多Log输出控制实现类
 */
public class BrabebexSwitch {
	/** 项目总开关,输出调试信息 */
	public static boolean bDebugManager = false;
	/** 输出程序运行时间 */
	public static boolean bPrintTimer = false;
	/** 输出MainActivity对象是否存在 */
	public static boolean bLife = false;
}
