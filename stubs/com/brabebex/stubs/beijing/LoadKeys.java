/*
 * Part of the Beijing card stand-ins (see BeijingCard, BeijingApi): the card issuer's load keys.
 * Each card holds a key derived from its number; the issuer's server derives the same key to check
 * the card's MAC1 and TAC and to make the MAC2 that lets the card credit a load. The "MAC" here is
 * the first 4 bytes of MD5 over key and data: a stand-in for the card system's DES MACs.
 */
package com.brabebex.stubs.beijing;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class LoadKeys {
	private static final byte[] ISSUER_KEY = "BJ-ISSUER-LOAD-MASTER".getBytes(StandardCharsets.US_ASCII);

	/** The load key of the card with this number (16 digits). */
	public static byte[] loadKey(String cardNo) {
		return Arrays.copyOf(md5(ISSUER_KEY, cardNo.getBytes(StandardCharsets.US_ASCII)), 16);
	}

	/** A 4-byte MAC over the parts, under the key. */
	public static byte[] mac(byte[] key, byte[]... parts) {
		byte[][] all = new byte[parts.length + 1][];
		all[0] = key;
		System.arraycopy(parts, 0, all, 1, parts.length);
		return Arrays.copyOf(md5(all), 4);
	}

	private static byte[] md5(byte[]... parts) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (byte[] p : parts) {
				out.write(p, 0, p.length);
			}
			return MessageDigest.getInstance("MD5").digest(out.toByteArray());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
