/*
 * Reports the result of a recharge. The upload template from DataCheckCard is filled with
 * CityRechargeMess values left by earlier steps, such as the check step's order number, card
 * number, date and time, and with amounts from the BrabebexCity passed in. It is then sent over
 * BrabeBexId.client. Whenever the reply has at least 36 characters, its six-character answer code
 * is returned, even if the type is not "2202" or the code is not "000000", so the caller must
 * compare it. "500005" means a timeout and "500006" a short or missing reply.
 */
package com.brabebex.reshenzhen;

import com.lantatix.nfc.DebugManager;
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

public class DoRechargeFinal {//最终上传
    private static final String TAG = "DoRechargeFinal";

    public String posSignIn(BrabebexCity dcity) {

        String[] get_this_message = new DataCheckCard().getUpLoadRechargeCard();
        get_this_message[3] = VeDate.getStringToday().replace("-", "");
        get_this_message[7] = CityRechargeMess.city_no;//城市代码
        get_this_message[8] = CityRechargeMess.recharge_result;
        get_this_message[10] = (CityRechargeMess.mc_id);//商户号
        get_this_message[11] = "00007778";//银行编码
        get_this_message[12] = "0000000000";//用户编号
        get_this_message[14] = (CityRechargeMess.pos_id);
        get_this_message[15] = CityRechargeMess.sys_wat_len;
        get_this_message[17] = (CityRechargeMess.sysback_order);
        // The order id is followed by 44 spaces: four blocks of ten plus four.
        get_this_message[18] = BrabeBexBase.order_id+"          "+
                "          "+ "          "+ "          " +"    ";
        get_this_message[20] = CityRechargeMess.card_no;
        get_this_message[21] = CityRechargeMess.card_face_no;
        get_this_message[22] = CityRechargeMess.treat_data;//交易日期
        get_this_message[23] = CityRechargeMess.treat_time;//交易时间
        get_this_message[24] = dcity.getRecharge_cash();//交易额
        get_this_message[25] = dcity.getNor_cash();
        // A result of "0" reports the final balance as the after-value. Any other result repeats
        // the pre-recharge balance in both slots 25 and 26. A null recharge_result throws here.
        if (CityRechargeMess.recharge_result.equals("0")) {
            get_this_message[26] = dcity.getFinal_cash();
        }
        else {
            get_this_message[26] = dcity.getNor_cash();
        }

        // The card counter is held as hexadecimal and sent in decimal, so "001A" becomes "26"
        // before addZeroE pads it. A non-hexadecimal counter throws NumberFormatException.
        get_this_message[27] = BrabeBexUtils.addZeroE(Long.valueOf(CityRechargeMess.card_counter, 16).toString());
        get_this_message[28] = (CityRechargeMess.back_tag);
        get_this_message[29] = (dcity.getSpecial_data());
        // Slot 0 gets the full joined length, then slot 5 gets that length minus 310.
        // cityKeyRequest in turn reads slot 5 of a reply as the width of slot 29, the special
        // data.
        int send_length1 = StringUtil.stringAToString(get_this_message).length();
        get_this_message[0] = StringUtil.replaceHQ(get_this_message[0], send_length1 + "");
        int send_length = StringUtil.stringAToString(get_this_message).length() - 310;
        get_this_message[5] = StringUtil.replaceHQ(get_this_message[5], send_length + "");

        String lgotest = "消息长度" + get_this_message[0] + "消息类型" + get_this_message[1] + "版本号" + get_this_message[2]
                        + "发送时间" + get_this_message[3] + "特殊域启用标志" + get_this_message[4] + "特殊域长度" + get_this_message[5]
                        + "应答码" + get_this_message[6] + "城市代码" + get_this_message[7] + "状态" + get_this_message[8]
                        + "商户类型" + get_this_message[9] + "商户号" + get_this_message[10] + "银行编号" + get_this_message[11]
                        + "用户编号" + get_this_message[12] + "设备类型" + get_this_message[13] + "设备编号" + get_this_message[14]
                        + "设备流水号" + get_this_message[15] + "操作员号" + get_this_message[16] + "系统订单号" + get_this_message[17]
                        + "支付订单号" + get_this_message[18] + "卡物理类型" + get_this_message[19] + "卡号" + get_this_message[20]
                        + "卡面号" + get_this_message[21] + "交易日期" + get_this_message[22] + "交易时间" + get_this_message[23]
                        + "交易额" + get_this_message[24] + "交易before金额" + get_this_message[25] + "aftercase" + get_this_message[26]
                        + "卡计数器" + get_this_message[27] + "tag" + get_this_message[28] + "特殊域" + get_this_message[29]
                        + "保留字段" + get_this_message[30];

        DebugManager.printlni(TAG, lgotest);
        DebugManager.printlni("封装好发送的报文2201：", StringUtil.stringAToString(get_this_message));

        String message_send = DoInMessage.changeMess(StringUtil.stringAToString(get_this_message));
        DebugManager.printlni("第三个报文发送的时间为", VeDate.getStringToday().replace("-", ""));
        BrabeBexId.client.setSendContent(message_send);
        String message_back = "";
        // Only -3 counts as a timeout. Any other result reads the reply, and the socket is closed
        // only on that path.
        int state = BrabeBexId.client.createSocket();

        if (state == -3)
        {
            AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果失败，网络超时");
            DebugManager.printlni(TAG, "socket超时异常");
            message_back = "500005";
        }
        else {
            String conetntBuffer = BrabeBexId.client.getRecieveContent();
            DebugManager.printlni(TAG, "接到第三个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
            conetntBuffer = DoInMessage.getMess(conetntBuffer);
            BrabeBexId.client.closeSocket();

            DebugManager.printlni("返回的报文上传结果2202：", conetntBuffer);
            // The type is read from characters 4–8 and the answer code from 30–36, so replies
            // shorter than 36 characters become "500006".
            if (conetntBuffer != null && conetntBuffer.length() >= 36) {
                DebugManager.printlni("取得的头", conetntBuffer.substring(30, 36));
                String head = conetntBuffer.substring(4, 8);
                // Both branches return the same code; they differ only in the log text.
                if (head != null && head.equals("2202") && conetntBuffer.substring(30, 36).equals("000000"))
                {
                    AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果正常"+lgotest);
                    message_back = conetntBuffer.substring(30, 36);
                }else{
                    AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果出错"+conetntBuffer.substring(30, 36)+lgotest);
                    message_back = conetntBuffer.substring(30, 36);
                }
            }else{
                AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果失败，卡系统返回信息不正确500006"+lgotest);
                message_back = "500006";
            }
        }
        return message_back;
    }

    public String[] cityKeyRequest(String str) {
        // Parses the reply in two passes. Slot 5, read with the default layout, sets slot 29 to
        // that many zeros. The text is then split again so slot 29 and the later slots line up.
        DataCheckCard request = new DataCheckCard();
        String[] moban = request.getUpLoadRechargeBack();
        String[] search_request = StringUtil.StringTostringA(str, moban);
        int the_message_length = Integer.parseInt(search_request[5]);
        String tyu = "";

        for (int i = 0; i < the_message_length; i++) {
            tyu += "0";
        }

        moban[29] = tyu;
        search_request = StringUtil.StringTostringA(str, moban);
        return search_request;
    }

}
