/*
 * Static entry points that drive transit-card recharge flows for several cities, each returning a
 * short result code string that the chained steps here treat as success when it equals "000000".
 * Each step lazily creates the shared BrabeBexId.client, hands the request to DoMessMiddle or to
 * the card through Iso7816, and calls the next step only on success, for example recharge_city
 * then recharge_now then recharge_back. All data passed between steps lives in static fields,
 * chiefly CityRechargeMess, BrabeBexBase.order_id and write_mac. Each step therefore reads what
 * earlier steps left there, and the steps must run in order.
 */
package com.lantatix.recharge;

import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.Iso7816;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.android.client.DebugManager;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.recharge.DoAnalyse;
import com.brabebex.reshenzhen.DoRechargeSzBegin;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoRechargeOrder;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.TcpClient;
import com.brabebex.util.ApduMedia;

import java.util.ArrayList;

/**
 * Holds no instance state; every member is static, and callers use the class only through its
 * static methods.
 */
public final class BrabeBexAll {
	
	/**
	 * Decoded first cipher block, set by recharge_city and recharge_city_cq. A value longer than
	 * 30 characters lets the flow go on to the recharge request, and exactly "6F00" maps to the
	 * result "6F0000".
	 */
	public static String write_mac = "";
	
	private final static String TAG = "BrabeBexAll";
	/**开始验卡
	 * */
	public static String check_card_ingroe(BrabebexCity dcity){//验卡入口函数
		String show_info = "";
		// Creates the shared TcpClient used by DoMessMiddle requests on first use; the same null
		// check is repeated in the entry points so whichever runs first creates it.
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// The code from DoMessMiddle is returned unchanged, null included; the branch below does
		// not alter it.
		show_info = DoMessMiddle.begin_check(dcity);//用这个方法去处理请求的须要和请求到的返回信息内容。并做返回
		if(show_info != null && show_info.equals("000000")){//验卡请求后返回信息 判断返回信息
		}else{
			//返回验卡失败
		}
		
		return show_info;
	}
	
	//蚌埠读取第一部分密文
	public static String get_readcard_bengbu(BrabebexCity dcity){//验卡入口函数
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Passes the result through unchanged, like the other check methods that have empty
		// branches.
		show_info = DoMessMiddle.begin_read_bengbu(dcity);//去处理蚌埠读取第一次请求的信息内容。并做返回
		if(show_info != null && show_info.equals("000000")){//验卡请求后返回信息 判断返回信息,如果表示验卡成功
	

		}else{
			//返回验卡失败
		}
		
		return show_info;
	}

	
	//蚌埠读取第二次卡信息
	public static String get_cardinfo_bengbu(BrabebexCity dcity){//验卡入口函数
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// The result, null or not, is returned as received.
		show_info = DoMessMiddle.begin_cardinfo_bengbu(dcity);//处理蚌埠读取第二次信息的数据。并做返回
		if(show_info != null && show_info.equals("000000")){//验卡请求后返回信息 判断返回信息,如果表示验卡成功
	
		}else{
			//返回验卡失败
		}
		
		return show_info;
	}
   
	//合肥蚌埠充值第二次验卡
	public static String check_card(BrabebexCity dcity){//验卡入口函数
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Same pass-through as check_card_ingroe, but uses DoMessMiddle.second_check.
		show_info = DoMessMiddle.second_check(dcity);//用这个方法去处理请求的须要和请求到的返回信息内容。并做返回
		if(show_info != null && show_info.equals("000000")){//验卡请求后返回信息 判断返回信息
		}else{
			//返回验卡失败
		}
		
		return show_info;
	}
	
	public static String get_orderid(BrabebexCity dcity){
		// Nothing is sent here beyond DoRechargeOrder.getOrder; the result only reflects whether
		// an order id came back.
		String order_result = "";
		DebugManager.printlni(TAG, "验卡通过这里下订单");
		// Overwrites the shared BrabeBexBase.order_id with the new id; a null or empty id maps to
		// "500007", anything else to "000000".
		BrabeBexBase.order_id = DoRechargeOrder.getOrder(dcity);
		if (BrabeBexBase.order_id != null&&!BrabeBexBase.order_id.equals("")) {
			order_result = "000000";
		}else{
			order_result = "500007";
		}
		return order_result;
	}
	
