/*
 * Drives the card-reader dialogue by dispatching each reply on the state code that the last
 * MessToPosQD send stored. Each handled reply saves its data into BaseMessage fields and sends the
 * next command: 101 to 102, 102 to 103, 104 to 105, 105 to 106. A reply at 103 hands off to
 * UseCodeCq.startRecharge instead.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.reutil.VeDate;

/**
 * 截取po机传来的控制指令的程序
 *
 */
public class MessFromPosQD {
	public static String message_re = null;
	public static String mi_code_first = null;
	/**
	 * now_get_deal selects how message_key is read; a null key or an unknown state does nothing.
	 */
	public static void onPose(String message_key,int now_get_deal){
		switch (now_get_deal) {

		case 101:if (message_key != null) {
			if (message_key.equals("6124")) {
				MessToPosQD. sendPosCheck();
			} else if (message_key.equals("BC01")) {
			}else if (message_key.equals("BC02")){
			}
		}
		break;
		case 102 : if (message_key != null) {

			// Needs at least 40 characters. Characters 32 to 39 are read as hex, so "0000000A"
			// gives 10, and a non-hex value throws NumberFormatException.
			int auxiliaryNum = Integer.parseInt(message_key.substring(32, 40), 16 );
			BaseMessage.card_no = message_key.substring(24, 32) + String.valueOf(auxiliaryNum) + "    ";
			//卡号外带四个空格
			System.out.println(BaseMessage.card_no);
			MessToPosQD.sendRandom();
		}
		break;
		case 103 : if (message_key != null) {
			System.out.println(message_key);
			// The reply must have at least 4 characters.
			BaseMessage.random_recharge = message_key.substring(0, message_key.length() - 4);
			//截掉返回的数据末尾的功能码
			System.out.println(BaseMessage.random_recharge);
			BaseMessage.action_code = "3";//消费默认3
			BaseMessage.card_kind = "01";//卡类型：01为消费所以设置为01
			// Today's date string with its dashes removed, followed by "123456".
			BaseMessage.worker_no = VeDate.getStringToday().replace("-", "") + "123456";//操作员号
			UseCodeCq.startRecharge();
		}
		break;
		case 104 : if (message_key != null) {

			System.out.println("卡密文数据第一条"+ message_key);
			BaseMessage.card_sec01 = message_key;
			MessToPosQD.sendMiCodeSecond();

		}
		break;
		case 105 : if (message_key != null) {

			System.out.println("卡密文数据第二条"+ message_key);
			BaseMessage.card_sec02 = message_key.substring(0, message_key.length() - 4);//截取掉后面的功能码
			MessToPosQD.sendRechargeInitialization();

		}
		break;

		case 106 : if (message_key != null) {
			BaseMessage.card_kind = "01";//卡类型：01为消费所以设置为01
			BaseMessage.worker_no = VeDate.getStringToday().replace("-", "") + "123456";//操作员号
		}
		break;

		default:
			break;
		}

	}
}
