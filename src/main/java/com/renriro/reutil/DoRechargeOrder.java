/*
 * Requests a recharge order number over HTTP. It builds a query from fixed merchant and amount
 * values, today's date and the card fields in CityRechargeMess, signs their concatenation with
 * signStrOrder and parses the XML reply. On success it stores the id in the static order_id and
 * returns it; otherwise it returns null.
 */
package com.renriro.reutil;

import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.reutil.OrderInfo;
import com.brabebex.reutil.ParserBySAX;
import com.brabebex.reutil.VeDate;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.dosdk.net.HttpUser;
import com.renriro.dosdk.net.HttpUserNet;

import java.io.StringReader;

/**
 * 文件名：DoRechargeOrder.java 描述：获取订单号的类
 */
public class DoRechargeOrder {
	private static final String TAG = "DoRechargeOrder";
	private static OrderInfo order;
	public static String order_id = "";

	/**
	 * 获取充值的订单号主要是发送到后台服务器获取
	 * 
	 * @return the order_id
	 */
	public static String getOrder(BrabebexCity dcity) {
		// This local shadows the static field; the static is updated only on success.
		String order_id = null;
		String shanghu_nu = "411101101000036";// 商户号
		// Dashes are removed so that the date joins the signed text as digits only.
		String date = VeDate.getStringToday().replace("-", "");// 日期
		CheckMatch cm = new CheckMatch();
		String total_fee = "000000001000";
		String model_id = CityRechargeMess.pos_id;// 手机标志
		String card_nu = CityRechargeMess.card_no.trim();// 卡号
		String city_nu = CityRechargeMess.card_order_no;// 城市订单号
		String bankno = "7778";
		// The signed text joins the values, without separators, in the same order as the query
		// parameters below.
		String signStr = cm.signStrOrder(
				shanghu_nu + date + total_fee + model_id + card_nu + city_nu
						+ bankno);
		String url = HttpUser.getInstance().BRABEBEX_ORDER_URL + "merid=" + shanghu_nu + "&date="
				+ date + "&total_fee=" + total_fee + "&posid=" + model_id
				+ "&cardno=" + card_nu + "&cityno=" + city_nu + "&bankno="
				+ bankno + "&sign=" + signStr;
		DebugManager.printlni(TAG, "请求订单发送的数据" + url);
		String order_get = HttpUserNet.getUrlDatat(HttpUser.getInstance().BRABEBEX_ORDER_URL, url);
		
		DebugManager.printlni(TAG, "请求回来的订单号信息"
						+ order_get);
		// Both null and the network-error code count as no reply; the method then returns null
		// without logging an error.
		if (order_get != null && !order_get.equals(RechargeError.SYSNETERROR)) {
			StringReader read = new StringReader(order_get);
			order = ParserBySAX.parseXML(read);
			if (order != null) {
				// Only terminal id 00000001 counts as success; otherwise the static order_id keeps
				// its earlier value.
				if (order.getTerminal_Id() != null && order.getTerminal_Id().equals("00000001")) {
					DoRechargeOrder.order_id = order.getOrderId();
					DebugManager.printlni(TAG, "系统返回订单号"
							+ DoRechargeOrder.order_id);
					order_id = DoRechargeOrder.order_id;
				} else {
					DebugManager.printlne(TAG, "请求订单出错");
				}
			} else {
				DebugManager.printlne(TAG, "请求订单出错");
			}
		}
		return order_id;
	}
}
