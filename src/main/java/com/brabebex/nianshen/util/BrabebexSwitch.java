/*
 * Holds global mutable flags that default to off; DebugManager reads bDebugManager at each call,
 * so changes apply immediately.
 */
package com.brabebex.nianshen.util;

/**
 * 所有配置开关
 */
public class BrabebexSwitch {
    public static boolean bDebugManager = false;//是否打印Log
    public static boolean bPrintTimer = false;//是否打印计时器Log
    public static boolean bLife = false; //是否开启内存泄露检测
}
