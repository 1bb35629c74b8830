/*
 * Holds the state of one card recharge as mutable static fields, together with the network
 * constants that TcpClient reads. Every field is static, so all callers share one set of values,
 * and a new transaction sees whatever the last one left unless each field is reset. Status fields
 * are kept as text, such as "0" and "00", rather than as numbers.
 */
package com.renriro.reutil;

import com.brabebex.nianshen.vo.LoginUser;
import com.renriro.dosdk.net.HttpUser;

/**
 * 文件名：CityRechargeMess.java
 * 描述：存储充值交易的信息类
 */
public class CityRechargeMess {
	/**
	 * Size in bytes of each read buffer that TcpClient allocates while it receives.
	 */
	public static final int PACKAGE_SIZE = 1024;//包大小
    public static final int SERVERPORT = 9898;//端口地址    
    public static final int CLIENT_TIMEOUT = 50000;// 超时时间50秒 
  //TCP的新端口
    public static final int SERVERPORTNEW = Integer.getInteger("renriro.tcp.port", 49999);
    /**
     * The host also comes from a system property, with the literal as its default; both values are
     * fixed at class load, so setting the properties later has no effect.
     */
    public static final String SERVERIPNEW = System.getProperty("renriro.tcp.host", "203.0.113.10");
    public static LoginUser user;// 用户登录的
    public static final String user_id = "";// 用户登录的id
    public static String city_no = "";// 城市编号
    /**
     * Copied from the HttpUser singleton when this class first loads; a later assignment to
     * HttpUser's MC_ID does not reach this field.
     */
    public static String mc_id = HttpUser.getInstance().MC_ID;// 刷卡器的ID
    public static String pos_id = "";// 手机的特征串
    public static String treat_data = null;// 交易日期
    public static String treat_datatime = null;// 时间
    public static String treat_time = null;
    public static String sys_wat_len = "";// 系统跟踪号
    public static String sys_order = "";// 系统订单号
    public static String card_no = "";// 读出来的卡号
    public static String card_order_no = "";// 城市订单号
    public static String card_face_no = "";// 卡面号

    public static String cipher_first = "";// 初步加密散装
    public static String cipher_back = "";// 返回加密散装字符串
    public static String cipher_second = "";// 再次的加密串
    /**
     * Starts as eight zero characters and is stored as text, so comparisons must be made on
     * strings, not on ints.
     */
    public static String card_counter = "00000000";// 卡交易计数器
    public static String card_counteradd = "00000000";// 充值后的卡交易计数器
    public static String sysback_order = "";// 返回字符串的系统订单号
    public static String back_tag = "";// 返回字符串的提取批次号
    public static String after_cash = "";// 充值后的卡金额
    /**
     * Flags such as this one are strings, so a test must compare text such as "0", not a number.
     */
    public static String recharge_result = "0";// 充值是否成功
    public static String transaction_steps = "00";// 交易过程步骤
    public static String spical_sign = "0";// 特殊值

    public static String write_sx = "";// 修复的
    public static String write_cd = "";// 重新启动的
    public static String hb_password = "";// 互补
    public static String hb_cash = "";// 互补
    public static String pass_hb = "";// 传输的反写区互补
    public static String log = "";// LOG文件记录的
    public static String wlnumber = "";// 外线卡
    public static String dl_card_type = "";// 电信的卡类型
    public static String special_domain_qingyuan = "";// 清远的特殊域
    public static String _domain_qingyuan = "";// 清远的正常域
    public static String allline = "";// 清远的全文件
    public static int alllinenu = 0;// 清远的总域数
    public static String allline22 = "";// 清远查询的记录
    public static String message_wait = "0";// 接口返回的具体信息
    public static String nextmee = "";// 下一次的

    public static String cdye = "";// 查询当日的余额
    public static String wwmi = "";// 外围的认证秘钥
    public static String cardweifang = "0";// 卡微分

    public static String special_domain_shenyang = "";// 沈阳的特殊域

    public static int nianshenTZMoney = 0;// 年审调整的金额
    public static String nianshenDate = "";// 年审的写卡时间
    public static String nianshenDateOld = "";// 解析出来的老年时间
    public static String cardinnerno = "";
    public static String cardNo = "";
    public static String nianshenCardType = "";
    // 身份证
    public static String identityCardType = "";
    public static String identityCardNum = "";
    public static String name = "";
    public static int logCount = 0;//记录log上传的个数

	public static String fifteenRandomCom = "";
	/**
	 * Only four characters wide, unlike the eight-character card_counter fields above.
	 */
	public static String first_card_counter = "0000";
}
