/*
 * Builds a recharge request from the card data and the static settings in CityRechargeMess, sends
 * it over the shared BrabeBexId.client socket, and turns the reply into card writes. A reply of
 * type 2012 with code 000000 is split into fields by cityKeyRequest. Its special field carries
 * RSA-encrypted blocks, which are decrypted and cut into 48-character write records handed to
 * BackWriteMessage. The balance is then read back and compared with CityRechargeMess.cdye to set
 * CityRechargeMess.recharge_result. posSignIn returns either the reply's six-character code or one
 * of its own codes, and its results pass through static fields that every caller shares.
 */
package com.lantatix.mfccd;

import android.text.TextUtils;

import com.lantatix.mfc.BackAnyMessage;
import com.lantatix.mfc.BackRsaCode;
import com.lantatix.mfc.BackWriteMessage;
import com.lantatix.mfcrecharge.MDataCard;
import com.lantatix.mfcsocket.RSAUtilss;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.BrabebexSwitch;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.dosdk.util.DoPayUtil;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 功能:对报文的解析,然后操作卡片
 */
public class DoRecha06Mr{
    private static final String TAG = "DoRecha06Mr";
    /**
     * Two-character code of the last write record handled in posSignIn. It stays set after the
     * loop and decides whether a code-80 run ends with 222222 instead of a balance read.
     */
    String abcmessage = "";

