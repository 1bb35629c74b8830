package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/***
 * 深圳通读卡余额与卡号2203报文的第一次请求：送物理卡号和卡片码，服务器回COM分隔的读卡指令，
 * 执行结果由Nfc_2203_RSZCChong再次送出
 */
public class Nfc_2203_RSZC {

	public boolean getGetKEYA() {

		String[] zz = new Nfc_Message().getGet2203();

		//交易日期
		zz[2]=VeDate.getStringToday().replace("-", "");
		//系统流水
		zz[3]="1";
		//报文长度
		zz[4]="0000";
		//城市编号
		zz[5]="518000";
		//商户号
		zz[6]=NfcOtherMess.pater_id;
		//pos编号
		zz[7]=NfcOtherMess.pos_id;
		//机型编号
		zz[8]=NfcOtherMess.model_id;
		//业务类别
		zz[11]="0";
		zz[14]="01";
		zz[28]=NfcOtherMess.wuLiKaHao+NfcOtherMess.city_ats+"00";
		//拼接签名字符串
		CheckMatch s = new CheckMatch();
		String md=zz[6]+zz[7]+zz[8]+zz[10]+zz[12]+zz[2];
		//签名
		zz[35]=s.signStr(md);

		//计算报文长度（去掉前25位）
		int aa=(StringUtil.stringAToString(zz)).length()-25;
		zz[4] = StringUtil.replaceHQ(zz[4], ""+aa);

		DebugManager.println("读卡余额与卡号------封装好发送的报文2203报文：", StringUtil.stringAToString(zz));
		MessageData.client.setSendContent(StringUtil.stringAToString(zz));
		// 通讯 接收消息
		if (MessageData.client.createSocket() != 0) {
			return false;
		}
		String conetntBuffer=MessageData.client.getRecieveContent();
		DebugManager.println("读卡余额与卡号------返回的报文2204：", conetntBuffer);
		BaseMessage.responseCodeKeyA=conetntBuffer;
		if (!conetntBuffer.substring(0,4).equals("2204")) {
			MessageData.client.closeSocket();
			return false;
		}
		MessageData.client.closeSocket();
		String coder_now=conetntBuffer.substring(25, 29);
		NfcOtherMess.code_right=coder_now;
		if(coder_now.equals("0000")){
			// 解析与执行指令同第二次请求
			Nfc_2203_RSZCChong next = new Nfc_2203_RSZCChong();
			String[] getN=next.cityKeyRequest(BaseMessage.responseCodeKeyA);
			BaseMessage.responseCode=getN[22];
			NfcOtherMess.watcode=getN[13].substring(10, 20);
			String card_leth=BaseMessage.responseCode.substring(0, 18);
			NfcOtherMess.mishenzhen=BaseMessage.responseCode.substring(18, BaseMessage.responseCode.length());
			NfcOtherMess.mishenzhen=card_leth+next.getMin(NfcOtherMess.mishenzhen);
			return true;
		}
		BaseMessage.charge_first_dell=coder_now;
		// 其它返回码由调用方按code_right区分
		return !coder_now.equals("0021") && !coder_now.equals("0007");
	}
}
