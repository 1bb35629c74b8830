/*
 * Holds two constant pay-type codes plus mutable static flags, counters and sizes that any code
 * may change at run time.
 */
package com.brabebex.util;

public class Const {

	public final static String PAY_TYPE_POS = "1";
	public final static String PAY_TYPE_FAST = "2";

	public static  boolean TESTING = false;
	public static boolean DECODE_KSN = true;
	public static boolean PRINT_HEADER = false;
	public static int WINDOW_HEIGHT = 0;
	public static int WINDOW_WIDTH = 0;
	public static int COUNT = 0;
	public static int LOGIN_CONT = 0;
	public static int EXIT_TIMEOUT = 2500;
}
