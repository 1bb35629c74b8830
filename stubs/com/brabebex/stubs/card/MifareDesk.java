/*
 * Part of the card company's TCP stand-in (CardServer): the Mifare Classic (M1) cards. The phone
 * and the card company exchange card data encrypted with each other's RSA keys (1024 bits, PKCS#1):
 * the phone sends with the company's public key, the company answers with the app's public key.
 *   1101 card registration: the phone sends the card's blocks 0, 1, 4, 5 and 6; the company finds
 *        the card by its number (block 4), and answers 1102 with the device serial and a read
 *        script, one encrypted entry: per block to read, key type ("00" key A) + block + key.
 *   2011 restore (merchant type 03): the phone sends the blocks it read (two encrypted halves);
 *        the company reads the purse (block 9, fen, low byte first) and answers 2012 with card and
 *        face number, the balance, and for monthly-ticket cards (city 1552) the ticket file (type,
 *        first month, last month, annual check, YYMM) and the rides left; no write script, so
 *        the phone takes the answer as a balance query.
 */
package com.brabebex.stubs.card;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

class MifareDesk {
	/** The card company's private key (its public key is the app's PUCLIC_KEY). */
	private static final String COMPANY_PRIVATE = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBALiFZXyEPsFxSBY6G88wEM1YIf32/koUrbiMPEqx1W3SjpfU+gz1i+6W8GckruC2F9d8hyyAPm5pXHBqHxCKNH2dOl3V7+d7wVW5B9U1iO9s/MaFP9hTMNd3qoHA1jCP5eTpGSty+i9aoUB3vkFOINq8kHpKrhQ/6hfVDL+SPELHAgMBAAECgYAUD+DkZGaEVsI9NG0wniu9f88WU0P7nvryXUDy6Bnp+mIpjOzw+sOPmdaiiEEBSpsWAUKbKohfLdJwoIEnJbemH26pptEey1AlqMmBNk0f73466A04aR0NJI4f0QpHogeGJuesNXYmFa6updCME8LGlCjC/DVjcWsFTMu/QCAFyQJBANjhJ1umUNuwVi+q0ISQeFGCeYc4NIKuMQexnJipNafY1SPu+gSnbFDKx3ZlzGVHWJsDTcH71c6AzJXUkU+7Ma8CQQDZzgcEuTp9+TceVHxRdrSOh2r2qQI8x1V9RhJUYXtMrYGk8b9I+2KPzRVzaGBZHBr32HjvOChRmVbAEi+X+75pAkBRKA/eT+I6E0ZtF/JnaNhdSAHKA9JChIR8aI484jTd1loL1EVisHPr17XELFvMGmKhvx691EsxtyjXeG/X8iipAkBXQx06vj96EywLIcxBEy8Z35VyR5pW4YIV08oqNngg628Ct7xssBL4DDGo8EuRyBnh7L/fD//PWYERKPgai0jpAkBc8EOiZiIb1uUzPOqatd5fxGyAbkzDcN2N00ZyyjIY2t5ZeHzUIFO8oLkwFxbBbkmnOJTLbrfpiyXhiNMFyJuP";
	/** The app's public key (its private key is the app's PRIVATE_KEY). */
	private static final String APP_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDimODOSCM1wIuZhuggeLXWf5hIwjos7b//J79eU/mzJmJEtHdLRwMYmsuO2VB/GcgkLaNxkqTAfqr2K6mSgQCEqm8qpOekuM5Ktm2wUp+2DubMiLSfKkGvAioDGMktX646bPIKzhxmj9sNAniuQCRpzljb16a/7pDC2KyFGQwsQIDAQAB";
	/** Field widths of the registration (1101) and restore (2011) messages; -1 the special field. */
	static final int[] REGISTER = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 8, 20, 20, 2, 2, 12, 9, 16, 20, 10, 1, 8, 8, 1, -1, 10 };
	static final int[] RESTORE = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 2, 4, 4, 8, 10, 2, 12, 9, 16, 20, 64, 2, 20, 20, 8, 6, 8, 8, -1, 10 };
	/** The blocks the read script reads, in order. */
	private static final int[] READ = { 1, 2, 4, 5, 6, 8, 9, 10 };

	/** 1101: the card's blocks come in; the read script goes out. */
	static String register(String[] f) throws Exception {
		String blocks = CardKeys.hex(rsa(Cipher.DECRYPT_MODE, COMPANY_PRIVATE, CardKeys.hex(f[24].substring(34))));
		String uid = blocks.substring(0, 8);
		String cardNo = blocks.substring(64, 80);
		CardSystem.Account a = CardSystem.account(cardNo);
		if (a == null || a.purseKey == null) {
			return CardServer.reply(f, REGISTER, "012085", "");
		}
		String sector1 = uid + complement(uid.substring(0, 4));
		StringBuilder script = new StringBuilder();
		for (int block : READ) {
			String key = block < 4 ? "A0A1A2A3A4A5" : block < 8 ? sector1 : a.purseKey;
			script.append("00").append(String.format("%02X", block)).append(key);
		}
		String cipher = CardKeys.hex(rsa(Cipher.ENCRYPT_MODE, APP_PUBLIC, CardKeys.hex(script.toString())));
		f[16] = String.format("%09d", CardSystem.next());
		String special = zeros(36) + "01" + "00" + String.format("%04X", cipher.length()) + cipher;
		return CardServer.reply(f, REGISTER, "000000", special);
	}

	/** 2011 from an M1 card: the blocks read come in; balance and ticket go out. */
	static String restore(String[] f) throws Exception {
		String s = f[28].substring(36 + 16 + 2);
		StringBuilder blocks = new StringBuilder();
		while (s.length() >= 4) {
			int n = Integer.parseInt(s.substring(0, 4), 16);
			blocks.append(CardKeys.hex(rsa(Cipher.DECRYPT_MODE, COMPANY_PRIVATE, CardKeys.hex(s.substring(4, 4 + n)))));
			s = s.substring(4 + n);
		}
		String b4 = blocks.substring(64, 96);
		String b9 = blocks.substring(192, 224);
		CardSystem.Account a = CardSystem.account(b4.substring(0, 16));
		if (a == null) {
			return CardServer.reply(f, RESTORE, "012085", "");
		}
		int balance = Integer.parseInt(b9.substring(18, 20) + b9.substring(16, 18), 16);
		f[22] = CardServer.pad(a.cardNo, 20);
		f[23] = CardServer.pad(a.faceNo, 20);
		f[27] = String.format("%08d", balance);
		if (f[7].equals("1552")) {
			f[19] = a.ticketType + a.startDate.substring(2, 6) + "01" + a.endDate.substring(2, 6) + "31"
					+ a.yearCheck + "00";
			f[29] = String.format("%04d", a.ridesLeft) + "000000";
		}
		return CardServer.reply(f, RESTORE, "000000", "");
	}

	private static byte[] rsa(int mode, String key, byte[] data) throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		byte[] k = Base64.getDecoder().decode(key);
		Key rsaKey = mode == Cipher.DECRYPT_MODE ? kf.generatePrivate(new PKCS8EncodedKeySpec(k))
				: kf.generatePublic(new X509EncodedKeySpec(k));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, rsaKey);
		int block = mode == Cipher.DECRYPT_MODE ? 128 : 117;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += block) {
			out.write(c.doFinal(data, off, Math.min(block, data.length - off)));
		}
		return out.toByteArray();
	}

	private static String complement(String hex) {
		StringBuilder sb = new StringBuilder();
		for (char ch : hex.toCharArray()) {
			sb.append(Integer.toHexString(0xF - Character.digit(ch, 16)).toUpperCase());
		}
		return sb.toString();
	}

	private static String zeros(int n) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < n) {
			sb.append('0');
		}
		return sb.toString();
	}
}
