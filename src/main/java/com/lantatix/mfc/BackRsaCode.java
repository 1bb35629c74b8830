package com.lantatix.mfc;

import com.lantatix.mfcsocket.RSAUtilss;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.dosdk.util.DoPayUtil;

public class BackRsaCode {
	/**
	 * Encrypts the hex input with the RSA public key and prefixes the hex length of the hex
	 * ciphertext, padded by addZeroG; for 128 cipher bytes the hex text is 256 characters, giving
	 * a prefix built from "100".
	 */
	public static String RsaBack(String back1){
		byte[] data = DoPayUtil.NfcDataToByte(back1);
		byte[] encryptByte = RSAUtilss.encryptData(data, RSAUtilss.publicKey);
        String afterencrypt = RSAUtilss.bcd2Str(encryptByte);
        DebugManager.printlni("BackRsaCode","执行完加密数据为"+afterencrypt+"lengthwei is"+afterencrypt.length());
        String length = SpeciaDataTran.addZeroG(Integer.toHexString(afterencrypt.length()));
		return length+afterencrypt;
	}
}
