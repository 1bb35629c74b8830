package com.lantatix.cardhb;

import com.brabebex.android.client.DebugManager;
import com.lantatix.nfc.ApduUtil;
import com.lantatix.nfc.DataUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/*
 * 河北一卡通密码块的3DES加密（ECB，不填充）
 */
public class TriDES {
	private static final String TAG = "TriDES";

	/**
	 * 用十六进制密钥（16或24字节）加密十六进制数据，返回大写十六进制密文；密钥或数据不合法时返回空串
	 */
	public static String StrEn3DES_ECB(String keyHex, String dataHex) {
		try {
			byte[] key = ApduUtil.NfcDataToByte(keyHex);
			if (key.length == 16) {
				byte[] k24 = new byte[24];
				System.arraycopy(key, 0, k24, 0, 16);
				System.arraycopy(key, 0, k24, 16, 8);
				key = k24;
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
			byte[] out = cipher.doFinal(ApduUtil.NfcDataToByte(dataHex));
			return DataUtil.toHexString(out, 0, out.length);
		} catch (Exception e) {
			DebugManager.printlne(TAG, e.toString());
			return "";
		}
	}
}
