package com.belsazo.recharge;

import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.nianshen.log.AVOSCLloudUtil;
import com.brabebex.nianshen.util.DebugManager;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.dosdk.util.BrabeBexId;
import com.renriro.reutil.CityRechargeMess;
import com.renriro.reutil.DoRechargeOrder;
import com.renriro.reutil.TcpClient;

/**
 * 年审各步骤的入口：验卡(7011)、下订单、写卡(7101)和上传结果(7201)，返回卡系统或本地的6位状态码
 */
final class BrabeBexAll {

	private final static String TAG = "BrabeBexAll";

	/** 首次验卡，结果不用 */
	public static String check_card_ingroe(BrabebexCity dcity) {
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		return DoMessMiddle.begin_check(dcity);
	}

	/** 二次验卡，取得15文件随机数指令 */
	public static String check_card(BrabebexCity dcity) {
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		return DoMessMiddle.second_check(dcity);
	}

	/** 下订单 */
	public static String get_orderid(BrabebexCity dcity) {
		String order_result;
		DebugManager.printlni(TAG, "验卡通过这里下订单");
		BrabeBexBase.order_id = DoRechargeOrder.getOrder(dcity);
		if (BrabeBexBase.order_id != null && !BrabeBexBase.order_id.equals("")) {
			order_result = "000000";
		} else {
			order_result = "500007";
		}
		return order_result;
	}

	/** 初始化卡片后写卡，写卡请求成功后上传结果 */
	public static String recharge_city(BrabebexCity dcity) {
		String show_info;
		String tag_back = InitialiseCard.initialiseCard(CityRechargeMess.city_no);
		if (tag_back != null && tag_back.equals("000000")) {
			show_info = recharge_now(dcity);
		} else {
			AVOSCLloudUtil.addLog("BrabeBexAll初始化卡片出错，找不到卡片" + tag_back);
			show_info = "6F0000";
		}
		return show_info;
	}

	private static String recharge_now(BrabebexCity dcity) {
		String show_info;
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		show_info = DoMessMiddle.do_recharge(dcity);
		if (show_info != null && show_info.equals("000000")) {
			show_info = recharge_back(dcity);
		}
		return show_info;
	}

	/** 上传写卡结果 */
	public static String recharge_back(BrabebexCity dcity) {
		if (BrabeBexId.client == null) {
			BrabeBexId.client = new TcpClient();
		}
		return DoMessMiddle.do_recharge_last(dcity);
	}
}
