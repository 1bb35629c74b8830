/*
 * Runs one recharge step at a time on a background thread and reports its status code to an
 * Android Handler. iPay starts a daemon thread that takes runLock, copies its step number, city
 * and handler into fields, and runs runBrabebexRunnable. That runnable picks the
 * BrabeBexAllMr-based or the BrabeBexAllMrCD-based dispatcher from the city number, passes the
 * result to sendMessage with code 402, and then calls closeProgress. cancel sets a volatile flag
 * that is checked before a step starts. Static helpers convert amount strings between yuan and fen
 * and pad strings with zeros.
 */
package com.lantatix.mfcrecharge;

import android.content.Context;
import android.os.Handler;

import com.brabebex.reutil.BrabeBexId;
import com.lantatix.recharge.BrabeBexAll;
import com.brabebex.android.client.DebugManager;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.net.NetworkManager;
import com.brabebex.dosdk.util.BrabeBexBase;

public class BrabeBexUtilsMr extends BrabeBexBase{
	private NetworkManager networkManager;
	private BrabebexCity dcity;
	private int begin;
	/**
	 * Volatile so that a cancel from another thread is seen by the worker's check in run.
	 */
	private volatile boolean isCanceled = false;
	private Handler handler;
	/**
	 * Serialises workers: only one thread at a time may set the shared begin, dcity and handler
	 * fields and run a step.
	 */
	private final Object runLock = new Object();
	private  static final  String TAG="BrabeBexUtilsMr";
	
