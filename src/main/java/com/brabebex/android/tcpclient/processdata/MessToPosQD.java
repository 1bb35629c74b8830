/*
 * Sends the card-reader commands for the dialogue that MessFromPosQD moves forward. Each method
 * stores its state code in BaseMessage.all_get_deal before calling ProcessTorderel.sendByTordeRel,
 * so the reply handler can tell which command was answered. The order is sign-in, card check,
 * random number, two cipher-data reads, and then the initialisation frame that carries
 * BaseMessage.responseCode.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.TordeRelUtil;

/**
 * po机操作指令
 *
 */
public class MessToPosQD {
	static ProcessTorderel processTorderel ;
	/**
	 * 验证pos
	 */
	public static void sendPosSinInQ() {
		System.out.println("发送验证pos指令当前状态为----101");
		BaseMessage.all_get_deal = 101;
		short[] pos_sin_in = new short[10];
		pos_sin_in[0] = (short)0x7;
		//    长度
		pos_sin_in[2] = (short)0x7;
		//包类型
		pos_sin_in[3] = (short)0xBC;
		//数据
		pos_sin_in[4] = (short)0x37;
		//功能码
		pos_sin_in[7] = (short)0x2;
		//    	校验
		pos_sin_in[8] = (short)0x26;
		// The same sign-in frame as in MessToPosChong except for slots 8 and 9.
		pos_sin_in[9] = (short)0x60;
		ProcessTorderel.sendByTordeRel(pos_sin_in);
	}
	/**
	 * 发送验证卡指令（取得卡号和卡有效期）
	 */
	public static String sendPosCheck(){
		System.out.println("发送验证卡(取得卡号和卡有效期)指令--------当前状态为102");
		BaseMessage.all_get_deal = 102;
		short[] pos_sin_in_check = new short[8];
		pos_sin_in_check[0] = (short)0x7;
		//长度
		pos_sin_in_check[2] = (short)0x5;
		//数据
		pos_sin_in_check[4] = (short)0xC0;
		//功能码
		pos_sin_in_check[7] = (short)0x1E;
		//发送
		ProcessTorderel.sendByTordeRel(pos_sin_in_check);
		// Returns BaseMessage.pos_now_num as it is right after the send; this method does not
		// change it.
		return BaseMessage.pos_now_num;
	}
	/**
	 *读取卡余额
	 */
	public static void sendBCD2(){
		System.out.println("发送读取卡余额指令--------当前状态为103");
		// Records state 103, the same code as sendRandom, so a reply is handled by the 103 branch
		// in either case.
		BaseMessage.all_get_deal = 103;
		short[] get_base = new short[8];
		get_base[0] = (short)0x7;
		//长度
		get_base[2] = (short)0x5;
		//包类型
		get_base[3] = (short)0xBC;
		//数据
		get_base[4] = (short)0x38;
		ProcessTorderel.sendByTordeRel(get_base);
	}
	/**
	 * 发送取随机数指令
	 * 此处发送的指令为取32位随机数，功能码为20.
	 */
	public static void sendRandom(){
		// MessFromPosQD calls this after it stores the card number at state 102.
		BaseMessage.all_get_deal = 103;
		System.out.println("发送取随机数指令--------当前状态为103");
		short[] get_base = new short[8];
		get_base[0] = (short)0x7;
		//长度
		get_base[2] = (short)0x5;
		//包类型
		get_base[3] = (short)0xBC;
		//数据
		get_base[4] = (short)0x84;
		//功能码
		get_base[7] = (short)0x20;
		ProcessTorderel.sendByTordeRel(get_base);
	}
	/**
	 * 发送取卡密文指令
	 *此处获取卡密文01
	 */
	public static void sendMiCodeFirst(){
		// Builds the same bytes as sendBCD2 and differs only in the state it records (104).
		BaseMessage.all_get_deal = 104;
		System.out.println("发送取得卡密文数据01指令--------当前状态为104");
		short[] mi_code = new short[8];
		mi_code[0] = (short)0x7;
		//长度
		mi_code[2] = (short)0x5;
		//包类型
		mi_code[3] = (short)0xBC;
		//数据
		mi_code[4] = (short)0x38;
		ProcessTorderel.sendByTordeRel(mi_code);
	}
	/**
	 * 发送取卡密文指令
	 * 此处获取卡密文02
	 */
	public static void sendMiCodeSecond(){
		BaseMessage.all_get_deal = 105;
		System.out.println("发送取得卡密文数据02指令--------当前状态为105");
		// A 7-slot frame; slot 4 is its last filled value and the slots after it stay 0.
		short[] mi_code = new short[7];
		mi_code[0] = (short)0x7;
		//长度
		mi_code[2] = (short)0x4;
		//数据
		mi_code[4] = (short)0xC0;
		ProcessTorderel.sendByTordeRel(mi_code);
	}
	/**
	 * 发送 消费初始化指令
	 */
	public static void sendRechargeInitialization() {
		BaseMessage.all_get_deal = 106;
		System.out.println("发送 消费初始化指令(此处取得卡片余额)--------当前状态为106");
		// BaseMessage.responseCode must already hold the code from the server exchange, because it
		// is appended as hex payload.
		String message = "BC4300000B"+BaseMessage.responseCode;
		short[] mi_code = TordeRelUtil.TorderelDataStringToShort(message);
		ProcessTorderel.sendByTordeRel(mi_code);
	}


}
