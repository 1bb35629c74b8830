/*
 * Sends the card-check request, built from DataShenZhen and shared CityRechargeMess fields, over
 * BrabeBexId.client and then reads the reply. If slot 21 of the reply is "3", the check ends and
 * "000001" is returned. Otherwise each ciphertext chunk in the reply's special domain is passed to
 * Iso7816.Tag.getMac. The answers are packed into CityRechargeMess.special_domain, and
 * transaction_steps and spical_sign are updated for the next request. Other results are "500005"
 * on timeout, "500006" for a short or unexpected reply, and "500009" when a chunk gets a failing
 * response.
 */
package com.brabebex.reshenzhen;

import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 深圳验卡报文（1011 / 1012）
 */

public class DoCheckSzBegin {
    private static final String TAG = "DoCheckSzBegin";

    public String posSignIn() {

        // A new DataShenZhen on each call means the slots written below start from the template
        // defaults every time.
        String[] send = new DataShenZhen().getCheckCard();
        send[3] = VeDate.getStringToday().replace("-", "");//发送时间
        // treat_data and treat_time stay in CityRechargeMess, and DoRechargeFinal later sends them
        // as the transaction date and time.
        CityRechargeMess.treat_data = VeDate.getStringDateShort().replace("-", "");
        CityRechargeMess.treat_time = VeDate.getTimeShort().replace(":", "");
        send[7] = "1755";
        send[8] = "02";
        send[9] = (CityRechargeMess.mc_id);//商户号
        send[10] = "00007778";//银行编码
        send[11] = "01";
        send[12] = "00";
        send[13] = (CityRechargeMess.pos_id);
        send[14] = (CityRechargeMess.equipment_no);//设备流水号
        send[17] = "0000000000";//用户编号
        send[20] = (CityRechargeMess.transaction_steps);
        send[21] = (CityRechargeMess.spical_sign);
        send[22] = (CityRechargeMess.special_domain);
        send[23] = "0000000002";
        // Slot 0 first receives the length of the whole joined message. Slot 5 then gets that
        // length minus 163, the combined template width of every slot except slot 22. While the
        // filled slots keep their template widths, this equals the special domain's length: a
        // 40-character special_domain gives 203 and then 40.
        int send_length1 = StringUtil.stringAToString(send).length();
        send[0] = StringUtil.replaceHQ(send[0], send_length1 + "");
        int send_length = StringUtil.stringAToString(send).length() - 163;
        send[5] = StringUtil.replaceHQ(send[5], send_length + "");

        String logup = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5] + "应答码" + send[6] + "城市代码"
                        + send[7] + "商户类型" + send[8] + "商户号" + send[9] + "银行编码" + send[10] + "卡物理类型" + send[11] + "设备类型" + send[12] + "设备编号" + send[13] + "设备流水号" + send[14] + "操作员号"
                        + send[15] + "系统订单号" + send[16] + "用户编号" + send[17] + "交易金额" + send[18] + "锁卡标志" + send[19] + "交易步骤" + send[20] + "特殊域类型 " + send[21] + "特殊域" + send[22] + "保留域"
                        + send[23];
        AVOSCLloudUtil.addLog("DoCheckSzBegin《《《《《《《《《《《《深圳验卡数据" + logup);
        DebugManager.printlni(TAG, logup);
        DebugManager.printlni("封装好发送的深圳验卡报文1011：", StringUtil.stringAToString(send));

        String message_send = DoInMessage.changeMess(StringUtil.stringAToString(send));
        BrabeBexId.client.setSendContent(message_send);
        String message_back = "" ;
        // Only -3 is treated as a timeout; any other result goes on to read the reply.
        int state = BrabeBexId.client.createSocket();

