/*
 * Sends the second request of the top-up exchange, which reads the card's details and parameters
 * from the server. posSignIn depends on DoGetReadCardBb having run first, because it reuses that
 * step's send time and special field from CityRechargeMess. It also writes the special field
 * length into field 5 before sending through the shared BrabeBexId.client. On success, the reply
 * is split by cityKeyRequest and its fields are copied into CityRechargeMess statics: serial
 * number, order number, card number, face number, balance and card parameters. Those parameters
 * come from DoAnalyse.jointCpuOcxPrameters applied to the reply's special field. It returns the
 * server's six-character code, or 500005 on timeout and 500006 on an empty reply.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 蚌埠一卡通第二步 获取卡信息
 * 
 */
public class DoGetReadInfoBb {
    /**
     * This tag is the same text as the first step's, so logs from both steps appear under one tag.
     */
    private static final String TAG = "DoGetReadCardBb";

    /**
     * 拼装读卡信息报文并发送
     * 
     * @param dcity
     * @return 应答码或错误码
     */
    public String posSignIn(BrabebexCity dcity) {
        String[] dataArrary = new DataCheckCard().getRechargeCard();// 数组初始化
        // This step sends version "02", where the first step sends "04".
        dataArrary[2] = "02";// 版本号
        // Stays null if DoGetReadCardBb has not run, since only that step assigns treat_datatime.
        dataArrary[3] = CityRechargeMess.treat_datatime;// 发送时间
        dataArrary[7] = "1552";// 城市代码
        dataArrary[9] = CityRechargeMess.mc_id; // 商户编号
        dataArrary[15] = "00007778";// 银行代码

        dataArrary[18] = CityRechargeMess.pos_id;// 设备编号

        dataArrary[26] = VeDate.getStringDateShort().replace("-", "");// 交易日期
        CityRechargeMess.treat_data = dataArrary[26];
        dataArrary[27] = VeDate.getTimeShort().replace(":", "");// 交易时间
        CityRechargeMess.treat_time = dataArrary[27];
        dataArrary[28] = dcity.getRecharge_cash();// 交易金额
        // Holds the hex command count followed by the command result, taken from the first step's
        // success path.
        dataArrary[30] = CityRechargeMess.special_bengbu01;// 第一步回传的特殊域

        // 消息长度，超出295的部分为特殊域长度
        int send_length = StringUtil.stringAToString(dataArrary).length();
        // Field 0 is set first so the total measured on the next line already includes the new
        // length field.
        dataArrary[0] = StringUtil.replaceHQ(dataArrary[0], send_length + "");
        // The part beyond 295 characters is written to field 5; for example, a joined message of
        // 335 characters puts "40" into field 5.
        int seconde_length = StringUtil.stringAToString(dataArrary).length() - 295;
        dataArrary[5] = StringUtil.replaceHQ(dataArrary[5], seconde_length + "");
        String lgotest = "消息长度" + dataArrary[0] + "消息类型" + dataArrary[1] + "版本号" + dataArrary[2]
                + "发送时间" + dataArrary[3] + "特殊域启用标志" + dataArrary[4] + "特殊域长度"
                + dataArrary[5] + "应答码" + dataArrary[6] + "城市代码" + dataArrary[7] + "商户类型"
                + dataArrary[8] + "商户号" + dataArrary[9] + "商户签名算法"
                + dataArrary[10] + "待签数据长度" + dataArrary[11] + "待签名数据"
                + dataArrary[12] + "签名值长度" + dataArrary[13] + "签名值"
                + dataArrary[14] + "银行编号" + dataArrary[15] + "用户编号"
                + dataArrary[16] + "设备类型" + dataArrary[17] + "设备编号"
                + dataArrary[18] + "设备流水号" + dataArrary[19] + "操作员号"
                + dataArrary[20] + "系统订单号" + dataArrary[21] + "支付订单号"
                + dataArrary[22] + "卡物理类型" + dataArrary[23] + "卡号"
                + dataArrary[24] + "卡面号" + dataArrary[25] + "交易日期"
                + dataArrary[26] + "交易时间" + dataArrary[27] + "交易金额"
                + dataArrary[28] + "交易前余额" + dataArrary[29] + "特殊域"
                + dataArrary[30] + "保留字段" + dataArrary[31];
        DebugManager.printlni(TAG, lgotest);

        DebugManager.printlni(TAG,
                "封装好发送的报文验卡2011：" + StringUtil.stringAToString(dataArrary));

        // 把字段数组拼成报文
        String message_send = StringUtil.stringAToString(dataArrary);
        // 封装报文
        message_send = DoInMessage.changeMess(message_send);

        DebugManager.printlni(TAG,
                "第一个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
        BrabeBexId.client.setSendContent(message_send);
        // As in the first step, only state -3 is handled as a timeout.
        int state = BrabeBexId.client.createSocket();
        BrabeBexId.client.closeSocket();
        if (state == -3) {
            AVOSCLloudUtil.addLog("DoGetReadCardBb验卡失败，网络超时");
            DebugManager.printlni(TAG, "socket超时异常");
            return "500005";// 超时异常
        }

        // 接收报文
        String conetntBuffer = BrabeBexId.client.getRecieveContent();
        DebugManager.printlni(TAG,
                "接到第一个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));

        // 解析收到的报文
        conetntBuffer = DoInMessage.getMess(conetntBuffer);

        BrabeBexId.client.closeSocket();

        DebugManager.printlni(TAG, "验卡返回的报文2011：" + conetntBuffer);

        if (conetntBuffer != null && conetntBuffer.length() >= 36) {
            // A reply shorter than 36 characters is treated as no reply data.
            String head = conetntBuffer.substring(4, 8);
            DebugManager.printlni(TAG,
                    "应答状态码" + conetntBuffer.substring(30, 36));

            if (head != null && head.equals("2012")
                    && conetntBuffer.substring(30, 36).equals("000000")) {

                // Splits the reply into the 32 template fields, with field 30 sized by the reply's
                // own field 5.
                String[] get_this_message = cityKeyRequest(conetntBuffer);// 收到的信息根据模板截取

                // 设备流水号
                CityRechargeMess.sys_wat_len = get_this_message[19];
                DebugManager.printlni(TAG, "设备流水号" + CityRechargeMess.sys_wat_len);
                // 系统订单号
                CityRechargeMess.sys_order = get_this_message[21];
                DebugManager.printlni(TAG, "系统订单号" + CityRechargeMess.sys_order);
                // 卡号
                CityRechargeMess.card_no = get_this_message[24];
                DebugManager.printlni(TAG, "卡号" + CityRechargeMess.card_no);
                // 卡面号
                CityRechargeMess.card_face_no = get_this_message[25];
                DebugManager.printlni(TAG, "卡面号" + CityRechargeMess.card_face_no);

                // 余额
                CityRechargeMess.now_cash_bb = get_this_message[29];
                DebugManager.printlni(TAG, "余额" + CityRechargeMess.now_cash_bb);

                // 特殊域，解析出卡参数
                String tsy = get_this_message[30];
                // The indexing below needs at least 11 entries, or it throws
                // ArrayIndexOutOfBoundsException.
                String[] cmdcommands = DoAnalyse.jointCpuOcxPrameters(tsy);

                CityRechargeMess.bbcardtype = cmdcommands[0];
                CityRechargeMess.yearcheck = cmdcommands[1];
                CityRechargeMess.ypcs = cmdcommands[2];
                // Keeps characters 2 to 5; for example, "12345678" gives "3456". The source must
                // have at least 6 characters.
                CityRechargeMess.startdate = cmdcommands[3].substring(2, 6);
                CityRechargeMess.enddate = cmdcommands[4].substring(2, 6);
                CityRechargeMess.recharge = cmdcommands[5];
                CityRechargeMess.amtmax = cmdcommands[6];
                CityRechargeMess.amtmin = cmdcommands[7];
                CityRechargeMess.monthly = cmdcommands[8];
                CityRechargeMess.rechcs = cmdcommands[9];
                CityRechargeMess.rechamt = cmdcommands[10];
                DebugManager.printlni(TAG,
                        "201102特殊域===" + tsy);

                // The type name is reset to empty on each successful read.
                CityRechargeMess.bbTypeName = "";

                AVOSCLloudUtil.addLog("DoGetReadCardBb验卡成功"
                        + conetntBuffer.substring(30, 36) + "日志为" + lgotest);
                return conetntBuffer.substring(30, 36);
            } else {
                AVOSCLloudUtil.addLog("DoGetReadCardBb验卡失败，错误码为"
                        + conetntBuffer.substring(30, 36) + "日志为" + lgotest);
                // Any reply type other than 2012 or any code other than 000000 is logged and its
                // code returned as is.
                return conetntBuffer.substring(30, 36);
            }
        } else {
            AVOSCLloudUtil.addLog("DoGetReadCardBb验卡失败，卡系统没有返回报文数据");
            // 500006 covers a null reply or one shorter than 36 characters.
            return "500006";// 返回空的情况
        }

    }

    /**
     * 收到的信息根据模板截取
     */
    public String[] cityKeyRequest(String content) {
        // Same two-pass split as in DoGetReadCardBb: field 5 of the first pass sets how long the
        // template's field 30 is for the second pass.
        String[] moban = new DataCheckCard().getRechargeBack();
        String[] zfs = StringUtil.StringTostringA(content, moban);
        // Throws NumberFormatException if field 5 is not decimal text.
        int s4 = Integer.parseInt(zfs[5]);
        // Clamping keeps the zero run between 0 and the reply's length; for example, -5 becomes 0.
        s4 = Math.max(0, Math.min(s4, content.length()));

        String tyu = "";
        for (int i = 0; i < s4; i++) {
            tyu = tyu + "0";
        }
        moban[30] = tyu;

        zfs = StringUtil.StringTostringA(content, moban);

        return zfs;

    }

}
