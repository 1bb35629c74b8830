/*
 * Keeps card and user data as public static fields, one shared copy for the whole process, and
 * maps Chinese city names to six-digit city codes. Any code can overwrite these fields, so a later
 * read returns whatever the last writer stored.
 */
package com.brabebex.dosdk.card;

import android.text.TextUtils;

/**
 * 卡信息的基类
 * 
 */
public class BaseCityMess {

	public static String city_id = null;// 城市编号
	public static String card_nu = null;// 卡号
	public static String card_data = null;// 卡的可读数据
	public static String card_atr = null;// 卡片数据
	public static String base_uid = null;// 读取到的uuid的数据
	public static String card_atr_check = null;
	public static String[] s = null;// 备用通信数据
	public static String card_atr_cq = null;

	/**
	 * Unlike most fields here, this one, card_cash_box and showcitynu start as empty strings
	 * rather than null.
	 */
	public static String card_uid = "";// 卡的uuid
	public static String card_cash = null;// 卡中的余额
	public static String card_cash_fina = null;// 除头字节外的实际余额
	public static String user_mobile = null;// 用户输入的手机号

	public static String yan_word = null;
	public static String card_cash_box = "";
	public static String showcitynu = "";//调用SDK的城市编号
	/**
	 * 城市名称转换为城市代码，未知城市返回 666666
	 * 
	 * @param cityName
	 * @return
	 */
	public static String getCityNormal(String cityName) {

		String city = "";//卡类城市的查询字段

		// TextUtils.isEmpty covers both null and empty input, so neither reaches equals below.
		if (TextUtils.isEmpty(cityName)) {
			city = "666666";
		} else if (cityName.equals("北京市")) {
			city = "110000";
		} else if (cityName.equals("深圳市")) {
			city = "440300";
		} else if (cityName.equals("成都市")) {
			city = "510100";
		} else if (cityName.equals("青岛市")) {
			city = "370200";
		} else if (cityName.equals("南昌市")) {
			city = "360100";
		} else if (cityName.equals("天津市")) {
			city = "120000";
		} else if (cityName.equals("重庆市")) {
			city = "500000";
		} else if (cityName.equals("厦门市")) {
			city = "350200";
		} else if (cityName.equals("绍兴市")) {
			city = "330600";
		} else if (cityName.equals("宁波市")) {
			city = "330200";
		} else if (cityName.equals("台州市")) {
			city = "331000";
		} else if (cityName.equals("长春市")) {
			city = "220100";
		} else if (cityName.equals("潍坊市")) {
			city = "370700";
		} else if (cityName.equals("金华市")) {
			city = "330700";
		} else if (cityName.equals("清远市")) {
			city = "441800";
		} else if (cityName.equals("泉州市")) {
			city = "350500";
		} else if (cityName.equals("常熟市")) {
			city = "320581";
		} else if (cityName.equals("沈阳市")) {
			city = "210100";
		} else {
			city = "666666";
		}

		return city;

	}
}