	/**开始充值
	 * */
	//城市充值第一步，去处理充值的index请求和返回做返回
	public static String recharge_city(BrabebexCity dcity){
		String show_info = "";
		// cipher_first must have been filled by an earlier step; without it the method returns
		// "FFFFFF" before the card is touched.
		if(CityRechargeMess.cipher_first != null){//去收取第一次信息数据
			// The card is initialised for CityRechargeMess.city_no before decoding; any other
			// result than "000000", null included, is logged and reported as "6F0000".
			String tag_back = InitialiseCard.initialiseCard(CityRechargeMess.city_no);
			if (null != tag_back&& tag_back.equals("000000")) {//处理信息成功
				write_mac = DoAnalyse.back_analyse(dcity,CityRechargeMess.cipher_first);//去解析第一段加密数据
				// A decoded value of, say, 32 characters goes on to recharge_now; exactly "6F00"
				// gives "6F0000", and null or any other short value gives "500010".
				if(null != write_mac&&write_mac.length() > 30){//如果返回的解析数据不为空
					show_info = recharge_now(dcity);//那就去处理充值
				}else if(null != write_mac&&write_mac.equals("6F00")){
					show_info = "6F0000";//处理充值中
				}else{
					show_info = "500010";
				}
			}else{
				AVOSCLloudUtil.addLog("BrabeBexAll初始化卡片出错，找不到卡片" + tag_back);
				show_info = "6F0000";
			}
		}else{
			show_info = "FFFFFF";//充值页面返回空
		}
		return show_info;
	}
	/*********************************蚌埠充值开始*****************************************************/
	public static String recharge_city_bb(BrabebexCity dcity){
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Only on "000000" does the flow go on to recharge_back, whose code then replaces this
		// one; any other code is returned as is.
		show_info = DoMessMiddle.do_recharge_bb(dcity);//去处理充值的第二次请求和返回做返回
		if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
			show_info = recharge_back(dcity);
		}else{
			//返回充值失败
		}
		return show_info;
	}

	//如此  处理充值体
	public static String recharge_now(BrabebexCity dcity){
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		show_info = DoMessMiddle.do_recharge(dcity);//去处理充值的第二次请求和返回做返回
		if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
			//验证完成后是否有2103
			//如果有2103并且充值结果为0成功
			if(dcity.getCityno().equals("1100")){
				if(CityRechargeMess.nineteenCount==2 && CityRechargeMess.recharge_result.equals("0")){
					CityRechargeMess.nineteenCountQi = 0;
					show_info = rechargenineteensy_now(dcity);
				}else{
					show_info = recharge_back(dcity);
				}
			}else{
				show_info = recharge_back(dcity);
			}
		}else{
			//返回充值失败
		}
		return show_info;
	}
	
	
	
	/**
	 * 沈阳通-2103
	 * @param dcity
	 * @return
	 */
	public static String rechargenineteensy_now(BrabebexCity dcity){
		String rechargenineteen_now = "";

		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// The request is sent once per call, before the counter is checked, so a call with
		// nineteenCountQi already at 5 or more still sends it and then goes to recharge_back.
		rechargenineteen_now=DoMessMiddle.do_rechargeNineteenSY(dcity);
	
		// The method does not loop. After a first failure, nineteenCountQi goes from 0 to 1,
		// nineteenComFlag stays true, and the failure code is returned without recharge_back, so a
		// retry needs another call.
		if(CityRechargeMess.nineteenCountQi < 5){
			CityRechargeMess.nineteenComFlag = true;
			CityRechargeMess.nineteenCountQi++;
			if (rechargenineteen_now != null&&rechargenineteen_now.equals("000000")) {//成功发送
				DebugManager.printlni("沈阳-2103执行成功", "第"+CityRechargeMess.nineteenCountQi+"次。");
				CityRechargeMess.nineteenComFlag = false;
				rechargenineteen_now = recharge_back(dcity);
			}else{//有接口异常，或者发送失败
				DebugManager.printlni("沈阳-2103执行请求失败，第"+CityRechargeMess.nineteenCountQi+"次。", "rechargenineteen_now = "+rechargenineteen_now);
				// On the fourth counted failure, the flow stops retrying and returns
				// recharge_back's code instead of the failure code.
				if(CityRechargeMess.nineteenCountQi==4){
					CityRechargeMess.nineteenComFlag = false;
					rechargenineteen_now = recharge_back(dcity);
				}
			}
		}else{
			// Past the attempt limit the flag is cleared and the final request is sent whatever
			// the 2103 result was.
			CityRechargeMess.nineteenComFlag = false;
			rechargenineteen_now = recharge_back(dcity);
		}		
		return rechargenineteen_now;
	}
	
	
	/**
	 * 泉州-19
	 * @param dcity
	 * @return
	 */
	public static String rechargenineteen_nowQZ(BrabebexCity dcity){
		// Called from recharge_back after rechargeoneA_now, and its return value is ignored there.
		String rechargenineteenqz_now = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// At most two requests are sent per call; only the first result can reach the caller
		// unchanged.
		rechargenineteenqz_now=DoMessMiddle.do_rechargeNineteenQZ(dcity);
		if (rechargenineteenqz_now != null&&rechargenineteenqz_now.equals("000000")) {//成功发送
			DebugManager.printlni("泉州-19执行请求成功,over.","rechargenineteen_now = "+rechargenineteenqz_now);
		}else{//失败时再执行一次，不论结果都按成功返回
	    
			rechargenineteenqz_now=DoMessMiddle.do_rechargeNineteenQZ(dcity);
			DebugManager.printlni("泉州-19执行最后一次,over.","rechargenineteen_now = "+rechargenineteenqz_now);
		
			rechargenineteenqz_now = "000000";
		}
		return rechargenineteenqz_now.toString();
	}
	

	
	/**
	 * 城市圈存1A执行，失败时重试一次
	 * @return
	 */
	public static String rechargeoneA_now(BrabebexCity dcity){
		String rechargeoneA_now = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Returns the second attempt's code when the first is not "000000", which may itself be
		// null or a failure; recharge_back discards this return.
		rechargeoneA_now=DoMessMiddle.do_rechargeOneA(dcity);
		if (rechargeoneA_now != null&&rechargeoneA_now.equals("000000")) {//成功发送
		}else{
			rechargeoneA_now=DoMessMiddle.do_rechargeOneA(dcity);
		}
		return rechargeoneA_now;
	}


	public static String recharge_back(BrabebexCity dcity){
		String show_info = "";
		if(BrabeBexId.client == null){//调用最后一次支付的方法
			BrabeBexId.client = new TcpClient();
		}
		// Final request of the general flow; its code is what callers of recharge_back receive.
		show_info = DoMessMiddle.do_recharge_last(dcity);//去处理充值的最后一次请求和返回做返回
		if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
			// For city number "3620", the two follow-up requests run only after a successful final
			// request with recharge_result "0", 1A first and then 19. Their codes are discarded,
			// so they cannot change what this method returns.
			if(dcity.getCityno().equals("3620")){
				if(CityRechargeMess.recharge_result.equals("0")){//如果是最后请求成功，继续执行1A和19
					rechargeoneA_now(dcity);
					rechargenineteen_nowQZ(dcity);
				}
			}
		}else{
			//返回充值失败
		}
		return show_info;
	}
		
	/*************************************************************深圳验卡开始****************************************************/
	public static String check_sz_second(BrabebexCity dcity){
		// Resets spical_sign and transaction_steps before the check, so values left from an
		// earlier transaction are not carried into this one.
		CityRechargeMess.spical_sign = "0";
		CityRechargeMess.transaction_steps = "00";
		String show = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		show = DoMessMiddle.startShenCheck();
		// On success, equipment_no and block_sign get fixed values, and special_domain becomes
		// DataManager's physical card number, then its ATS, then "00".
		if(show.equals("000000")){
			CityRechargeMess.equipment_no ="000000000";
			CityRechargeMess.block_sign ="";

			CityRechargeMess.special_domain = DataManager.card_phyno + DataManager.card_ats + "00";
			show = "000000";
		}
		return show;
	}
	public static String check_sz(BrabebexCity dcity){
		// Same steps as check_sz_second; dcity is not used by either method.
		CityRechargeMess.spical_sign = "0";
		CityRechargeMess.transaction_steps = "00";
		String show = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		show = DoMessMiddle.startShenCheck();
		if(show.equals("000000")){
			CityRechargeMess.equipment_no ="000000000";
			CityRechargeMess.block_sign ="";

			CityRechargeMess.special_domain = DataManager.card_phyno + DataManager.card_ats + "00";
			show = "000000";
		}
		return show;
	}
	
	public static String get_order_sz(BrabebexCity dcity){
		String order_result = "";
		DebugManager.printlni(TAG,"深圳验卡通过这里下订单");
		BrabeBexBase.order_id = DoRechargeOrder.getOrder(dcity);
		// Unlike get_orderid, also copies the order id into CityRechargeMess.sysback_order, even
		// when it is null or empty.
		CityRechargeMess.sysback_order = BrabeBexBase.order_id;
		if (BrabeBexBase.order_id != null&&!BrabeBexBase.order_id.equals("")) {
			order_result = "000000";
		}else{
			order_result = "500007";
		}
		return order_result;
	}
	
	/*************************************************************成都验卡开始****************************************************/
	public static String check_card_chengdu(BrabebexCity dcity){//验卡入口函数
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Uses the same second_check as check_card, but on "000000" places the order at once. The
		// caller then gets get_orderid's "000000" or "500007" instead of the check code.
		show_info = DoMessMiddle.second_check(dcity);//用这个方法去处理请求的须要和请求到的返回信息内容。并做返回
		if(show_info != null && show_info.equals("000000")){//验卡成功后下订单
			show_info = get_orderid(dcity);
		}else{
			//返回验卡失败
		}
		
		return show_info;
	}

	//深圳通充值
	public static String recharge_sz(BrabebexCity dcity){
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// The outcome of this call decides among three paths: success returned as is, card
		// commands to run, or a final report through szrecharge_back.
		show_info = DoMessMiddle.startShenRecharge(dcity);//处理充值，返回充值结果和写卡结果
		if(show_info != null && show_info.equals("000000")){//返回充值成功

		}else if (show_info.equals("888888")) {
			DebugManager.printlni(TAG,"取到卡片指令");
			//去执行返回数据中的卡片指令，并拼出新的返回数据
			show_info = "888888";
			doApdu();
			DebugManager.printlni(TAG,"doApdu执行完毕。。。。。。。。。。。。。现在看执行到哪里");
			show_info = "999999";
		} else{
			//所有失败的点都必须走退卡的流程
			DebugManager.printlni(TAG,show_info+"........."+CityRechargeMess.write_over);
			// write_over, set by the card-command steps, combines with the server code to pick
			// recharge_result. For example, "500005" with write_over "13" reports "2", while
			// "500005" with "11" reports "0". Every branch ends in szrecharge_back, whose code is
			// returned.
			if (show_info.equals("500009")&& CityRechargeMess.write_over.equals("11")) {//写卡写入成功
				CityRechargeMess.recharge_result = "0";
				show_info = szrecharge_back(dcity);
			}
			else if(show_info.equals("500005") &&  CityRechargeMess.write_over.equals("11")){
				CityRechargeMess.recharge_result = "0";
				show_info = szrecharge_back(dcity);
			}else if(show_info.equals("500005") && CityRechargeMess.write_over.equals("13")){
				CityRechargeMess.recharge_result = "2";
				show_info = szrecharge_back(dcity);
			}else if (show_info.equals("000116")) {
				CityRechargeMess.recharge_result = "2";
				show_info = szrecharge_back(dcity);
			}else if (show_info.equals("000114")) {
				CityRechargeMess.recharge_result = "0";
				show_info = szrecharge_back(dcity);
			}else if (show_info.equals("000115")) {
				CityRechargeMess.recharge_result = "1";
				show_info = szrecharge_back(dcity);
			}else {//其他失败，tag标识为失败
				CityRechargeMess.recharge_result = "1";
				CityRechargeMess.back_tag = "FFFFFFFF";
				show_info = szrecharge_back(dcity);
			}
		}
		return show_info;
	}
	
	//再把卡片指令执行后的取第二次请求
	public static String doApdu(){
		// The first 18 characters of allline are a header kept aside and re-prefixed to
		// special_domain; the rest is split into separate commands by ApduMedia.backapdu.
		String authentication7 = CityRechargeMess.allline.substring(18, CityRechargeMess.allline.length());
		//先解析出所有指令,指令放到集合里
		ArrayList<String> authenticationSZ = new ArrayList<String>();
		authenticationSZ = ApduMedia.backapdu(authentication7);

		String result_txet = "";
		// Commands run in list order. Each response is appended as DataUtil.HexToStr of its
		// length, padded by StringUtil.addZero, followed by the response text.
		for (int i = 0; i < authenticationSZ.size(); i++) {
			Iso7816.Response result1 = null;
			DebugManager.printlni("TAG", "第"+i+"条密文数据"+authenticationSZ.get(i));
			if(authenticationSZ.get(i).length() > 10 &&authenticationSZ.get(i).substring(0,10).equals("805200000B")){
				result1 = Iso7816.Tag.getMac(authenticationSZ.get(i));
			}else{
				result1 = Iso7816.Tag.getMac(authenticationSZ.get(i));
			}
			DebugManager.printlni("TAG", "第"+i+"执行结果"+result1);
			if(result1.isOkey()){
				String mac = result1.toString();	
				mac = StringUtil.addZero(DataUtil.HexToStr(mac.length()))+mac;
				result_txet = result_txet + mac;
				//更新计数器
				if(authenticationSZ.get(i).length() > 10 &&authenticationSZ.get(i).substring(0,10).equals("805000020B")){
					// For an 805000020B command, characters 8 to 11 of the response are read as a
					// hex counter. The stored counter is that value plus one, because the
					// following 805A000202 tag query uses it. For example, "0010" becomes 0x11 and
					// is then padded back by BrabeBexUtils.addZero.
					CityRechargeMess.card_counter = result1.toString().substring(8,12); 
					Long tag_counter = Long.valueOf(CityRechargeMess.card_counter,16)+1;  
					CityRechargeMess.card_counter = BrabeBexUtils.addZero(Long.toHexString(tag_counter).toString());
					DebugManager.printlni(TAG, "tag为.............."+CityRechargeMess.card_counter);  
				}
				// After a successful 805200000B command, write_over becomes "11" and back_tag is
				// the length-prefixed response minus its last four characters.
				if(authenticationSZ.get(i).length() > 10 &&authenticationSZ.get(i).substring(0,10).equals("805200000B")){//写卡指令，记下写卡情况和tag
					CityRechargeMess.write_over = "11";
					CityRechargeMess.back_tag = mac.toString().substring(0,mac.toString().length()-4);
					DebugManager.printlni("TAG", "write success"+ CityRechargeMess.write_over);
					AVOSCLloudUtil.addLog("BrabeBexAll卡片交易成功"+CityRechargeMess.write_over + "TAG为"+CityRechargeMess.back_tag);
				}
			}else{
				// When 805200000B fails, a 805A000202 query with the stored card_counter decides
				// write_over: a "9406" response gives "12", anything else "13". The counter must
				// have been set by an earlier 805000020B response for the query to carry it.
				if(authenticationSZ.get(i).substring(0,10).equals("805200000B")){//写卡指令失败，再取一次tag判断写卡状态
					Iso7816.Response req = null;
					req = Iso7816.Tag.getMac("805A000202"+CityRechargeMess.card_counter);
					DebugManager.printlni("TAG", "write fail"+req.toString());  
					if(req.toString().equals("9406")){
						CityRechargeMess.write_over = "12";//写卡未开始
					}else{
						CityRechargeMess.write_over = "13";
					}
				} 
				// The failed response is still appended and the loop stops, so special_domain
				// holds results up to and including the first failure.
				String mac2 = result1.toString();
				mac2 = StringUtil.addZero(DataUtil.HexToStr(mac2.length()))+mac2;
				result_txet = result_txet + mac2;
				CityRechargeMess.special_domain = CityRechargeMess.allline.substring(0, 18)+"0000" + result_txet;
				break;
			}
		}
		// Reassigned after the loop, giving the same value when a failure broke out. The method
		// returns "000000" whenever it completes, so a failed command shows only through
		// write_over and special_domain.
		CityRechargeMess.special_domain = CityRechargeMess.allline.substring(0, 18)+"0000" + result_txet;
		return "000000";
	}
	
	/**
	 * 深圳通执行指令集
	 * @return
	 */
	public static String doApduSZ(String message,String lengtha,String signa){
		// one_tag counts characters of command text consumed so far and is compared with
		// alllinenu. The loop ends only once that many characters have been cut from the command
		// text.
		int one_tag = 0;
		int all_tag = CityRechargeMess.alllinenu;
		String result_txet = "";
		// Cleared first so that each return path writes a fresh value built from this run only.
		CityRechargeMess.special_domain = "";
		//截除过指令数据
		String authentication7 = CityRechargeMess.allline.substring(18, CityRechargeMess.allline.length());
		int two_tag = 0;
		//再取密文，一条条的拆出指令执行
		while(one_tag < all_tag){
			 //1、解析一条指令
			String[] backStrings = null;
			// Element 1 is the command sent to the card; the combined length of elements 0 and 1
			// is what gets cut from the front of authentication7 below.
			backStrings = DoRechargeSzBegin.shenzhenKeyRequest(authentication7);
			String backa = backStrings[1];
			Iso7816.Response result1 = null;
			if(backa != null){
				DebugManager.printlni("TAG", "第"+two_tag+"条密文数据"+backStrings[1]);
				result1 = Iso7816.Tag.getMac(backa);
				if(backa.length() > 10 &&backa.substring(0,10).equals("805200000B")){
					DebugManager.printlni("BrabeBexAll", ".................深圳通得到805200000B");
					// For 805200000B, CityRechargeMess.text picks what is actually sent: "1" or
					// "3" resend the command, with "3" also logged, while "2" and any other value
					// send "1234" in its place.
					if (CityRechargeMess.text.equals("2")) {
						result1 = Iso7816.Tag.getMac("1234");
					}else if (CityRechargeMess.text.equals("1")) {
						result1 = Iso7816.Tag.getMac(backa);
					} else if (CityRechargeMess.text.equals("3")) {
						AVOSCLloudUtil.addLog("BrabeBexAll深圳通得到805200000B加值可疑成功");
						result1 = Iso7816.Tag.getMac(backa);
					}else{
						result1 = Iso7816.Tag.getMac("1234");
					}
				}
				// On the first failing command, the method returns "111111" with special_domain
				// holding only the earlier commands' results; the failed response is not included.
				if(result1.isOkey()){
				}else{//执行失败，返回已执行的结果
					if(backa.length() > 10){
						backa.substring(0,10).equals("805200000B");
					}
					CityRechargeMess.special_domain = CityRechargeMess.allline.substring(0, 18)+"0000" + result_txet;
					return "111111";
				}
				//更新计数器
				if(backa.length() > 10 &&backa.substring(0,10).equals("805000020B")){
					AVOSCLloudUtil.addLog("BrabeBexAll深圳通得到805000020B");
					// Same counter update as in doApdu: characters 8 to 11 of the response are
					// read as hex, increased by one, and stored padded.
					CityRechargeMess.card_counter = result1.toString().substring(8,12); 
					Long tag_counter = Long.valueOf(CityRechargeMess.card_counter,16)+1;  
					CityRechargeMess.card_counter = BrabeBexUtils.addZero(Long.toHexString(tag_counter).toString());
					DebugManager.printlni(TAG, "tag为.............."+CityRechargeMess.card_counter);  
				}
			
				String mac = result1.toString();	
				DebugManager.printlni(TAG, "第"+two_tag+"次卡片返回"+result1);
				mac = StringUtil.addZero(DataUtil.HexToStr(mac.length()))+mac;
				//2、累加执行结果
				result_txet = result_txet + mac;
				DebugManager.printlni(TAG, "第"+two_tag+"次卡片返回"+result_txet);
				//3、变更指令
				int a =backStrings[0].length()+backStrings[1].length();
				authentication7 = authentication7.substring(a, authentication7.length());
				//截取已执行的指令
				//4、循环执行，判断停止条件
				int forcount = backStrings[0].length()+one_tag+backStrings[1].length();
				one_tag = forcount;
				
				// After each 805200000B, a 805A000202 query with the current card_counter is sent.
				// back_tag and write_over "11" are set only if that query succeeds; otherwise both
				// keep their earlier values.
				if(backa.length() > 10 &&backa.substring(0,10).equals("805200000B")){//写卡指令，再取一次tag
					Iso7816.Response tagres = Iso7816.Tag.getMac("805A000202"+CityRechargeMess.card_counter);
					if(tagres.isOkey()){
						DebugManager.printlni("TAG", "二次取tag"+tagres); 
						CityRechargeMess.back_tag = tagres.toString();
						CityRechargeMess.write_over="11";
					}
				
				}
			}
			// two_tag only numbers commands in the log lines.
			two_tag++;
		}
		// Completing the loop always returns "000000", with every response appended after the kept
		// header and "0000".
		CityRechargeMess.special_domain = CityRechargeMess.allline.substring(0, 18)+"0000" + result_txet;
		return "000000";
	}
	
	
	/**
	 * 深圳通取tag
	 */
	public static String gettag(BrabebexCity dcity){
		String showinfo = "";
		//执行一次tag
		Iso7816.Response tagres = Iso7816.Tag.getMac("805A000202"+CityRechargeMess.card_counter);
		if(!tagres.isOkey()){//指令失败，标识为写卡状态
			CityRechargeMess.recharge_result = "2";
			CityRechargeMess.back_tag = "FFFFFFFF";
			DebugManager.printlni(TAG, ".................."+tagres.toString());  
			showinfo = szrecharge_back(dcity);
		}else{
			//成功写卡
			CityRechargeMess.recharge_result = "0";
			CityRechargeMess.back_tag = tagres.toString().substring(8,16);
			DebugManager.printlni(TAG, ".................."+CityRechargeMess.back_tag);  
			showinfo = szrecharge_back(dcity);
		}
		return showinfo;
	}
	
	/**
	 * 返回充值
	 * @param dcity
	 */
	public static String szrecharge_back(BrabebexCity dcity){
		String show_info = "";
		if(BrabeBexId.client == null){//调用最后一次支付的方法
			BrabeBexId.client = new TcpClient();
		}
		// Final request for recharge_sz and gettag; it reads the recharge_result and back_tag
		// those methods set just before, and passes its code through unchanged.
		show_info = DoMessMiddle.do_recharge_lastsz(dcity);//去处理充值的最后一次请求和返回做返回
		if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
		}else{
			//返回充值失败
		}
		return show_info;
	}

	
