/*
 * Runs one step of a card recharge flow on a background thread and reports the resulting status
 * string to a caller's Handler, and offers static helpers that convert and pad money amounts. iPay
 * stores the step number, city data and handler in instance fields and starts a daemon thread
 * running runBrabebexRunnable. That thread calls newSysBase, which picks the BrabeBexAll call for
 * that step, and then posts the result with what 402. The static helpers use only local values and
 * the TAG constant.
 */
package com.belsazo.recharge;

import android.content.Context;
import android.os.Handler;

import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.reutil.BrabeBexId;
import com.renriro.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.net.NetworkManager;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.renriro.reutil.CityRechargeMess;

/**
 * 
 * 系统类的踏板
 * 
 * 
 */
public class BrabeBexUtils extends BrabeBexBase {

	private static final String TAG = "BrabeBexUtils";// 日志tag
	/**
	 * Created on the first newSysBase call and reused for every later step run by the same
	 * instance.
	 */
	private NetworkManager networkManager;
	private Handler handler;
	private volatile boolean isCanceled = false;
	private final Object runLock = new Object();
	private BrabebexCity dcity;
	@Override
	protected String getTag() {
		// Holds the fully qualified class name, assigned in the constructor.
		return tagName;
	}

	public BrabeBexUtils(Context context) {
		super(context);
		tagName = BrabeBexUtils.class.getName();
		// Stores this instance in the inherited brabebexUtils field.
		brabebexUtils = this;
	}
	
