package com.lantatix.nfc;

import android.util.Log;

public class DebugManager {

	
	/**
	 *   输出调试信息
	 *   
	 *   想要关闭的时候应该在系统参数配置 BrabebexSwitch类里面进行设置
	 *   通过修改DodopalSwitch里面static boolean bDebugManager属性，
	 *   让println();打印输出 变成null;变成空的方法不输出信息
	 */
	
	/**
	 *   输出调试信息：i属性
	 * @param tag
	 * @param word
	 */
	public static void printlni(String tag, String word) {
		// Nothing is logged unless the global switch is turned on.
		if (BrabebexSwitch.bDebugManager) {
			Log.i(tag, word);
		}
		
	}
	/**
	 *   输出调试信息：e属性
	 * @param tag
	 * @param word
	 */
	public static void printlne(String tag, String word) {
		// Same switch as printlni, so both levels are enabled or disabled together.
		if (BrabebexSwitch.bDebugManager) {
			Log.e(tag, word);
		}
		
	}

}
