package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 深圳通上传消费记录
 *
 */
public class Nfc_2207_SZCConstom {
   /****
    * 告诉服务器是否成功扣款。
    * @return
    */
      public boolean upLoadNew(){
    	  // Starts false, so only a "2208" reply with code 0000 returns true; a failed connection,
    	  // any other reply type or any other code returns false.
    	  boolean ret=false;
    	  // A fresh Nfc_Message per call gives a fresh copy of the 2207 template, so filling slots
    	  // here cannot leak into another request.
    	  String[] send=new Nfc_Message().getUp_new_load();
    	
    	  // The send time, yyyyMMddHHmmss: the 14 characters of the template slot.
    	  send[2]=VeDate.getStringToday().replace("-", "");

    	  send[3]="1";
    	  // Placeholder for the length field; it is overwritten below once the rest of the message
    	  // is filled in.
    	  send[4]="0000";
    	  send[5]=NfcOtherMess.city_id;//城市编号
    	  send[6]=NfcOtherMess.pater_id;//合作商商户编号
    	  send[7]=NfcOtherMess.pos_id;//终端号
    	  send[8] = NfcOtherMess.model_id;//商圈号
    	  send[9]=NfcOtherMess.watcode;//水表号
    	  send[10]="02"; //默认消费 
    	  send[11]=NfcOtherMess.card_order_no;//订单编号
    	  send[12]=NfcOtherMess.card_no;//卡号
          send[14]=NfcOtherMess.constom_cash;//交易金额
		  System.out.println(send[14] + "这里取得的交易金额");
          send[15]=NfcOtherMess.random_recharge;//交易前金额
		  System.out.println(send[15] + "这里取得的交易前金额");
          send[16]=NfcOtherMess.up_con_fin;//交易后的金额
		  System.out.println(send[16] + "这里取得的交易后的金额");
          send[17]="01";//圈提金额
          send[23]=NfcOtherMess.this_back_liushuo;//流水号水控的交易流水
          send[24]="1";//卷屏码 水控暂为1；
          send[28]=NfcOtherMess.backmess;//返回数据
          send[32]=NfcOtherMess.this_back_save1;//返回备注1
          send[33]=NfcOtherMess.this_back_save2;//返回备注2
          send[34]=NfcOtherMess.this_back_save3;//返回备注3
          send[35]=NfcOtherMess.this_back_save4;//返回备注4
          
          CheckMatch cm = new CheckMatch();
  		  // The sign covers these fields in this exact order: partner, terminal, area, type, card
  		  // number, order number, date. Reordering them or changing any of these fields after this
  		  // line gives a different check code.
  		  String signStr = cm.signStr(send[6] + send[7]+ send[8] + send[10] + send[12]+ send[11]+ send[2]); 
  	      send[36] = signStr;//校验码
  	      
          // The length excludes the first 25 characters, which are the fixed header fields before
          // the length field (4+2+14+1+4). For example, a 300-character message gives 275.
          int length=StringUtil.stringAToString(send).length()-25;
		  send[4]=StringUtil.replaceHQ(send[4], length+"");//报文长度
          
          DebugManager.println("上传消费封装好发送的报文2207：", StringUtil.stringAToString(send));
          
          //发送报文并建立连接
          MessageData.client.setSendContent(StringUtil.stringAToString(send));
          // Zero means the send and receive succeeded; any other value is a failed connection and
          // returns false without reading a reply.
          int ret1=MessageData.client.createSocket();
          
          if (ret1 != 0) {
              ret = false;
            } else {	            	
              String conetntBuffer = MessageData.client.getRecieveContent();

              DebugManager.println("返回的报文2208：", conetntBuffer);
              // The raw reply is kept in shared state, so later code sees the last 2208 reply even
              // when this method returns false.
              BaseMessage.responseCodeKeyA = conetntBuffer;

              // Throws if the reply is null or shorter than 4 characters. The socket is closed
              // before the reply type is checked.
              MessageData.client.closeSocket();
              if (conetntBuffer.substring(0, 4).equals("2208")) {
                {

                  // The reply code sits right after the 25-character header, at characters 25 to
                  // 28. The reply must be at least 29 characters long or this throws.
                  String coder_now = conetntBuffer.substring(25, 29);
                  NfcOtherMess.code_right = coder_now;

                  if (coder_now.equals("0000")) {
                    ret = true;
                    
                  } else if (coder_now.equals("0021")) {
                    BaseMessage.charge_first_dell = coder_now;
                    ret = false;
                   
                  } else if (coder_now.equals("0007")) {
                    BaseMessage.charge_first_dell = coder_now;
                    ret = false;
                    
                  } else if (coder_now.equals("0013")) {
                    BaseMessage.charge_first_dell = coder_now;
                    ret = false;
                    
                  }
                }
              }
            }
          return ret;
          
          
      }
      
      
      /*********按这个格式解析收到的报文***********/
      public String[]cityKeyRequest(String str){
  		// Parses the reply twice. The first pass only reads the length field, which sizes the
  		// variable field 7 before the real split.
  		String []cityKey=new MessageCodeR().getCityKeyRev();
  		String []arr=StringUtil.StringTostringA(str, cityKey);
  		int len=Integer.parseInt(arr[4]);
  		// Subtracts the other body fields (12 and 32 characters) from the stated length. For
  		// example, a length of 60 leaves a 16-character field 7. A stated length below 44 leaves
  		// field 7 empty.
  		len=len-12-32;
  		String temp="";
  		for(int i=0;i<len;i++)
  			temp+="0";
  		cityKey[7]=temp;
  		return StringUtil.StringTostringA(str, cityKey);
  	}

}
