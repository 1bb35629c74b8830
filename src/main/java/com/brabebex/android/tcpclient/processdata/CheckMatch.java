/*
 * Builds and checks MD5 signatures. matchStr hashes the plaintext with the verification key
 * appended and compares the result to the supplied signature. signStr appends a different signing
 * key, and signStrS hashes the plaintext alone.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.dosdk.util.MD5;
import com.brabebex.android.tcpclient.util.MessageData;

public class CheckMatch {

	public boolean matchStr(String mingwen,String miwen) {//校验签名是否相符
        DebugManager.println("商户传过来的签名串：", miwen);
        boolean flag = false;
        String signStr = MD5.MD5Encode(mingwen+MessageData.yanQianKey);
        DebugManager.println("商户签名字符串", signStr);
        // The comparison is exact and case-sensitive, so a signature whose hex is in a different
        // letter case than MD5Encode's output fails.
        if (signStr.equals(miwen)) {
            flag = true;
        } else {
            DebugManager.println("", "商户验签失败！");
        }
        return flag;
    }
	public String signStr(String mingwen) {//为签名串添加签名
        return MD5.MD5Encode(mingwen+MessageData.qianMingKey);
    }
	public String signStrS(String mingwen) {//不加密钥直接取MD5
        return MD5.MD5Encode(mingwen);
    }
}
