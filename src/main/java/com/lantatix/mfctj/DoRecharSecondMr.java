/*
 * Runs the second exchange of the top-up. posSignIn sends a request with step flag 2 whose special
 * field carries a time-and-date string and the CityRechargeMess.nextmee value set by the first
 * exchange, so that exchange must run first. From an accepted 1102 reply it stores the card number
 * and the balance in CityRechargeMess, and, when field 4 is 10, field 19 as well. It then
 * RSA-decrypts the command records and writes each 48-character command to the card through
 * BackWriteMessage. It returns 111111 after all writes, the reply's response code otherwise,
 * 500005 on timeout, and 500006 on a missing reply or a failed write.
 */
package com.lantatix.mfctj;

import com.lantatix.mfc.BackWriteMessage;
import com.lantatix.mfcrecharge.MDataCard;
import com.lantatix.mfcsocket.RSAUtilss;
import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.DoPayUtil;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRecharSecondMr {
    private static final String TAG = "DoRechaBeginMr";

    public String posSignIn(BrabebexCity dcity){
        MDataCard mDataCard = new MDataCard();
        String[] send = mDataCard.getGetApplicaKey();
        send[3] = VeDate.getStringToday().replace("-", "");// 时间
        send[7] = CityRechargeMess.city_no;// 城市代码
        send[9] = "411101101000036     ";// 商户号
        send[10] = "00007778";// 银行编号
        send[11] = dcity.getCard_nu() + "    ";// 卡号
        send[12] = dcity.getCard_nu() + "    ";// 卡面号
        // card_no is set before sending and is replaced with the card number from the reply once
        // that reply is accepted.
        CityRechargeMess.card_no=dcity.getCard_nu();
        send[13] = CityRechargeMess.card_type;
        send[15] = CityRechargeMess.pos_id;
        send[16] = "000000000";
        send[18] = "00000000000000000000";// 系统订单号
        send[20] = "1";// 验卡交易
        send[21] = "00001000";// 交易金额
        send[22] = dcity.getNor_cash();// 交易前余额
        send[23]="2";// 步骤标识
        // Built from the current time with colons removed, the date with hyphens removed, and a
        // fixed AB suffix. It sits between the fixed prefix and the 02 marker that precedes
        // nextmee.
        String suijishu = VeDate.getTimeShort().replace(":", "")+VeDate.getStringDateShort().replace("-", "")+"AB";
        send[24]="010000000000000000000000000000000001"+suijishu+"02"+CityRechargeMess.nextmee;
        // Same two-step length fill as the first exchange: field 0 gets the full length, then
        // field 5 gets the re-measured length minus the 209 characters outside the special field.
        int send_length = StringUtil.stringAToString(send).length();
        send[0] = StringUtil.replaceHQ(send[0], send_length + "");// 获得整个报文的长度
        int seconde_length = StringUtil.stringAToString(send).length() - 209;// 获得整个特殊域长度
        send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");
        String lgotest = "消息长度" + send[0] + "消息类型 " + send[1] + "版本号" + send[2]
                + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
                + "应答码" + send[6] + "城市代码" + send[7] + "商户类型" + send[8]
                + "商户号" + send[9] + "银行编号" + send[10] + "卡号" + send[11]
                + "卡面号" + send[12] + "卡物理类型" + send[13] + "设备类型" + send[14]
                + "设备编号" + send[15] + "设备流水号" + send[16] + "操作员号" + send[17]
                + "系统订单号" + send[18] + "用户编号 " + send[19] + "验卡类型" + send[20]
                + "交易金额" + send[21] + "交易前余额" + send[22] + "步骤标识" + send[23]
                + "特殊域" + send[24] + "保留字段" + send[25];
        DebugManager.printlni(TAG, lgotest);
        AVOSCLloudUtil.addLog(TAG+"发送到卡系统的数据"+lgotest);
        DebugManager.printlni(TAG, "封装好发送的报文M1卡1101："
                + StringUtil.stringAToString(send));
        String message_send = DoInMessage.changeMess(StringUtil
                .stringAToString(send));// 封装好报文HEX数据转字符串

        DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
        // Uses the same static client as the first exchange, so the two exchanges must not run at
        // the same time.
        BrabeBexId.client.setSendContent(message_send);
        int state = BrabeBexId.client.createSocket();
        if (state == -3) {// socket超时
            DebugManager.printlni(TAG, "socket超时异常");
            AVOSCLloudUtil.addLog(TAG+"验卡失败，网络超时");
            return "500005";
        } else {
            String conetntBuffer = BrabeBexId.client.getRecieveContent();
            DebugManager.printlni(TAG, "接到第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));//接收时间
            conetntBuffer = DoInMessage.getMess(conetntBuffer);// 处理返回来的switch_out信息
             BrabeBexId.client.closeSocket();// 关闭socket通道
            DebugManager.printlni(TAG,"返回的报文充值1102：" + conetntBuffer);
            if(conetntBuffer==null){
            	AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统没有返回报文数据");
            	return "500006";
            }
            // Characters 4 to 8 must be 1102 and characters 30 to 36 must be 000000. Otherwise the
            // reply's own code is returned and no CityRechargeMess field is changed.
            if (!conetntBuffer.substring(4, 8).equals("1102")
                    || !conetntBuffer.substring(30, 36).equals("000000")) {
            	AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));
                return conetntBuffer.substring(30, 36);
            }
            // 解析返回来的报文等出卡片数据
            String[] get_this_message=cityKeyRequest(conetntBuffer);
            // Field 22 of the reply holds the card balance, which is saved to the shared cdye
            // field.
            String special_mirr = get_this_message[22];
            CityRechargeMess.card_no=get_this_message[11];
            DebugManager.printlni(TAG,"卡片余额为"+special_mirr);
            CityRechargeMess.cdye=special_mirr;
            String back_code="";
            // Only when field 4 is 10 are command records parsed; any other value returns the
            // response code after the balance and card number have been stored.
            if(get_this_message[4].equals("10")){
            	String special_mir = get_this_message[24];
            	CityRechargeMess.sysback_order=get_this_message[19];//获得返回来的系统编号
                DebugManager.printlni(TAG,"特殊域数据"+special_mir);
                // Records are cut as in the first exchange: 36 header characters, a two-digit
                // decimal count, then for each record a 2-character lead, a 4-character hex length
                // and the data. The leading 2-character cut absorbs the count on the first pass
                // and the two leftover data characters after that.
                special_mir = special_mir.substring(36, special_mir.length());
                int begin = Integer.parseInt(special_mir.substring(0, 2));// 指令条数
                DebugManager.printlni(TAG,"指令条数"+begin);
                DebugManager.printlni(TAG,"去掉头的特殊域数据"+special_mir);
                for (int i = 0; i < begin; i++) {
                    special_mir = special_mir.substring(2,
                            special_mir.length());
                    int length_mir = Integer.parseInt(
                            special_mir.substring(2, 6), 16);// 获得本条数据的长度
                    DebugManager.printlni(TAG,"数据长度"+length_mir);
                    String back_mir = special_mir.substring(6, length_mir + 6);
                    DebugManager.printlni(TAG,"数据....."+back_mir);
                    String decryptStr = null;
                    if (back_mir.length() % 256 == 0) {// 能被256整除
                        DebugManager.printlni(TAG,"数据符合解密规范");
                        try {
                            RSAUtilss.privateKey = RSAUtilss
                                    .loadPrivateKey(RSAUtilss.PRIVATE_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        byte[] decryptByte = RSAUtilss.decryptData(
                                DoPayUtil.NfcDataToByte(back_mir),
                                RSAUtilss.privateKey);
                        decryptStr = DoPayUtil.bcd2Str(decryptByte);
                        DebugManager.printlni(TAG, "解密后的明文数据" + decryptStr);
                    }
                    // The first 8 characters of each decrypted record are dropped, and only the
                    // rest is kept as write commands.
                    back_code += decryptStr.substring(8,decryptStr.length());
                    DebugManager.printlni(TAG, "解密后的明文数据......." + back_code);
                    special_mir = special_mir.substring(length_mir + 4,
                            special_mir.length());
                }
                DebugManager.printlni(TAG,"明文数据最终"+back_code);
                if (back_code == null || back_code.equals("")) {
                    return conetntBuffer.substring(30, 36);
                }
                DebugManager.printlni(TAG,"执行写卡数据"+back_code);
                // Each write command is 48 characters: a 2-character flag that is only logged, 2
                // hex characters giving w, and 44 characters passed to
                // BackWriteMessage.backMessageA with k = w / 4. The counter rises while back_code
                // shrinks, so with 96 characters the loop runs twice: i = 0 leaves 48, i = 1
                // leaves 0, and i = 2 ends it.
                for (int i = 0; i < back_code.length(); i++) {
                    String signwrite=back_code.substring(0, 2);
                    DebugManager.printlni(TAG,"写卡标志为"+signwrite);
                    int w = Integer.parseInt(
                            back_code.substring(2, 4), 16);// 获得走卡标志
                    int k = w / 4;// 获得读卡的分区
                    String back_to = BackWriteMessage.backMessageA(k, w,
                            back_code.substring(4, 48));
                    // A result of three characters or fewer counts as a failed write and returns
                    // 500006; nothing here reverses the writes already made in this loop.
                    if (back_to.length() > 3) {
                        back_code = back_code.substring(48, back_code.length());
                    } else {
                        AVOSCLloudUtil.addLog(TAG+"圈存写卡失败"+back_to);
                        return "500006";
                    }
                }
                // 111111 is returned only after every write command has succeeded.
                return "111111";
            }
            return conetntBuffer.substring(30, 36);// 获得应答码

        }
    }
    /**
     * 按模板把返回的报文拆分为各字段
     */
    public String[] cityKeyRequest(String str) {
        MDataCard mDataCard = new MDataCard();
        String[] moban = mDataCard.getGetApplicaKey();
        // Field 5 is read as a decimal special-field length, and values below 0 or above the reply
        // length are rejected. The reply is then split again with template field 24 set to that
        // many zeros, so the split sizes field 24 from the reply.
        int s = Integer.parseInt(StringUtil.StringTostringA(str, moban)[5]);
        if (s < 0 || s > str.length()) {
            throw new IllegalArgumentException("invalid special field length: " + s);
        }
        String tyu = "";
        for (int i = 0; i < s; i++) {
            tyu += "0";
        }
        moban[24] = tyu;
        DebugManager.printlni(TAG,"密文数据"+moban[24]);
        return StringUtil.StringTostringA(str, moban);
    }

}
