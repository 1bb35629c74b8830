/*
 * Holds process-wide mutable state shared across the app: server endpoint and timeouts, terminal
 * and merchant identifiers, the current card's data, amounts and session values. Every field is
 * public and static with no synchronization. Values persist until overwritten, so readers see
 * whatever the last writer stored. Amounts are kept as 8-digit zero-padded decimal strings, which
 * addZero produces and changeCash parses.
 */
package com.brabebex.nianshen.util;

import com.renriro.reutil.TcpClient;

/**
 * 存储一些常用信息
 */
public class BaseMessage {
    /**
     * Receive timeout handed to the client connection; the shown code gives no unit.
     */
    public static final int CLIENT_TIMEOUT = 800000;// 客户端接收超时设置
    public static final int PACKAGE_SIZE = 1024 * 1;
    public static final String SERVERIPNEW = System.getProperty("nianshen.tcp.host", "203.0.113.136");//server ip
    public static final int SERVERPORTNEW = Integer.getInteger("nianshen.tcp.port", 8787);//server port
    /**
     * Amount added to over_for_recharge by changeCash; it must be set before that check runs.
     */
    public static float consume_begin;//charge consume accounting
    public static String card_no = null;// card_no
    public static String card_kind = null;//card_kind
    public static String pater_id = "00000411101201000034";//pater_id
    public static String order_list = null;//order_list
    public static String pos_id = "3A011201302220038754";// pos_id
    public static String model_id = "";//model_id
    public static String city_id = "000000";//city_id
    public static int pos_sin_in = 1;// pos sign in
    public static String ifok = "0";
    public static String nimabi_laia = null;
    public static String random_recharge = null;
    public static String sinkey = "SIGN_KEY_PLACEHOLDER";
    public static String checksinkey = "CHECK_SIGN_KEY_PLACEHOLDER";
    public static String commercialId = "";// sign in commercialid
    public static String commercialId_ = "411101101000036";// sign in commercialid
    public static String message_type = "4";
    /**
     * Single shared TCP client, null until some caller assigns one.
     */
    public static TcpClient client = null;
    public static boolean isPlugged = false;//判断耳机是否插入
    public static String OperatorId = "08";//operator ID
    public static String Action = "1";
    public static String Radom = null;
    public static String DataBlock = null;
    public static String pos_now_num = "0000";//pos_now_num
    public static String CheckPosAndCard = null;
    public static String cardsecnu = null;//cardsecnu
    public static String responseCode = null;//responseCode
    public static String response_back = null;//response_back
    public static String charge_first_dell = null;//charge_first_dell
    public static String responseCodeKeyA = null;//responseCodeKeyA
    public static String localcity = null;//localcity
    public static String citydata = null;
    public static int all_get_deal = 100;
    public static String suiji_num = null;//随机数
    public static String over_final = null;//所有交易额度
    /**
     * Parsed as a float by changeCash, so it must stay numeric.
     */
    public static String over_for_recharge = "00000000";//账户余额
    public static String card_sec01 = null;
    public static String card_sec02 = null;
    public static String action_code = null;
    /**
     * These amount fields start as all-zero 8-digit strings matching the addZero width.
     */
    public static String consume_cash = "00000000";//充值额度
    public static String  consume_now= "00000000";//每次卡最大支持
    public static String consume_leave = "00000000";//卡最大余额
    public static String is_ts = "0";//shi fou itschongzhi
    public static String worker_no = "00000000000000000000";//gong hao
    public static int consume_change = 1;//充值选择
    public static String consume_time = null;
    public static int consume_change_re = 1;//消费次数
    public static String the_laster_cash = null;//最后消费
    public static String back_message = null;//返回信息
    public static int re_action = 101;
    public static String mi_all_code = null;//所有城市米A密码
    public static String action_for_charge = null;
    public static String register_phone = null;//注册电话
    public static String register_number = null;//注册验证码
    public static String pos_register = null;//pos注册
    public static String user_id = null;//用户注册ID
    public static String login_phone = null;//登录电话
    public static String password_recharge = null;//第一次充值输入的新密码
    public static String password = null;//配置文件使用
    public static String begin_time = null;//配置文件使用
    public static String end_time = null;//配置文件使用
    public static String show_the_cash = null;
    public static int phone_heigh = 0;
    public static String nfc_into = null;
    public static String check_nb_pin = null;
    
    /**
	 * 凑齐8位数
	 * 
	 * @param str
	 * @return
	 */
	public static String addZero(String str) {
		// Left-pads to 8 characters, so "255" becomes "00000255"; longer strings are returned as
		// is.
		while (true) {
			if (str.length() < 8) {
				str = "0" + str;
			} else {
				break;
			}
		}
		return str;
	}
	
	/**
	 * Returns true only when the stored balance plus consume_begin equals strfina exactly. For
	 * example, over_for_recharge "00000100" with consume_begin 50 and strfina "00000150" gives 150
	 * == 150, which is true. Non-numeric strings make Float.parseFloat throw
	 * NumberFormatException.
	 */
	public static boolean changeCash(String strfina) {
		float read_cahs = Float.parseFloat(BaseMessage.over_for_recharge);
		float fin = consume_begin+read_cahs;
		float read_fin=Float.parseFloat(strfina);
		if (fin == read_fin) {
			System.out.println(read_cahs+"...."+consume_begin+"...."+read_fin);
			return true;
		}else {
			return false;
		}
	}
}
