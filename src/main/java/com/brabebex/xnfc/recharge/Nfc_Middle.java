/*
 * Links the card reader to the calling screen. Data from the reader arrives on mHandler and is
 * routed by BaseMessage.city_id. Results go back to the screen through sendMessage, which posts to
 * the static retHandler set by the constructor, so an instance must be constructed before
 * startRecharge or sendMessage is called. result is static and shared by every instance, and both
 * the constructor and init reset it to 0. Commands to the reader go out through sendByTordeRel.
 */
package com.brabebex.xnfc.recharge;

import android.os.Handler;
import android.os.Message;

import com.brabebex.android.BaseRecharge;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.DebugPrintTime;
import com.brabebex.android.tcpclient.processdata.MessFromPosChong;
import com.brabebex.android.tcpclient.processdata.MessFromPosQD;
import com.brabebex.android.tcpclient.processdata.MessToPosChong;
import com.brabebex.android.tcpclient.processdata.ResponseCode;
import com.brabebex.android.tcpclient.processdata.SendCode1205;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.TordeRelUtil;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.util.StatusForChong;
import com.torderel.torderel.io.IOConsts;
import com.torderel.torderel.io.MsgCustom;

public class Nfc_Middle {
    private static final String TAG = "Nfc_Middle";
    
    /**
     * Static, so getResult on any instance sees the value last set by startRecharge.
     */
    static int result;
    /**
     * Holds the last raw string from the reader and is overwritten on each DEV_RSP.
     */
    public static String posNumber = null;

    /**
     * Static, so constructing another Nfc_Middle replaces the handler for all callers.
     */
    private static Handler retHandler;
	
    private boolean bPosId;
    
    
    BaseRecharge br = new BaseRecharge();
    private String[] comData;

    private ResponseCode mResponseCode = null;

    private boolean other;

    
    /** 用于接收原pos机传过来的数据 **/
    private Handler mHandler =  new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            switch(msg.what) {    
            case IOConsts.DEV_RSP: {
            		// Data from the reader arrives on message DEV_RSP, and how it is handled depends
            		// on the city code stored in BaseMessage.
            		String get_pos_message = (String)msg.obj;
            		posNumber = get_pos_message;
            		DebugManager.println("音频口接收的数据：", posNumber);
            		
            		// City 400000 goes to the Chong parser and 266000 to the QD parser, each given
            		// BaseMessage.all_get_deal. For other cities the registration number is
            		// characters 28 to 39, so a reply shorter than 40 characters throws.
            		if( BaseMessage.city_id.equals("400000"))
            		{
            			MessFromPosChong.onPose(posNumber,BaseMessage.all_get_deal);

            		}else if( BaseMessage.city_id.equals("266000"))
            		{
            			MessFromPosQD.onPose(posNumber,BaseMessage.all_get_deal);

            		}
            		else
            		{
            			// 通过音频口获得pos机的注册号
                		BaseMessage.pos_register = posNumber.substring(28,28+12);
                		
                		System.out.println(BaseMessage.pos_register);
                		// Result 0 with text ok tells the screen the registration number was
                		// stored.
                		Nfc_Middle.sendMessage(0, "ok");
            		}
            	break;
            }
            case IOConsts.SWIPETIMEOUT: {     	
            	// SWIPETIMEOUT reports a timeout and is passed to StatusForChong.
            	StatusForChong.timeOut();
            	break;
            }
           }
        }
      };
	
	  public Nfc_Middle(Handler handle) {
	        // Stores the handler in a static field, so later static calls post to it.
	        retHandler = handle;
	        result = 0;
	        other = false;
	        comData = null;
	    }

	    /**
	     * 开始前初始化
	     */
	    public void init() {
	        DebugPrintTime.printlnTStartTime();
	        // Resets the same state as the constructor, leaving retHandler as it is, and starts
	        // the timer.
	        result = 0;
	        other = false;
	        comData = null;
	    }

	    public int getResult() {
	        return result;
	    }

	    /**
	     * 获取pos机的id号
	     *
	     */
	    public void getDodoPosId() {
	        other = false;

	        // Marks that a POS id request is under way before the command is sent.
	        bPosId = true;
	        short[] data = TordeRelUtil.TorderelDataStringToShort(MessageData.readPosId_FF00);
	        sendByTordeRel(data);
	    }
	    
	    
	    
	    /**
	     * 开始充值，发送1205
	     */
	    public static void startRecharge() {
            SendCode1205 sc1205 = new SendCode1205();
            // On failure, equals is called on the literal, so a null charge_first_dell falls
            // through to result 1. Example: 0009 gives result 12.
            boolean flag = sc1205.getGetKEYAB();
	        // If the request fails with a code other than 0015, 0009 or 0007, or with no code at all,
	        // result 1 "fail" is sent.
	        if (!flag) {
	        	 if("0015".equals(BaseMessage.charge_first_dell)){
	                  result = 11;
	                  System.out.println(BaseMessage.charge_first_dell);
	                  sendMessage(result, "fail");
	                }
	                else if("0009".equals(BaseMessage.charge_first_dell)){
	                  result = 12;
	                  System.out.println(BaseMessage.charge_first_dell);
	                  sendMessage(result, "fail");
	                }
	                else if("0007".equals(BaseMessage.charge_first_dell)){
	                  result = 13;
	                  System.out.println(BaseMessage.charge_first_dell);
	                  sendMessage(result, "fail");
	                }
	                else {
	                  result = 1;
	                  sendMessage(result, "fail");
	                }
	        } else {
	        	// On success nothing is posted here, and the flow continues with the BCD command
	        	// to the reader.
	        	MessToPosChong.sendBCD4();
	        }
	    }

	    /**
	     * 判断后台返回码是否正确
	     * @return
	     */
	    private boolean resCodeNote() {
	        boolean ret;
			// Any code other than 0000 closes the shared client socket before false is returned.
			ret = mResponseCode.responseCodeNote(MessageData.responseCode).equals("0000");
			if (!ret) {
	            MessageData.client.closeSocket();
	        }
	        return ret;
	    }

	   
	    /**
		 * 通过iBoxpay发送数据
		 * 
		 * @param data
		 */
		public static void sendByTordeRel(short[] data) {

			DebugPrintTime.printlnStartTime();
			// A new MsgCustom is built on each call, and getMsg runs after setData.
			MsgCustom msgCustom = new MsgCustom();
			msgCustom.setData(data);
			msgCustom.getMsg();

		}
		 /**
		    * 传递返回码
		    * @param result
		    * @param text
		    */
		   public static void sendMessage(int result, String text) {
		       	DebugPrintTime.printlnTEndTime();
		       // Message.obtain takes a message from Android's global message pool.
		       Message msg = Message.obtain();

		       // The result code goes in msg.what: 0 means the registration number was read, and
		       // 11, 12 and 13 mean 1205 failed with 0015, 0009 and 0007, 1 that it failed otherwise.
		       msg.what = result;
		       msg.obj = text;
		       // The message is delivered on the thread of the handler passed to the constructor.
		       retHandler.sendMessage(msg);
		   }

}