	private Runnable runBrabebexRunnable=new Runnable() {
		@Override
		public void run() {
			try {
				// The outer finally makes closeProgress run on every path, including the early
				// return on cancel and any caught exception.
				String result_message=null;
				try {
					if (isCanceled) {
						return;
					}
					DebugManager.printlni(TAG, "根据城市代码切换城市"+dcity.getCityno());
					// City "3000" uses the BrabeBexAllMr flows, and "6100" or "2330" use
					// BrabeBexAllMrCD; any other city leaves the result null.
					if (dcity.getCityno().equals("3000")) {
						result_message=newSysBaseTJ();
					}else if (dcity.getCityno().equals("6100")||dcity.getCityno().equals("2330")) {
						result_message=newSysBaseCD();
					}
					
					// sendMessage gets code 402 in both branches, so a null result from an
					// unmatched city number is passed on as well.
					if (result_message != null) {
						sendMessage(402, result_message,handler);
					}else {
						sendMessage(402, result_message,handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} finally {
				closeProgress();
			}
		}
	};

	public BrabeBexUtilsMr(Context context) {
		super(context);
		// getTag returns this value, which is the fully qualified class name.
		tagName = BrabeBexUtilsMr.class.getName();
		brabebexUtilsMr = this;
	}

	@Override
	protected String getTag() {
		return tagName;
	}

	public void notifyInstallState(boolean state) {

	}

	/**
	 * Each call starts a new daemon thread, which stores this call's begin, dcity and handler in
	 * the fields under runLock just before its step runs, so steps run one at a time with their
	 * own values.
	 */
	public  synchronized void iPay(final int begin,final BrabebexCity dcity, int myWhat, final Handler handler) throws Exception {
		// Clearing the flag at the start of each call means a cancel made before this call does
		// not skip this call's step.
		isCanceled = false;
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (runLock) {
					BrabeBexUtilsMr.this.handler = handler;
					BrabeBexUtilsMr.this.dcity = dcity;
					BrabeBexUtilsMr.this.begin = begin;
					runBrabebexRunnable.run();
				}
			}
		});
		// A daemon thread does not keep the JVM alive, and priority 5 equals Thread.NORM_PRIORITY.
		thread.setDaemon(true);
		thread.setPriority(5);
		thread.start();
	}
	private String newSysBaseTJ() {
		String result_message=null;
		
		try {
			// Created on first use and kept in the field for later steps of this instance.
			if (networkManager == null) {
				networkManager = new NetworkManager(getContext());
			}
			
			// Steps 1 to 3 pick a BrabeBexAllMr flow, 4 and 5 pick BrabeBexAll calls; any other
			// value leaves the result null, which becomes "000002".
			switch (begin){
			case 1:
				result_message=BrabeBexAllMr.check_chengdu(dcity);
				break;
			case 2:
				result_message=BrabeBexAllMr.re_check_chengdu(dcity);
				break;
			case 3:
				result_message=BrabeBexAllMr.re_check_cd(dcity);
				break;
			case 4:
				result_message=BrabeBexAll.recharge_city(dcity);
				break;
			case 5:
				result_message=BrabeBexAll.get_order_hb(dcity);
				break;
				default:
					break;
			}
			DebugManager.printlni(TAG, "返回状态"+result_message);
			if (result_message==null) {
				result_message="000002";
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			result_message=null;
		}
		return result_message;
	}
	private String newSysBaseCD() {
		String result_message=null;
		
		try {
			if (networkManager == null) {
				networkManager = new NetworkManager(getContext());
			}
			
			// Only steps 1 to 3 exist for these cities; any other step leaves null here, which
			// then becomes "000002".
			switch (begin){
			case 1:
				result_message=BrabeBexAllMrCD.check_chengdu(dcity);
				break;
			case 2:
				result_message=BrabeBexAllMrCD.re_check_chengdu(dcity);
				break;
			case 3:
				result_message=BrabeBexAllMrCD.re_check_cd(dcity);
				break; 
				default:
					break;
			}
			DebugManager.printlni(TAG, "返回状态"+result_message);
			if (result_message==null) {
				result_message="000002";
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			result_message=null;
		}
		return result_message;
	}

	public void onDestroy() {
		
	}

	/**
	 * The handler is the one stored by the latest worker to take runLock, so PAY_CANCEL goes
	 * there; before any step has run it is null and no message is sent.
	 */
	public void cancel() {
		isCanceled = true;
		if (handler != null) {
			// Steps not yet begun are skipped; a step already running is not stopped.
			handler.sendEmptyMessage(BrabeBexId.PAY_CANCEL);
		}
	}

	/**
	 * 金额取整后补足四位
	 * @param string
	 * @return
	 */
	public static String Finish_cash(String string){
		DebugManager.printlni(TAG, "输入金额"+string);
		// A non-numeric string throws NumberFormatException. The int cast drops the fraction
		// toward zero, so "12.7" becomes 12 and the method returns "0012"; "12345" stays "12345"
		// because addZero only pads.
		float cash = Float.parseFloat(string); //转换成float类型
		int cash_fin = (int) cash; //转换成int类型
		String cash_final = null;
		int up_load=cash_fin;
		String up_loadStr=String.valueOf(up_load);
		double dada_l = 0;
		if (up_loadStr.length()==1) {
			dada_l=Double.parseDouble("0.0"+up_loadStr);
		}else if (up_loadStr.length()==2) {
			dada_l=Double.parseDouble("0."+up_loadStr);
		}else {
			dada_l=Double.parseDouble(up_loadStr.substring(0, up_loadStr.length()-2)+"."+up_loadStr.substring(up_loadStr.length()-2));
		}
		cash_final=String.valueOf(dada_l);
		if (cash_final!=null) {
			cash_final = addZero(String.valueOf(up_load));
		}
		DebugManager.printlni(TAG, "最后金额"+cash_final);
		return cash_final;
	}
	
	/**
	 * 元转分
	 * @param amount
	 * @return
	 */
	public static String changeY2F(String amount){
		// Removes $, ￥ and commas, then keeps at most two decimals by truncation: "1,234.5" gives
		// "123450", "12.345" gives "1234", and both "12." and "12" give "1200".
		String currency =  amount.replaceAll("\\$|\\￥|\\,", "");
		int index = currency.indexOf(".");
		int length = currency.length();
		Long amLong = 0l;
		if(index == -1){
			// Any character other than digits and a leading minus that is still left makes
			// Long.valueOf throw NumberFormatException.
			amLong = Long.valueOf(currency+"00");
		}else if(length - index >= 3){
			amLong = Long.valueOf((currency.substring(0, index+3)).replace(".", ""));
		}else if(length - index == 2){
			amLong = Long.valueOf((currency.substring(0, index+2)).replace(".", "")+0);
		}else{
			amLong = Long.valueOf((currency.substring(0, index+1)).replace(".", "")+"00");
		}
		return amLong.toString();
	}
	
	public static String addZero(String str){
		// Left-pads with zeros to four characters, so "7" becomes "0007"; longer strings come back
		// unchanged, as they do in addZeroE (eight) and addZeroF (two).
		while (str.length()<4) {
			str = "0"+str;
		}
		return str;
	}

	public static String addZeroE(String str){
		while (str.length()<8) {
			str = "0"+str;
		}
		return str;
	}
	
	public static String addZeroF(String str){
		while (str.length()<2) {
			str = "0"+str;
		}
		return str;
	}
	
	public static String addZeroEnd(String str){
		
		// Right-pads with zeros up to the next multiple of 16 characters, so a 20-character string
		// grows to 32 and a 16-character one is unchanged.
		while (str.length() % 16 != 0) {
			str += "0";
		}
		return str;
	}
	
	 /** 
     * 将金额（整型，以分为单位）转换成以元为单位的金额（保留两位小数）; 
     * 如果金额数字类型不为字符串要先转换类型为字符串通过StringBuffer添加.、0、负号。
     */  
    public static String feeToYuan(Long amount) { 
        // 判断传递的amount是否为一个整型的数  
        try {  
            String regex = "\\-?[0-9]+";  
            amount.toString().matches(regex);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
  
        boolean flag = false; 
        // amount must not be null. The sign is stripped here and added back at the end, so -5
        // becomes "-0.05".
        String amString = amount.toString();
        // 判断是否为负数  
        if (amString.charAt(0) == '-') {  
            flag = true; 
            amString = amString.substring(1); 
        } 
        StringBuffer result = new StringBuffer();  
        // One or two digits are all fen: 5 gives "0.05" and 42 gives "0.42".
        if (amString.length() == 1) { 
            result.append("0.0").append(amString); 
        } else if (amString.length() == 2) { 
            result.append("0.").append(amString);  
        } else { 
            String intString = amString.substring(0, amString.length() - 2);
            // Walks the yuan digits from the right, adding a comma before each new group of three,
            // then reverses the buffer. For 1234567 the yuan part "12345" builds "543,21", which
            // reverses to "12,345", and ".67" is then appended.
            for (int i = 1; i <= intString.length(); i++) {
            	 if ((i - 1) % 3 == 0 && i != 1) {
                    result.append(",");  
                } 
                result.append(intString.substring(intString.length() - i, intString  
                        .length()  
                        - i + 1));  
            } 
            result.reverse().append(".").append(  
                    amString.substring(amString.length() - 2));  
        } 
          
        return flag ? ("-" + result.toString()) : result.toString();  
    }

}
