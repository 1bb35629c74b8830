package com.lantatix.mfcsocket;

import android.util.Base64;

import com.lantatix.mfc.MirClass;
import com.lantatix.nfc.DebugManager;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/*
 * M1卡充值报文的RSA加解密（1024位，PKCS1填充）：
 * 发往卡系统的卡片数据用卡系统的公钥PUCLIC_KEY加密；
 * 卡系统下发的读写卡指令用本应用的私钥PRIVATE_KEY解密。
 */
public class RSAUtilss {
	private static final String TAG = "RSAUtilss";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/** 卡系统的公钥（X.509，Base64） */
	public static final String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4hWV8hD7BcUgWOhvPMBDNWCH99v5KFK24jDxKsdVt0o6X1PoM9YvulvBnJK7gthfXfIcsgD5uaVxwah8QijR9nTpd1e/ne8FVuQfVNYjvbPzGhT/YUzDXd6qBwNYwj+Xk6RkrcvovWqFAd75BTiDavJB6Sq4UP+oX1Qy/kjxCxwIDAQAB";

	/** 本应用的私钥（PKCS#8，Base64），解密卡系统下发的指令 */
	public static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAMOKY4M5IIzXAi5mG6CB4tdZ/mEjCOiztv/8nv15T+bMmYkS0d0tHAxiay47ZUH8ZyCQto3GSpMB+qvYrqZKBAISqbyqk56S4zkq2bbBSn7YO5syItJ8qQa8CKgMYyS1frjps8grOHGaP2w0CeK5AJGnOWNvXpr/ukMLYrIUZDCxAgMBAAECgYAHe6hLQUhpm2DN/cJY5h+UNjFx7jFNFnOOYFCFSrswDexiPoIhgLRuFOYdItDBMbOQn3kc+9WmwpChOu2UF4kHqg4TACo6efthcgkekBb1KRdPrA/xuFu4tAbctIpmnZ2ZnMJ37xZ1QeyOOj0bWJSGQDKBTd50FD4tKA/iAnl6cQJBAMj6lc3v67fIFHVOU77WCQE0kEGhHQR36f2T2LSV4M7EZMaTO4Ip7B1M/bCj4uroSOn6XBTjY756UU07a3Cg3hMCQQD5EqrrnvAUE9pBU8w509+VPn4kZivX/mAjWWEqKgiycbsx0UUM2C7kD2eyAwfMeZPKpIpgoWWGbfBKF4ygI/6rAkEAuJDva7zuEsuKhiPVYoa6pEG6TJsBw+2/k+DnfQe6+QeAqJ/jYWjQbiQbQdFvfVyuQTlqwMAGBJHeAfgUdc01wwJBANXkShN9sf4L7mobZE5kvKSVvg3UD+K0+CpjHyXuYvma4X6uj/Wv0NTYxdwA7jmSTnC/THYfI+iFkMyP3JvJTXECQQCCnnlUw2tj8IaB7GRgI9y6BihXL7g/81grSjtei90TdlVXM/SerxvMwBSAvX1RnGBqPbnvE3e5VGekc6oVk9p3";

	public static PublicKey publicKey;
	public static PrivateKey privateKey;

	public static PublicKey loadPublicKey(String key) throws Exception {
		byte[] buffer = Base64.decode(key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
	}

	public static PrivateKey loadPrivateKey(String key) throws Exception {
		byte[] buffer = Base64.decode(key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(buffer));
	}

	/** 公钥加密，每117字节一块，失败返回null */
	public static byte[] encryptData(byte[] data, PublicKey key) {
		return doFinal(Cipher.ENCRYPT_MODE, key, data, 117);
	}

	/** 私钥解密，每128字节一块，失败返回null */
	public static byte[] decryptData(byte[] data, PrivateKey key) {
		return doFinal(Cipher.DECRYPT_MODE, key, data, 128);
	}

	private static byte[] doFinal(int mode, java.security.Key key, byte[] data, int block) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int off = 0; off < data.length; off += block) {
				out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
			}
			return out.toByteArray();
		} catch (Exception e) {
			DebugManager.printlne(TAG, e.toString());
			return null;
		}
	}

	/** 字节转大写十六进制文本 */
	public static String bcd2Str(byte[] bytes) {
		return MirClass.bcd2Str(bytes);
	}
}
