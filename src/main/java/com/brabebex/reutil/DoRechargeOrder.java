/*
 * Requests an order number for the card held in CityRechargeMess. It signs the concatenated
 * request fields, builds the query URL and fetches the reply, then parses it as XML with
 * ParserBySAX. It returns the order id only when the reply's terminal id equals the expected
 * literal. The parsed reply and the id are kept in static fields, so each call overwrites what the
 * last one stored.
 */
package com.brabebex.reutil;

import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.net.HttpUser;
import com.brabebex.dosdk.card.BrabebexCity;
import com.renriro.dosdk.net.HttpUserNet;

import java.io.StringReader;

public class DoRechargeOrder {
  private static final String TAG = "DoRechargeOrder";
  private static OrderInfo order;
  /**
   * Only a successful reply overwrites this; on failure it keeps the id from the previous success.
   */
  public static String order_id = "";

  /**
   * 请求订单号
   *  
   */
  public static String getOrder(BrabebexCity dcity) {
    String shanghu_nu = "411101101000036";
    String date = VeDate.getStringToday().replace("-", "");
    CheckMatch cm = new CheckMatch();
    // Four zeros are prefixed with no padding to a fixed width, so a cash value of 50 becomes
    // "000050".
    String total_fee = "0000" + dcity.getRecharge_cash();
    String model_id = CityRechargeMess.pos_id;
    String card_nu = null;
    // M1 cards get four leading zeros, and the signature and URL both use the padded number.
    if (CityRechargeMess.isBengBuM1card) {
      // M1卡前补4个0
      card_nu = "0000" + CityRechargeMess.card_no.trim();
    } else {
      card_nu = CityRechargeMess.card_no.trim();
    }
    String city_nu = CityRechargeMess.card_order_no;
    String bankno = "7778";

    // The signature covers the fields joined in this order without separators; chargecardbak is
    // not part of it.
    String signStr = cm.signStrOrder(shanghu_nu + date + total_fee + model_id
        + card_nu + city_nu + bankno);

    String chargecardbak = "";
    String url = null;
    // Only this city code adds chargecardbak to the query.
    if(city_nu.equals("233000-1552")){
    	if(CityRechargeMess.isBbyuepiao){
    		// 月票：2!卡类型%23开始日期-结束日期
    		chargecardbak = "2!"+Integer.parseInt(CityRechargeMess.bbcardtype)+"%23"+CityRechargeMess.bBstartdate+"-"+CityRechargeMess.bBenddate;
    		
    	}else{
        	//普通卡
        	chargecardbak = "1";
        }
       
    	
      url = HttpUser.getInstance().BRABEBEX_ORDER_URL + "merid=" + shanghu_nu + "&date="
          + date + "&total_fee=" + total_fee + "&posid=" + model_id + "&cardno="
          + card_nu + "&cityno=" + city_nu +"&bankno=" + bankno +"&chargecardbak=" + chargecardbak + "&sign=" + signStr;
    }else{
    	//其他城市
    	url = HttpUser.getInstance().BRABEBEX_ORDER_URL + "merid=" + shanghu_nu + "&date="
    	          + date + "&total_fee=" + total_fee + "&posid=" + model_id + "&cardno="
    	          + card_nu + "&cityno=" + city_nu +"&bankno=" + bankno + "&sign=" + signStr;
    }

    DebugManager.printlni(TAG, "请求订单发送的数据" + url);
    DebugManager.printlni(TAG, "chargecardbak：" + chargecardbak);
    String order_get = HttpUserNet.getUrlDatat(
        HttpUser.getInstance().BRABEBEX_ORDER_URL, url);
   DebugManager.printlni(TAG, "请求回来的订单号信息" + order_get);

    // A null reply, or one equal to the SYSNETERROR literal, returns null without parsing.
    if (order_get != null && !order_get.equals("500008")) {
      StringReader read = new StringReader(order_get);
      order = ParserBySAX.parseXML(read);
      if (order != null) {
        // A reply with no terminal element leaves the id null, which is handled as an error here,
        // as is any other id.
        if (order.getTerminal_Id() != null && order.getTerminal_Id().equals("00000001")) {
          order_id = order.getOrderId();
          DebugManager.printlni(TAG, "系统返回订单号" + order_id);
          return order_id;
        } else {
          AVOSCLloudUtil.addLog("DoRechargeOrder请求订单出错" + order.getTerminal_Id());
          DebugManager.printlne(TAG, "请求订单出错");
          return null;
        }
      }else {
        DebugManager.printlne(TAG, "请求订单出错");
        return null;
      }
    } else {
      return null;
    }
  }
}
