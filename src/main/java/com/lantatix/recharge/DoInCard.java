package com.lantatix.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.reutil.CityRechargeMess;

/*
 * 公共交通IC卡基本操作函数
 */
public class DoInCard {
	private static final String TAG = "DoInCard";

	/**
	 * 能圈存的城市：卡片城市代码加“00”，对应的通卡订单城市号（邮编-城市号）
	 */
	private static final String[][] CITY = {
			{ "650000", "650000-1871" }, // 昆明
			{ "233000", "233000-1552" }, // 蚌埠
			{ "621000", "621000-1816" }, // 绵阳
			{ "110000", "110000-1124" }, // 沈阳
			{ "362000", "362000-1595" }, // 泉州
			{ "175500", "518000-1755" }, // 深圳
			{ "266000", "266000-1532" }, // 青岛
			{ "330000", "330000-1791" }, // 南昌
			{ "361000", "361000-1592" }, // 厦门
			{ "315000", "310000-1574" }, // 宁波
			{ "400000", "400000-1123" }, // 重庆
			{ "312000", "312000-1575" }, // 绍兴
			{ "318000", "318000-1576" }, // 台州
			{ "261000", "261000-1536" }, // 潍坊
			{ "215500", "215500-1520" }, // 常熟
			{ "610000", "610000-1128" }, // 成都
			{ "112800", "610000-1128" }, // 成都（CPU卡）
			{ "314000", "314000-1573" }, // 嘉兴
			{ "321000", "321000-1579" }, // 金华
			{ "511500", "511500-1763" }, // 清远
	};

	/**
	 * 检查是否是能充值的城市，能充值时记下通卡城市号和订单城市号
	 * 
	 * @param info
	 *            城市代码字符串
	 * @return 是否能圈存
	 */
	public static boolean rechargeornot(String info) {
		for (String[] c : CITY) {
			if (c[0].equals(info)) {
				CityRechargeMess.card_order_no = c[1];
				CityRechargeMess.city_no = c[1].substring(7);
				return true;
			}
		}
		DebugManager.printlni(TAG, "没有找到匹配的城市,暂时不支持该城市圈存" + info);
		return false;
	}
}
