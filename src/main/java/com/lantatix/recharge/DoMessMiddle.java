/*
 * Wraps each card-reader step behind a static method that builds a fresh step object, calls it
 * once with the city data, and passes through or translates its reply code. Callers chain these
 * steps themselves: sign-in and card checks, recharge, then a final submit, with city-specific
 * variants of each. Most methods return the step's reply unchanged, null included. beginRecharge
 * and finalRecharge collapse replies to 0000 or 0005, and the Sz/Shen methods translate replies to
 * their own codes. do_recharge_bb and startShenCheck repeat a step in a loop and share progress
 * through static fields of CityRechargeMess.
 */
package com.lantatix.recharge;

import com.lantatix.cardhb.DoCheckBack;
import com.lantatix.cardhb.DoCheckSysBack;
import com.lantatix.cardhb.DoRechargeSysBack;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.android.client.DebugManager;
import com.brabebex.concqcard.DoCQRecharge;
import com.brabebex.concqcard.DoCQRechargeAgain;
import com.brabebex.concqcard.DoCQUp;
import com.brabebex.concqcard.DoCheckBegin;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.recharge.DoCheckBeginSys;
import com.brabebex.recharge.DoCheckSecond;
import com.brabebex.recharge.DoGetReadCardBb;
import com.brabebex.recharge.DoGetReadInfoBb;
import com.brabebex.recharge.DoRechargeBegin;
import com.brabebex.recharge.DoRechargeBeginBb;
import com.brabebex.recharge.DoRechargeFinal;
import com.brabebex.recharge.DoRechargeFinalSZ;
import com.brabebex.recharge.DoRechargeNineTeenQZ;
import com.brabebex.recharge.DoRechargeNineTeenSY;
import com.brabebex.recharge.DoRechargeOneAQZ;
import com.brabebex.reshenzhen.DoCheckSzBegin;
import com.brabebex.reshenzhen.DoRechargeSzBegin;
import com.brabebex.reutil.CityRechargeMess;

/*
 * 充值算法中间层
 * */
public class DoMessMiddle {
	private static final String TAG = "DoMessMiddle";
	public static String test_fail="";
	//签到，成功返回0000，超时或失败返回0005
	public static String beginRecharge(BrabebexCity dcity) {
		DoRechargeBegin dorechargebegin = new DoRechargeBegin();
		String backcode = dorechargebegin.posSignIn(dcity);
		if (backcode != null && backcode.equals("000005")) {
			DebugManager.printlne(TAG, "超时报错");
			return "0005";
		}else if (backcode != null && backcode.equals("000000")) {
			return "0000";
		}else {
			return "0005";
		}
	}
	//充值，成功返回0000，其余返回0005
	public static String finalRecharge(BrabebexCity dcity) {
		DoRechargeFinal dorechargefinal = new DoRechargeFinal();
		String backcode = dorechargefinal.posSignIn(dcity);
		if (backcode != null && backcode.equals("000005")) {
			DebugManager.printlne(TAG, "超时报错");
			return "0005";
		}else if (backcode != null && backcode.equals("000000")) {
			return "0000";
		}else {
			return "0005";
		}
	}
	//验卡，结果不参与判断
	public static String begin_check(BrabebexCity dcity) {
		DoCheckBeginSys docheckbegin = new DoCheckBeginSys();
		docheckbegin.posSignIn(dcity);
		return "101010";
	}
	//蚌埠读卡专用
	public static String begin_read_bengbu(BrabebexCity dcity) {
		DoGetReadCardBb docheckbegin = new DoGetReadCardBb();
		String backcode = docheckbegin.posSignIn(dcity);
		if (backcode != null && backcode.equals("000000")) {
			backcode = begin_cardinfo_bengbu(dcity);
		} 
		return backcode;
	}
	//蚌埠获取卡信息专用
	public static String begin_cardinfo_bengbu(BrabebexCity dcity) {
		DoGetReadInfoBb docheckbegin = new DoGetReadInfoBb();
		String backcode = docheckbegin.posSignIn(dcity);
		if (backcode == null) {
			return null;
		}
		return backcode;
	}
	//第二次验卡
	public static String second_check(BrabebexCity dcity) {
		DoCheckSecond docheckbegin = new DoCheckSecond();
		String backcode = docheckbegin.posSignIn(dcity);
		if (backcode == null) {
			AVOSCLloudUtil.addLog(TAG + "验卡失败，错误码为验卡失败，返回数据为空" + backcode);
			return null;
		}
		return backcode;
	}
	
