/*
 * Wraps each network step of the BrabeBexAllMr chains in a static method. Each method creates a
 * fresh step object from com.lantatix.mfctj or com.brabebex.recharge, calls its posSignIn with the
 * city, and returns that code, null included. None of these methods reads or writes fields, so the
 * order of steps comes only from the callers. Step 1 in BrabeBexAllMr uses begin_check,
 * re_beginn_cd and next_check; step 2 uses re_begin_check and re_next_check; step 3 uses
 * re_begin_cd, re_begin_cd_write and re_write_finish.
 */
package com.lantatix.mfcrecharge;

import com.lantatix.mfctj.DoRechaBeginMr;
import com.lantatix.mfctj.DoRechaFourMr;
import com.lantatix.mfctj.DoRechaSecondMr;
import com.lantatix.mfctj.DoRechaThirdChMr;
import com.lantatix.mfctj.DoRechaThirdMr;
import com.lantatix.mfctj.DoRecharBeginMr;
import com.lantatix.mfctj.DoRecharSecondMr;
import com.lantatix.mfctj.DoRechargeMrFinal;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.recharge.DoRechargeFinal;
import com.brabebex.recharge.DoRechargeFinalSZ;

//初始数据
public class DoMessMiddleMr {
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
		// A new DoRechaBeginMr is made on each call, so nothing carries over between calls through
		// this class.
		DoRechaBeginMr dorecharge=new DoRechaBeginMr();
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
		DoRechaSecondMr dorecharge=new DoRechaSecondMr();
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
		DoRecharBeginMr dorecharge=new DoRecharBeginMr();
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
		DoRecharSecondMr dorecharge=new DoRecharSecondMr();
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
		// Tianjin uses the DoRechargeFinal class from com.brabebex.recharge here, unlike
		// re_write_finish.
		String backcode=null;
		DoRechargeFinal dorecharge=new DoRechargeFinal();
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
		// Follows the same pattern with DoRechargeFinalSZ, and its result is the raw posSignIn
		// code.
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
		// DoRechaThirdMr opens step 3. re_beginn_cd below, spelled with a doubled n, is a
		// different step (DoRechaThirdChMr) that runs in step 1.
		DoRechaThirdMr dorecharge=new DoRechaThirdMr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	
	
	public static String re_beginn_cd(BrabebexCity dcity)
	{
		String backcode=null; 
		DoRechaThirdChMr dorecharge=new DoRechaThirdChMr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	
	public static String re_begin_cd_write(BrabebexCity dcity)
	{
		String backcode=null; 
		// DoRechaFourMr runs as the second stage of step 3, between re_begin_cd and
		// re_write_finish.
		DoRechaFourMr dorecharge=new DoRechaFourMr();
		 backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}
	
	/**
	 * This ends the BrabeBexAllMr write flow, after re_begin_cd_write.
	 */
	public static String re_write_finish(BrabebexCity dcity)
	{
		String backcode=null; 
			// DoRechargeMrFinal here is the com.lantatix.mfctj class, not the class of the same
			// name in com.lantatix.mfccd.
			DoRechargeMrFinal dorecharge=new DoRechargeMrFinal();
			backcode=dorecharge.posSignIn(dcity);
		if(backcode==null){
			backcode=null;
		}
		return backcode;
	}

}
