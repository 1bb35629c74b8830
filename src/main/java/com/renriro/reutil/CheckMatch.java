/*
 * Computes and checks MD5 signatures by appending a key to the plain text before hashing. Each
 * method takes its key from a different place, and matchStr compares the upper-cased digest with a
 * signature it is given.
 */
package com.renriro.reutil;

import android.annotation.SuppressLint;

import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.dosdk.util.MD5;
import com.renriro.dosdk.net.HttpUser;

/**
 * 文件名：CheckMatch.java 描述：校验消息的字符串与签名
 */
public class CheckMatch {
    private static final String TAG = "CheckMatch";

    /**
     * 检查商户签名 参数 需要被校验的字符串
     * 
     * @param mingwen
     * @param miwen
     * @return
     */
    @SuppressLint("DefaultLocale")
    public boolean matchStr(String mingwen, String miwen) {
        DebugManager.printlni(TAG, "商户传过来的签名串：" + miwen);
        boolean flag = false;
        // The key goes after the plain text, so the caller must pass exactly the text the merchant
        // signed; any change in field order changes the digest.
        String signStr = MD5.MD5Encode(mingwen + "<MERCHANT_SIGN_KEY>");// 签名字符串
        DebugManager.printlni(TAG, "商户签名字符串" + signStr);
        // Only the computed digest is upper-cased, so a lower-case miwen never matches, and a null
        // miwen gives false.
        if (signStr.toUpperCase().equals(miwen)) {
            flag = true;
        } else {
            DebugManager.printlne(TAG, "商户验签失败！");
        }
        return flag;
    }

    /**
     * 获取所有数据除sign_str串外的签名字符串 参数 需要加密的字符串
     * 
     * @param mingwen
     * @return
     */
    public String signStr(String mingwen) {
        // The key is read from the HttpUser singleton on every call, so a key changed there
        // applies to later signatures.
        return MD5.MD5Encode(mingwen + HttpUser.getInstance().sign_key_socket);
    }
    
    /**
     * 获取订单号的签名
     * @param mingwen
     * @return
     */
    public String signStrOrder(String mingwen){
    	return MD5.MD5Encode(mingwen + "<ORDER_SIGN_KEY>");
    }

    /**
     * 返回直接签名后的字符串 参数 需要加密的字符串
     * 
     * @param mingwen
     * @return
     */
    public String signStrS(String mingwen) {
        // No key is appended; the result is the plain MD5 of the input.
        return MD5.MD5Encode(mingwen);
    }
}
