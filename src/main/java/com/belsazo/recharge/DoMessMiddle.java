/*
 * Static wrappers that each create a new step object, run its posSignIn with the city data, and
 * either pass the returned backend code on or map it to a short status. beginRecharge and
 * finalRecharge reduce the result to a four-character status, while the do_ and check methods
 * return the six-character code as received. The Shenzhen methods return a fixed code without
 * running any step.
 */
package com.belsazo.recharge;

import com.brabebex.nianshen.util.DebugManager;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.recharge.DoCheckBeginSys;
import com.renriro.recharge.DoCheckSecond;
import com.renriro.recharge.DoRechargeBegin;
import com.renriro.recharge.DoRechargeFinal;

public class DoMessMiddle {
	private static final String TAG = "DoMessMiddle";

	// ---------------------和充值相关的逻辑------------------

	public static String test_fail = "";

	/**
	 * 开始充值
	 * 
	 * @param dcity
	 * @return state: 0000:success 0005:超时或失败
	 */
	public static String beginRecharge(BrabebexCity dcity) {
		DoRechargeBegin dorechargebegin = new DoRechargeBegin();
		String backcode = dorechargebegin.posSignIn(dcity);
		// Only 000000 is success; null or any other code maps to 0005.
		if (backcode != null && backcode.equals("000005")) {
			DebugManager.printlne(TAG, "超时报错");
			return "0005";// 超时返回
		} else if (backcode != null && backcode.equals("000000")) {
			return "0000";
		} else {
			return "0005";
		}
	}

	/**
	 * 完成充值
	 * 
	 * @param dcity
	 * @return state: 0000:success 0005:超时或失败
	 */
	public static String finalRecharge(BrabebexCity dcity) {
		DoRechargeFinal dorechargefinal = new DoRechargeFinal();
		String backcode = dorechargefinal.posSignIn(dcity);
		// Stricter than beginRecharge: only 000000 is success, and null or any other code maps to
		// 0005.
		if (backcode != null && backcode.equals("000005")) {
			DebugManager.printlne(TAG, "超时报错");
			return "0005";// 超时返回
		} else if (backcode != null && backcode.equals("000000")) {
			return "0000";
		} else {
			return "0005";
		}
	}

	/**
	 * @首次验卡
	 * @param dcity
	 */
	public static String begin_check(BrabebexCity dcity) {
		// 向后台发送卡信息
		DoCheckBeginSys docheckbegin = new DoCheckBeginSys();
		// The step's result is discarded, so the caller always receives 101010.
		docheckbegin.posSignIn(dcity);
		return "101010";
	}

	/**
	 * 卡二次验证
	 */
	public static String second_check(BrabebexCity dcity) {
		DoCheckSecond docheckbegin = new DoCheckSecond();
		String backcode = docheckbegin.posSignIn(dcity);
		// Both branches return backcode as it is, so a null code reaches the caller unchanged.
		if (backcode == null) {
			return null;
		} else {
			return backcode;
		}
	}

	/**
	 * 开始充值
	 */
	public static String do_recharge(BrabebexCity dcity) {
		DoRechargeBegin dorecharge = new DoRechargeBegin();
		String backcode = dorecharge.posSignIn(dcity);
		if (backcode == null) {
			return null;
		} else {
			return backcode;
		}
	}

	/**
	 * 完成充值
	 */
	public static String do_recharge_last(BrabebexCity dcity) {
		DoRechargeFinal dorecharge = new DoRechargeFinal();
		String backcode = dorecharge.posSignIn(dcity);
		if (backcode == null) {
			return null;
		} else {
			return backcode;
		}
	}

	/**
	 * @深圳首次验卡
	 */
	public static String startShenCheck() {
		// Returns the fixed code 500006 without touching the card or backend; startShenRecharge
		// likewise ignores its city argument.
		return "500006";
	}

	/**
	 * @深圳开始充值
	 */
	public static String startShenRecharge(BrabebexCity dcity) {
		return "500006";
	}

}
