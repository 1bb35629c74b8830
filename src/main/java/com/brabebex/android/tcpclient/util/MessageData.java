package com.brabebex.android.tcpclient.util;

import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.TcpClient;

public class MessageData {  
	
	public static final int CLIENT_TIMEOUT					=	50000*1;//超时时间
	public static final int PACKAGE_SIZE					=	1024;				//读取缓存区大小
	public static final String SERVERIP						=	"203.0.113.1";	//服务器ip
	public static final String SERVERIPNEW						=	"203.0.113.2";	//服务器ip
	public static final int SERVERPORTNEW						= 	8787;
	
	/**
	 * Read once, when this class is first loaded, so a later change to the HttpUser key is not
	 * seen here.
	 */
	public static String qianMingKey = HttpUser.getInstance().sign_key;  //签名key
	public static String yanQianKey = "YOUR_VERIFY_KEY";//验签key
	public static String paterId = "00000411101101000036";//终端号
	
	public static TcpClient client = null;
	public static String cityName = "哈尔滨";
	public static String cityCode = "400000-1123";
	public static String posSeq = "000000";
	public static String orderNo = "00000897650000011111";
	
	/**
	 * Returns the value after seq, left-padded with zeros to six digits, and also stores it in
	 * posSeq. Example: "000041" gives "000042". Past 999999 no padding is added and seven digits
	 * come back. Non-numeric input throws NumberFormatException.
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
	
	/**
	 * Ignores cityId and always returns an empty string.
	 */
	public static String getCityCode( int cityId) {
		return "";
		
	}
	
}
