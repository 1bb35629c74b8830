/*
 * Part of the transit-card stand-ins (CpuCard, CardServer): the card issuer's keys and the MACs
 * the e-purse load uses. A stand-in card holds load and TAC keys derived from its number under
 * the issuer's master keys; the stand-in card server derives the same keys to check a card's MAC1
 * and to make the MAC2 that lets the card credit a load. The scheme is the e-purse one: the load
 * key (3DES) makes a session key from the card's random, its online counter and 8000; MACs are
 * single-DES CBC over the data padded with 80 00.., the first 4 bytes of the last block.
 */
package com.brabebex.stubs.card;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CardKeys {
	private static final byte[] LOAD_MASTER = hex("4C4F41444B4559204D41535445523031");
	private static final byte[] TAC_MASTER = hex("5441434B4559204D4153544552202031");
	/** The transaction type of a load. */
	private static final byte[] LOAD = { 0x02 };

	/** The load key of the card with this number (16 hex digits). */
	public static byte[] loadKey(String cardNo) {
		return diversify(LOAD_MASTER, hex(cardNo));
	}

	/** The TAC key of the card with this number. */
	public static byte[] tacKey(String cardNo) {
		return diversify(TAC_MASTER, hex(cardNo));
	}

	/** The session key of one load: 3DES of random(4), counter(2) and 8000 under the load key. */
	public static byte[] sessionKey(byte[] key16, byte[] random4, byte[] counter2) {
		return tdes(key16, concat(random4, counter2, new byte[] { (byte) 0x80, 0x00 }));
	}

	/** The 4-byte MAC of the data under an 8-byte DES key (IV zero). */
	public static byte[] mac(byte[] key8, byte[]... parts) {
		byte[] data = concat(parts);
		byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
		padded[data.length] = (byte) 0x80;
		try {
			Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"),
					new javax.crypto.spec.IvParameterSpec(new byte[8]));
			byte[] out = des.doFinal(padded);
			return Arrays.copyOfRange(out, out.length - 8, out.length - 4);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The TAC key folded to 8 bytes (left half XOR right half), as the TAC MAC uses it. */
	public static byte[] tacMacKey(byte[] tacKey16) {
		byte[] k = new byte[8];
		for (int i = 0; i < 8; i++) {
			k[i] = (byte) (tacKey16[i] ^ tacKey16[i + 8]);
		}
		return k;
	}

	/**
	 * The issuer's side of a load, from the card's answer to INITIALIZE FOR LOAD (balance 4, counter
	 * 2, key version and algorithm 2, random 4, MAC1 4): the session key when MAC1 checks, else null.
	 */
	static byte[] loadSession(String cardNo, byte[] init, byte[] amount4, byte[] terminal6) {
		byte[] session = sessionKey(loadKey(cardNo), Arrays.copyOfRange(init, 8, 12), Arrays.copyOfRange(init, 4, 6));
		byte[] mac1 = mac(session, Arrays.copyOfRange(init, 0, 4), amount4, LOAD, terminal6);
		return Arrays.equals(mac1, Arrays.copyOfRange(init, 12, 16)) ? session : null;
	}

	/** MAC2 of a load, which CREDIT FOR LOAD carries: amount, type 02, terminal, date and time. */
	static byte[] mac2(byte[] session, byte[] amount4, byte[] terminal6, byte[] dateTime7) {
		return mac(session, amount4, LOAD, terminal6, dateTime7);
	}

	/** The TAC a card makes for a load: balance and counter after it, amount, type 02, terminal, date and time. */
	static byte[] tac(String cardNo, int balanceAfter, int counterAfter, byte[] amount4, byte[] terminal6, byte[] dateTime7) {
		return mac(tacMacKey(tacKey(cardNo)), CpuCard.int4(balanceAfter), CpuCard.int2(counterAfter), amount4, LOAD,
				terminal6, dateTime7);
	}

	private static byte[] diversify(byte[] master, byte[] cardNo8) {
		byte[] not = new byte[8];
		for (int i = 0; i < 8; i++) {
			not[i] = (byte) ~cardNo8[i];
		}
		return concat(tdes(master, cardNo8), tdes(master, not));
	}

	private static byte[] tdes(byte[] key16, byte[] block8) {
		try {
			Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(concat(key16, Arrays.copyOf(key16, 8)), "DESede"));
			return c.doFinal(block8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] out = new byte[n];
		int o = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, out, o, p.length);
			o += p.length;
		}
		return out;
	}

	static byte[] hex(String s) {
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
