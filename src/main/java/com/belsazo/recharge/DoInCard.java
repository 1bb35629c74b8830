/*
 * Helpers for the public transit IC card: a check of whether a city code can be recharged, which
 * also fills shared recharge state, and left-padding functions for fixed-width fields.
 */
package com.belsazo.recharge;

import com.brabebex.nianshen.util.DebugManager;
import com.renriro.reutil.CityRechargeMess;

/*
 * 公共交通IC卡基本操作函数
 */

public class DoInCard {
	private static final String TAG = "DoInCard";

	/**
	 * 检查是否是能充值的城市
	 * 
	 * @param info
	 *            城市代码字符串
	 * @return 是否能圈存
	 */
	public static boolean rechargeornot(String info) {
		boolean is_support = false;
		// Only code 110000 is supported; a match writes city_no and card_order_no into the static
		// CityRechargeMess fields, while null or any other code leaves them untouched.
		if(info!=null&&info.equals("110000")){
			CityRechargeMess.city_no = "1124";
			CityRechargeMess.card_order_no = "110000-1124";
			is_support = true;
			
		}else{
			DebugManager.printlni(TAG, "没有找到匹配的城市,暂时不支持该城市圈存"+info);
			is_support = false;
		}
		return is_support;
	}
	/**
	 * 不足4位前面补0
	 * 
	 * @param str
	 * @return
	 */
	public static String addZero(String str) {
		for (; str.length() < 4;) {
			str = "0" + str;
		}
		return str;
	}

	public static String addZeroF(String str) {
		for (; str.length() < 2;) {
			str = "0" + str;
		}
		return str;
	}

	public static String addZeroE(String str) {
		for (; str.length() < 8;) {
			str = "0" + str;
		}
		return str;
	}
}
