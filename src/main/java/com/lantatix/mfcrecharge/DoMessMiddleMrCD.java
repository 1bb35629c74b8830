/*
 * Wraps each network step of the BrabeBexAllMrCD chains. Every method creates a new step object,
 * from com.lantatix.mfccd or DoRechargeFinalSZ from com.brabebex.recharge, calls posSignIn with
 * the city, and returns that code, null included. Step 1 runs begin_check (DoRecha01Mr),
 * huifu_checkk (CDoRecha07Mr) and next_check (DoRecha02Mr). Step 2 runs re_begin_check
 * (DoRecha03Mr) and re_next_check (DoRecha04Mr). Step 3 runs re_begin_cd (DoRecha05Mr),
 * re_begin_cd_write (DoRecha06Mr) and re_write_finish (DoRechargeMrFinal). The methods keep no
 * state between calls.
 */
package com.lantatix.mfcrecharge;

import com.lantatix.mfccd.CDoRecha07Mr;
import com.lantatix.mfccd.DoRecha01Mr;
import com.lantatix.mfccd.DoRecha02Mr;
import com.lantatix.mfccd.DoRecha03Mr;
import com.lantatix.mfccd.DoRecha04Mr;
import com.lantatix.mfccd.DoRecha05Mr;
import com.lantatix.mfccd.DoRecha06Mr;
import com.lantatix.mfccd.DoRecha07Mr;
import com.lantatix.mfccd.DoRechargeMrFinal;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.recharge.DoRechargeFinalSZ;

/**
 * 成都案b类充值用到的网络交易数据处理
 *
 */
public class DoMessMiddleMrCD {

	/**
	 * This tag text is the same as the one in DoMessMiddleMr.
	 */
	private static final String TAG = "DoMessMiddleMr";
	/** 充值所有环节状态 */
	public static String test_fail = "";

	/**
	 * 注册数据
	 * 
	 * @param dcity
	 * @return
	 */
	public static String begin_check(BrabebexCity dcity) { 
		String backcode=null; 
		// Each call builds a fresh DoRecha01Mr, so a repeated step starts from a new object.
		DoRecha01Mr dorecharge=new DoRecha01Mr();
		 backcode=dorecharge.posSignIn(dcity); 
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}

	/**
	 * 接收注册数据
	 * 
	 * @param dcity
	 * @return
	 */
	public static String next_check(BrabebexCity dcity) {
		String backcode=null; 
		DoRecha02Mr dorecharge=new DoRecha02Mr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	/**
	 * 启动接口
	 * @param dcity
	 * @return
	 */
	public static String huifu_check(BrabebexCity dcity) {
		// huifu_check uses DoRecha07Mr, but the flow in BrabeBexAllMrCD calls huifu_checkk instead.
		String backcode=null; 
		DoRecha07Mr dorecharge=new DoRecha07Mr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	
	/**
	 * CDoRecha07Mr step, run after begin_check in BrabeBexAllMrCD.check_chengdu.
	 */
	public static String huifu_checkk(BrabebexCity dcity) {
		String backcode=null; 
		CDoRecha07Mr dorecharge=new CDoRecha07Mr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	/**
	 * 充值校验激活信息 激活信息
	 * 
	 * @param dcity
	 * @return
	 */
	public static String re_begin_check(BrabebexCity dcity) {
		String backcode=null; 
		DoRecha03Mr dorecharge=new DoRecha03Mr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}

	/**
	 * 接收反馈消息
	 * 
	 * @param dcity
	 * @return
	 */
	public static String re_next_check(BrabebexCity dcity) {
		String backcode=null; 
		// DoRecha04Mr's code decides whether BrabeBexAllMrCD goes on to fetch and check an order
		// id.
		DoRecha04Mr dorecharge=new DoRecha04Mr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}

	/**
	 * 反馈信息
	 * 
	 * @param dcity
	 * @return
	 */
	public static String do_recharge_last(BrabebexCity dcity) {
		String backcode=null; 
		// This is the DoRechargeMrFinal in com.lantatix.mfccd, imported here, not the one in
		// com.lantatix.mfctj.
		DoRechargeMrFinal dorecharge=new DoRechargeMrFinal();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	/**
	 * 深圳返回数据
	 * @param dcity
	 * @return
	 */
	public static String do_recharge_lastsz(BrabebexCity dcity) {
		String backcode=null; 
		DoRechargeFinalSZ dorecharge=new DoRechargeFinalSZ();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	
	
	public static String re_begin_cd(BrabebexCity dcity)
	{
		String backcode=null; 
		// DoRecha05Mr opens step 3, and BrabeBexAllMrCD runs DoRecha06Mr through re_begin_cd_write
		// only when this returns "000000".
		DoRecha05Mr dorecharge=new DoRecha05Mr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	
	public static String re_begin_cd_write(BrabebexCity dcity)
	{
		String backcode=null; 
		DoRecha06Mr dorecharge=new DoRecha06Mr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	
	public static String re_write_finish(BrabebexCity dcity)
	{
		String backcode=null; 
			// Both re_write_finish and do_recharge_last build the com.lantatix.mfccd
			// DoRechargeMrFinal, so the two run the same step class.
			DoRechargeMrFinal dorecharge=new DoRechargeMrFinal();
			backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}

}
