/*
 * Static, process-wide state for one card-reader top-up or purchase and its TCP messages. The
 * connection settings come from system properties, with built-in fallbacks. Each helper method
 * computes a value, writes it back into a static field and returns it. Later helpers read those
 * fields, so the calls have an order: getInsPosSeq sets posSeq before getOrderNo uses it, and
 * getTxnAmt sets txnAmt before getAftBal uses it. Every field is public and mutable, and each
 * transaction overwrites the values of the one before it.
 */
package com.brabebex.android.tcpclient.util;

import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.TcpClientNfc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageData {  
	
	public static final int CLIENT_TIMEOUT					=	50000*1;//超时时间
	public static final int PACKAGE_SIZE					=	1024;				//读取缓存区大小
	public static final String SERVERIP						=	System.getProperty("brabebex.pos.tcp.host", "203.0.113.1");	//服务器ip
	public static final String SERVERIPNEW						=	System.getProperty("brabebex.pos.tcp.hostnew", "203.0.113.2");	//服务器ip
	/**
	 * Integer.getInteger falls back to 8787 when the property is absent or does not parse as an
	 * int.
	 */
	public static final int SERVERPORTNEW						= 	Integer.getInteger("brabebex.pos.tcp.port", 8787);
	
	/**
	 * Read once, when the class initializes, from the HttpUser singleton's sign_key. Assigning a
	 * new sign_key later does not change this field.
	 */
	public static String qianMingKey = HttpUser.getInstance().sign_key;  //签名key
	public static String yanQianKey = "YOUR_VERIFY_KEY";//验签key
	public static String paterId = "00000411101101000036";//终端号
	
	public static TcpClientNfc client = null;
	public static String cityName = "哈尔滨";
	public static String cityCode = "400000-1123";
	public static String posSeq = "000000";
	public static String orderNo = "00000897650000011111";
	
	/** 读音频读卡器终端号的指令 */
	public static String readPosId_FF00 = "FF00";
	/** 最近一次应答码 */
	public static String responseCode = null;

	// 本次交易（音频读卡器充值/消费），金额均为分
	public static String deposit_money = null;// 充值金额
	public static String charge = null;// 手续费
	public static String payment_money = null;// 支付金额
	public static String payment_style = null;// 支付方式
	public static String total_free = null;// 消费金额
	public static String txnDate = null;// 交易日期 yyyyMMdd
	public static String txnTime = null;// 交易时间 HHmmss
	public static String txnAmt = null;// 交易金额（8位）
	public static String befBal = null;// 交易前余额
	public static String aftBal = null;// 交易后余额
	public static String cardNo = null;
	public static String cardType = null;
	public static String modelId = null;
	public static String posId = null;
	public static boolean cunZhiOk = false;// 存值（写卡）结果已确认

	// 各报文的数据域（发送）与返回的指令、数据
	public static String data1001 = null;
	public static String data100102 = null;
	public static String data1011 = null;
	public static String data101102 = null;
	public static String data1013 = null;
	public static String data101302 = null;
	public static String data2001 = null;
	public static String data200102 = null;
	public static String data2003 = null;
	public static String data200302 = null;
	public static String retData1002 = null;
	public static String retData100202 = null;
	public static String com1012 = null;
	public static String com101202 = null;
	public static String com1014 = null;
	public static String com101402 = null;
	public static String com1702 = null;
	public static String com170202 = null;
	public static String com2002 = null;
	public static String com200202 = null;
	public static String retInfo2002 = null;
	public static String retInfo200202 = null;

	/** 下单：记下交易日期、时间，订单号为 日期+时间+POS流水号（20位） */
	public static String getOrderNo() {
		// One Date object feeds both formats, so txnDate and txnTime always describe the same
		// instant.
		Date now = new Date();
		txnDate = new SimpleDateFormat("yyyyMMdd").format(now);
		txnTime = new SimpleDateFormat("HHmmss").format(now);
		// Gives 8 date digits, 6 time digits and the 6-character posSeq. The total reaches 20 only
		// while posSeq stays six characters long.
		orderNo = txnDate + txnTime + posSeq;
		return orderNo;
	}

	/** 交易金额：充值金额左补0到8位 */
	public static String getTxnAmt() {
		// Stores the result in txnAmt, which getAftBal reads, so call this before getAftBal. A
		// null deposit_money is passed straight through to addZero.
		txnAmt = BaseMessage.addZero(deposit_money);
		return txnAmt;
	}

	/** 充值后余额 = 交易前余额 + 交易金额（8位） */
	public static String getAftBal() {
		// Needs befBal and txnAmt to hold digit strings; parseLong throws NumberFormatException on
		// null or non-digits. For example, "00001000" plus "00000500" gives 1500, which then goes
		// to addZero.
		aftBal = BaseMessage.addZero(String.valueOf(Long.parseLong(befBal) + Long.parseLong(txnAmt)));
		return aftBal;
	}

	/** 消费后余额 = 交易前余额 - 消费金额（8位） */
	public static String getConsumeAftBal() {
		// Subtracts total_free, not txnAmt. If total_free is larger than befBal, the difference is
		// negative, and that negative string is passed to addZero.
		aftBal = BaseMessage.addZero(String.valueOf(Long.parseLong(befBal) - Long.parseLong(total_free)));
		return aftBal;
	}
	
	/**
	 * Adds one and left-pads with zeros to six characters, for example "000041" becomes "000042".
	 * When the incremented number has more than six digits, len is negative and no zeros are
	 * added, so "999999" becomes "1000000". The result is also stored in posSeq for getOrderNo.
	 */
	public static String getInsPosSeq(String seq){
		int tempSeq = Integer.parseInt(seq);
		seq=String.valueOf(++tempSeq);
		String preStr="";
		for (int i = 0, len=6-seq.length(); i < len; i++) {
			preStr+="0";
		}
		seq=preStr+seq;
		posSeq = seq;
		return posSeq;
	}
	
	public static String getCityCode( int cityId) {
		return "";
		
	}
	
}
