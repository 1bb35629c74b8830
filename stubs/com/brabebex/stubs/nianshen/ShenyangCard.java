/*
 * Stands in for a Shenyang concession transit card (city 1100; card type 04 关爱卡, 07 夕阳红卡,
 * 42 爱心卡), the device the annual-review screens read and write over IsoDep. It keeps the CPU
 * card's files as bytes and answers the APDUs the app sends: SELECT of the city application and of
 * the MF, READ BINARY of the short files 05 (issuer: city code, card type), 15 (application:
 * inner number, start date, validity), 16 (holder: name, ID number, ID type) and 19, GET BALANCE,
 * READ RECORD of the log, GET CHALLENGE, and UPDATE BINARY with secure messaging (CLA 04) on
 * file 15: the write lands only when its MAC, made with the card key over the last challenge and
 * the command, checks; the challenge is then used up. A card taken away (setPresent(false))
 * answers nothing: the phone sees a lost tag. tag() and intent() hand the card to the app as the
 * phone's NFC service would (a real Tag from the platform's hidden Tag.createMockTag, in the NFC
 * intent); the host's IsoDep shadow finds the card behind a tag with card(tag).
 */
package com.brabebex.stubs.nianshen;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.os.Bundle;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShenyangCard {
	/** The city application's name (A00000000386980701). */
	static final byte[] AID = { (byte) 0xA0, 0x00, 0x00, 0x00, 0x03, (byte) 0x86, (byte) 0x98, 0x07, 0x01 };
	private static final byte[] OK = { (byte) 0x90, 0x00 };

	private final byte[] uid;
	private final byte[] historical;
	private final byte[] ef05 = new byte[24];
	private final byte[] ef15 = new byte[30];
	private final byte[] ef16 = new byte[56];
	private final byte[] ef19 = new byte[24];
	private int balance;
	/** The key the card shares with the card company for writes with secure messaging. */
	private final byte[] key;
	private byte[] challenge;
	private boolean present = true;
	private static final Map<String, ShenyangCard> byUid = new ConcurrentHashMap<String, ShenyangCard>();
	private static long cookie = 1000;
	private final SecureRandom random = new SecureRandom();

	/**
	 * @param innerNumber 16 hex digits (file 15 bytes 12..19)
	 * @param cardType "04", "07" or "42"
	 * @param validity yyyyMMdd
	 * @param idType "01" ID card, "99" disability certificate...
	 * @param balance in fen
	 */
	public ShenyangCard(String cityCode, String innerNumber, String cardType, String startDate, String validity,
			String holderName, String idNumber, String idType, int balance) {
		this.uid = hex(innerNumber.substring(8));
		this.historical = hex("2057" + innerNumber.substring(0, 8));
		this.key = hex("53594B" + innerNumber);
		// 05: issuer file, city code at bytes 2..3, card type at byte 17
		put(ef05, 0, hex("0201" + cityCode + "0000"));
		ef05[17] = hex(cardType)[0];
		// 15: application file
		put(ef15, 0, hex("0201" + cityCode));
		put(ef15, 12, hex(innerNumber));
		put(ef15, 20, hex(startDate));
		put(ef15, 24, hex(validity));
		// 16: holder file, name GBK and ID number ASCII, zero padded
		byte[] name = holderName.getBytes(Charset.forName("GBK"));
		System.arraycopy(name, 0, ef16, 2, Math.min(20, name.length));
		byte[] id = idNumber.getBytes(Charset.forName("US-ASCII"));
		System.arraycopy(id, 0, ef16, 22, Math.min(32, id.length));
		ef16[54] = hex(idType)[0];
		this.balance = balance;
	}

	/** The tag of this card: NfcA and IsoDep, with its historical bytes. */
	public Tag tag() {
		Bundle a = new Bundle();
		a.putShort("sak", (short) 0x20);
		a.putByteArray("atqa", new byte[] { 0x04, 0x00 });
		Bundle iso = new Bundle();
		iso.putByteArray("histbytes", historical);
		byUid.put(hexOf(uid), this);
		try {
			Method m = Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class);
			synchronized (ShenyangCard.class) {
				return (Tag) m.invoke(null, uid, new int[] { 1, 3 }, new Bundle[] { a, iso }, cookie++);
			}
		} catch (Exception e) {
			throw new IllegalStateException("no mock tag", e);
		}
	}

	/** The intent the foreground dispatch delivers when this card is tapped. */
	public Intent intent() {
		Tag tag = tag();
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
		return intent;
	}

	/** The Shenyang card behind a tag, or null. */
	public static ShenyangCard card(Tag tag) {
		return tag == null ? null : byUid.get(hexOf(tag.getId()));
	}

	public synchronized void setPresent(boolean present) {
		this.present = present;
	}

	public byte[] uid() {
		return uid.clone();
	}

	public byte[] historicalBytes() {
		return historical.clone();
	}

	/** The validity now in file 15, yyyyMMdd. */
	public String validity() {
		return hexOf(Arrays.copyOfRange(ef15, 24, 28));
	}

	/** The inner number in file 15, 16 hex digits. */
	public String innerNumber() {
		return hexOf(Arrays.copyOfRange(ef15, 12, 20));
	}

	/** The card number printed on the card: decimal of inner-number bytes 16..19, 9 digits. */
	public String coverNumber() {
		return String.format("%09d", Long.parseLong(hexOf(Arrays.copyOfRange(ef15, 16, 20)), 16));
	}

	/** MAC of a write with secure messaging: first 4 bytes of MD5(key, challenge, command header and data). */
	static byte[] mac(byte[] key, byte[] challenge, byte[] command) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(key);
			md5.update(challenge);
			md5.update(command);
			return Arrays.copyOf(md5.digest(), 4);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The card key, which the card company keeps from the card's issue. */
	byte[] key() {
		return key.clone();
	}

	public synchronized byte[] transceive(byte[] apdu) throws IOException {
		if (!present) {
			throw new TagLostException("Tag was lost.");
		}
		if (apdu.length < 4) {
			return sw(0x6700);
		}
		int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		if (ins == 0xA4) {
			// SELECT: the city application by name, or the MF / the purse by file id
			if (p1 == 0x04 && apdu.length >= 5 + AID.length
					&& Arrays.equals(Arrays.copyOfRange(apdu, 5, 5 + AID.length), AID)) {
				return OK.clone();
			}
			if (p1 == 0x00 && apdu.length >= 7 && (apdu[5] == 0x3F || apdu[5] == 0x10)) {
				return OK.clone();
			}
			return sw(0x6A82);
		}
		if (cla == 0x00 && ins == 0xB0 && (p1 & 0x80) != 0) {
			byte[] file = file(p1 & 0x1F);
			return file == null ? sw(0x6A82) : cat(file, OK);
		}
		if (ins == 0x5C && cla == 0x80) {
			return cat(new byte[] { (byte) (balance >> 24), (byte) (balance >> 16), (byte) (balance >> 8),
					(byte) balance }, OK);
		}
		if (ins == 0xB2) {
			// no transactions in the log
			return sw(0x6A83);
		}
		if (ins == 0x84) {
			challenge = new byte[4];
			random.nextBytes(challenge);
			return cat(challenge, OK);
		}
		if (cla == 0x04 && ins == 0xD6 && (p1 & 0x80) != 0 && apdu.length > 5) {
			int lc = apdu[4] & 0xFF;
			byte[] file = file(p1 & 0x1F);
			if (file == null) {
				return sw(0x6A82);
			}
			if (lc < 4 || apdu.length < 5 + lc || p2 + lc - 4 > file.length) {
				return sw(0x6700);
			}
			byte[] used = challenge;
			challenge = null;
			byte[] command = Arrays.copyOfRange(apdu, 0, 5 + lc - 4);
			byte[] mac = Arrays.copyOfRange(apdu, 5 + lc - 4, 5 + lc);
			if (used == null || !Arrays.equals(mac, mac(key, used, command))) {
				return sw(0x6988);
			}
			System.arraycopy(apdu, 5, file, p2, lc - 4);
			return OK.clone();
		}
		return sw(0x6D00);
	}

	private byte[] file(int sfi) {
		switch (sfi) {
		case 0x05:
			return ef05;
		case 0x15:
			return ef15;
		case 0x16:
			return ef16;
		case 0x19:
			return ef19;
		default:
			return null;
		}
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	private static byte[] cat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static void put(byte[] into, int at, byte[] bytes) {
		System.arraycopy(bytes, 0, into, at, bytes.length);
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String hexOf(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
