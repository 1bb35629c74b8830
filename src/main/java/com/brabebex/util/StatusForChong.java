package com.brabebex.util;

import com.brabebex.android.tcpclient.processdata.ProcessTorderel;

/**
 * 音频读卡器（重庆）各状态报告给界面的 Handler：消息码与界面的 handleMessage 对应。
 */
public class StatusForChong {

	/** 超时 */
	public static void timeOut() {
		ProcessTorderel.sendMessage(3, "timeout");
	}

	/** 未找到卡片 */
	public static void noCard() {
		ProcessTorderel.sendMessage(4, "nocard");
	}

	/** 再次寻卡时卡不在 */
	public static void no_car_again() {
		ProcessTorderel.sendMessage(-5, "nocard");
	}

	/** 读卡失败 */
	public static void pos_card_error() {
		ProcessTorderel.sendMessage(-4, "fail");
	}

	/** 卡片与查询地不符或已过有效期 */
	public static void pos_send_error() {
		ProcessTorderel.sendMessage(-2, "fail");
	}

	/** 签到完成 */
	public static void pos_sin_result() {
		ProcessTorderel.sendMessage(-3, "ok");
	}

	/** 余额查询完成，余额在 BaseMessage.over_final */
	public static void totla_search() {
		ProcessTorderel.sendMessage(-6, "ok");
	}

	/** 充值/消费完成，余额在 BaseMessage.show_the_cash */
	public static void totla_charge() {
		ProcessTorderel.sendMessage(-7, "ok");
	}
}
