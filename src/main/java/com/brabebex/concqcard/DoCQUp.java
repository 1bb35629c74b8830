/*
 * Sends the 1207 result-upload message after a card recharge and reads the 1208 reply. It also
 * parses a key reply whose variable field width depends on a length field. sendResult fills a
 * MessageCodeT template with fixed codes, card data from the static fields of CityRechargeMess and
 * DataManager, the order id from BrabeBexBase, and a signature. It then does the exchange over the
 * shared BrabeBexId.client socket. Because sendResult reads those static fields, they should hold
 * the current card's values when it runs.
 */
package com.brabebex.concqcard;

import com.lantatix.nfc.DataManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageCodeT;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CheckMatch;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;

public class DoCQUp {

	private static final String TAG = "DoCQUp";

	/**
	 * Returns "500005" when the socket fails and "000000" for a 1208 reply with status 0000. A
	 * 1208 reply with status 0013 gives the four-character "0013". Any other status, a non-1208
	 * reply or no reply gives null.
	 */
	public String sendResult(BrabebexCity dcity) {
		String[] send = new MessageCodeT().getUploadesults();
		send[2] = VeDate.getStringToday().replace("-", ""); // 发送时间
        send[3] = "1"; // 特殊域启动标志
        send[4] = "0000"; // 报文数据域长度
        send[5] = "400000"; // 一卡通代码
        send[6] = "00000411101101000036"; // 商户号
        send[7] = "00000000000001000025"; // 设备编号
        send[8] = "930195202559"; // 读卡模块号
        send[10] = CityRechargeMess.card_no+"    "; // 20位卡号，后面4个空格补位
        send[11] = dcity.getRecharge_cash(); // 交易金额
        send[12] = dcity.getNor_cash(); // 交易前卡内金额
        // Only a recharge result of "0" reports the post-recharge balance. Null or any other
        // result repeats the pre-recharge balance, so the upload then shows no change on the card.
        if ((CityRechargeMess.recharge_result != null)
                    && (CityRechargeMess.recharge_result.equals("0"))) {
        	send[13] = dcity.getFinal_cash(); // 交易后卡内金额
        } else {
        	send[13] = dcity.getNor_cash(); // 交易后卡内金额
        }
        send[15] = CityRechargeMess.recharge_result; // action
        send[16] = BrabeBexBase.order_id; // 商户订单号
        send[17] = CityRechargeMess.back_up_mess; // 反存数据
        // Card ciphertext is built from 16 characters taken from positions 6 to 21 of card_ats,
        // then eighteen zeros, then back_special and back_tag.
        send[18] = DataManager.card_ats.substring(6, 22)
                   + "000000000000000000" + CityRechargeMess.back_special
                   + CityRechargeMess.back_tag; // 卡密文信息
        CheckMatch cm = new CheckMatch();
        // The signature covers merchant, device, reader module, operator (left at its template
        // value), card number, order id and send time, in that order. Each of these must be filled
        // before this call.
        String signStr = cm.signStr(send[6] + send[7] + send[8] + send[9]
                + send[10] + send[16] + send[2]);
        send[19] = signStr;

        // 计算特殊域的长度
        int length = StringUtil.stringAToString(send).length();
        // Subtracting 25 leaves the length after the header. In the 1207 layout of NfcMessageOld,
        // type, version, time, flag and length field take 4+2+14+1+4 = 25 characters.
        String length_special = "" + (length - 25);

        // The length field is replaced only after signing, and it is not part of the signed
        // string.
        String new_length_special = StringUtil
                .replaceHQ(send[4], length_special);
        send[4] = new_length_special;

        String logtxt = "消息类型" + send[0] // 消息类型
                + "版本号" + send[1] // 版本号
                + "发送时间" + send[2] // 发送时间
                + "特殊域启动标志" + send[3] // 特殊域启动标志
                + "报文数据域长度" + send[4] // 报文数据域长度
                + "一卡通代码" + send[5] // 一卡通代码
                + "商户号" + send[6] // 商户号
                + "设备编号" + send[7] // 设备编号
                + "读卡模块号" + send[8] // 读卡模块号
                + "操作员号" + send[9] // 操作员号
                + "20位卡号" + send[10] // 20位卡号
                + "交易金额" + send[11] // 交易金额
                + "交易前卡内金额" + send[12] // 交易前卡内金额
                + "交易后卡内金额" + send[13] // 交易后卡内金额
                + "卡物理类型" + send[14] // 卡物理类型
                + "action" + send[15] // action
                + "商户订单号" + send[16] // 商户订单号
                + "反存数据" + send[17] // 反存数据
                + "卡密文信息" + send[18] // 卡密文信息
                + "签名信息" + send[19]; // 签名信息
        DebugManager.printlni(TAG, logtxt);
        DebugManager.printlni(TAG, "封装好发送的报文1207：" + StringUtil.stringAToString(send));
        // setSendContent and createSocket act on one shared static client, so createSocket sends
        // the content set here. A non-zero state means the exchange failed.
        BrabeBexId.client.setSendContent(StringUtil.stringAToString(send));
        int state = BrabeBexId.client.createSocket();
        String calRevg = null;
        if (state != 0) {
            DebugManager.printlni(TAG, "socket超时异常");
            AVOSCLloudUtil.addLog("DoCQUp验卡失败，网络超时");
            calRevg = "500005";
        } else {
            String conetntBuffer = BrabeBexId.client.getRecieveContent();
            BrabeBexId.client.closeSocket();
            DebugManager.printlni(TAG, "返回的报文1208：" + conetntBuffer);
            // A null reply gives a null type, which matches nothing and leaves calRevg null.
            String message_type = conetntBuffer == null ? null : conetntBuffer.substring(0, 4);
            if ("1208".equals(message_type)) {
                // The status sits right after the 25-character header, at characters 25 to 28.
                String deal_status = conetntBuffer.substring(25, 29);

                if (deal_status.equals("0000")) {
                    calRevg = deal_status + "00";
                } else if (deal_status.equals("0013")) {
                    calRevg = deal_status;
                } else {
                    calRevg = null;
                }

            }

        }
        return calRevg;
    }
	/**
	 * Parses a reply twice. The first pass only reads field 4 as the data-area length. The second
	 * pass uses the template after field 7 has been resized.
	 */
	public String[] cityKeyRequest(String message) {
        String[] hasTime = new MessageCodeR().getCityKeyRev();
        String chenduStr = StringUtil.StringTostringA(message, hasTime)[4];
        int chendu = Integer.parseInt(chenduStr);
        // 变长域的长度：数据域长度减去固定的 12 和 32 位
        int zeroCount = chendu - 12 - 32;

        // For a length of 60 this builds 16 zeros. A length of 44 or less gives an empty string
        // because the loop never runs.
        String str_a = "";
        for (int i = 0; i < zeroCount; i++) {
            str_a += "0";
        }
        // StringTostringA receives this template array, so the width set here changes how the
        // second call splits message.
        hasTime[7] = str_a;
        return StringUtil.StringTostringA(message, hasTime);

    }
}
