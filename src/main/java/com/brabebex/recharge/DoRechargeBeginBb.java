/*
 * Builds the 2102 recharge request from the shared static fields in CityRechargeMess, sends it
 * through BrabeBexId.client and turns the reply into a status code. posSignIn counts rounds in
 * CityRechargeMess.count_bb. The first round uses the payment order id as the system order. Later
 * rounds reuse the system order and the special field saved from the previous reply. When an
 * accepted reply carries a card command, the command is run through DoAnalyse. Its result is
 * stored in special_bengbu02 for the next request, and recharge_result is set for the later upload
 * step.
 */
package com.brabebex.recharge;

import android.text.TextUtils;

import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BrabeBexUtils;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechargeBeginBb {

    private static final String TAG = "DoRechargeBeginBb";

    /**
     * 组织并发送2102充值报文，执行返回的卡指令
     * */
    public String posSignIn(BrabebexCity dcity) {
        String[] send = new DataCheckCard().getTrueRechargeCard();
        // count_bb is a static counter that only grows here; its value after this increment picks
        // the first-round or later-round branch at both 39 and 75.
        CityRechargeMess.count_bb++;
        DebugManager.printlni(TAG, "蚌埠报文发送次数：" + CityRechargeMess.count_bb);
        // 版本号
        send[2] = CityRechargeMess.block_sign_bb;
        send[3] = CityRechargeMess.treat_datatime;
        send[7] = CityRechargeMess.city_no;
        // These fixed merchant, bank and user values are sent unchanged in every round.
        send[9] = "411101101000036     ";
        send[10] = "00007778";
        send[11] = "0000000000";
        send[13] = CityRechargeMess.pos_id;
        send[14] = CityRechargeMess.sys_wat_len;
        // Only the first round sends the payment order id as the system order number; later rounds
        // send the order number that the previous 2102 reply returned (saved at 125).
        if (CityRechargeMess.count_bb == 1) {
            send[16] = BrabeBexBase.order_id;
        } else {
            send[16] = CityRechargeMess.sysback_order;
        }
        // The payment order field is the order id followed by 44 spaces.
        send[17] = BrabeBexBase.order_id + "          " + "          " + "          "
                + "          " + "    ";
        send[19] = CityRechargeMess.card_no;
        send[20] = CityRechargeMess.card_face_no;
        send[21] = CityRechargeMess.treat_data;
        send[22] = CityRechargeMess.treat_time;
        send[23] = dcity.getRecharge_cash();
        send[25] = CityRechargeMess.special_bengbu02;
        // Field 24 is the hex form of the pre-recharge balance, padded by addZeroE, then "000000"
        // and the current stop flag. For example, a getNor_cash of "1000" gives hex "3e8" before
        // padding. The monthly-ticket case then appends both dates, each after "00", where the
        // ordinary case appends 16 zeros.
        if (CityRechargeMess.isBbyuepiao) {
            send[24] = BrabeBexUtils.addZeroE(Integer.toHexString(Integer
                    .parseInt(dcity.getNor_cash())))
                    + "000000"
                    + CityRechargeMess.block_sign_bb
                    + "00"
                    + CityRechargeMess.bBstartdate
                    + "00"
                    + CityRechargeMess.bBenddate;
            send[26] = "1000000000";
        } else {
            send[24] = BrabeBexUtils.addZeroE(Integer.toHexString(Integer
                    .parseInt(dcity.getNor_cash())))
                    + "000000"
                    + CityRechargeMess.block_sign_bb
                    + "0000000000000000";
            send[26] = "0000000000";
        }

        // The total length is measured while send[0] still holds its template value, and the
        // result is written into the message-length field.
        int send_length = StringUtil.stringAToString(send).length();
        // 替换消息长度字段
        send[0] = StringUtil.replaceHQ(send[0], send_length + "");
        // seconde_length is the length beyond the first 309 characters, measured after send[0] is
        // replaced; a 349-character message gives 40.
        int seconde_length = StringUtil.stringAToString(send).length() - 309;
        // On the first round the special field is emptied after both lengths are taken and send[5]
        // keeps its template value; later rounds write seconde_length into send[5].
        if (CityRechargeMess.count_bb == 1) {
            send[25] = "";
        } else {
            send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");
        }

        String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
                + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
                + "应答码" + send[6] + "城市代码" + send[7] + "商户类型" + send[8]
                + "商户号" + send[9] + "银行编号" + send[10] + "用户编号" + send[11]
                + "设备类型" + send[12] + "设备编号" + send[13] + "设备流水号" + send[14]
                + "操作员号" + send[15] + "系统订单号" + send[16] + "支付订单号"
                + send[17] + "卡物理类型" + send[18] + "卡号" + send[19] + "卡面号"
                + send[20] + "交易日期" + send[21] + "交易时间" + send[22] + "交易额"
                + send[23] + "mac" + send[24] + "特殊域" + send[25] + "保留字段"
                + send[26];

        DebugManager.printlni(TAG, lgotest);
        AVOSCLloudUtil.addLog(TAG + "发送到卡系统的数据" + lgotest);

        DebugManager.printlni(TAG, "封装好发送的报文2102：" + StringUtil.stringAToString(send));
        // The joined fields go through DoInMessage.changeMess before sending, and the reply goes
        // through DoInMessage.getMess before any parsing.
        String message_send = DoInMessage.changeMess(StringUtil.stringAToString(send));
        String times = "充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", "");
        DebugManager.printlni(TAG, times);
        BrabeBexId.client.setSendContent(message_send);
        int state = BrabeBexId.client.createSocket();
        // Only state -3 counts as a timeout and returns "500005"; any other state goes on to read
        // the reply.
        if (state == -3) {
            BrabeBexId.client.closeSocket();
            DebugManager.printlni(TAG, "socket超时异常");
            AVOSCLloudUtil.addLog("DoRechargeBeginBb验卡失败，网络超时");
            return "500005";
        } else {
            String conetntBuffer = BrabeBexId.client.getRecieveContent();
            String times2 = "接到第二个报文发送的时间为" + VeDate.getStringToday().replace("-", "");
            DebugManager.printlni(TAG, times2);
            conetntBuffer = DoInMessage.getMess(conetntBuffer);
            BrabeBexId.client.closeSocket();
            DebugManager.printlni(TAG, "返回的报文充值2102：" + conetntBuffer);
            if (conetntBuffer != null && conetntBuffer.length() >= 36) {
                // A reply shorter than 36 characters is treated as no reply data.
                String headstring = conetntBuffer.substring(4, 8);
                // Characters 4–8 of the reply hold the message type and 30–36 hold the response
                // code; only a "2102" reply with "000000" is processed further.
                if (headstring != null && headstring.equals("2102")
                        && conetntBuffer.substring(30, 36).equals("000000")) {
                    DebugManager.printlni(TAG, "开始取得密文");
                    // 蚌埠报文停止标识
                    CityRechargeMess.block_sign_bb = conetntBuffer.substring(281, 283);
                    DebugManager.printlni(TAG, "蚌埠报文停止标识：" + CityRechargeMess.block_sign_bb);
                    String[] get_this_message = cityKeyRequest(conetntBuffer);
                    DebugManager.printlni(TAG, "取得密文" + get_this_message[25]);
                    // 系统订单号
                    CityRechargeMess.sysback_order = get_this_message[16];
                    DebugManager.printlni(TAG, "卡系统订单号" + CityRechargeMess.sysback_order);
                    if (CityRechargeMess.block_sign_bb.equals("0F")) {
                        DebugManager.printlni(TAG, "***********圈存进入0F步骤***********");
                    }
                    if (get_this_message[25] != null) {
                        // The extracted cipher text is passed to DoAnalyse.jointCpuOcxCommandbb
                        // with mode 2 to run the card commands.
                        String backCmd = DoAnalyse.jointCpuOcxCommandbb(
                                get_this_message[25], 2);
                        DebugManager.printlni(TAG, "执行指令结果：" + backCmd);
                        // "6F0000" ends the loop: with stop flag "0F" it records result "2" and
                        // returns "000000", otherwise result "1" and "000001".
                        if (backCmd.equals("6F0000")) {
                            if (CityRechargeMess.block_sign_bb.equals("0F")) {
                                CityRechargeMess.recharge_result = "2";
                                return "000000";
                            }

                            CityRechargeMess.recharge_result = "1";
                            return "000001";
                        } else {
                            CityRechargeMess.recharge_result = "0";

                            // 拆分接口返回结果：指令结果,条数
                            String[] cmdArray = backCmd.split(",");
                            String backCmdRes = cmdArray[0]; // 指令执行结果
                            // 指令条数（十进制）乘2
                            int count = Integer.parseInt(cmdArray[1]) * 2;
                            // On the "0F" step with an empty command result, the next special
                            // field carries only the start and end dates.
                            if (CityRechargeMess.block_sign_bb.equals("0F") &&
                                    TextUtils.isEmpty(backCmdRes)) { // 报文返回0F且指令结果为空
                                CityRechargeMess.special_bengbu02 = "";
                                CityRechargeMess.special_bengbu02 = CityRechargeMess.bBstartdate + CityRechargeMess.bBenddate;
                            } else {
                                String hexLen = SpeciaDataTran.addZeroT(Integer.toHexString(count));
                                // 组织特殊域
                                CityRechargeMess.special_bengbu02 = "";
                                CityRechargeMess.special_bengbu02 = hexLen + backCmdRes;
                                DebugManager.printlni(TAG, "执行指令结果：" + backCmdRes);
                                DebugManager.printlni(TAG, "执行指令条数十进制：" + count);
                                DebugManager.printlni(TAG, "执行指令条数16进制：" + hexLen);
                                DebugManager.printlni(TAG, "回传特殊域：" + CityRechargeMess.special_bengbu02);
                            }
                        }
                    }

                    // The check at 116 has passed, so this returns "000000".
                    return conetntBuffer.substring(30, 36);
                } else {
                    AVOSCLloudUtil.addLog(TAG + "圈存返回数据，卡系统返回非000000" + conetntBuffer.substring(30, 36)
                            + "," + conetntBuffer);
                    // A reply with the wrong type or a non-zero code returns its own six-character
                    // response code.
                    return conetntBuffer.substring(30, 36);
                }
            } else {
                AVOSCLloudUtil.addLog(TAG + "圈存返回数据，卡系统没有返回报文数据");
                return "500006";
            }
        }
    }

    /***
     * 解析后台返回报文，按特殊域长度取出密文
     * 
     * @param message
     *            后台返回的数据报文
     * */
    public String[] cityKeyRequest(String message) {
        // The reply is split twice. The first split reads the special-field length from field 5.
        // That length is clamped to 0..message length, so "0040" against a 350-character reply
        // gives 40. Field 25 is then replaced by that many zeros, so the second split takes the
        // cipher-text width from the reply itself.
        String[] get_key_check = new DataCheckCard().getTrueRechargeBack();
        String[] k = StringUtil.StringTostringA(message, get_key_check);
        int get_somethings = Math.max(0, Math.min(Integer.parseInt(k[5]), message.length()));

        String temp = "";
        for (int i = 0; i < get_somethings; i++) {
            temp = temp + "0";
        }
        get_key_check[25] = temp;

        DebugManager.printlni(TAG, "密文数据" + get_key_check[25]);
        return StringUtil.StringTostringA(message, get_key_check);
    }

}