	//普通卡片充值手段
	public static String do_recharge(BrabebexCity dcity) {
		DoRechargeBegin dorecharge = new DoRechargeBegin();
		String backcode = dorecharge.posSignIn(dcity);
		if (backcode == null) {
			return null;
		}
		return backcode;
	}
	//蚌埠卡片充值手段，逐块写入直到块标志为0F
		public static String do_recharge_bb(BrabebexCity dcity) {
			CityRechargeMess.count_bb = 0;
			CityRechargeMess.block_sign_bb = "01";
			CityRechargeMess.special_bengbu02="";
			DoRechargeBeginBb dorecharge = new DoRechargeBeginBb();
			String backcode = dorecharge.posSignIn(dcity);
			if (backcode != null && backcode.equals("000000")) {
				// Repeats the step while the shared block_sign_bb is not 0F. The loop stops on 0F,
				// on a null reply, or on any reply other than 000000. The 500005 and 500009
				// replies are tested separately but end the loop the same way. Example: replies
				// 000000 then 500009 return 500009.
				while (true) {
					if (CityRechargeMess.block_sign_bb.equals("0F")) {
						break;
					}else {
						DoRechargeBeginBb docheckszagain = new DoRechargeBeginBb();
						backcode = docheckszagain.posSignIn(dcity);
						if (backcode == null || backcode.equals("500005")) {
							break;
						}else if (backcode.equals("500009")) {
							break;
						}else if (backcode.equals("000000")) {
							
						}else {
							break;
						}
					}
				}
			}else {
				// A first reply other than 000000, null included, is returned without entering the
				// loop.
				return backcode;
			}
			
			
			// Returns the last reply seen, which is 000000 when the loop ended because the block
			// flag read 0F.
			return backcode;
		}
	//19卡充值手段
	
		public static String do_rechargeNineteenSY(BrabebexCity dcity) {
			DoRechargeNineTeenSY dorecharge = new DoRechargeNineTeenSY();
			String backcode = dorecharge.posSignIn(dcity);
			if (backcode == null) {
				return null;
			}
			return backcode;
		}
	
	//19卡充值手段
		public static String do_rechargeNineteenQZ(BrabebexCity dcity) {
			DoRechargeNineTeenQZ dorecharge = new DoRechargeNineTeenQZ();
			String backcode = dorecharge.posSignIn(dcity);
			if (backcode == null) {
				return null;
			}
			return backcode;
		}
	//1A卡充值手段
	public static String do_rechargeOneA(BrabebexCity dcity) {
		DoRechargeOneAQZ dorecharge = new DoRechargeOneAQZ();
		String backcode = dorecharge.posSignIn(dcity);
		if (backcode == null) {
			return null;
		}
		return backcode;
	}
	
	//普通卡片的充值提交
		public static String do_recharge_last(BrabebexCity dcity) {
			DoRechargeFinal dorecharge = new DoRechargeFinal();
			String backcode = dorecharge.posSignIn(dcity);
			if (backcode == null) {
				return null;
			}
			return backcode;
		}
	//深圳一卡通的最终充值
		public static String do_recharge_lastsz(BrabebexCity dcity) {
			DoRechargeFinalSZ dorecharge = new DoRechargeFinalSZ();
			String backcode = dorecharge.posSignIn(dcity);
			if (backcode == null) {
				return null;
			}
			return backcode;
		}
	//深圳一卡通的验卡类
		public static String startShenCheck() {
			DoCheckSzBegin docheckszbegin = new DoCheckSzBegin();
			String backcode = docheckszbegin.posSignIn();
			// On the first reply, 500005 and 500009 are returned as is. Any other reply except
			// 000000, null included, is logged and reported as 500006.
			if (backcode != null && backcode.equals("500005")) {
				DebugManager.printlni(TAG, "超时报错");
				return "500005";
			}else if (backcode != null && backcode.equals("000000")) {
				// block_sign starts from the first reply, so a flag left by an earlier run is not
				// reused.
				CityRechargeMess.block_sign = backcode;
				// Repeats the check while replies are 000000 and stops on the first other reply.
				// That reply is held in block_sign, with null mapped to 500006 so the string
				// comparisons never meet null.
				while (true) {
					if (CityRechargeMess.block_sign.equals("000001")) {
						break;
					}else {
						DoCheckSzBegin docheckszagain = new DoCheckSzBegin();
						String reply = docheckszagain.posSignIn();
						CityRechargeMess.block_sign = reply == null ? "500006" : reply;
						if (CityRechargeMess.block_sign.equals("500005")) {
							break;
						}else if (CityRechargeMess.block_sign.equals("500009")) {
							break;
						}else if (CityRechargeMess.block_sign.equals("000000")) {
							
						}else {
							break;
						}
					}
				}
			}else if (backcode != null && backcode.equals("500009")) {
				return "500009";
			}else{
				DebugManager.printlni(TAG, "系统错误" + backcode);
				return "500006";
			}
			// Maps the final flag: 000001 marks completion and becomes 000000, and other values
			// are returned unchanged. Example: replies 000000, 000000, 000001 give 000000, while
			// 000000 then null give 500006.
			if (CityRechargeMess.block_sign.equals("500005")) {
				return "500005";
			}else if (CityRechargeMess.block_sign.equals("500009")) {
				return "500009";
			}else if (CityRechargeMess.block_sign.equals("000001")) {
				
				return "000000";
			}else {
				return CityRechargeMess.block_sign;
			}
			
		}
	//深圳一卡通的验卡类,充值预处理手段
		public static String startShenRecharge(BrabebexCity dcity) {
			DoRechargeSzBegin dorechargeszbegin = new DoRechargeSzBegin();
			String backcode = dorechargeszbegin.posSignIn(dcity);
			// Translates replies: 000000 becomes 888888, and 000001 records recharge_result as 0
			// and becomes 000000. The 500005 and 500009 replies pass through, and null or any
			// unlisted reply becomes 500006.
			if (backcode != null && backcode.equals("500005")) {
				DebugManager.printlni(TAG, "超时报错");
				return "500005";
			}else if (backcode != null && backcode.equals("000000")) {
				return "888888";
			}else if (backcode != null && backcode.equals("000001")){
				 
				CityRechargeMess.recharge_result = "0";
				return "000000";
			} else if (backcode != null && backcode.equals("500009")) {
				DebugManager.printlni(TAG, "写卡失败报错");
				return "500009";
			}else if (backcode != null && backcode.equals("000116")){
				DebugManager.printlni(TAG, "灰交易");
				
			}else if (backcode != null && backcode.equals("000114")){
				DebugManager.printlni(TAG, "");
				
			}else if (backcode != null && backcode.equals("000115")){
				DebugManager.printlni(TAG, "");
				
			}else{
				DebugManager.printlni(TAG, "超时报错");
				return "500006";
			}
			return backcode;
			
		}
		