    /**
     * 充值请求
     *
     * @return 返回结果码
     */
    public String posSignIn(BrabebexCity dcity) {
        //step1 封装充值报文
        String[] send = new MDataCard().getAppliFrestoration();
        // Fields come from the MDataCard template and are overwritten by index. The log text below
        // names each index, for example 3 is the send date and 16 the device number.
        send[2] = "01";
        send[3] = VeDate.getStringToday().replace("-", "");
        send[7] = CityRechargeMess.city_no;
        send[8] = "03";//商户类型
        send[9] = "411101101000036     ";
        send[13] = "00007778";
        send[16] = CityRechargeMess.pos_id;
        // The device serial field keeps its template value unless CityRechargeMess.sys_wat_len is
        // non-empty.
        if(!TextUtils.isEmpty(CityRechargeMess.sys_wat_len)){
            send[17]=CityRechargeMess.sys_wat_len;
        }
        // The same order id also fills the payment order field, followed by 44 spaces of padding.
        send[19] = BrabeBexBase.order_id;
        send[20] = BrabeBexBase.order_id + "          "
                + "          " + "          " + "          " + "    ";

        // For city 1552 the card number field is the number with four leading zeros. Otherwise it
        // gets four trailing spaces, as the card face field does in both cases.
        if(CityRechargeMess.city_no.equals("1552")){
            send[22] = "0000"+dcity.getCard_nu();
            send[23] = dcity.getCard_nu()+"    ";
        }else{
            send[22] = dcity.getCard_nu()+"    ";
            send[23] = dcity.getCard_nu()+"    ";
        }
        send[24] = VeDate.getStringDateShort().replace("-", "");
        // Transaction date and time are also kept in CityRechargeMess for use outside this method.
        CityRechargeMess.treat_data = send[24];
        send[25] = VeDate.getTimeShort().replace(":", "");
        CityRechargeMess.treat_time = send[25];
        send[26] = dcity.getRecharge_cash();
        send[27] = dcity.getNor_cash();
        // Made of the time without colons, the date without dashes and "AB". It goes into the
        // special field once, or twice for city 1552.
        String suijishu = VeDate.getTimeShort().replace(":", "") + VeDate.getStringDateShort().replace("-", "") + "AB";
        if(CityRechargeMess.city_no.equals("1552")){
            if(CityRechargeMess.isBbyuepiao){
                // With the pass flag set, the special field carries bBstartdate and bBenddate, and
                // the reserved field is filled too. Every variant ends with "02" and
                // CityRechargeMess.nextmee.
                send[28]="01"+CityRechargeMess.bBstartdate+CityRechargeMess.bBenddate+"00000000000000000000"+"02"+(suijishu)+suijishu+"02"+CityRechargeMess.nextmee;
                send[29]="1000000000";
            }else{
                send[28] = "010000000000000000000000000000000002" + suijishu+suijishu+"02"+CityRechargeMess.nextmee;
            }
        }else{
            send[28] = "010000000000000000000000000000000001" + suijishu+"02"+CityRechargeMess.nextmee;
        }
        // The total length is measured only after all fields are filled and is written into field
        // 0. Field 5 then receives the length of everything past the first 295 characters, which
        // the log labels the special field length.
        int send_length = StringUtil.stringAToString(send).length();
        send[0] = StringUtil.replaceHQ(send[0], send_length + "");
        int seconde_length = StringUtil.stringAToString(send).length() - 295;
        send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");

        //拼接报文各字段用于日志
        String lgotest = "消息长度" + send[0]
                + "消息类型 " + send[1]
                + "版本号" + send[2]
                + "发送时间" + send[3]
                + "特殊域启用标志" + send[4]
                + "特殊域长度" + send[5]
                + "应答码" + send[6]
                + "城市代码" + send[7]
                + "商户类型" + send[8]
                + "商户号" + send[9]
                + "商户签名算法" + send[10]
                + "待签数据长度" + send[11]
                + "签名值长度" + send[12]
                + "银行编码" + send[13]
                + "用户编号" + send[14]
                + "设备类型" + send[15]
                + "设备编号" + send[16]
                + "设备流水号" + send[17]
                + "操作员号" + send[18]
                + "系统订单号" + send[19]
                + "支付订单号" + send[20]
                + "卡物理类型" + send[21]
                + "卡号" + send[22]
                + "卡面号" + send[23]
                + "交易日期" + send[24]
                + "交易时间" + send[25]
                + "交易金额" + send[26]
                + "卡片余额" + send[27]
                + "特殊域" + send[28]
                + "保留字段" + send[29];
        DebugManager.printlni(TAG, lgotest);
        AVOSCLloudUtil.addLog(TAG + "发送到卡系统的数据" + lgotest);

        DebugManager.printlni(TAG, "封装好发送的报文M1卡2011：" + StringUtil.stringAToString(send));
        // changeMess converts the joined message before it is set on the shared client.
        // createSocket sends it and returns a state in which -3 is logged as a timeout.
        String message_send = DoInMessage.changeMess(StringUtil.stringAToString(send));
        DebugManager.printlni(TAG, "充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
        BrabeBexId.client.setSendContent(message_send);
        int state = BrabeBexId.client.createSocket();
        // On timeout the method returns 500005 without reading a reply or touching
        // recharge_result.
        if (state==-3){
            DebugManager.printlni(TAG, "socket超时异常");
            AVOSCLloudUtil.addLog(TAG+"验卡失败，网络超时");
            return "500005";
        }
        String conetntBuffer = BrabeBexId.client.getRecieveContent();
        DebugManager.printlni(TAG, "接到第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
        conetntBuffer = DoInMessage.getMess(conetntBuffer);

        BrabeBexId.client.closeSocket();
        DebugManager.printlni(TAG, "返回的报文充值2012：" + conetntBuffer);
        // A usable reply needs at least 36 characters, because the message type sits at 4..8 and
        // the response code at 30..36. That code is what most paths return.
        if (conetntBuffer != null && conetntBuffer.length() >= 36) {
            String head=conetntBuffer.substring(4, 8);
            if ( head!= null && head.equals("2012") && conetntBuffer.substring(30, 36).equals("000000")){
                String[] get_this_message = cityKeyRequest(conetntBuffer);
                String special_mir = get_this_message[28];
                CityRechargeMess.sysback_order=get_this_message[19];
                DebugManager.printlni(TAG, "特殊域数据"+special_mir);
                // The special field must hold its 36-character header plus a two-digit count. A
                // shorter one ends as result 1.
                if (special_mir == null || special_mir.length() < 38) {
                    CityRechargeMess.recharge_result="1";
                    return conetntBuffer.substring(30, 36);
                }
                special_mir = special_mir.substring(36, special_mir.length());
                // The count is decimal. Each block after it is two characters, a four-digit hex
                // length and that many data characters.
                int begin = Integer.parseInt(special_mir.substring(0, 2));
                DebugManager.printlni(TAG, "指令条数"+begin);
                DebugManager.printlni(TAG, "去掉头的特殊域数据"+special_mir);
                String next_back_mir = "";
                for (int i = 0; i < begin; i++) {
                    if (special_mir.length() < 8) {
                        next_back_mir = "";
                        break;
                    }
                    // The first pass strips the count. Later passes strip the two characters left
                    // behind by the length+4 cut at the loop end, so each block starts length+6
                    // characters after the previous one. Example: count 01, then a block with
                    // length 0100, consumes 6+256 characters.
                    special_mir = special_mir.substring(2, special_mir.length());
                    int length_mir = Integer.parseInt(special_mir.substring(2, 6), 16);
                    DebugManager.printlni(TAG, "数据长度"+length_mir);
                    // A negative length, or one running past the remaining text, clears the
                    // accumulated data and stops the loop.
                    if (length_mir < 0 || length_mir + 6 > special_mir.length()) {
                        next_back_mir = "";
                        break;
                    }
                    String back_mir = special_mir.substring(6, length_mir + 6);
                    DebugManager.printlni(TAG, "数据....."+back_mir);
                    String decryptStr = null;
                    if (back_mir.length() % 256 == 0) {
                        DebugManager.printlni(TAG, "数据符合解密规范");
                        try {
                            // The private key is reloaded from RSAUtilss.PRIVATE_KEY for each
                            // block, and a load exception is only printed.
                            RSAUtilss.privateKey = RSAUtilss.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        byte[] decryptByte = RSAUtilss.decryptData(DoPayUtil.NfcDataToByte(back_mir), RSAUtilss.privateKey);
                        decryptStr = DoPayUtil.bcd2Str(decryptByte);
                        DebugManager.printlni(TAG, "解密后的明文数据"+decryptStr);
                    }
                    // A block whose length is not a multiple of 256 leaves decryptStr null. That,
                    // or a result under eight characters, clears the accumulated data and stops
                    // the loop, which leads to result 1.
                    if (decryptStr == null || decryptStr.length() < 8) {
                        next_back_mir = "";
                        break;
                    }
                    // The first eight characters of each decrypted block are dropped, and the rest
                    // is appended to the write data.
                    next_back_mir = next_back_mir + decryptStr.substring(8, decryptStr.length());
                    DebugManager.printlni(TAG, "解密后的明文数据......."+next_back_mir);
                    special_mir = special_mir.substring(length_mir + 4, special_mir.length());
                }
                DebugManager.printlni(TAG, "明文数据最终"+next_back_mir);
                if(next_back_mir!=null&&!next_back_mir.equals("")){
                    DebugManager.printlni(TAG, "执行写卡数据" + next_back_mir);
                    String back = "";
                    int i=0;
                    // Write data is consumed in 48-character records: a two-character command
                    // code, two hex characters w, and a 44-character payload. k is w/4, so w=09
                    // gives k=2. Any tail shorter than 48 characters ends the loop.
                    while(i<next_back_mir.length()){
                        if (next_back_mir.length() < 48) {
                            break;
                        }
                        int w = Integer.parseInt(next_back_mir.substring(2, 4), 16);
                        int k = w / 4;
                        abcmessage = next_back_mir.substring(0, 2);
                        String back_to;
                        // Code 80 records go to backMessageA and others to backMessage. A
                        // successful write with w=9 sets check_m1_success to 9, which this method
                        // only ever sets and never clears.
                        if(abcmessage.equals("80")){
                            back_to = BackWriteMessage.backMessageA(k, w, next_back_mir.substring(4, 48));
                        }else {
                            back_to = BackWriteMessage.backMessage(k, w, next_back_mir.substring(4, 48));
                            if(w==9&&back_to.length() > 3){
                                CityRechargeMess.check_m1_success ="9";
                                DebugManager.printlni(TAG, "卡片加值情况为" + CityRechargeMess.check_m1_success);
                            }
                        }
                        // A result longer than three characters counts as a written record. On
                        // failure, BrabebexSwitch.bDebugManager picks result 2 with the reply
                        // code, or result 1 with the string error.
                        if (back_to.length() > 3) {
                            next_back_mir = next_back_mir.substring(48, next_back_mir.length());
                            i++;
                        } else {
                            if(BrabebexSwitch.bDebugManager){
                                CityRechargeMess.recharge_result="2";
                                return conetntBuffer.substring(30, 36);
                            }else{
                                CityRechargeMess.recharge_result="1";
                                return "error";
                            }
                        }
                    }
                    DebugManager.printlni(TAG, "执行完成取的卡片数据为" + back);
                    if (back.length() > 192) {
                        String back1 = back.substring(0, back.length() / 2);
                        String back2 = back.substring(back.length() / 2, back.length());
                        CityRechargeMess.nextmee = BackRsaCode.RsaBack(back1) + BackRsaCode.RsaBack(back2);
                        DebugManager.printlni(TAG, "最终返回的数据为" +CityRechargeMess.nextmee);
                    }else{
                        // When the last record used code 80, the method returns 222222 and leaves
                        // recharge_result unchanged.
                        if(abcmessage.equals("80")){
                            return "222222";
                        }
                        String authcash;
                        // The balance is read back using CityRechargeMess.wwmi, with the B reader
                        // for city 1552.
                        if(CityRechargeMess.city_no.equals("1552")){
                            authcash= BackAnyMessage.backMessageReadB(CityRechargeMess.wwmi);
                        }else{
                            authcash= BackAnyMessage.backMessageRead(CityRechargeMess.wwmi);
                        }

                        if(authcash.length()>4){
                            // Characters 16..20 are a little-endian hex balance. For example E803
                            // is swapped to 03E8, parsed as 1000 and padded to 00001000 before
                            // comparison.
                            authcash=authcash.substring(16, 20);
                            String auth=authcash.substring(2, 4)+authcash.substring(0, 2);
                            auth=Integer.parseInt(auth,16)+"";
                            auth=addZeroG(auth);
                            //最后余额判断还要使用读到的余额来判断
                            if(auth.equals(CityRechargeMess.cdye)||!CityRechargeMess.check_m1_success.equals("9")){
                                if(CityRechargeMess.city_no.equals("1552")&&CityRechargeMess.isBbyuepiao){
                                    CityRechargeMess.recharge_result="0";
                                    return conetntBuffer.substring(30, 36);
                                }
                                AVOSCLloudUtil.addLog(TAG+"成都天府通充值失败");
                                CityRechargeMess.recharge_result="1";
                                return conetntBuffer.substring(30, 36);
                            }
                            AVOSCLloudUtil.addLog(TAG+"成都天府通充值成功,读到了卡片余额");
                            CityRechargeMess.recharge_result="0";
                            return conetntBuffer.substring(30, 36);
                        }
                        // Without a readable balance the result is 2 whether or not a w=9 write
                        // succeeded; only the log text differs.
                        if(CityRechargeMess.check_m1_success.equals("9")){
                            AVOSCLloudUtil.addLog(TAG+"成都天府通充值成功");
                            CityRechargeMess.recharge_result="2";
                            return conetntBuffer.substring(30, 36);
                        }
                        AVOSCLloudUtil.addLog(TAG+"成都天府通充值未知");
                        CityRechargeMess.recharge_result="2";
                        return conetntBuffer.substring(30, 36);
                    }
                }
                // Having no decrypted write data leads to result 1.
                CityRechargeMess.recharge_result="1";
                return conetntBuffer.substring(30, 36);
            }
            // A reply of another type, or with a code other than 000000, is returned as is and
            // leaves recharge_result unchanged.
            AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));
            return conetntBuffer.substring(30, 36);
        }
        // A missing reply, or one shorter than 36 characters, returns 500006.
        AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统没有返回报文数据");
        return "500006";
    }
    /**
     * Left-pads with zeros to eight characters, so 1000 becomes 00001000. Input of eight or more
     * characters is returned unchanged.
     */
    public static String addZeroG(String auth) {//对字符串进行填0进行整理
        while(auth.length()<8){
            auth = "0"+auth;
        }
        return auth;
    }
    /**
     * 解析卡系统返回的报文
     *
     * @param message 卡系统返回的报文
     * @return 按字段拆分后的报文
     */
    public  String[] cityKeyRequest(String message) {
        //step1 先解析一次取得特殊域长度
        //step2 按特殊域长度设置模板后重新解析
        String[] send = new MDataCard().getAppliFrestoration();
        // The first parse uses the template as is, only to read field 5, a decimal special field
        // length.
        String[] back = StringUtil.StringTostringA(message, send);
        int specialLength = Integer.parseInt(back[5]);
        String zeros = "";
        for (int i = 0; i < specialLength; i++) {
            zeros = zeros + "0";
        }
        // A string of that many zeros replaces template field 28, so the second parse takes the
        // special field at the length the reply itself declares.
        send[28] = zeros;
        DebugManager.printlni(TAG, "密文数据"+send[24]);
        return StringUtil.StringTostringA(message, send);
    }

}
