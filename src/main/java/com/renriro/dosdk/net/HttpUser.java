/*
 * Holds the server addresses and account parameters used by the SDK's network calls, in one shared
 * instance. Three sets of URL constants (production, production test and test) are built once at
 * class load from system properties, with built-in defaults. A static block placed after them
 * creates the instance. Its constructor calls setUrl("prd") to copy the production set into public
 * instance fields and stores itself in instance. Callers read those fields through getInstance().
 */
package com.renriro.dosdk.net;

/**
 * 网络的转账，交易单例
 *
 */

public final class HttpUser {
	
	
//类初始化时，立即加载这个对象(没有延时加载的优势)。加载类时，天然的是线程安全的。
	
	protected static HttpUser instance;

	
	//私有构造函数
	private HttpUser(){
		// Instance field initializers have already set every URL field to "" by this point, so the
		// values setUrl assigns are the ones that stay.
		this.setUrl("prd");
		// The instance is published here, so getInstance() works even though the static block
		// discards the result of new.
		instance = this;
	}
	
	/**
	 * Calling this triggers class initialization if it has not run yet. That runs the static
	 * block, so the instance already exists when this returns.
	 */
	public static HttpUser getInstance(){
		return instance;
	}
	
	//正式参数
	public static final String PRD_ALIPAYURL = System.getProperty("brabebex.application.pay", "https://application.example:9998/") + "TCPServerM/alipPayServerAction.action";//正式支付宝地址
	/**
	 * Each constant calls System.getProperty on its own at class load. Setting a property after
	 * the class has loaded changes none of them.
	 */
	public static final String PRD_BRABEBEX_MYWEB = System.getProperty("brabebex.application", "http://application.example:9997/");//正式支付
	public static final String PRD_BRABEBEX_ORDER_URL =System.getProperty("brabebex.application", "http://application.example:9997/") + "TCPServerM/chinaPayOrderAction.action?";  //正式充值请求
	public static final String PRD_NIANSHENRECORDALL=System.getProperty("brabebex.application", "http://application.example:9997/") + "TCPServerM/getVerification?";//正式多卡查询 
	public static final String PRD_NIANSHENTIJIAO=System.getProperty("brabebex.application", "http://application.example:9997/") + "TCPServerM/oldCardVerificationAction?";//正式详情查询 
	
	//正式测试
	public static final String PRD_TEST_ALIPAYURL = System.getProperty("brabebex.application.prdtest.pay", "https://application.example:10998/") + "TCPServerM/alipPayServerAction.action";
	public static final String PRD_TEST_BRABEBEX_MYWEB = System.getProperty("brabebex.application.prdtest", "http://application.example:10997/");
	public static final String PRD_TEST_BRABEBEX_ORDER_URL = System.getProperty("brabebex.application.prdtest", "http://application.example:10997/") + "TCPServerM/chinaPayOrderAction.action?";
	public static final String PRD_TEST_NIANSHENRECORDALL = System.getProperty("brabebex.application.prdtest", "http://application.example:10997/") + "TCPServerM/getVerification?";
	public static final String PRD_TEST_NIANSHENTIJIAO = System.getProperty("brabebex.application.prdtest", "http://application.example:10997/") + "TCPServerM/oldCardVerificationAction?";
	
	//测试
	public static final String TEST_ALIPAYURL = System.getProperty("brabebex.application.test", "http://203.0.113.10:9997/") + "TCPServerM/alipPayServerAction.action";//测试
	public static final String TEST_BRABEBEX_MYWEB = System.getProperty("brabebex.application.test", "http://203.0.113.10:9997/");//测试支付
	public static final String TEST_BRABEBEX_ORDER_URL =System.getProperty("brabebex.application.test", "http://203.0.113.10:9997/") + "TCPServerM/chinaPayOrderAction.action?";  //测试充值请求
	public static final String TEST_NIANSHENRECORDALL=System.getProperty("brabebex.application.test", "http://203.0.113.10:9997/") + "TCPServerM/getVerification?";//测试多卡查询 
	public static final String TEST_NIANSHENTIJIAO=System.getProperty("brabebex.application.test", "http://203.0.113.10:9997/") + "TCPServerM/oldCardVerificationAction?";//测试详情查询 
	// 地址常量读取设置后再建实例
	static {
		new HttpUser();
	}
	
	
	
