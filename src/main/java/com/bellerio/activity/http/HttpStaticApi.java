/*
 * Holds integer constants: two pairs of general values (10000 and 40001, and 1 and 0), plus one
 * code per endpoint that HttpMethodUtil passes along with each request.
 */
package com.bellerio.activity.http;

/**
 * Each endpoint code differs from every other code and from the four general values. Keep any new
 * code distinct from all values listed here.
 */
public class HttpStaticApi {
	public static final int FAILURE_HTTP = 40001;
	public static final int SUCCESS_HTTP = 10000;

	public static final int REQUESTSUCCESS = 1;
	public static final int REQUESTFAILURE = 0;
	/**
	 * 充值卖卡列表的json
	 */
	public static final int HTTP_RECHARGELIST = 10001;
	/**
	 * 设置充值
	 */
	public static final int HTTP_SETRECHARGE = 10002;
	/**
	 * 帮助（增加待接单里的卡片）
	 */
	public static final int HTTP_HELP = 10003;
	/**
	 *充值卖卡
	 */
	public static final int HTTP_SALE = 1000113;
	//AGREE DISAGREE
	public static final int HTTP_AGREE = 1000111;
	public static final int HTTP_DISAGREE = 1000112;
	//rechagedel  RID
	public static final int HTTP_RECHAGEDEL = 1000122;
	//mineorderform
	public static final int HTTP_MINEORDERFORM = 1000121;
	/**
	 * 卖卡列表
	 */
	public static final int HTTP_SALELIST = 1000114;
	/**
	 * 切换城市
	 */
	public static final int HTTP_CHECKCITY = 100016;
	/**
	 *minerecharge
	 */
	public static final int HTTP_MINERECHARGE = 1000119;
	//minerechagedel
	public static final int HTTP_MINERECHAGEDEL = 1000120;
  //sales
  public static final int HTTP_SALES = 1000124;
	//saledel
	public static final int HTTP_SALEDEL = 1000125;
  //information
	public static final int HTTP_INFORMATION = 1000118;
	//integrallist
	public static final int HTTP_INTEGRALLIST = 1000126;
///userimg
	public static final int HTTP_USERIMG = 1000127;
//infor
	public static final int HTTP_NOTICE = 1000128;
  //serverlist
	public static final int HTTP_SERVICE = 1000129;
  //forced
	public static final int HTTP_FORCED = 1000130;
}
