/*
 * Builds a 1203 request from terminal, card and order values held in NfcOtherMess static fields,
 * sends it over the shared MessageData.client and reads the 1204 reply. getGetKEYAT fills the
 * Nfc_Message getGetKEYA template and signs six of its fields with CheckMatch. It then writes the
 * counted length into field 4 and calls setSendContent, createSocket and getRecieveContent in that
 * order. Only a 0000 reply of at least 235 characters returns true, with two 12-character slices
 * left in BaseMessage.responseCode and NfcOtherMess.city_chongqing_pin. Codes 0021 and 0007 are
 * saved in BaseMessage.charge_first_dell.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class NfcSendCode203_ChongQing {

    /**
     * 发送请求安全认证的消息拼装
     */
    public boolean getGetKEYAT() {
        Nfc_Message mess = new Nfc_Message();
        String[] arrayStr = mess.getGetKEYA();
        // Field 2 is VeDate's current value with every dash removed, and it also ends the signed
        // text.
        arrayStr[2] = VeDate.getStringToday().replace("-", "");
        arrayStr[3] = "1";
        arrayStr[4] = "0000";
        arrayStr[5] = NfcOtherMess.city_id; // 城市编码
        arrayStr[6] = NfcOtherMess.pater_id; // 商户号
        arrayStr[7] = NfcOtherMess.pos_id; // Pos号
        arrayStr[8] = NfcOtherMess.model_id; // 厂家model_id
        arrayStr[10] = "3";
        arrayStr[11] = NfcOtherMess.card_no; // 卡编码
        arrayStr[12] = "01";
        arrayStr[14] = NfcOtherMess.recharge_monery; // 消费金额
        arrayStr[15] = NfcOtherMess.random_recharge; //充值随机数
        arrayStr[16] = NfcOtherMess.order_id; //订单号
        arrayStr[17] = NfcOtherMess.city_ats;
        CheckMatch checkMatch = new CheckMatch();
        String md5str = null;
        // Field 9 is not assigned in this method, so the template's value for it is what gets
        // signed.
        md5str = checkMatch
                .signStr(arrayStr[6] + arrayStr[7] + arrayStr[8] + arrayStr[9] + arrayStr[11] + arrayStr[2]);
        arrayStr[18] = md5str;
        // The length is counted after the signature is in field 18 and while field 4 still holds
        // the four-character 0000, so both are included. A 300-character joined message gives numb
        // 275.
        int numb = StringUtil.stringAToString(arrayStr).length() - 25;
        arrayStr[4] = StringUtil.replaceHQ(arrayStr[4], numb + "");
        DebugManager.println("封装好发送的报文1203消费报文：", StringUtil.stringAToString(arrayStr));
        MessageData.client.setSendContent(StringUtil.stringAToString(arrayStr));
        int socketback = MessageData.client.createSocket();
        // A nonzero createSocket result returns false before anything is read or stored.
        if (socketback != 0) {
            return false;
        } else {
            String conetntBuffer = MessageData.client.getRecieveContent();
            DebugManager.println("返回的报文1204：", conetntBuffer);
            // This is set before any check, so it holds even a null or non-1204 reply.
            BaseMessage.responseCodeKeyA = conetntBuffer;
            if (conetntBuffer != null && conetntBuffer.startsWith("1204")) {
                MessageData.client.closeSocket();
                // The code is read from characters 25 to 28, so a shorter reply is refused before
                // substring could throw.
                if (conetntBuffer.length() < 29) {
                    return false;
                }
                String coder_now = conetntBuffer.substring(25, 29);
                if (coder_now.equals("0000")) {
                    if (conetntBuffer.length() < 235) {
                        return false;
                    }
                    String responseCode = conetntBuffer.substring(209, 221);
                    NfcOtherMess.city_chongqing_pin = conetntBuffer.substring(223, 235);
                    BaseMessage.responseCode = responseCode; // 设置入信息

                    System.out.println("不知道是什么" + BaseMessage.responseCode);
                    System.out.println("貌似是pin码" + NfcOtherMess.city_chongqing_pin);
                } else if (coder_now.equals("0021")) {
                    BaseMessage.charge_first_dell = coder_now;
                    return false;
                } else if (coder_now.equals("0007")) {
                    BaseMessage.charge_first_dell = coder_now;
                    return false;
                } else {
                    // 其它错误不做处理
                    return false;
                }
            } else {
                MessageData.client.closeSocket();
                return false;
            }
        }
        return true;
    }

    /**
     * 建立 City key 请求报文的数据拼装
     */
    public String[] cityKeyRequest(String mes) {
        MessageCodeR mcr = new MessageCodeR();
        String[] ss = mcr.getCityKeyRev();
        // Field 4 of mes, read through StringTostringA with the city key template, minus 12 and 32
        // gives the number of zeros put in slot 7. For example, 0100 yields 56 zeros, and the
        // value must parse as an int and be at least 44.
        int nnum = Integer.parseInt(StringUtil.StringTostringA(mes, ss)[4]) - 12 - 32;
        String nnss = "";
        for (int i = 0; i != nnum; i++) {
            nnss += "0";
        }
        ss[7] = nnss;
        return StringUtil.StringTostringA(mes, ss);
    }

}
