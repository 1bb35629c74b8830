/*
 * Runs the sign-in and key-request steps. Each step reports failure through ProcessTorderel and
 * passes success on to the next handler.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.util.StatusForChong;

/**
 * 普通的流程都是签到，得到A密码，充值
 */
public class UseCodeCq {

	public static void startSend() {
		BaseMessage.pos_sin_in = 2;
		System.out.println("pos开始签到发送1201指令");
		SendCode1201 s1201 = new SendCode1201();
		System.out.println("pos开始签到发送1201指令");
		boolean flag = s1201.posSignIn();
		if (!flag) {
			// A failed step sets result to 1 and sends "fail", and all three methods use this same
			// pair.
			ProcessTorderel.result = 1;
			ProcessTorderel.sendMessage(ProcessTorderel.result, "fail");
		} else {
			// 签到有返回码时处理签到结果
			if (BaseMessage.responseCode != null) {
				// StatusForChong.pos_sin_result runs only when responseCode holds four characters,
				// which is what a 121-character 1202 reply leaves there.
				if (BaseMessage.responseCode.length() == 4) {
					System.out.println("这里开始走方法");
					StatusForChong.pos_sin_result();
				} else
					System.out.println("没有返回信息");
			}
		}
	}

	public static void startSearch() {
		SendCode1203 s1203 = new SendCode1203();
		boolean flag = s1203.getGetKEYAT();
		if (!flag) {
			ProcessTorderel.result = 1;
			ProcessTorderel.sendMessage(ProcessTorderel.result, "fail");
		} else {
			// 得到A密码后与POS交互进行充值
			System.out.println("从1204报文里得到的keya-----下一步充值" + BaseMessage.responseCode);
			// The key block stored by getGetKEYAT is still in BaseMessage.responseCode when
			// sendRechargeCode is called.
			MessToPosChong.sendRechargeCode();

		}
	}

	public static void startRecharge() {
		QSendCode1203 s1203 = new QSendCode1203();
		boolean flag = s1203.getGetKEYAT();
		if (!flag) {
			ProcessTorderel.result = 1;
			ProcessTorderel.sendMessage(ProcessTorderel.result, "fail");
		} else {
			System.out.println("从1204报文里得到的keya-----下一步取得卡密文" + BaseMessage.responseCode);
			MessToPosQD.sendMiCodeFirst();
		}
	}
}