	/**
	 * 守护进程
	 */
	private Runnable runBrabebexRunnable = new Runnable() {

		@Override
		public void run() {
			// Any exception is printed and no message is posted, including a NullPointerException
			// at the log line when dcity is null; the finally block still closes the progress
			// indicator, also after the early cancel return.
			try {
				if(isCanceled){
					return;
				}
				DebugManager.printlni(TAG,"根据城市代码切换城市"+ dcity.getCityno());
				String result_message = newSysBase();
				
				if (result_message != null) {
					// The result is posted with what 402 whether or not it is null; null only
					// comes from an exception inside newSysBase.
					sendMessage(402, result_message, handler);
				}else{
					sendMessage(402, result_message, handler);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeProgress();
			}
		}
	};
	private int begin;
	/**
	 * 开启守护进程
	 * 
	 * @param myWhat
	 *            外部handler传来的what
	 * @param handler
	 *            用来回调的handler
	 */
	public synchronized void iPay(final int begin,final BrabebexCity dcity, int myWhat,final Handler handler)
			throws Exception {
		isCanceled = false;
		// Each new thread stores its own begin, dcity and handler in the fields under runLock just
		// before its step runs, so steps run one at a time with the values of their own call.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (runLock) {
					BrabeBexUtils.this.handler = handler;
					BrabeBexUtils.this.dcity = dcity;
					BrabeBexUtils.this.begin = begin;
					runBrabebexRunnable.run();
				}
			}
		});
		t.setDaemon(true);
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}
	
    /**
     * 按begin执行对应的后台操作，返回状态码，异常时返回null
     */
    private String newSysBase(){
    	String url = null;
    	String get_back;
    	try {
			if (networkManager == null) {
				networkManager = new NetworkManager(getContext());
			}
			
			get_back = null;
			// Steps 2, 3 and 4 all call recharge_city; a begin value outside 0 to 6 leaves
			// get_back null.
			switch (begin) {
			case 0:
				//首次验卡
				get_back = BrabeBexAll.check_card_ingroe(dcity);
				break;
			case 1:
				//首次验卡
				get_back = BrabeBexAll.check_card(dcity);
				break;
			case 2:
				//预扣款和订单查询
				get_back = BrabeBexAll.recharge_city(dcity);
				break;
			case 3:
				//预扣款和订单查询
				get_back = BrabeBexAll.recharge_city(dcity);
				break;
			case 4:
				get_back = BrabeBexAll.recharge_city(dcity);
				break;
			case 5:
				get_back = BrabeBexAll.get_orderid(dcity);
				break;
			case 6:
				// recharge_result in the shared CityRechargeMess state is set before recharge_back
				// runs: 1 when the two nianshen dates are equal, otherwise 0. A null
				// nianshenDateOld throws, and the method then returns null.
				if (CityRechargeMess.nianshenDateOld.equals(CityRechargeMess.nianshenDate)) {
					CityRechargeMess.recharge_result = "1";
				}else{
					CityRechargeMess.recharge_result = "0";
				}
				get_back = BrabeBexAll.recharge_back(dcity);
				break;
			default:
				break;
			}
			DebugManager.printlni(TAG, "返回状态"+ get_back);
			// A null from the chosen call, or an unknown step, is reported as 000002.
			if (get_back == null) {
				get_back = "000002";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// url is never assigned, so any exception makes the method return null.
			get_back = url;
		}
    	
		return get_back;
    }
    
    public void notifyInstallState(boolean state) {
    	
	}
    

    
    public void onDestroy() {
    }
    
    
    public void cancel(){
    	isCanceled = true;
    	if(handler!=null){
    		// Only notifies the handler of the last step that began; a step already running is
    		// not stopped, pending steps are skipped, and with no handler nothing is sent.
    		handler.sendEmptyMessage(BrabeBexId.PAY_CANCEL);
    	}
    }
    
		/**
		 * 把金额整数部分补足4位返回
		 */
		public static String Finish_cash(String cash){
			DebugManager.printlni(TAG, "输入金额" + cash);
			// Non-numeric text throws NumberFormatException and null throws NullPointerException;
			// the int cast drops the fraction.
			float som = Float.parseFloat(cash);
			int cash_fin = (int) som;
			int up_load = (cash_fin);
			
			String up_loadStr = String.valueOf(up_load);//转换成字符
			
			Double dada_l;
			if (up_loadStr.length() == 1) {
				dada_l = Double.parseDouble("0."+"0"+up_loadStr);
			}else if (up_loadStr.length() == 2) {
				dada_l = Double.parseDouble("0."+up_loadStr);
			}else{
				dada_l = Double.parseDouble(up_loadStr.substring(0, up_loadStr.length()-2)+"."+up_loadStr.substring(up_loadStr.length()-2));//转换成实际金额
			}
			String cash_final = String.valueOf(dada_l);//转换成实际金额
			// String.valueOf never returns null, so the result is always the truncated whole
			// amount padded by addZero: "12.7" gives 12 and then "0012". Five or more digits are
			// returned as they are.
			if (cash_final != null) {
				cash_final = addZero(String.valueOf(up_load));
			}
			DebugManager.printlni(TAG, "最后金额"+ cash_final);
			return cash_final;
			
		}
		
		
		/**
		 * 元转换为分
		 * 
		 * @param amount
		 * @return
		 */
		public static String changeY2F(String amount){
		    // Examples: "￥1,234" becomes 1234 and then "123400"; "1.5" becomes "150"; "1.239" is
		    // cut to "123"; "1." becomes "100"; ".5" becomes "50".
		    String currency =  amount.replaceAll("\\$|\\￥|\\,",""); //处理包含, ￥ 或者$的金额
			int index = currency.indexOf(".");
			int length = currency.length();
			Long amLong = 0l;
			if(index == -1){
				amLong = Long.valueOf(currency+"00");
			}else if(length - index >= 3){
				amLong = Long.valueOf((currency.substring(0, index+3)).replace(".", ""));
			}else if(length - index == 2){
				// The int 0 is appended as text and supplies the missing second decimal digit.
				amLong = Long.valueOf((currency.substring(0, index+2)).replace(".", "")+0);
			}else{
				amLong = Long.valueOf((currency.substring(0, index+1)).replace(".", "")+"00");
			}
			return amLong.toString();
		}
    
    /**
     * 不足4位前面补0
     * @param str
     * @return
     */
    public static String addZero(String str){
    	// Strings of four or more characters come back unchanged; null throws.
    	for(;str.length()<4;){
			str ="0"+str;
		}
    	return str;
    }
    public static String addZeroE(String str){
    	for(;str.length()<8;){
			str ="0"+str;
		}
    	return str;
    }
    public static String addZeroF(String str){
    	for(;str.length()<2;){
			str ="0"+str;
		}
    	return str;
    }
    
    public static String addZeroEnd(String str){
    	// Pads on the right to the next multiple of 16 characters, so 20 characters gain 12 zeros;
    	// an empty string stays empty.
    	for(;str.length()%16!=0;){
			str =str+"0";
		}
    	return str;
    }
    
    /** 
     * 分转换为元，整数部分每3位加逗号
     * @param amount 金额，'-'表示负数
     * @return 
     */  
	public static String feeToYuan(Long amount) {
		int i = 0;
		try {
			amount.toString().matches("\\-?[0-9]+");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String flg = "";
		// A null amount throws here.
		String s = amount.toString();
		if (s.charAt(0) == '-') {// 处理负数
			flg = "-";
			s = s.substring(1);
		}
		StringBuffer sb = new StringBuffer();
		// One or two digits become 0.0x or 0.xx, so -5 gives -0.05.
		if (s.length() == 1) {
			sb.append("0").append(".").append("0").append(s);
		} else if (s.length() == 2) {
			sb.append("0").append(".").append(s);
		} else {
			String s1 = s.substring(0, s.length() - 2);
			String s2 = s.substring(s.length() - 2);
			// Digits of s1 are appended right to left with a comma before every fourth, then the
			// buffer is reversed: 1234567 gives s1 12345 and s2 67, builds 543,21, reverses it to
			// 12,345 and ends as 12,345.67.
			for (i = 1; i <= s1.length(); i++) {
				if ((i - 1) % 3 == 0 && i != 1) {
					sb.append(",");
				}
				sb.append(s1.substring(s1.length() - i, s1.length() - i + 1));
			}
			sb = sb.reverse().append(".").append(s2);
		}
		return flg + sb.toString();
	}    
}
