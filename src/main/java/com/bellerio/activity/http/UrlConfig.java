/*
 * Defines the server base URL and one String.format template per endpoint. Each template appends a
 * route under blove/ and query parameters with positional %n$s slots, which HttpMethodUtil fills
 * in order.
 */
package com.bellerio.activity.http;

/**
 * ROOT_URL reads the system property bellerio.blove.url once, when the class is initialized, and
 * uses the built-in default if the property is not set. Setting the property later has no effect.
 * Parameters start with & because the default base already opens a query with r=. For example,
 * DDB_HELP formatted with "7", "abc" and "42" gives ROOT_URL + blove/help&uid=7&token=abc&hid=42.
 * DDB_SALELIST writes page=1 as a literal, and PIC_ROOT_URL has no slots.
 */
public class UrlConfig {
	/**
	 * 图片地址
	 */
	public static final String ROOT_IMG_URL = "";
	/**
	 * 根网址
	 */
	public static final String ROOT_URL = System.getProperty("bellerio.blove.url", "http://api.example/index.php?r=default/");
	/**
	 * 请求充值卖卡列表
	 */
	public static final String DDB_RECHARGELIST = ROOT_URL
			+ "blove/rechargelist&uid=%1$s&token=%2$s&latitude=%3$s&longitude=%4$s";
	/**
	 * 设置充值
	 */
	public static final String DDB_SETRECHARGE = ROOT_URL
			+ "blove/setrecharge&uid=%1$s&token=%2$s&city=%3$s&amount=%4$s&telephone=%5$s&address=%6$s&latitude=%7$s&longitude=%8$s&distance=%9$s";
	/**
	 *帮助接单
	 */
	public static final String DDB_HELP = ROOT_URL
			+ "blove/help&uid=%1$s&token=%2$s&hid=%3$s";
	/**
	 * 卖卡列表
	 */
	public static final String DDB_SALELIST = ROOT_URL
			+ "blove/salelist&uid=%1$s&token=%2$s&city=%3$s&page=1";
	/**
	 * 切换城市
	 */
	public static final String DDB_CHECKCITY = ROOT_URL
			+ "blove/checkcity&uid=%1$s&token=%2$s&city=%3$s";
	//mineorderform
	public static final String DDB_MINEORDERFORM = ROOT_URL
			+ "blove/mineorderform&uid=%1$s&token=%2$s";
	/**
	 * 充值卖卡
	 */
	public static final String DDB_SALE = ROOT_URL
			+ "blove/sale&uid=%1$s&token=%2$s&balance=%3$s&amount=%4$s&telephone=%5$s&pid=%6$s&city=%7$s&address=%8$s&type=%9$s";
	//agree
	public static final String DDB_AGREE = ROOT_URL
			+ "blove/agree&uid=%1$s&token=%2$s&hid=%3$s";

	//disagree
	public static final String DDB_DISAGREE = ROOT_URL
			+ "blove/disagree&uid=%1$s&token=%2$s&hid=%3$s";
	//rechagedel  RID
	public static final String DDB_RECHAGEDEL = ROOT_URL
			+ "blove/rechagedel&uid=%1$s&token=%2$s&rid=%3$s";
  //minerecharge
	public static final String DDB_MINERECHARGE = ROOT_URL
			+ "blove/minerecharge&uid=%1$s&token=%2$s&latitude=%3$s&longitude=%4$s&page=%5$s";
  //minerechagedel
	public static final String DDB_MINERECHAGEDEL = ROOT_URL
			+ "blove/minerechagedel&uid=%1$s&token=%2$s&rid=%3$s";
//sales
	public static final String DDB_SALES = ROOT_URL
			+ "blove/sales&uid=%1$s&token=%2$s";
//saledel
	public static final String DDB_SALEDEL = ROOT_URL
			+ "blove/saledel&uid=%1$s&token=%2$s&kid=%3$s";
//information
	public static final String DDB_INFORMATION = ROOT_URL
			+ "blove/information&uid=%1$s&token=%2$s&page=%3$s";
	//integrallist
	public static final String DDB_INTEGRALLIST = ROOT_URL
			+ "blove/integrallist&uid=%1$s&token=%2$s&page=%3$s";
	//userimg
	public static final String DDB_USERIMG = ROOT_URL
			+ "blove/userimg&uid=%1$s&token=%2$s&pid=%3$s";
	//infor
	public static final String DDB_NOTICE = ROOT_URL
			+ "blove/infor&uid=%1$s&token=%2$s&page=%3$s";
	//serverlist
	public static final String DDB_SERVICE = ROOT_URL
			+ "blove/serverlist&uid=%1$s&token=%2$s&page=%3$s&city=%4$s";
	//forced
	public static final String DDB_FORCED = ROOT_URL
			+ "blove/forced&uid=%1$s&token=%2$s&rid=%3$s";
	/**
	 * 图片请求地址
	 */
	public static final String PIC_ROOT_URL = ROOT_URL + "blove/uploadpic";
}