		public static String second_check_hb(BrabebexCity dcity) {//签到
			DoCheckBack docheckback=new DoCheckBack();
			String backcode = docheckback.posSignIn(dcity);
			if (backcode == null) {
				AVOSCLloudUtil.addLog(TAG + "签到失败，错误码为验卡失败，返回数据为空" + backcode);
				return null;
			}
			return backcode;
		}
		/**
		 * hb_recharge_first runs DoCheckSysBack and hb_recharge_second runs DoRechargeSysBack.
		 * Neither checks the other's result, so their order is left to the caller.
		 */
		public static String hb_recharge_first(BrabebexCity dcity){
			DoCheckSysBack docheckbegin = new DoCheckSysBack();
			String backcode = docheckbegin.posSignIn(dcity);
			if (backcode == null) {
				AVOSCLloudUtil.addLog(TAG + "河北充值充值失败，返回数据为空" + backcode);
				return null;
			}
			return backcode;
		}
		public static String hb_recharge_second(BrabebexCity dcity){
			DoRechargeSysBack docheckbegin = new DoRechargeSysBack();
			String backcode = docheckbegin.posSignIn(dcity);
			if (backcode == null) {
				AVOSCLloudUtil.addLog(TAG + "河北充值充值失败，返回数据为空" + backcode);
				return null;
			}
			return backcode;
		}
		public static String second_check_sign(BrabebexCity dcity) {//签到
			DoCheckBegin docheckbegin = new DoCheckBegin();
			String backcode = docheckbegin.posSignIn(dcity);
			if (backcode == null) {
				AVOSCLloudUtil.addLog(TAG + "签到失败，错误码为验卡失败，返回数据为空" + backcode);
				return null;
			}
			return backcode;
		}
		/**
		 * The Cq steps call getGetKEYAT, getGetKEYAB and sendResult on their step objects instead
		 * of posSignIn, and they pass the reply back the same way.
		 */
		public static String cq_check_sign(BrabebexCity dcity){//签到
			DoCQRecharge docheckbegin = new DoCQRecharge();
			String backcode = docheckbegin.getGetKEYAT(dcity);
			if (backcode == null) {
				AVOSCLloudUtil.addLog(TAG + "签到失败，错误码为验卡失败，返回数据为空" + backcode);
				return null;
			}
			return backcode;
		}
		public static String do_recharge_cq(BrabebexCity dcity){
			DoCQRechargeAgain dorecharge = new DoCQRechargeAgain();
			String backcode = dorecharge.getGetKEYAB(dcity);
			if (backcode == null) {
				return null;
			}
			return backcode;
		}
		public static String do_recharge_last_cq(BrabebexCity dcity){
			DoCQUp dorecharge = new DoCQUp();
			String backcode = dorecharge.sendResult(dcity);
			if (backcode == null) {
				return null;
			}
			return backcode;
		}
		
}
