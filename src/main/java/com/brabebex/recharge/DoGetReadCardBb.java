/*
 * Sends the first request of a card top-up exchange and turns the server's answer into data for
 * the next step. posSignIn fills a request template, sends it through the shared BrabeBexId.client
 * socket and checks the reply type and response code. On success it splits the reply with
 * cityKeyRequest and runs its special field through DoAnalyse.jointCpuOcxCommandbb. The result
 * goes to CityRechargeMess.special_bengbu01, along with the send time in treat_datatime, and
 * DoGetReadInfoBb reads both, so this class must run first.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 蚌埠一卡通第一步 获取读卡指令
 * 
 */
public class DoGetReadCardBb {
    /**
     * Tag passed to every DebugManager log call in this class.
     */
    private static final String TAG = "DoGetReadCardBb";

    /**
     * 拼装验卡报文并发送
     * 
     * @param dcity
     * @return 应答码或错误码
     */
    public String posSignIn(BrabebexCity dcity) {
        // The array holds the 32 request fields in the index order the log string below labels;
        // slots not assigned here keep the template's values.
        String[] dataArrary = new DataCheckCard().getRechargeCard();// 数组初始化
        dataArrary[2] = "04";// 版本号
        dataArrary[3] = VeDate.getStringToday().replace("-", "");// 发送时间
        // Kept in shared static state so the second step sends the same send time as its field 3.
        CityRechargeMess.treat_datatime = dataArrary[3];
        dataArrary[7] = "1552";// 城市代码
        dataArrary[9] = CityRechargeMess.mc_id; // 商户编号
        dataArrary[15] = "00007778";// 银行代码

        dataArrary[18] = CityRechargeMess.pos_id;// 设备编号

        dataArrary[26] = VeDate.getStringDateShort().replace("-", "");// 交易日期
        // treat_data and treat_time are overwritten again when the second step builds its request.
        CityRechargeMess.treat_data = dataArrary[26];
        dataArrary[27] = VeDate.getTimeShort().replace(":", "");// 交易时间
        CityRechargeMess.treat_time = dataArrary[27];

        // Both amounts are copied unchanged from the card object as strings.
        dataArrary[28] = dcity.getRecharge_cash();// 交易金额
        dataArrary[29] = dcity.getNor_cash();// 交易前余额
        dataArrary[30] = "00000000";// 特殊域
        // 消息长度
        int send_length = StringUtil.stringAToString(dataArrary).length();
        dataArrary[0] = StringUtil.replaceHQ(dataArrary[0],
                new StringBuilder().append(send_length).toString());
        int seconde_length = StringUtil.stringAToString(dataArrary).length() - 295;
        // The labelled dump is logged here and also appended to the cloud log on both reply
        // outcomes.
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
        // Only state -3 counts as a timeout; any other state goes on to read whatever reply the
        // client holds.
        int state = BrabeBexId.client.createSocket();
        BrabeBexId.client.closeSocket();
        if (state == -3) {
            BrabeBexId.client.closeSocket();
            AVOSCLloudUtil.addLog("DoGetReadCardBb验卡失败，网络超时");
            DebugManager.printlni(TAG, "socket超时异常");
            // 500005 is a local code for the timeout path, separate from the six-character codes
            // the server returns.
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

        // Characters 4 to 8 hold the message type and 30 to 36 the response code. A reply shorter
        // than 36 characters is treated as no reply.
        if (conetntBuffer != null && conetntBuffer.length() >= 36) {
            String head = conetntBuffer.substring(4, 8);
            DebugManager.printlni(
                    TAG,
                    "应答状态码" + conetntBuffer.substring(30, 36));
            // The success branch needs both the reply type 2012 and the response code 000000.
            if (head != null && head.equals("2012")
                    && conetntBuffer.substring(30, 36).equals("000000")) {

                String[] test = cityKeyRequest(conetntBuffer);

                String tsy = test[30];
                DebugManager.printlni(TAG,
                        "201104特殊域===" + tsy);
                // The returned text is split on commas: entry 0 is the command result and entry 1
                // is the command count in decimal.
                String backCmd = DoAnalyse.jointCpuOcxCommandbb(tsy, 1);
                DebugManager.printlni(TAG,
                        "执行指令结果：" + backCmd);
                String[] cmdArray = backCmd.split(",");
                String backCmdRes = cmdArray[0];
                // A missing comma throws ArrayIndexOutOfBoundsException, and a non-numeric count
                // throws NumberFormatException.
                int count = Integer.parseInt(cmdArray[1]);
                // The count is converted to hex before padding; for example, 12 becomes "c" and is
                // then passed to addZeroT.
                String hexLen = SpeciaDataTran
                        .addZeroT(Integer.toHexString(count));
                // The hex count is placed in front of the command result; DoGetReadInfoBb sends
                // this value as its field 30.
                CityRechargeMess.special_bengbu01 = hexLen + backCmdRes;
                DebugManager.printlni(TAG,
                        "执行指令结果：" + backCmdRes);
                DebugManager.printlni(TAG,
                        "执行指令条数十进制：" + count);
                DebugManager.printlni(TAG,
                        "执行指令条数16进制：" + hexLen);
                DebugManager.printlni(TAG,
                        "回传特殊域：" + CityRechargeMess.special_bengbu01);

                AVOSCLloudUtil.addLog("DoGetReadCardBb验卡成功"
                        + conetntBuffer.substring(30, 36) + "日志为" + lgotest);
                return conetntBuffer.substring(30, 36);

            } else {
                AVOSCLloudUtil.addLog("DoGetReadCardBb验卡失败，错误码为"
                        + conetntBuffer.substring(30, 36) + "日志为" + lgotest);
                // Any other reply type or code is logged and its characters 30 to 36 are returned
                // unchanged.
                return conetntBuffer.substring(30, 36);
            }
        } else {
            AVOSCLloudUtil.addLog("DoGetReadCardBb验卡失败，卡系统没有返回报文数据");
            // 500006 is returned when the reply is null or shorter than 36 characters.
            return "500006";// 返回空的情况
        }

    }

    /**
     * 收到的信息根据模板截取
     */
    public String[] cityKeyRequest(String content) {
        // Parses the reply twice: the first pass reads field 5 as the special field length, and
        // the second pass re-splits the reply using a template whose field 30 has that length.
        String[] moban = new DataCheckCard().getRechargeBack();
        String[] zfs = StringUtil.StringTostringA(content, moban);
        // Field 5 must be decimal text, or parseInt throws NumberFormatException.
        int s4 = Integer.parseInt(zfs[5]);
        // The length is clamped to 0 through the reply length, so a negative value gives an empty
        // entry and an oversize value stops at content.length().
        s4 = Math.max(0, Math.min(s4, content.length()));

        String tyu = "";
        for (int i = 0; i < s4; i++) {
            tyu = tyu + "0";
        }
        // Only the length of this run of zeros matters; for field 5 equal to 40, moban[30] becomes
        // 40 zeros.
        moban[30] = tyu;

        zfs = StringUtil.StringTostringA(content, moban);

        return zfs;

    }

}
