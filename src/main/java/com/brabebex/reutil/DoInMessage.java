/*
 * Builds and splits the framed messages used by the recharge code. changeMess puts a payload into
 * the inbound template from DataAllHead, writes its length into slot 0 and its upper-cased
 * signature into slot 5, then joins the slots. cardRequest cuts a reply using the outbound
 * template, sizing slot 7 from the number in slot 6, and getMess joins those two slots.
 */
package com.brabebex.reutil;

import android.annotation.SuppressLint;

import com.brabebex.android.client.DebugManager;

public class DoInMessage {
  private static final String TAG = "DoInMessage";

  /**
   * 得到签名的出参数据消息
   *  
   */
  @SuppressLint("DefaultLocale")
  public static String changeMess(String indata) {
    String[] send = new DataAllHead().getBeginIn();
    send[6] = indata;
    // The length is measured after the payload is placed but before slots 0 and 5 are filled, so
    // it counts the template's own values in those two slots.
    int send_length = StringUtil.stringAToString(send).length();
    send[0] = StringUtil.replaceHQ(send[0], "" + send_length);
    CheckMatch cm = new CheckMatch();
    String sign_str = cm.signStr(indata);
    send[5] = (sign_str.toUpperCase()).trim();
    DebugManager.printlni(TAG, "签名的数据" + send[5]);
    String back_mess = StringUtil.stringAToString(send);
    DebugManager.printlni(TAG, "整理完成的数据" + back_mess);
    DebugManager.printlni(TAG, "消息长度" + send[0] + "同步信息" + send[1]
        + "中间件类型" + send[2] + "数据类型" + send[3] + "加密算法" + send[4] + "md5"
        + send[5] + "加密后的数据" + send[6]);
    return back_mess;
  }

  /**
   * 取出应答报文中第7、8段并拼接
   *  
   */
  public static String getMess(String indata) {
    String[] back = cardRequest(indata);
    String se = back[6] + back[7];
    DebugManager.printlni(TAG, "整理完成的数据" + se);
    return se;
  }

  /**
   * 按应答模板拆分报文，第8段长度由第7段的值减4得出
   */
  public static String[] cardRequest(String str) {
    String[] moban = new DataAllHead().getBeginOut();
    String[] getstring = StringUtil.StringTostringA(str, moban);
    // Slot 6 must parse as an integer, or NumberFormatException propagates. Example: "0024" gives
    // 20, capped at the input length; a value under 4 gives no zeros.
    int s4 = Integer.parseInt(getstring[6]) - 4;
    if (s4 > str.length()) {
      s4 = str.length();
    }
    String tyu = ""; // 采用0补位
    for (int i = 0; i < s4; i++) {
      tyu = tyu + "0";
    }
    // The zero string only sets the width of slot 7, so the input is split a second time with the
    // adjusted template.
    moban[7] = tyu;
    return StringUtil.StringTostringA(str, moban);
  }

}
