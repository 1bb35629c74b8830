/*
 * Runs the same kind of step chains as BrabeBexAllMr, but over DoMessMiddleMrCD; BrabeBexUtilsMr
 * uses it for city codes "6100" and "2330". Each method makes the next call only on "000000" and
 * otherwise returns the failing code, or null, unchanged. check_chengdu runs begin_check,
 * huifu_checkk and next_check. re_check_chengdu runs re_begin_check and re_next_check, then stores
 * an order id in BrabeBexBase.order_id. re_check_cd runs re_begin_cd, re_begin_cd_write and
 * re_write_finish. All steps share the static BrabeBexId.client, which whichever method runs first
 * creates.
 */
package com.lantatix.mfcrecharge;

import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoRechargeOrder;
import com.brabebex.reutil.TcpClient;

/**
 * 成都案b类用到的查询流程
 *
 */
public final class BrabeBexAllMrCD {

	/**
	 * This tag text is the same as in BrabeBexAllMr, so log lines from both classes look alike.
	 */
	private static final String TAG = "BrabeBexAllMr" ;
	/** 写卡写入的mac */
	public static String write_mac = "";
	/**
	 * 
	 * @param dcity
	 * @return
	 */
	public static String check_chengdu(BrabebexCity dcity) {
		// Creating the client here lets check_chengdu start a chain even when no earlier step has
		// run.
		if (BrabeBexId.client == null) 
		{
			BrabeBexId.client = new TcpClient();
		}
		String check_message = DoMessMiddleMrCD.begin_check(dcity);
		if (check_message != null && check_message.equals("000000")) {
			// huifu_chengdu runs huifu_checkk and, on its success, next_check, so the code
			// returned here comes from the first step that fails or else from next_check.
			check_message=huifu_chengdu(dcity);
		}
		return check_message;
	}

	/**
	 * 成都启动
	 * @param dcity
	 * @return
	 */
	public static String huifu_chengdu(BrabebexCity dcity){
		if (BrabeBexId.client == null) 
		{
			BrabeBexId.client = new TcpClient();
		}
		String check_message=DoMessMiddleMrCD.huifu_checkk(dcity);
		if(check_message!=null && check_message.equals("000000"))
		{
			check_message=next_chengdu(dcity);
		}
		return check_message;
	}
	/**
	 * 接收注册数据
	 * @param dcity
	 * @return
	 */
	public static String next_chengdu(BrabebexCity dcity)
	{
		 if(BrabeBexId.client == null){
			 BrabeBexId.client = new TcpClient();
			} 
		 String check_message = DoMessMiddleMrCD.next_check(dcity);
		 if(check_message != null && check_message.equals("000000")){ 
			 
		 }
		return check_message;
	}
	/**
	 * 充值校验激活信息 激活信息Re_begin_check
	 * @param dcity
	 * @return
	 */
	public static String re_check_chengdu(BrabebexCity dcity){
		 if(BrabeBexId.client == null){
			 BrabeBexId.client = new TcpClient();
			}
		String check_message =  DoMessMiddleMrCD.re_begin_check(dcity); 
		if(check_message != null && check_message.equals("000000")){  
			check_message = re_next_chengdu(dcity);
		}
		return check_message;
	}
	/**
	 * 充值接收反馈消息
	 * @param dcity
	 * @return
	 */
	public static String re_next_chengdu(BrabebexCity dcity){
		String check_message;
		 if(BrabeBexId.client == null){
			 BrabeBexId.client = new TcpClient();
			}
			check_message = DoMessMiddleMrCD.re_next_check(dcity); 
			if(check_message != null && check_message.equals("000000")){
				
				// This runs only after re_next_check returns "000000"; the fetched id overwrites
				// the static order_id whatever its length.
				BrabeBexBase.order_id = DoRechargeOrder.getOrder(dcity); 
				// Same rule as BrabeBexAllMr: a missing order id, or one of 10 characters or fewer,
				// replaces success with "020003".
				if(BrabeBexBase.order_id == null || BrabeBexBase.order_id.length() <= 10){  
					check_message = "020003";
				}
		}
		
		return check_message;
	}
	
	/**
	 * 充值写卡
	 * @param dcity
	 * @return
	 */
	public static String re_check_cd(BrabebexCity dcity)
	{
		 if(BrabeBexId.client == null){
			 BrabeBexId.client = new TcpClient();
			}
		 // If re_begin_cd fails, neither the write stage nor re_write_finish runs, and its own
		 // code is returned.
		 String check_message = DoMessMiddleMrCD.re_begin_cd(dcity);
		if(check_message != null && check_message.equals("000000")){
			check_message = re_check_cd_write(dcity);
		}
		return check_message;
	}
	/**
	 * 成都扇卡写卡步骤2
	 * @param dcity
	 * @return
	 */
	public static String re_check_cd_write(BrabebexCity dcity){
		 if(BrabeBexId.client == null){
			 BrabeBexId.client = new TcpClient();
			}
		 String check_message = DoMessMiddleMrCD.re_begin_cd_write(dcity);
		 if(check_message != null && check_message.equals("000000")){
			 check_message = re_write_finish(dcity);
		 }
		return check_message;
	}
	/**
	 * 充值f反馈
	 * @param dcity
	 * @return
	 */
	public static String re_write_finish(BrabebexCity dcity)
	{
		 if(BrabeBexId.client == null){
			 BrabeBexId.client = new TcpClient();
			}
		 // The code from the com.lantatix.mfccd DoRechargeMrFinal step becomes the final result of
		 // the whole re_check_cd chain.
		 String check_message = DoMessMiddleMrCD.re_write_finish(dcity);
		 if(check_message != null && check_message.equals("000000")){
			 
		 }
		return check_message;
	}
}