//************************************************************河北验卡*************************************************
	public static String hb_check(BrabebexCity dcity){//验卡入口函数
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// "111000" is the code tested here rather than "000000", but the branch changes nothing
		// and the code is returned as is.
		show_info = DoMessMiddle.second_check_hb(dcity);//用这个方法去处理请求的须要和请求到的返回信息内容。并做返回
		if(show_info != null && show_info.equals("111000")){//验卡请求后返回信息 判断返回信息
		}else{
			//返回验卡失败
		}
		
		return show_info;
	}
	//河北下订单。
	public static String get_order_hb(BrabebexCity dcity){
		String order_result = "";
		DebugManager.printlni(TAG, "河北这里下订单");
		// Also copies the id into sysback_order. A non-empty id starts the first recharge request
		// at once, so the caller gets recharge_hb's code rather than "000000"; a null or empty id
		// gives "500007".
		BrabeBexBase.order_id = DoRechargeOrder.getOrder(dcity);
		CityRechargeMess.sysback_order = BrabeBexBase.order_id;
		if (BrabeBexBase.order_id != null&&!BrabeBexBase.order_id.equals("")) {
			order_result = recharge_hb(dcity);
		}else{
			order_result = "500007";
		}
		return order_result;
	}
	
	//河北充值
	public static String recharge_hb(BrabebexCity dcity){
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Both branches return the same value, so hb_recharge_first's code passes through
		// unchanged; recharge_hb_second is the separate call for the next request.
		show_info = DoMessMiddle.hb_recharge_first(dcity);//第一次请求
		if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
			
		}else{
			return show_info;
		}
		return show_info;
	}
	
	//河北充值第二次
	public static String recharge_hb_second(BrabebexCity dcity){
		String show_info = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Returns hb_recharge_second's code unchanged on every path.
		show_info = DoMessMiddle.hb_recharge_second(dcity);//第二次请求
		if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
			
		}else{
			return show_info;
		}
		return show_info;
	}
