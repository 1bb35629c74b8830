/*
 * Runs the first exchange of a card top-up with the card system. posSignIn fills a fixed-field
 * request template from the card and the shared CityRechargeMess settings, sends it over the
 * shared BrabeBexId.client socket, and checks the reply's type and response code. On success it
 * splits the reply with cityKeyRequest and RSA-decrypts the command records in the special field.
 * It then runs each 16-character card command through BackAnyMessage and re-encrypts the collected
 * card data into CityRechargeMess.nextmee for the next exchange. It returns the reply's
 * six-character response code, 500005 on socket timeout, and 500006 on a missing reply or a failed
 * card command.
 */
package com.lantatix.mfctj;

import com.lantatix.mfc.BackAnyMessage;
import com.lantatix.mfc.BackRsaCode;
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

public class DoRecharBeginMr {
    private static final String TAG = "DoRechaBeginMr";

    /**
     * Returns a six-character code: the reply's response code (000000 when accepted), or a local
     * 5000xx code on a local failure. It reads the CityRechargeMess globals and writes nextmee
     * only when more than 192 characters of card data were read.
     */
    public String posSignIn(BrabebexCity dcity){
        MDataCard mDataCard = new MDataCard();
        String[] send = mDataCard.getGetApplicaKey();
        send[3] = VeDate.getStringToday().replace("-", "");// 时间
        send[7] = CityRechargeMess.city_no;// 城市代码
        send[9] = "411101101000036     ";// 商户号
        send[10] = "00007778";// 银行编号
        send[11] = dcity.getCard_nu() + "    ";// 卡号
        send[12] = dcity.getCard_nu() + "    ";// 卡面号
        send[13] = CityRechargeMess.card_type;
        send[15] = CityRechargeMess.pos_id;
        send[16] = "000000000";
        send[18] = "00000000000000000000";// 系统订单号
        send[20] = "1";// 验卡交易
        send[21] = "00001000";// 交易金额
        send[22] = dcity.getNor_cash();// 交易前余额
        send[24]="0100000000000000000000000000000000"+dcity.getSpecial_data();
        // The total length is measured from the concatenated fields and written into field 0
        // first. The string is then measured again, so the special-field length in field 5
        // reflects field 0 as filled; 209 is taken as the length of everything outside the special
        // field.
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
        DebugManager.printlni(TAG,lgotest);
        AVOSCLloudUtil.addLog(TAG+"发送到卡系统的数据"+lgotest);
        DebugManager.printlni(TAG, "封装好发送的报文M1卡1101："
                + StringUtil.stringAToString(send));
        String message_send = DoInMessage.changeMess(StringUtil
                .stringAToString(send));// 封装好报文HEX数据转字符串

        DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
        // The client is a shared static, so setting the content, creating the socket, receiving
        // and closing must happen in this order and must not overlap with another exchange that
        // uses the same client.
        BrabeBexId.client.setSendContent(message_send);
        // Only -3 is treated as a timeout; any other state goes on to read the reply.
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
            // Characters 4 to 8 hold the message type and 30 to 36 the response code. A reply of
            // another type, or any code other than 000000, is returned as is, so the caller sees
            // the card system's own code.
            if (!conetntBuffer.substring(4, 8).equals("1102")
                    || !conetntBuffer.substring(30, 36).equals("000000")) {
            	AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));
                return conetntBuffer.substring(30, 36);
            }
            // 解析返回来的报文等出卡片数据
            String special_mirr = cityKeyRequest(conetntBuffer)[24];
            DebugManager.printlni(TAG,"特殊域数据"+special_mirr);
            // The first 36 characters of the special field are a header and are skipped; the next
            // two are the decimal count of command records.
            special_mirr = special_mirr.substring(36, special_mirr.length());
            int begin = Integer.parseInt(special_mirr.substring(0, 2));// 指令条数
            DebugManager.printlni(TAG,"指令条数"+begin);
            DebugManager.printlni(TAG,"去掉头的特殊域数据"+special_mirr);
            String back_code = "";
            // Each record is a 2-character lead, a 4-character hex length, then that many data
            // characters. The leading 2-character cut consumes the count on the first pass and, on
            // later passes, the last two data characters left by the length+4 cut. Example: count
            // 02 and length 0100 (256) put the data at 6 to 262; the tail cut leaves offset 260,
            // and the next pass drops 2 to reach the second record.
            for (int i = 0; i < begin; i++) {
                special_mirr = special_mirr.substring(2,
                        special_mirr.length());
                int length_mir = Integer.parseInt(
                        special_mirr.substring(2, 6), 16);// 获得本条数据的长度
                DebugManager.printlni(TAG,"数据长度"+length_mir);
                String back_mir = special_mirr.substring(6, length_mir + 6);
                DebugManager.printlni(TAG,"数据....."+back_mir);
                String decryptStr = null;
                // Only data whose length is a multiple of 256 characters is RSA-decrypted. The
                // private key is loaded again for every such record and stored in the shared
                // RSAUtilss.privateKey.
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
                back_code += decryptStr;
                special_mirr = special_mirr.substring(length_mir + 4,
                        special_mirr.length());
            }
            if (back_code == null || back_code.equals("")) {
                return conetntBuffer.substring(30, 36);
            }
            String read_back = "";
            // The decrypted text is consumed 16 characters per command: 4 hex characters give w,
            // and the next 12 are passed with it to BackAnyMessage. For w = 0x0009, k = 9 / 4 = 2.
            // The loop stops once fewer than 16 characters remain.
            for (int i = 0, n = back_code.length(); i < n && back_code.length() >= 16; i++) {
                int w = Integer.parseInt(
                        back_code.substring(0, 4), 16);// 获得走卡标志
                int k = w / 4;// 获得读卡的分区
                String back_to = BackAnyMessage.backMessage(k, w,
                        back_code.substring(4, 16));
                // A result of four characters or fewer is treated as a failed card command and
                // returns 500006, discarding the data read so far.
                if (back_to.length() > 4) {
                    read_back += back_to;
                    back_code = back_code.substring(16, back_code.length());
                } else {
                    AVOSCLloudUtil.addLog(TAG + "卡片指令执行失败" + back_to);
                    return "500006";
                }
            }
            DebugManager.printlni(TAG, "执行完成取的卡片数据为" + read_back);// 已经执行完成的所有的数据需要加密
            // The card data is split into two halves, and each half goes through
            // BackRsaCode.RsaBack separately. With 192 characters or fewer, nextmee keeps whatever
            // value it held before.
            if (read_back.length() > 192) {
                String back1 = read_back.substring(0, read_back.length() / 2);
                String back2 = read_back.substring(read_back.length() / 2,
                        read_back.length());
                CityRechargeMess.nextmee = BackRsaCode.RsaBack(back1)
                        + BackRsaCode.RsaBack(back2);
                DebugManager.printlni(TAG, "最终返回的数据为" + CityRechargeMess.nextmee);
            }
            return conetntBuffer.substring(30, 36);// 获得应答码

        }
    }
    /**
     * Splits a reply into template fields in two passes. The first pass reads field 5 as a decimal
     * special-field length, which must lie between 0 and the reply length. The second pass runs
     * after template field 24 is replaced by that many zeros, so that the split can size field 24
     * from it. A non-numeric field 5 throws NumberFormatException.
     */
    public String[] cityKeyRequest(String str) {
        MDataCard mDataCard = new MDataCard();
        String[] moban = mDataCard.getGetApplicaKey();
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