	//以下为客户自定义安全参数
	public String sign_key_socket = "";//8位加密元
	/**
	 * These fields keep "" if setUrl receives a value other than the three it checks.
	 */
	public String BRABEBEX_ORDER_URL ="";  //充值请求地址
	public String ALIPAYURL_TEST = "";//支付宝地址
	public String MC_ID = "";//虚拟卡号
	public String mMyWeb = "";//支付宝签名页面
	public String QUERY_NIANSHENRECORDALL = "";//年审记录查询
	public String QUERY_NIANSHENTIJIAO = "";//提交年检信息
	//设置测试还是正式参数
	private void setUrl(String wk){
	
		// Calls equals on wk, so wk must be non-null. The constructor passes "prd".
		if (wk.equals("prd")) {//正式
			
			MC_ID = System.getProperty("brabebex.mc_id", "YOUR_MC_ID");//虚拟卡号
			sign_key_socket = "YOUR_SIGN_KEY";//加密元
			
			ALIPAYURL_TEST = HttpUser.PRD_ALIPAYURL;//支付地址
			BRABEBEX_ORDER_URL = HttpUser.PRD_BRABEBEX_ORDER_URL;//充值请求
			QUERY_NIANSHENRECORDALL = HttpUser.PRD_NIANSHENRECORDALL;//年审记录查询
			QUERY_NIANSHENTIJIAO = HttpUser.PRD_NIANSHENTIJIAO;//提交年检信息
			mMyWeb = HttpUser.PRD_BRABEBEX_MYWEB;//地址
		}else if (wk.equals("test")) {//测试
			
			MC_ID = System.getProperty("brabebex.mc_id", "YOUR_MC_ID");//虚拟卡号
			sign_key_socket = "YOUR_SIGN_KEY";//测试加密元
			
			ALIPAYURL_TEST = HttpUser.TEST_ALIPAYURL;//测试支付地址
			BRABEBEX_ORDER_URL = HttpUser.TEST_BRABEBEX_ORDER_URL;//充值请求
			QUERY_NIANSHENRECORDALL = HttpUser.TEST_NIANSHENRECORDALL;//年审记录查询
			QUERY_NIANSHENTIJIAO = HttpUser.TEST_NIANSHENTIJIAO;//提交年检信息
			mMyWeb = HttpUser.TEST_BRABEBEX_MYWEB;// 支付签名地址
		}else if (wk.equals("prdtest")) {//正式测试
			
			MC_ID = System.getProperty("brabebex.mc_id", "YOUR_MC_ID");//虚拟卡号
			sign_key_socket = "YOUR_SIGN_KEY";//加密元
			
			// Unlike the other two branches, this one reads the system properties again instead of
			// using the PRD_TEST constants. The results match unless a property changed after
			// class load.
			ALIPAYURL_TEST = System.getProperty("brabebex.application.prdtest.pay", "https://application.example:10998/") + "TCPServerM/alipPayServerAction.action";//支付宝地址
			BRABEBEX_ORDER_URL = System.getProperty("brabebex.application.prdtest", "http://application.example:10997/") + "TCPServerM/chinaPayOrderAction.action?";  //充值请求
			QUERY_NIANSHENRECORDALL=System.getProperty("brabebex.application.prdtest", "http://application.example:10997/") + "TCPServerM/getVerification?";//多卡查询 
			QUERY_NIANSHENTIJIAO=System.getProperty("brabebex.application.prdtest", "http://application.example:10997/") + "TCPServerM/oldCardVerificationAction?";//详情查询 
			mMyWeb = System.getProperty("brabebex.application.prdtest", "http://application.example:10997/");//支付
			}
		}

}
