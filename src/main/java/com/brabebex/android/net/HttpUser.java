package com.brabebex.android.net;

import com.brabebex.android.beijing.net.Net;

/**
 * 网络的转账，交易单例
 * 业务服务器地址取自 Net（随 Net.env 切换），充值订单与网页地址取自 com.renriro.dosdk.net.HttpUser 的同名常量。
 */
public final class HttpUser {

	protected static HttpUser instance;

	static {
		new HttpUser();
	}

	private HttpUser() {
		this.setUrl(Net.getServerUrl());
		instance = this;
	}

	public static HttpUser getInstance() {
		return instance;
	}

	public String useUrl = "";// 手机业务接口 mobileAppManager.action?
	public String useUrl_kehao = "";// 客户活动接口根地址
	public String getNfcId = "";// 获取nfcid
	public String mMyWeb = "";// 网页根地址
	public String mMyCardUrl = "";// 积分/我的卡片接口根地址
	public String mMyCardUrlKey = "";// 积分/我的卡片签名元
	public String sign_key = "";// 业务接口签名元
	public String sign_key_socket = "";// 8位加密元
	public String BRABEBEX_ORDER_URL = "";// 充值请求地址
	public String MC_ID = "";// 虚拟卡号

	// 设置测试还是正式参数
	private void setUrl(String wk) {
		useUrl = Net.getServerAddress() + "fapayc/mobileAppManager.action?";
		getNfcId = Net.getServerAddress() + "fapayc/getNfcId.action?";
		useUrl_kehao = Net.getServerAddress();
		mMyCardUrl = Net.getServerAddress();
		sign_key = Net.getKey();
		mMyCardUrlKey = "YOUR_CARD_KEY";
		MC_ID = System.getProperty("brabebex.mc_id", "YOUR_MC_ID");
		sign_key_socket = "YOUR_SIGN_KEY";
		if (wk.equals("test")) {// 测试
			BRABEBEX_ORDER_URL = com.renriro.dosdk.net.HttpUser.TEST_BRABEBEX_ORDER_URL;
			mMyWeb = com.renriro.dosdk.net.HttpUser.TEST_BRABEBEX_MYWEB;
		} else if (wk.equals("prdtest")) {// 正式测试
			BRABEBEX_ORDER_URL = com.renriro.dosdk.net.HttpUser.PRD_TEST_BRABEBEX_ORDER_URL;
			mMyWeb = com.renriro.dosdk.net.HttpUser.PRD_TEST_BRABEBEX_MYWEB;
		} else {// 正式
			BRABEBEX_ORDER_URL = com.renriro.dosdk.net.HttpUser.PRD_BRABEBEX_ORDER_URL;
			mMyWeb = com.renriro.dosdk.net.HttpUser.PRD_BRABEBEX_MYWEB;
		}
	}

	/**
	 * GET urlAll + url，返回响应内容，出错时为null
	 */
	public static String getUrlData(String urlAll, String url) {
		return com.renriro.dosdk.net.HttpUserNet.getUrlData(urlAll, url);
	}

	/**
	 * GET url（完整地址），出错时返回"500008"
	 */
	public static String getUrlDatat(String urlAll, String url) {
		return com.renriro.dosdk.net.HttpUserNet.getUrlDatat(urlAll, url);
	}
}
