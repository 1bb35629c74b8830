/*
 * Runs multi-step network exchanges as chains of DoMessMiddleMr calls. Each method makes the next
 * call only when the current one returns "000000"; otherwise it returns the failing code, or null,
 * at once. check_chengdu runs begin_check, re_beginn_cd and next_check. re_check_chengdu runs
 * re_begin_check and re_next_check, then fetches an order id. re_check_cd runs re_begin_cd,
 * re_begin_cd_write and re_write_finish. Every method first creates the shared BrabeBexId.client
 * if it is null, so a chain can be entered at any method.
 */
package com.lantatix.mfcrecharge;

import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoRechargeOrder;
import com.brabebex.reutil.TcpClient;

public final class BrabeBexAllMr {
	private static final String TAG = "BrabeBexAllMr" ;
	/** 写卡写入的mac */
	public static String write_mac = "";

	/**
	 * 天津
	 * 
	 * @param dcity
	 * @return
	 */
	public static String check_chengdu(BrabebexCity dcity) {
		// Lazily creates the TcpClient kept in the static BrabeBexId.client, which every step of
		// every chain then shares.
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		String check_message = DoMessMiddleMr.begin_check(dcity);
		// A null code fails this test and is returned without running re_change_cd, so callers see
		// null rather than a status string.
		if (check_message != null && check_message.equals("000000")) {
			check_message=re_change_cd(dcity);
		}
		return check_message;
	}

	public static String re_change_cd(BrabebexCity dcity){
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		String check_message=DoMessMiddleMr.re_beginn_cd(dcity);
		if (check_message != null && check_message.equals("000000")) {
			check_message = next_chengdu(dcity);
		}
		return check_message;
	}
	/**
	 * 接收注册数据
	 * 
	 * @param dcity
	 * @return
	 */
	public static String next_chengdu(BrabebexCity dcity) {
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		String check_message = DoMessMiddleMr.next_check(dcity);
		if (check_message != null && check_message.equals("000000")) {

		}
		return check_message;
	}
	/**
	 * 充值校验激活信息 激活信息Re_begin_check
	 * 
	 * @param dcity
	 * @return
	 */
	public static String re_check_chengdu(BrabebexCity dcity) {
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		String check_message = DoMessMiddleMr.re_begin_check(dcity);
		if (check_message != null && check_message.equals("000000")) {
			check_message = re_next_chengdu(dcity);
		}
		return check_message;
	}
	/**
	 * 充值接收反馈消息
	 * 
	 * @param dcity
	 * @return
	 */
	public static String re_next_chengdu(BrabebexCity dcity) {
		String check_message;
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		check_message = DoMessMiddleMr.re_next_check(dcity);
		if (check_message != null && check_message.equals("000000")) {

			// The fetched id is stored in the static BrabeBexBase.order_id even when the length
			// check below rejects it.
			BrabeBexBase.order_id = DoRechargeOrder.getOrder(dcity);
			// Success is replaced by "020003" when the id is null or has 10 or fewer characters;
			// an 11-character id, for example, keeps "000000".
			if (BrabeBexBase.order_id == null
					|| BrabeBexBase.order_id.length() <= 10) {
				check_message = "020003";
			}

		}
		return check_message;
	}

	/**
	 * 充值写卡
	 * 
	 * @param dcity
	 * @return
	 */
	public static String re_check_cd(BrabebexCity dcity) {
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		String check_message = DoMessMiddleMr.re_begin_cd(dcity);
		if (check_message != null && check_message.equals("000000")) {
			check_message=re_check_cd_write(dcity);
		}
		return check_message;
	}

	public static String re_check_cd_write(BrabebexCity dcity){
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		// This write stage runs only after re_begin_cd has returned "000000", and re_write_finish
		// runs only after this stage also returns "000000".
		String check_message = DoMessMiddleMr.re_begin_cd_write(dcity);
		if(check_message != null && check_message.equals("000000"))
		{
			check_message = re_write_finish(dcity);
		}
		return check_message;
	}
	/**
	 * 充值f反馈
	 * 
	 * @param dcity
	 * @return
	 */
	public static String re_write_finish(BrabebexCity dcity) {
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		String check_message = DoMessMiddleMr.re_write_finish(dcity);
		if (check_message != null && check_message.equals("000000")) {

		}
		return check_message;
	}
}
