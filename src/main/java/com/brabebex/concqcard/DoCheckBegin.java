/*
 * Performs a sign-in exchange. It builds a 1201 message from an NfcMessageOld template, signs it,
 * sends it over the shared BrabeBexId.client socket and maps the 1202 reply to a six-character
 * result code. posSignIn does the whole round trip and calls cityKeyRequest to split a well-formed
 * reply into fields with the 1202 template.
 */
package com.brabebex.concqcard;

import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.reutil.StringUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.VeDate;
import com.brabebex.reutil.CheckMatch;
import com.brabebex.reutil.BrabeBexId;

/**
 * 拆封老系统第一条报文
 *
 */
public class DoCheckBegin {

	/**
	 * Holds the signature from the latest posSignIn call; each call overwrites it.
	 */
	String sign_str;
    private static final String TAG = "DoCheckBegin";
	public DoCheckBegin(){

	}

	/**
	 * Returns "000000" on success and "500005" if the socket fails. No reply, or a reply that is
	 * not a 121-character 1202, gives "500006". Otherwise it returns the reply status with "00"
	 * appended, so "0013" becomes "001300".
	 */
	public String posSignIn(BrabebexCity dcity) {
        // A fresh NfcMessageOld builds a new array on each call, so writing into send does not
        // carry over to later calls.
        String[] send = new NfcMessageOld().getPosSignIn();
        send[2] = VeDate.getStringToday().replace("-", ""); // 发送时间
        send[5] = "400000"; // 一卡通代码
        send[6] = "00000411101101000036"; // 商户号
        send[7] = "00000000000001000025"; // 设备编号
        send[8] = "930195202559"; // 读卡模块号
        CheckMatch cm = new CheckMatch();
        // The operator, send[9], keeps its template value "02" and is signed with the fields set
        // above.
        sign_str = cm.signStr(send[6] + send[7] + send[8] + send[9]
                    + send[2]);
        send[11] = sign_str;

        // If the date and signature keep their template widths of 14 and 32, the joined message is
        // 118 characters and 93 goes into the length field. The 25 removed characters are the
        // type, version, time, flag and length fields.
        int send_length = StringUtil.stringAToString(send).length() - 25;
        String string_length = send_length + "";
        String new_length_special = StringUtil.replaceHQ(send[4], string_length);
        send[4] = new_length_special;

        String logtxt = "发送的签到报文消息类型" + send[0] + "版本" + send[1] + "发送时间" + send[2] + "特殊域启用标识" + send[3] + "特殊域长度" + send[4] + "一卡通代码" + send[5]
                    + "商户号20" + send[6] + "设备编号" + send[7] + "读卡模块号" + send[8] + "操作员号" + send[9] + "签到/签退" + send[10]
                    + "签名信息" + send[11];

        DebugManager.printlni(TAG, logtxt);
        DebugManager.printlni(TAG, "封装好发送的报文1201：" + StringUtil.stringAToString(send));

        BrabeBexId.client.setSendContent(StringUtil.stringAToString(send));
        int state = BrabeBexId.client.createSocket();
        String calRevg = null;
        if (state != 0) {
            DebugManager.printlni(TAG, "socket超时异常");
            AVOSCLloudUtil.addLog("DoCheckBegin验卡失败，网络超时");
            calRevg = "500005";
            return calRevg;
        } else {
            String conetntBuffer = BrabeBexId.client.getRecieveContent();
            DebugManager.printlni("返回的报文1202：", conetntBuffer);
            BrabeBexId.client.closeSocket();
            if (conetntBuffer == null) {
                AVOSCLloudUtil.addLog("DoCheckBegin签到失败，老系统没有返回报文");
                calRevg = "500006";
                return calRevg;
            } else {
                String message_type = conetntBuffer.substring(0, 4);
                // 121 is the summed width of the 1202 template in NfcMessageOld, so only a reply
                // of exactly that layout is split.
                if (message_type.equals("1202") && conetntBuffer.length() == 121) {
                    String[] back_mess = cityKeyRequest(conetntBuffer);
                    // Both 0002 and 0000 count as a successful sign-in.
                    if ((back_mess[5]) != null
                        && (back_mess[5].equals("0002") || back_mess[5]
                                    .equals("0000"))) {
                        DebugManager.printlni(TAG, "签到返回的数据" + back_mess[5] + "签到已经成功");
                        calRevg = "000000";
                        return calRevg;

                    } else {
                        DebugManager.printlni(TAG, "签到返回的数据" + back_mess[5]);
                        calRevg = back_mess[5] + "00";
                        return calRevg;
                    }
                } else {
                    AVOSCLloudUtil.addLog("DoCheckBegin签到失败，老系统返回报文数据不正确");
                    calRevg = "500006";
                    return calRevg;
                }
            }
        }
    }

    public String[] cityKeyRequest(String message) {
        String[] hasTime = new NfcMessageOld().getPosSignInRequest();

        String[] revd = StringUtil.StringTostringA(message, hasTime);

        return revd;
    }
}