//天津
	public static String check_card_sign(BrabebexCity dcity){//签到入口函数
		String order_result = "";
		if(BrabeBexId.client == null){
			BrabeBexId.client = new TcpClient();
		}
		// Returns second_check_sign's code unchanged whatever it is.
		order_result = DoMessMiddle.second_check_sign(dcity);//签到请求
		if(order_result != null && order_result.equals("000000")){//请求后返回信息 判断返回信息
			
		}else{
			return order_result;
		}
		return order_result;
	}
//重庆//*************************************************新的重庆交易中签到和验卡合并**************************
		public static String recharge_cq(BrabebexCity dcity){
			String order_result = "";
			if(BrabeBexId.client == null){
				BrabeBexId.client = new TcpClient();
			}
			// "000022" is the code tested here, but both branches return the same value, so
			// cq_check_sign's code passes through unchanged.
			order_result = DoMessMiddle.cq_check_sign(dcity);//第一次请求
			if(order_result != null && order_result.equals("000022")){
				
			}else{
				return order_result;
			}
			return order_result;
		}
		/**
		 * 城市充值第一步，去处理充值的index请求和返回做返回
		 * @param dcity
		 * @return
		 */
		public static String recharge_city_cq(BrabebexCity dcity){
			String show_info = "";
			// Mirrors recharge_city, but requires intile_cq instead of cipher_first and decodes
			// with back_analyse_cq using pin_cq. The same 30-character and "6F00" rules then lead
			// to recharge_now_cq.
			if(CityRechargeMess.intile_cq != null){//去收取第一次信息数据
				String tag_back = InitialiseCard.initialiseCard(CityRechargeMess.city_no);
				if (null != tag_back&& tag_back.equals("000000")) {//处理信息成功
					write_mac = DoAnalyse.back_analyse_cq(dcity,CityRechargeMess.intile_cq,CityRechargeMess.pin_cq);//去解析第一段加密数据
					if(null != write_mac&&write_mac.length() > 30){//如果返回的解析数据不为空
						show_info = recharge_now_cq(dcity);//那就去处理充值
					}else if(null != write_mac&&write_mac.equals("6F00")){
						show_info = "6F0000";//处理充值中
					}else{
						show_info = "500010";
					}
				}else{
					AVOSCLloudUtil.addLog("BrabeBexAll初始化卡片出错，找不到卡片" + tag_back);
					show_info = "6F0000";
				}
			}else{
				show_info = "FFFFFF";//充值页面返回空
			}
			return show_info;
		}
		
		//如此  处理充值体
		public static String recharge_now_cq(BrabebexCity dcity){
			String show_info = "";
			if(BrabeBexId.client == null){
				BrabeBexId.client = new TcpClient();
			}
			// Has no city-specific follow-up step: on "000000" it goes straight to
			// recharge_back_cq, whose code is returned.
			show_info = DoMessMiddle.do_recharge_cq(dcity);//去处理充值的第二次请求和返回做返回
			if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
				show_info = recharge_back_cq(dcity);
			}else{
				//返回充值失败
			}
			return show_info;
		}
		
		//处理圈存最后一步
		public static String recharge_back_cq(BrabebexCity dcity){
			String show_info = "";
			if(BrabeBexId.client == null){//调用最后一次支付的方法
				BrabeBexId.client = new TcpClient();
			}
			// Final request of the recharge_city_cq flow; its code reaches the caller unchanged.
			show_info = DoMessMiddle.do_recharge_last_cq(dcity);//去处理充值的最后一次请求和返回做返回
			if(show_info != null && show_info.equals("000000")){//充值请求后返回信息 判断返回信息
			}else{
				//返回充值失败
			}
			return show_info;
		}
	
}