        if (state == -3) {
            DebugManager.printlni(TAG, "socket超时异常");

            AVOSCLloudUtil.addLog("DoCheckSzBegin深圳验卡超时，网络超时"+CityRechargeMess.transaction_steps);
            message_back = "500005";
        }
        else {
            String conetntBuffer = BrabeBexId.client.getRecieveContent();
            conetntBuffer = DoInMessage.getMess(conetntBuffer);
            DebugManager.printlni("深圳验卡返回的报文1102：", conetntBuffer);

            AVOSCLloudUtil.addLog("DoCheckSzBegin《《《《《《《《《《《《深圳验卡数据" + conetntBuffer);
            BrabeBexId.client.closeSocket();
            // Slots 0 to 5 take 4+4+2+14+2+4 = 30 characters. So characters 4–8 hold the type and
            // 30–36 the answer code, and a reply shorter than 36 cannot hold the code.
            if (conetntBuffer != null && conetntBuffer.length() >= 36) {
                String head = conetntBuffer.substring(4, 8);
                DebugManager.printlni(TAG, "返回的报文的应答码：" + conetntBuffer.substring(30, 36));
                if (head.equals("1012") && conetntBuffer.substring(30, 36).equals("000000")) {
                    String[] get_this_message = cityKeyRequest(conetntBuffer);
                    // A slot 21 of "3" ends the check. The order, the first 9 domain characters as
                    // card number, and characters 12–14 as result are kept, and the flags are
                    // reset to "0" and "00". Slot 22 must then have at least 14 characters, or
                    // substring throws.
                    if (get_this_message[21] != null && get_this_message[21].equals("3")) {
                        CityRechargeMess.block_sign = "0304";
                        DebugManager.printlni("返回的状态为3,这里通过了验卡", get_this_message[22]);
                        CityRechargeMess.sysback_order = (get_this_message[16]);
                        CityRechargeMess.card_no = (get_this_message[22].substring(0, 9));
                        CityRechargeMess.szcard_result = (get_this_message[22].substring(12, 14));
                        CityRechargeMess.spical_sign = "0";
                        CityRechargeMess.transaction_steps = "00";
                        return "000001";
                    }

                    DebugManager.printlni("取得密文", get_this_message[22]);
                    // The next step is the reply's step plus one: "01" becomes 2 before addZeroF
                    // pads it. A non-numeric step throws NumberFormatException.
                    CityRechargeMess.transaction_steps = StringUtil.addZeroF(String.valueOf(Integer.parseInt(get_this_message[20]) + 1));
                    CityRechargeMess.equipment_no = (get_this_message[14]);
                    // The next request takes its slots 14, 20 and 21 from equipment_no,
                    // transaction_steps and spical_sign.
                    CityRechargeMess.spical_sign = "2";

                    if (get_this_message[22] != null) {
                        // Slot 5 gives the whole domain length. Its first 18 characters are a
                        // header copied unchanged into the answer, so only the rest is chunk data.
                        // For example, a slot 5 of 58 leaves 40 characters, which is two chunks of
                        // "0010" plus 16 characters.
                        int the_message_length = Integer.parseInt(get_this_message[5]) - 18;
                        int open_to_nfc = 0;
                        int i = 0;
                        int length = 0;
                        String bem = get_this_message[22].substring(18, get_this_message[22].length());
                        String finish_shenzhen = "";
                        CityRechargeMess.special_domain = "";
                        // 逐条将密文发给卡片，卡片返回结果加上十六进制长度前缀后拼接
                        while (open_to_nfc < the_message_length && bem.length() > 0) {
                            // shenzhenKeyRequest splits off one chunk: back[0] is the four hex
                            // digits of its length and back[1] is the chunk.
                            String[] back = shenzhenKeyRequest(bem);
                            String message_get = back[1];
                            if (message_get != null) {
                                DebugManager.printlni(TAG, "第"+i+"条密文数据"+back[1]);
                                Iso7816.Response shenzhen_result;
                                shenzhen_result = Iso7816.Tag.getMac(message_get);
                                if (!shenzhen_result.isOkey()) {
                                    // Even on failure, the domain is built from the answers
                                    // gathered so far before returning.
                                    CityRechargeMess.special_domain = get_this_message[22].substring(0, 18)+"0000"+finish_shenzhen;
                                    DebugManager.printlni("写卡结果",CityRechargeMess.special_domain);
                                    return "500009";
                                }

                                String shenzhen_reuslts = shenzhen_result.toString();
                                DebugManager.printlni(TAG, "第"+i+"次卡片返回"+shenzhen_reuslts);
                                shenzhen_reuslts = StringUtil.addZero(DataUtil.HexToStr(shenzhen_reuslts.length())) + shenzhen_reuslts;

                                finish_shenzhen += shenzhen_reuslts;
                                DebugManager.printlni(TAG, "第"+i+"次卡片返回"+finish_shenzhen);
                                // Both parts together are what this pass consumed, and the next
                                // pass starts after them. Math.min keeps substring inside bem if
                                // the declared length runs past its end.
                                length = back[0].length() + back[1].length();
                                if (length <= 0) {
                                    break;
                                }
                                bem = bem.substring(Math.min(length, bem.length()), bem.length());
                                // open_to_nfc counts consumed characters against
                                // the_message_length, so the loop stops once the declared chunk
                                // data is used up, even if bem still holds more.
                                open_to_nfc += back[0].length() + back[1].length();
                            }
                            else {
                                break;
                            }
                            i++;
                        }

                        // The new domain is the 18-character header, then "0000", then each card
                        // answer with its length prefix. The return value is the reply's code,
                        // which is "000000" here.
                        CityRechargeMess.special_domain = get_this_message[22].substring(0, 18)+"0000"+finish_shenzhen;
                        message_back = conetntBuffer.substring(30, 36);

                    }
                    else {
                        message_back = conetntBuffer.substring(30, 36);
                    }

                }

                else {
                    // A reply of another type, or with a nonzero code, also maps to "500006", so
                    // the code itself is not returned.
                    AVOSCLloudUtil.addLog("DoCheckSzBegin深圳验卡报错,取的数据为空");
                    message_back = "500006";
                }
            }
            else {
                AVOSCLloudUtil.addLog("DoCheckSzBegin深圳验卡报错,取的数据为空");
                message_back = "500006";
            }
        }
        return message_back;
    }

    /*深圳验卡返回报文的解析*/
    public String[] cityKeyRequest(String str) {
        // Parses in two passes. The first pass, with slot 22 empty, only serves to read slot 5.
        // Slot 22 is then set to that many zeros and the text is split again, so slot 22 and the
        // slot after it line up. A slot 5 of "0040" gives a 40-character slot 22.
        DataShenZhen request = new DataShenZhen();
        String[] moban = request.getCheckBack();
        String[] search_request = StringUtil.StringTostringA(str, moban);
        int the_message_length = Integer.parseInt(search_request[5]);
        String tyu = "";

        for (int i = 0; i < the_message_length; i++) {
            tyu += "0";
        }

        moban[22] = tyu;
        search_request = StringUtil.StringTostringA(str, moban);
        return search_request;
    }

    /*单条密文的解析：十六进制长度 + 密文*/
    public String[] shenzhenKeyRequest(String str) {
        // Uses the same two passes for one chunk. Slot 0 is read as hexadecimal, so "0010" widens
        // slot 1 to 16 characters. A prefix that is not hexadecimal throws NumberFormatException.
        DataShenZhen request = new DataShenZhen();
        String[] moban = request.getDealMeaasge();
        String[] search_request = StringUtil.StringTostringA(str, moban);
        String the_message_length_strings = search_request[0];
        int the_message_length_int = Integer.valueOf(the_message_length_strings, 16);
        String tyu = "";

        for (int i = 0; i < the_message_length_int; i++) {
            tyu += "0";
        }

        moban[1] = tyu;
        search_request = StringUtil.StringTostringA(str, moban);
        return search_request;
    }

}
