/*
 * Walks a string of length-prefixed card commands, sends each one to the card through
 * Iso7816.Tag.getMac, and returns the card's last successful reply with its final four characters
 * removed. cardKeyRequest cuts the leading entry out of the remaining string, and back_analyse
 * repeats this once per entry, moving past each entry it has handled. back_analyse_cq sends a
 * check command first and sends a rebuilt command with the city's hex amount only if that check
 * succeeds.
 */
package com.renriro.recharge;

import com.brabebex.nianshen.util.DebugManager;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.reutil.DataWriteCard;
import com.brabebex.reutil.StringUtil;
import com.lantatix.nfc.Iso7816;

/**
 * 去内核返回的麻码，去掉最后4个麻点，解析给mac
 *
 */
public class DoAnalyse {
	private static final String TAG = "DoAnalyse";


	/**
	 * Splits data twice. The first pass reads the hex payload length from message[1]. Template
	 * slot 2 is then filled with that many zeros, capped at data.length(), so the second pass cuts
	 * a payload of that width.
	 */
	public static String[] cardKeyRequest(String data) {

		DataWriteCard dataWriteCard = new DataWriteCard();
		String[] moban = dataWriteCard.getGet_message_back();
		String[] message = StringUtil.StringTostringA(data,moban);
		
		// Hex to decimal: "1A" gives 26.
		int back_datalenth = Integer.parseInt((Integer.valueOf(message[1], 16)).toString());// 密文长度
		
		String tyu = "";
		for(int i =0;i<back_datalenth && i<data.length();i++){//用0占位
			tyu+="0";
		}
		moban[2] = tyu;
		
		message = StringUtil.StringTostringA(data,moban);
		
		return message;
	}

	public static String back_analyse(BrabebexCity dcity,String back_mac){//向服务器提交原始插入卡片数据，反馈的解析过程
		String message_back = "";
		if(back_mac == null){
			//插卡错误
			return null;
		}
		
		// The first two characters are a decimal entry count, so "03" runs three iterations over
		// the rest of back_mac.
		int back_sum = Integer.parseInt(back_mac.substring(0, 2));//去内核返回的条目	，区城头后面密文的开始
		DebugManager.printlni(TAG, "数据条目"+back_sum);
		String bem = back_mac.substring(2,back_mac.length());
		
		for(int i = 0;i<back_sum;i++){
			String[] back = cardKeyRequest(bem);
			
			String message = back[2];
			if(message!=null){
				DebugManager.printlni(TAG, "第"+i+"条密文数据"+back[2]);
				Iso7816.Response mac_result;
				// For this prefix only characters 20 to 31 of the entry are kept, so the entry
				// must be at least 32 characters long.
				if((message.substring(0, 4)).equals("8050")){//判断是否含有公司和钱包的标识，有就是圈存初始化指令需要个性化账户
					DebugManager.printlni(TAG, "数据805000020B01"+dcity.getHexcash()+message.substring(20, 32));
					mac_result = Iso7816.Tag.getMac("805000020B01"+dcity.getHexcash()+message.substring(20, 32));//得到卡的mac
				}else{
					mac_result = Iso7816.Tag.getMac(message);//得到卡的mac
				}
				DebugManager.printlni(TAG, "第"+i+"次卡片返回"+mac_result.toString());
				
				if(mac_result.isOkey()){
					// message_back is overwritten on every pass, so only the last successful reply
					// is returned.
					message_back = mac_result.toString().substring(0, mac_result.toString().length()-4);//最后连发的指令返回前面的0x90和00，中间尾
					DebugManager.printlni(TAG, "backinfo"+mac_result.toString());//圈存初始化返回带"9000"
					
				}else{
					// On a failed reply this returns the previous success, or "" if the first
					// entry fails.
					return message_back;
				}
				// Skips the payload plus four more characters, so the next cardKeyRequest call
				// starts at the next entry.
				bem = bem.substring(message.length()+4,bem.length());
				DebugManager.printlni(TAG, "写卡mac_result"+mac_result);
			}
		}
		
		return message_back;
	}
	
	
	/**
	 * @param dcity 基本数据
	 * @param back_mac 密文
	 * @param back_pin 校验规则
	 */
	public static String back_analyse_cq(BrabebexCity dcity,String back_mac,String back_pin){
		String mac_result;
		// If this check command fails, its raw response, status included, is returned and the
		// second command is never sent.
		Iso7816.Response mac_pin = Iso7816.Tag.getMac(back_pin);
		if(mac_pin.isOkey()){
			DebugManager.printlni(TAG, "pin码校验正确"+mac_pin.toString());
			Iso7816.Response result = Iso7816.Tag.getMac("805000020B01"+dcity.getHexcash()+back_mac.substring(20, 32));
			if(result.isOkey()){
				DebugManager.printlni(TAG, "圈存初始化没有问题"+result.toString());
				mac_result = result.toString().substring(0, result.toString().length()-4);
			}else{
				// A failing reply is returned whole, while a successful one loses its last four
				// characters.
				mac_result = result.toString();
			}
		}else{
			mac_result = mac_pin.toString();
		}
		return mac_result;
	}
	
	
	
	
}
