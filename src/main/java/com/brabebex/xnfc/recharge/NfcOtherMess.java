/*
 * Holds the shared state for the NFC recharge and consume flows as public static fields, plus
 * helpers for amount strings and hex text. The request builders in this package read the terminal
 * identity fields (city_id, pater_id, pos_id, model_id). Before a builder runs, the fields for the
 * current transaction, such as card_no, random_recharge, card_sec and order_id, must already be
 * set. Builders also write results back here, for example code_right, key_index, consume_time and
 * card_order_no, so the fields carry values from one step of a transaction to the next.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.tcpclient.TcpClientNfc;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NfcOtherMess {
	public static String city_no_name = null;
	public static final int CLIENT_TIMEOUT = 800000;
	public static final int PACKAGE_SIZE = 1024;
	public static String card_leave_base = null;
	public static String card_leave_final = null;
	public static String city_id = "266000";
	public static String pater_id = "00000411101101000036";
	public static String pos_id = "00000000000001000025";
	public static String model_id = "302220090789";
	public static String action = null;
	public static String card_no = null;
	public static String card_kind = null;
	/**
	 * Default eight-digit amount, sent as field 14 of the 1203 request built by NfcSendCode203.
	 */
	public static String recharge_monery = "00000001";
	public static String recharge_moery_thr = null;
	/**
	 * Parsed as an amount in yuan by useFout, and sent unchanged as field 15 by the NfcSendCode203
	 * and NfcSendCode203CA requests.
	 */
	public static String random_recharge = null;
	public static String up_con_fin = null;
	public static String card_order_no = null;
	public static String card_sec = null;
	public static String sc_05 = null;
	public static String backmess = null;
	public static String fina_check = null;
	public static String recharge_result = null;
	public static String fina_chec = null;
	public static int pos_sin_in = 1;
	public static String consume_05 = null;
	public static String consume_mac = null;
	public static float consume_begin;
	public static int cash_fina;
	public static String card_cs = null;
	/**
	 * Host and port come from the system properties brabebex.nfc.tcp.host and
	 * brabebex.nfc.tcp.port, and fall back to the defaults here. Integer.getInteger also falls
	 * back when the property is not a valid integer.
	 */
	public static final String SERVERIPNEW = System.getProperty("brabebex.nfc.tcp.host", "203.0.113.10");
	public static final int SERVERPORTNEW = Integer.getInteger("brabebex.nfc.tcp.port", 8787);
	public static String sinkey = "YOUR_SIGN_KEY";
	public static String checksinkey = "YOUR_CHECK_SIGN_KEY";
	public static String commercialId = "00000411101201000017";
	public static String commercialId_ = "411101201000017";
	public static String message_type = "4";
	public static TcpClientNfc client = null;
	public static boolean isPlugged = false;
	public static String OperatorId = "08";
	public static String Action = "1";
	public static String Radom = null;
	public static String DataBlock = null;
	public static String pos_now_num = "0000";
	public static String CheckPosAndCard = null;
	public static String cardsecnu = null;
	public static String responseCode = null;
	public static String charge_first_dell = null;
	public static String responseCodeKeyA = null;
	public static String localcity = null;
	public static String citydata = null;
	public static int all_get_deal = 100;
	public static String suiji_num = null;
	public static String over_final = null;
	/**
	 * Eight-digit amount that changeCash parses as a float, so the leading zeros do not change its
	 * value.
	 */
	public static String over_for_recharge = "00000000";

	public static String card_sec01 = null;
	public static String card_sec02 = null;

	public static String action_code = null;

	public static String consume_cash = "00000000";
	public static String consume_now = "00000000";
	public static String consume_leave = "00000000";
	public static String is_ts = "0";
	public static String worker_no = "00000000000000000000";
	public static int consume_change = 1;
    public static String consume_time = null;
    public static int consume_change_re = 1;
    public static String the_laster_cash = null;
    public static String back_message = null;
    public static int re_action = 101;
    public static String mi_all_code = null;
    public static String action_for_charge = null;
    
    public static String register_phone = null;
    public static String register_number = null;
    public static String pos_register = null;
    public static String user_id = null;
    public static String login_phone = null;
    public static String password_recharge = null;
    public static String begin_time = null;
    public static String end_time = null;
    public static String show_the_cash = null;
    public static String key_index = null;
    public static String code_right = null;
    public static String order_id = null;
    /**
     * Static default only: useFout has its own ero parameter, which hides this field inside that
     * method.
     */
    public static int ero = 100;
    //自定义充值金额
    public static String constom_cash = null;
    //自定义充值扣款
    public static String constom_up = null;
    
    //充值地区
    public static String city_recharge_no = "266000-1532";
    
    //mpos获取费率
    public static String error_get_no = "6700";
    
    public static String date_all = null;
    /**
     * 左侧补0至8位
     */
    public static String addZero(String msssss) {
		String lengthStr = msssss;
		// Prepends one zero per pass until the string is eight characters long, so "129" becomes
		// "00000129". A string of eight or more characters is returned unchanged, and a null
		// argument throws NullPointerException.
		while (lengthStr.length() < 8) {
			lengthStr = "0" + lengthStr;
		}
		return lengthStr;
    }
    //juedingPos机信息
    public static int chongqing = 1;
    
    //主密钥
    public static String city_chongqing_pin = null;
    
    //重庆圈存0x19
    public static String this_main_star ="";
    //主密钥密文
    public static String coustom_fir ="";
    //mpos充值老命令上格式传入的
    public static String nan_min_word ="";
    //随机数
    public static String nan_min_order ="";
    //卡序号
    public static String card_init ="";
    //物理卡号
    public static String wuLiKaHao = "";   
    //密文
    public static String mishenzhen = "";   
    //密钥索引
    public static String watcode = "";   
    //通道id用于判断返回app密钥使用
    public static String bankid = "";   
    //shopconfig充值
    public static String this_up_con_fin = "";   
    public static String this_back_save1 = "";   
    public static String this_back_save2 = "";   
    public static String this_back_save3 = "";   
    public static String this_back_save4 = "";  
    public static String this_back_liushuo = "";  
    
    //北京交通部敏感区域一卡通码
    public static String city_ats = "678100012F5CF58B";  
    
    
	
	/**
	 * 验证充值实际金额是否相等
	 * @param strfina
	 * @return
	 */
	public static boolean changeCash(String strfina){
		boolean changeFlag = false;
    	// The expected total is over_for_recharge plus consume_begin, compared exactly with
    	// strfina. With "00000100" and 50 the total is 150, so strfina "00000150" returns true. A
    	// non-numeric string throws NumberFormatException.
    	float read_cahs = Float.parseFloat(over_for_recharge);
    	float reramm = consume_begin + read_cahs;
    	float read_fin = Float.parseFloat(strfina);
    	if(reramm == read_fin){
    		System.out.println(read_cahs+"...."+consume_begin+"...."+read_fin);
    		changeFlag = true;
    	}
		return changeFlag;
	}
	
	/**
	 * 将元转换为分
	 * @param input
	 * @return
	 */
    public static String fromYuanToFen(String input){
    	String result = "";
    	
    	//1正则表达式判断字符串是否是数字
    	Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]{2})?{1}");

    	Matcher isNum = pattern.matcher(input);
    	if(isNum.matches())
    	{
	    	try {
	    		//2将字符串转换为double类型
				NumberFormat numberFormat = NumberFormat.getInstance();
				// The parsed value is multiplied by 100 and then formatted without grouping or
				// fraction digits, which rounds it to a whole number. "12.34" gives "1234" and
				// "12" gives "1200".
				Number number  = numberFormat.parse(input);
				
				//3做乘法运算
				double temp = number.doubleValue() * 100;
				
				//4将double类型转换为字符串，无小数点
				numberFormat.setGroupingUsed(false);
				numberFormat.setMaximumFractionDigits(0);
				result = numberFormat.format(temp);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	} else {
    		System.out.println("参数格式不正确!");
    	}
    	
    	return result;
	}
    /**
     * 传入充值金额以元为单位返回用于校验的金额到分为单位。
     * @param ero
     * @return
     */
	public static String useFout(int ero) {
		// The amount comes from random_recharge, not from the parameter. The parameter is an
		// offset in fen, added after the conversion.
		String cash_ = random_recharge;
		float som = Float.parseFloat(cash_)*100;
        // Rounding to the nearest fen absorbs a float error such as 0.29*100 = 28.999998, giving
        // 29 fen.
        int cash_fina = Math.round(som);
		// With random_recharge "1.50" and ero 100, 150 fen plus 100 gives 250, stored in
		// fina_check as "00000250". The local cash_fina hides the static field of the same name,
		// so the static keeps its old value.
		int check_07 = cash_fina + ero;
    	fina_check = NfcOtherMess.addZero(String.valueOf(check_07));
    	int i = cash_fina - ero;
		return fina_check;
	}
	/**
	 * 将16进制解析为ascII字符
	 * @param hex
	 * @return
	 */
	public static  String toStringHex(String hex){
		String goDown = null;
		  
	     // Each pair of hex digits becomes one byte. A trailing odd digit is ignored, because the
	     // array length is hex.length()/2.
	     byte[] baKeyword = new byte[hex.length()/2];  
	     for(int i = 0; i < baKeyword.length; i++){  
	      try{  
	       baKeyword[i] = (byte)(0xff & Integer.parseInt(hex.substring(i*2, i*2+2),16));  
	      }catch(Exception e){  
	       e.printStackTrace();  
	      }  
	     }  
	      try{  
	       // The bytes are read as UTF-8, so "4142" becomes "AB". The decoded text replaces the
	       // hex argument and is returned.
	       hex = new String(baKeyword,"utf-8");
	      }catch(Exception e1){  
	       e1.printStackTrace();  
	      }  
	      goDown = hex;
		return goDown;
	}
	
}
