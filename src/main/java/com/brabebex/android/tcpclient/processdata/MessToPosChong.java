/*
 * Builds fixed command frames for the card reader and sends each one through
 * ProcessTorderel.sendByTordeRel. Every method first writes a state code into
 * BaseMessage.all_get_deal, so the code is already set when the reply arrives. Most frames are
 * short arrays with only a few slots filled; the others are hex strings converted by TordeRelUtil.
 * These strings carry BaseMessage.responseCode or consume_time, so those fields must be filled
 * before the matching method is called.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.TordeRelUtil;

/**
 * po机消费操作指令
 *
 */
public class MessToPosChong {
	static ProcessTorderel processTorderel ;
	/**
	 * 验证pos
	 */
	public static void sendPosSinIn() {
		System.out.println("发送验证pos指令当前状态为----101");
		// The state is set before the send, so a reply that comes back at once is still matched to
		// this command.
		BaseMessage.all_get_deal = 101;
		// Array slots that are not assigned stay 0 through Java default initialisation, so the
		// zero bytes of the frame are implied.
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
//		校验
		pos_sin_in[8] = (short)0x40;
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
		pos_sin_in_check[7] = (short)0x14;
		//发送
		ProcessTorderel.sendByTordeRel(pos_sin_in_check);
		// Returns BaseMessage.pos_now_num as it stands right after the send; nothing in this
		// method updates it.
		return BaseMessage.pos_now_num;
	}
	/**
	 * 发送取随机数指令
	 * 此处发送的指令为取32位随机数，功能码为20.
	 */
	public static void sendDataBlock(){
		System.out.println("发送取随机数(取得32位随机数)指令当前状态为103");
		BaseMessage.all_get_deal = 103;
		short[] SendDataBlock = new short[8];
		SendDataBlock[0] = (short)0x7;
		//长度
		SendDataBlock[2] = (short)0x5;
		//包类型
		SendDataBlock[3] = (short)0xBC;
		//数据
		SendDataBlock[4] = (short)0x84;
		//功能码
		SendDataBlock[7] = (short)0x20;
		ProcessTorderel.sendByTordeRel(SendDataBlock);
	}
	/**
	 * 发送取卡密文指令
	 *	此处获取卡密文01
	 */
	public static void setRdm(){
		System.out.println("发送卡密文指令当前状态为104");
		BaseMessage.all_get_deal = 104;
		short[] DataBlock = new short[8];
		DataBlock[0] = (short)0x7;
		//长度
		DataBlock[2] = (short)0x5;
		//包类型
		DataBlock[3] = (short)0xBC;
		//数据
		DataBlock[4] = (short)0x38;
		//功能码
		DataBlock[6] = (short)0x8b;
		DataBlock[7] = (short)0x80;
		ProcessTorderel.sendByTordeRel(DataBlock);
	}
	/**
	 * 发送查卡余额报文
	 */
	public static void send1203() {
		System.out.println("发送查余额报文当前状态为105");
		BaseMessage.all_get_deal = 105;
		// Sets state 105 and leaves the frame building to ProcessTorderel.startSearch.
		ProcessTorderel.startSearch();
	}
	/**
	 * 发送查余额指令
	 */
	public static void sendRechargeCode() {
		System.out.println("发送查余额指令--------当前状态105");
		// BaseMessage.responseCode is placed between the fixed prefix and the "04" suffix. The
		// state is not changed, so it stays at whatever the last call set.
		String message = "BCD2040080"+BaseMessage.responseCode+"04";
		// The hex string is turned into the short array that sendByTordeRel takes.
		short[] sendRedQuest = TordeRelUtil.TorderelDataStringToShort(message);
		//发送命令
		ProcessTorderel.sendByTordeRel(sendRedQuest);
	}
	public static void sendBC39() {
		// Sends the same bytes as sendBC3A except for slot 4 (0x39 here, 0x3A there); the two
		// differ in the state they record, 106 or 107.
		BaseMessage.all_get_deal = 106;
		short[] getMessageScetery = new short[8];
		getMessageScetery[0] = (short)0x7;
		//长度
		getMessageScetery[2] = (short)0x5;
		//包类型
		getMessageScetery[3] = (short)0xBC;
		//数据
		getMessageScetery[4] = (short)0x39;
		//功能码
		getMessageScetery[6] = (short)0x8b;
		getMessageScetery[7] = (short)0x80;
		ProcessTorderel.sendByTordeRel(getMessageScetery);
	}
	public static void sendBC3A() {
		BaseMessage.all_get_deal = 107;
		short[] getMessageSFinal = new short[8];
		getMessageSFinal[0] = (short)0x7;
		//长度
		getMessageSFinal[2] = (short)0x5;
		//包类型
		getMessageSFinal[3] = (short)0xBC;
		//数据
		getMessageSFinal[4] = (short)0x3A;
		//功能码
		getMessageSFinal[6] = (short)0x8b;
		getMessageSFinal[7] = (short)0x80;
		ProcessTorderel.sendByTordeRel(getMessageSFinal);
	}

