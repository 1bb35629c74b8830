/*
 * Builds and sends the 2201 upload that reports the recharge result to the card system, then
 * checks the 2202 reply. The fields come from the static state left by the earlier request rounds
 * in CityRechargeMess, mainly recharge_result, sysback_order and special_bengbu02, plus the
 * amounts held by BrabebexCity. City codes 2330, 5115, 3620 and 1100 change the flag, tag,
 * special, reserved and status fields. For cities other than 2330, an accepted reply also yields
 * the random number that ARandomCom keeps for writing the 1A file.
 */
package com.brabebex.recharge;

import android.text.TextUtils;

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

public class DoRechargeFinal {

    private static final String TAG = "DoRechargeFinal";

    /**
     * 组织并发送2201上传充值结果报文
     * */
    public String posSignIn(BrabebexCity dcity) {

        String[] send = new DataCheckCard().getUpLoadRechargeCard();
        send[3] = CityRechargeMess.treat_datatime;

        // The special-field flag is "10" only for cities 2330 and 5115; every other city sends
        // "00".
        if (!dcity.getCityno().equals("2330") &&
                !dcity.getCityno().equals("5115")) {
            send[4] = "00";
        } else {
            send[4] = "10";
        }
        // 城市代码
        send[7] = CityRechargeMess.city_no;
        send[10] = CityRechargeMess.mc_id;
        send[11] = "00007778";
        send[12] = "0000000000";
        send[14] = CityRechargeMess.pos_id;
        send[15] = CityRechargeMess.sys_wat_len;// 设备流水号
        send[17] = CityRechargeMess.sysback_order;
        // 支付订单号
        send[18] = BrabeBexBase.order_id + "          " + "          "
                + "          " + "          " + "    ";

        send[20] = CityRechargeMess.card_no;
        send[21] = CityRechargeMess.card_face_no;
        send[22] = CityRechargeMess.treat_data;// 交易日期
        send[23] = CityRechargeMess.treat_time;

        send[24] = dcity.getRecharge_cash(); // 交易额

        send[25] = dcity.getNor_cash();
        // The after-amount is the final balance only when the card command ran (result "0");
        // otherwise the pre-recharge balance is reported again.
        if (CityRechargeMess.recharge_result.equals("0")) {
            send[26] = dcity.getFinal_cash();
        } else {
            send[26] = dcity.getNor_cash();
        }

        // The card counter is read as hex and sent as decimal before padding, so "001A" becomes
        // "26".
        send[27] = BrabeBexUtils.addZeroE(Long.valueOf(
                CityRechargeMess.card_counter, 16).toString());
        // tag
        send[28] = CityRechargeMess.back_tag;
        // City 3620 skips this block, keeping back_tag as the tag and the template values for
        // fields 29 and 30.
        if (!dcity.getCityno().equals("3620")) {
            if (dcity.getCityno().equals("2330")) {// 蚌埠
                if (CityRechargeMess.isBbyuepiao) {
                    send[28] = "00000000";
                    send[30] = "1000000000";
                } else {
                    // The tag is the last 8 characters of the special field built in the 2102
                    // rounds, so "0a1122334455" gives "22334455".
                    if (CityRechargeMess.recharge_result.equals("0")
                            && CityRechargeMess.special_bengbu02.length() >= 8) {
                        // Takes the last 8 characters of the special field built during the 2102
                        // round. A field shorter than 8 characters sends "00000000".
                        send[28] = CityRechargeMess.special_bengbu02
                                .substring(CityRechargeMess.special_bengbu02
                                        .length() - 8,
                                        CityRechargeMess.special_bengbu02
                                                .length());
                    } else {
                        send[28] = "00000000";
                    }
                }
                send[29] = CityRechargeMess.special_bengbu02;
            } else if (dcity.getCityno().equals("5115")) {
                // For 5115 the special field joins the city's special data, the second-domain data
                // and the saved APDU response, in that order.
                send[29] = dcity.getSpecial_data() +
                        CityRechargeMess._domain_qingyuan_second + CityRechargeMess.addapduback;
                send[30] = "0100000000";
            } else {
                send[29] = dcity.getSpecial_data();
            }

        }

        // For city 1100, a result of "0" with nineteenCount 2 sends nineteen_result as the status
        // and zeroes the before-amount.
        if (dcity.getCityno().equals("1100")) {
            if (CityRechargeMess.recharge_result.equals("0") &&
                    CityRechargeMess.nineteenCount == 2) {
                send[8] = CityRechargeMess.nineteen_result;
                send[25] = "00000000";

            } else {
                send[8] = CityRechargeMess.recharge_result;
            }
        } else {
            send[8] = CityRechargeMess.recharge_result;
        }

        int send_length = StringUtil.stringAToString(send).length();
        send[0] = StringUtil.replaceHQ(send[0], "" + send_length);

        // This message's fixed part is 310 characters, so the special-field length is the total
        // minus 310.
        int seconde_length = StringUtil.stringAToString(send).length() - 310;

        // send[5] is rewritten unless the city is 2330 with an empty special field.
        if (!TextUtils.isEmpty(CityRechargeMess.special_bengbu02) ||
                !dcity.getCityno().equals("2330")) {
            send[5] = StringUtil.replaceHQ(send[5], "" + seconde_length);
        }

        String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
                + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
                + "应答码" + send[6] + "城市代码" + send[7] + "状态" + send[8] + "商户类型"
                + send[9] + "商户号" + send[10] + "银行编号" + send[11] + "用户编号"
                + send[12] + "设备类型" + send[13] + "设备编号" + send[14] + "设备流水号"
                + send[15] + "操作员号" + send[16] + "系统订单号" + send[17] + "支付订单号"
                + send[18] + "卡物理类型" + send[19] + "卡号" + send[20] + "卡面号"
                + send[21] + "交易日期" + send[22] + "交易时间" + send[23] + "交易额"
                + send[24] + "交易before金额" + send[25] + "aftercase" + send[26]
                + "卡计数器" + send[27] + "tag" + send[28] + "特殊域" + send[29]
                + "保留字段" + send[30];

        DebugManager.printlni(TAG, lgotest);
        AVOSCLloudUtil.addLog("DoRechargeFinal发送到卡系统的数据" + lgotest);

        DebugManager.printlni("封装好发送的报文2201：", StringUtil.stringAToString(send));
        String message_send = DoInMessage.changeMess(StringUtil
                .stringAToString(send));
        DebugManager.printlni("第三个报文发送的时间为", VeDate.getStringToday().replace("-", ""));
        BrabeBexId.client.setSendContent(message_send);
        // A createSocket result of -3 is a timeout and returns "500005"; any other result reads
        // the reply.
        if (BrabeBexId.client.createSocket() == -3) {
            BrabeBexId.client.closeSocket();
            AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果失败，网络超时");
            DebugManager.printlni(TAG, "socket超时异常");
            return "500005";
        } else {
            String conetntBuffer = BrabeBexId.client.getRecieveContent();
            String times3 = "接到第三个报文发送的时间为"
                    + VeDate.getStringToday().replace("-", "");
            DebugManager.printlni(TAG, times3);
            conetntBuffer = DoInMessage.getMess(conetntBuffer);
            BrabeBexId.client.closeSocket();
            DebugManager.printlni("返回的报文上传结果2202：", conetntBuffer);
            if (conetntBuffer != null && conetntBuffer.length() >= 36) {
                DebugManager.printlni("取得的头", conetntBuffer.substring(30, 36));
                String headstring = conetntBuffer.substring(4, 8);
                String recharge_message = conetntBuffer.substring(30, 36);
                // Only a "2202" reply with response code "000000" counts as accepted.
                if (headstring != null && headstring.equals("2202")
                        && recharge_message.equals("000000")) {
                    DebugManager.printlni(TAG, "开始取得密文");
                    // City 2330 needs nothing more from the reply and returns at once.
                    if (dcity.getCityno().equals("2330")) {
                        return recharge_message;
                    }

                    // The split result is not used; the random number is cut directly from the
                    // reply's tail.
                    cityKeyRequest(conetntBuffer);
                    // 取出写1A文件指令所用的随机数
                    CityRechargeMess.ARandomCom = conetntBuffer
                            .substring(conetntBuffer.length() - 20,
                                    conetntBuffer.length() - 10);
                    DebugManager
                            .printlni(TAG,
                                    "写1A文件指令随机数"
                                            + CityRechargeMess.ARandomCom);
                    AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果正常"
                            + conetntBuffer);
                    return recharge_message;
                } else {
                    AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果出错"
                            + conetntBuffer.substring(30, 36)
                            + ","
                            + conetntBuffer);
                    // A rejected reply returns its own response code after logging it with the
                    // whole reply.
                    return recharge_message;
                }
            } else {
                AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果失败，卡系统返回信息不正确"
                        + "500006");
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
        // The split works as in the 2102 step but reads the special-field length from field 4. It
        // fills field 29 with that many zeros, clamped to 0..message length, then splits again.
        String[] get_key_check = new DataCheckCard().getUpLoadRechargeBack();
        String[] k = StringUtil.StringTostringA(message, get_key_check);
        int get_somethings = Math.max(0, Math.min(Integer.parseInt(k[4]), message.length()));

        String temp = "";
        for (int i = 0; i < get_somethings; i++) {
            temp = temp + "0";
        }
        get_key_check[29] = temp;

        return StringUtil.StringTostringA(message, get_key_check);
    }
}
