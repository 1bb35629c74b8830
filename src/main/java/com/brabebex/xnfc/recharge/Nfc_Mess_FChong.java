/*
 * Turns server replies to card requests into small integer results for the caller. Most static
 * methods follow one pattern. Each creates a request object and runs its request method. When that
 * returns true, the method reads the shared NfcOtherMess.code_right: 0000 gives 1, 0007 gives 2,
 * 0021 gives 3, 0015 gives 4, and any other code gives 0. A request that returns false also gives
 * 0. startSearch instead signs in and checks BaseMessage.responseCode. Creating an instance builds
 * four request objects and runs a sign-in through the field initialisers.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.BaseRecharge;
import com.brabebex.android.tcpclient.util.BaseMessage;

public class Nfc_Mess_FChong {
    /**
     * Static, so one BaseRecharge is created when the class loads and is shared by all instances.
     */
    static BaseRecharge br = new BaseRecharge();
    NfcSendCode201 nfcsc201= new NfcSendCode201();
    NfcSendCode203 nfcsc203= new NfcSendCode203();
    NfcSendCode205 nfcsc205= new NfcSendCode205();
    NFcSendCode207 nfc207= new NFcSendCode207();
    
    /**
     * Initialisers run in textual order, so nfcsc201 is already set when this runs, and each new
     * Nfc_Mess_FChong sends a sign-in as it is constructed.
     */
    boolean flag =nfcsc201.posSignIn();
	
	
	
	 /****
     * 检查pos返回的错误码，目前不做任何处理。
     * @param pos
     */
    public static void onPose(String pos,int pos_normal){
     
       // Only pos_normal 101 reaches a comparison, and both branches leave the method without
       // changing any state, so the call has no effect beyond the string checks.
       switch(pos_normal){
       case 101: 	
       	if(pos.equals("6114")||pos.equals("6110")||pos.equals("BC01")||pos.equals("BC02")||pos.equals("BC21")){
       		// 已知的错误码，这里不做处理
       	}else{
       		return;
       	}
       	break;
       }
    }
    
    
	/*****************
	 * socket发送信息
	 * 然后收到信息
	 * 然后判断 
	 * 此方法是寻卡
	 * 
	 */
	public static int startSearch(){
        int ret=0;
        NfcSendCode201 nfcsc201= new NfcSendCode201();
        // A fresh request object is made on each call, independent of any instance's nfcsc201
        // field.
        boolean flag =nfcsc201.posSignIn(); 
        // Both 0000 and 0002 count as success. A failed sign-in or any other response code returns
        // 0.
        if(flag&&(BaseMessage.responseCode.equals("0000")||BaseMessage.responseCode.equals("0002"))){
        	ret=1;
        }
      
        return ret;
	}
	
	

	/*****************
	 * socket发送信息
	 * 然后利用接口发送服务器
	 * 然后判断 
	 * 此方法是成功圈卡才
	 * 
	 */
	public static int recharge_open(){
        NfcSendCode203 nfcsc203= new NfcSendCode203();
        int ret=0;
        // The result comes from the shared NfcOtherMess.code_right rather than from the request
        // object, so a code is mapped only when the request returns true.
        boolean flag=nfcsc203.getGetKEYAT();
        if(flag){
         	// Example: code 0007 gives 2 and 0015 gives 4, while an unlisted code such as 0013
         	// leaves ret at 0.
         	if(NfcOtherMess.code_right!=null&&NfcOtherMess.code_right.equals("0000")){
         	    ret=1;
            }else if(NfcOtherMess.code_right.equals("0007"))        //特殊处理
            {   ret=2;
            }else if (NfcOtherMess.code_right.equals("0021"))     //此卡与本子卡库的 卡类型 不匹配
            {   ret=3;
            }else if(NfcOtherMess.code_right.equals("0015"))
            {    ret=4;
            }
        }
        
        return ret;
	}
	
	
	
	/*****************
	 * socket发送信息
	 * 然后利用接口2203发送服务器 上账户
	 * 然后判断 
	 * 此方法是成功2203才
	 * 
	 */
	public static int recharge_open_new(){
		Nfc_2203_Recharge nfcsc203= new Nfc_2203_Recharge();
	        int ret=0;
	        // Same mapping as recharge_open, but through the 2203 request class and its getGetKEYA
	        // call.
	        boolean flag=nfcsc203.getGetKEYA();
	        if(flag){
	         	if(NfcOtherMess.code_right!=null&&NfcOtherMess.code_right.equals("0000")){
	         	    ret=1;
	            }else if(NfcOtherMess.code_right.equals("0007"))        //特殊处理
	            {   ret=2;
	            }else if (NfcOtherMess.code_right.equals("0021"))     //此卡与本子卡库的 卡类型 不匹配
	            {   ret=3;
	            }else if(NfcOtherMess.code_right.equals("0015"))
	            {    ret=4;
	            }
	        }
	        
	        return ret;
		}
	
	
	
	/*****************用新的2203
	 * socket发送信息 深圳
	 * 然后利用接口2203发送服务器 上账户
	 * 然后判断 
	 * 此方法是成功2203才
	 * 
	 */
	public static int search_open_new(){
		// rsearch_open_new uses this same class and mapping, so for the same reply both methods
		// return the same value.
		Nfc_2203_RSZC nfcsz= new Nfc_2203_RSZC();
	        int ret=0;
	        boolean flag=nfcsz.getGetKEYA();
	        if(flag){
	         	if(NfcOtherMess.code_right!=null&&NfcOtherMess.code_right.equals("0000")){
	         	    ret=1;
	            }else if(NfcOtherMess.code_right.equals("0007"))        //特殊处理
	            {   ret=2;
	            }else if (NfcOtherMess.code_right.equals("0021"))     //此卡与本子卡库的 卡类型 不匹配
	            {   ret=3;
	            }else if(NfcOtherMess.code_right.equals("0015"))
	            {    ret=4;
	            }
	        }
	        
	        return ret;
		}
	
	
	/*****************用新的2203
	 * socket发送信息 A类卡
	 * 然后利用接口2203发送服务器 上账户
	 * 然后判断 
	 * 此方法是成功2203才
	 * 
	 */
	public static int search_open_new_(){
		// Same pattern with the A-class request class, which rsearch_open_new_ also uses with
		// identical mapping.
		Nfc_2203_RSZCChong nfcsz= new Nfc_2203_RSZCChong();
	        int ret=0;
	        boolean flag=nfcsz.getGetKEYA();
	        if(flag){
	         	if(NfcOtherMess.code_right!=null&&NfcOtherMess.code_right.equals("0000")){
	         	    ret=1;
	            }else if(NfcOtherMess.code_right.equals("0007"))        //特殊处理
	            {   ret=2;
	            }else if (NfcOtherMess.code_right.equals("0021"))     //此卡与本子卡库的 卡类型 不匹配
	            {   ret=3;
	            }else if(NfcOtherMess.code_right.equals("0015"))
	            {    ret=4;
	            }
	        }
	        
	        return ret;
		}
	
	
	
	/*****************用新的2203
	 * socket发送信息
	 * 然后利用接口2203发送服务器 上账户
	 * 然后判断 
	 * 此方法是成功2203才
	 * 
	 */
	public static int rsearch_open_new(){
		Nfc_2203_RSZC nfcsz= new Nfc_2203_RSZC();
	        int ret=0;
	        boolean flag=nfcsz.getGetKEYA();
	        if(flag){
	         	if(NfcOtherMess.code_right!=null&&NfcOtherMess.code_right.equals("0000")){
	         	    ret=1;
	            }else if(NfcOtherMess.code_right.equals("0007"))        //特殊处理
	            {   ret=2;
	            }else if (NfcOtherMess.code_right.equals("0021"))     //此卡与本子卡库的 卡类型 不匹配
	            {   ret=3;
	            }else if(NfcOtherMess.code_right.equals("0015"))
	            {    ret=4;
	            }
	        }
	        
	        return ret;
		}
	
	/*****************用新的2203
	 * socket发送信息
	 * 然后利用接口2203发送服务器 上账户
	 * 然后判断 
	 * 此方法是成功2203才
	 * 
	 */
	public static int rsearch_open_new_(){
		Nfc_2203_RSZCChong nfcsz= new Nfc_2203_RSZCChong();
	        int ret=0;
	        boolean flag=nfcsz.getGetKEYA();
	        if(flag){
	         	if(NfcOtherMess.code_right!=null&&NfcOtherMess.code_right.equals("0000")){
	         	    ret=1;
	            }else if(NfcOtherMess.code_right.equals("0007"))        //特殊处理
	            {   ret=2;
	            }else if (NfcOtherMess.code_right.equals("0021"))     //此卡与本子卡库的 卡类型 不匹配
	            {   ret=3;
	            }else if(NfcOtherMess.code_right.equals("0015"))
	            {    ret=4;
	            }
	        }
	        
	        return ret;
		}
	
	
	
	/*****************
	 * socket发送信息
     * 此方法是成功圈卡才
	 *再次发送
	 */
	public static int recharge_open_again(){
        Nfc_2203_Recharge_A nfcsc203= new Nfc_2203_Recharge_A();
        int ret=0;
        // The resend uses getGetKEYA_A on a separate request class, and its codes map exactly as
        // in the first attempt.
        boolean flag=nfcsc203.getGetKEYA_A();
        if(flag){
			
         	if(NfcOtherMess.code_right!=null&&NfcOtherMess.code_right.equals("0000")){
         		ret=1;
            }else if(NfcOtherMess.code_right.equals("0007"))        //特殊处理
            {  ret=2;
           }else if (NfcOtherMess.code_right.equals("0021"))     //此卡与本子卡库的 卡类型 不匹配
            {   ret=3;
            }else if(NfcOtherMess.code_right.equals("0015"))
            {    ret=4;
            }
        }
        return ret;
	}
	
}
