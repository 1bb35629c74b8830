/*
 * Requests a recharge order from the pay server and queries the status of one order, both over
 * HTTP with a signed query string. getOrder builds the request fields from a BrabebexCity and
 * signs their concatenation. It parses the XML reply with ParserBySAX and keeps the accepted order
 * in the static fields order and order_id. getOrderMessage signs a merchant id and an order id,
 * then returns the order state from the parsed reply.
 */
package com.brabebex.dosdk.util;

import com.brabebex.android.client.DebugManager;
import com.brabebex.reutil.VeDate;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.card.OrderInfo;
import com.renriro.dosdk.net.HttpUserNet;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.OrderOut;

import java.io.StringReader;

public class DoRechargeOrder {
	private static OrderInfo order;
	private static String strOrderDate;
	private static String strParter;
	private static String strSignKey;
	public static String order_id="";
	
	/**
	 * The base URL is read once, at class load, from the brabebex.payserver system property, with
	 * the built-in host used when the property is unset.
	 */
	private static String BRABEBEX_ORDER_URL = System.getProperty("brabebex.payserver", "http://pay-server.example:9997/") + "TCPServerM/chinaPayOrderAction.action?";
	/**
	 * The merchant id must be at least 20 characters long, since characters 5 to 19 become the
	 * 15-character merchant number; the method returns the new order id, or null.
	 */
	public static String getOrder(BrabebexCity dcity){
		String order_id = null;
		//商户号
		String shanghu_nu = dcity.getMchnitid().substring(5, 20);
		//当前时间，格式:20131007
		String date = VeDate.getStringToday().replace("-", "");
		CheckMatch cm = new CheckMatch();
		//总金额，格式:000000001000
		String total_fee = "000000001000";
		//NFCid
		String model_id = dcity.getNfcid();
		//payone卡号
		String card_nu = dcity.getCard_nu().trim();
		//城市编号
		String city_nu = dcity.getCityno();
		//银行号
		String bankno = "7778";
		//发送的数据
		String sign = shanghu_nu + date + total_fee +model_id + card_nu + city_nu + bankno;
		// The signature covers the same seven values, in the same order, as the query parameters
		// built below.
		String sign_data = cm.signStrOrder(sign);
		//发送的URL
		String urlValue = BRABEBEX_ORDER_URL + "merid=" + shanghu_nu +
				"&date=" + date + "&total_fee=" + total_fee + "&posid=" + model_id +
				"&cardno=" + card_nu + "&cityno=" + city_nu + "&bankno=" + bankno +
				"&sign=" + sign_data;
		DebugManager.printlnd("DoRechargeOrder", "发送的数据", urlValue);
		String order_get = HttpUserNet.getUrlDatat(BRABEBEX_ORDER_URL, urlValue);
		DebugManager.printlnd("DoRechargeOrder", "请求回来的订单号信息", order_get);
		if(order_get != null){
			StringReader read = new StringReader(order_get);
			order = ParserBySAX.parseXML(read);
			if(order != null){
				// An order is accepted only when the reply's terminal id is exactly "00000001".
				// Any other reply, a null response or a failed parse falls through to return null.
				if((order.getTerminal_Id() != null) && (order.getTerminal_Id().equals("00000001"))){
					order_id = order.getOrderId();
					// The local order_id hides the static field, so the class name is needed to
					// store the id for later callers.
					DoRechargeOrder.order_id = order_id;
					DebugManager.printlnd("DoRechargeOrder", "订单号", order_id);
					return order_id;
				}
			}
		}
		return null;
	}
	/**
	 * 方法，获取单笔订单的状态
	 * @return
	 */
	public static String getOrderMessage(){
		// The merchant number is characters 5 to 19 of MessageData.paterId. The order id is read
		// from BrabeBexBase.order_id, not from the order_id this class stores.
		String merid = MessageData.paterId.substring(5, 20);
		String orderud = BrabeBexBase.order_id;
		String sign = merid + orderud + "YOUR_SIGN_KEY";
		CheckMatch cm = new CheckMatch();
		String strsign = cm.signStrS(sign);
		String urlValue = "merid=" + merid + "&orderid=" + orderud + "&sign=" + strsign;
		String url = System.getProperty("brabebex.payserver", "http://pay-server.example:9997/") + "TCPServerM/orderQueryAction.action?";
		String phonesource = HttpUserNet.getUrlDat(url, urlValue);
		OrderOut oo_get = GetMessageForCharge.getOrderOut(phonesource);
		String coststatus = null;
		if(oo_get != null){
			// A state is returned only when the reply code is "000000"; otherwise, or when the
			// reply does not parse, the result is null.
			if("000000".equals(oo_get.getReturcode())){
				coststatus = oo_get.getOrderstates();
			}
		}
		return coststatus;
	}
}