	/**
	 * The converted frame is passed to sendByTordeRel after setting
	 * state 109.
	 */
	public static void sendBC43() {
		System.out.println("发送BC43000007+交易时间+交易金额+操作员号---当前状态为109");
		BaseMessage.all_get_deal = 109;
		// BaseMessage.consume_time sits between the fixed text "BC43000009" and "64000002", so its
		// length changes the frame length.
		String nowTimeAll = "BC43000009"+BaseMessage.consume_time+"64000002";
		ProcessTorderel.sendByTordeRel(TordeRelUtil.TorderelDataStringToShort(nowTimeAll));
	}
	public static void send1203_tw(){
		BaseMessage.all_get_deal = 108;
		System.out.println("开始消费1203"+BaseMessage.all_get_deal );
		// Sets state 108 and hands the work to ProcessTorderel.startSearchForCustom.
		ProcessTorderel.startSearchForCustom();
	}
	public static void sendBCD3() {
		BaseMessage.all_get_deal = 110;
		// Appends BaseMessage.responseCode with no suffix, unlike sendRechargeCode.
		String Message = "BCD3040080"+BaseMessage.responseCode;
		short[] ss = TordeRelUtil.TorderelDataStringToShort(Message);
		System.out.println("发送bcd3查看结果");
		ProcessTorderel.sendByTordeRel(ss);
	}
	public static void sendBCD5() {
		BaseMessage.all_get_deal = 111;
		System.out.println("开始发送BCD5读消费后卡内余额"+BaseMessage.all_get_deal);
		short[] sendRedLeave = new short[8];
		sendRedLeave[0] = (short)0x7;
		//长度
		sendRedLeave[2] = (short)0x5;
		//包类型
		sendRedLeave[3] = (short)0xBC;
		//数据
		sendRedLeave[4] = (short)0xD5;
		//功能码
		sendRedLeave[7] = (short)0x4;
		ProcessTorderel.sendByTordeRel(sendRedLeave);
	}
	public static void sendBCD4() {
		// Records state 110, the same code that sendBCD3 sets.
		BaseMessage.all_get_deal = 110;
		String send_bcd4 = "BCD4040080"+BaseMessage.responseCode;
		short[] send = TordeRelUtil.TorderelDataStringToShort(send_bcd4);
		//发送命令
		ProcessTorderel.sendByTordeRel(send);
	}
	public static void getPosId(){
		// 1010, 1101 and 1102 mark the module-number requests apart from the transaction states
		// 101 to 111.
		BaseMessage.all_get_deal = 1010;
		System.out.println("获取读卡模块号"+BaseMessage.all_get_deal);
		short[] send_ff = new short[8];
		send_ff[0] = (short)0x7;
		//长度
		send_ff[2] = (short)0x5;
		//包类型
		send_ff[3] = (short)0xFF;
		//功能码
		send_ff[7] = (short)0x14;
		ProcessTorderel.sendByTordeRel(send_ff);
	}
	public static void getPosIdS(){
		BaseMessage.all_get_deal = 1101;
		short[] send_ff = new short[10];
		send_ff[0] = (short)0x7;
		//长度
		send_ff[2] = (short)0x7;
		//数据
		send_ff[4] = (short)0xA4;
		//功能码
		send_ff[7] = (short)0x2;
		// Fills the last slot of this 10-slot frame, which the 8-slot frames do not have.
		send_ff[9] = (short)0x0A;
		ProcessTorderel.sendByTordeRel(send_ff);
	}
	public static void getPosIdl(){
		BaseMessage.all_get_deal = 1102;
		short[] send_ff = new short[8];
		send_ff[0] = (short)0x7;
		//长度
		send_ff[2] = (short)0x5;
		//数据
		send_ff[4] = (short)0xB0;
		//功能码
		send_ff[7] = (short)0x80;
		ProcessTorderel.sendByTordeRel(send_ff);
	}
}
