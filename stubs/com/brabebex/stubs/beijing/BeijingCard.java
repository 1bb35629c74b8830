/*
 * Stands in for a Beijing transit card (a device): a CPU card with the files the app reads and the
 * e-purse load commands, answering APDUs as the card would. Files: the master file (3F00) holds
 * SFI 04 (issuer data: card number, start flag, validity) and SFI 05 (status: blacklist flag,
 * overdraft limit); the purse application (1001) has the balance (GET BALANCE), SFI 13h (the last
 * load: balance after it at bytes 3-5) and SFI 18h (the last 10 transactions, newest first, 23
 * bytes each: counter, overdraft, amount, type, terminal, date, time). Loads take INITIALIZE FOR
 * LOAD (80 50, answering MAC1) and CREDIT FOR LOAD (80 52, checking the issuer's MAC2 and
 * answering the TAC), with the card's load key (LoadKeys). ride() is a purchase at a bus reader.
 * A card taken away (remove()) answers nothing: the phone sees a lost tag.
 */
package com.brabebex.stubs.beijing;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeijingCard {
	private static final byte[] OK = { (byte) 0x90, 0x00 };
	private static final int MAX_BALANCE = 100000;
	private static final SecureRandom random = new SecureRandom();

	private final String cardNo;
	private final byte[] key;
	private final byte[] issuerFile = new byte[32];
	private final byte[] statusFile = new byte[16];
	private int balance;
	private int onlineCounter, offlineCounter;
	private byte[] lastLoad = new byte[23];
	/** Transaction records, newest first. */
	private final List<byte[]> records = new ArrayList<byte[]>();
	private boolean present = true;
	private boolean inPurse;
	/** The load begun by INITIALIZE FOR LOAD: amount, terminal, random, counter; null when none. */
	private byte[] pendingAmount, pendingTerminal, pendingRandom, pendingCounter;

	/**
	 * A card as issued: its number (16 digits), validity (yyyyMMdd) and the balance (fen) loaded at
	 * issue on the first day of validity.
	 */
	public BeijingCard(String cardNo, String validFrom, String validTo, int balance) {
		this.cardNo = cardNo;
		this.key = LoadKeys.loadKey(cardNo);
		System.arraycopy(bcd(cardNo), 0, issuerFile, 0, 8);
		issuerFile[9] = 0x02;
		System.arraycopy(bcd(validFrom + validTo), 0, issuerFile, 0x18, 8);
		credit(balance, bcd("000000000000"), bcd(validFrom), bcd("080000"));
	}

	public String cardNo() {
		return cardNo;
	}

	/** The card's unique id, as the tag reports it. */
	public byte[] id() {
		return Arrays.copyOfRange(bcd(cardNo), 4, 8);
	}

	public synchronized int balance() {
		return balance;
	}

	/** A ride: a bus reader takes the fare (fen) at the given time (yyyyMMddHHmmss). */
	public synchronized void ride(int fare, String dateTime) {
		if (fare > balance) {
			throw new IllegalStateException("balance too low");
		}
		balance -= fare;
		offlineCounter++;
		records.add(0, record(offlineCounter, fare, 0x06, bcd("110000000001"), bcd(dateTime.substring(0, 8)),
				bcd(dateTime.substring(8))));
		trim();
	}

	/** Takes the card away from the phone, or holds it there again. */
	public synchronized void setPresent(boolean present) {
		this.present = present;
		if (!present) {
			inPurse = false;
			pendingAmount = null;
		}
	}

	public synchronized boolean isPresent() {
		return present;
	}

	/** One command APDU in, the card's answer (data and SW1 SW2) out. */
	public synchronized byte[] transceive(byte[] apdu) throws IOException {
		if (!present) {
			throw new android.nfc.TagLostException("Tag was lost.");
		}
		if (apdu.length < 4) {
			return sw(0x6700);
		}
		int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
		int le = apdu.length == 5 ? apdu[4] & 0xFF : apdu.length > 5 + data.length ? apdu[5 + data.length] & 0xFF : 0;
		if (cla == 0x00 && ins == 0xA4) {
			return select(data);
		}
		if (cla == 0x00 && ins == 0xB0) {
			return readBinary(p1, p2, le);
		}
		if (cla == 0x00 && ins == 0xB2) {
			return readRecord(p1, p2, le);
		}
		if (cla == 0x80 && ins == 0x5C) {
			return inPurse ? concat(int4(balance), OK) : sw(0x6985);
		}
		if (cla == 0x80 && ins == 0x50 && p2 == 0x02) {
			return initializeForLoad(data);
		}
		if (cla == 0x80 && ins == 0x52) {
			return creditForLoad(data);
		}
		return sw(0x6D00);
	}

	private byte[] select(byte[] fid) {
		if (Arrays.equals(fid, new byte[] { 0x3F, 0x00 })) {
			inPurse = false;
			return OK;
		}
		if (Arrays.equals(fid, new byte[] { 0x10, 0x01 })) {
			inPurse = true;
			return OK;
		}
		return sw(0x6A82);
	}

	private byte[] readBinary(int p1, int offset, int le) {
		byte[] file;
		if (p1 == 0x84 && !inPurse) {
			file = issuerFile;
		} else if (p1 == 0x85 && !inPurse) {
			file = statusFile;
		} else {
			return sw(0x6A82);
		}
		if (offset + le > file.length) {
			return sw(0x6B00);
		}
		return concat(Arrays.copyOfRange(file, offset, offset + le), OK);
	}

	private byte[] readRecord(int number, int p2, int le) {
		int sfi = p2 >> 3;
		if (!inPurse || (p2 & 0x07) != 0x04 || (sfi != 0x13 && sfi != 0x18)) {
			return sw(0x6A82);
		}
		byte[] record;
		if (sfi == 0x13) {
			record = number == 1 ? lastLoad : null;
		} else {
			record = number >= 1 && number <= records.size() ? records.get(number - 1) : null;
		}
		if (record == null) {
			return sw(0x6A83);
		}
		return concat(Arrays.copyOf(record, le == 0 ? record.length : Math.min(le, record.length)), OK);
	}

	/** Data: key index (1), amount (4), terminal (6); answer: balance, counter, key version, algorithm, random, MAC1. */
	private byte[] initializeForLoad(byte[] data) {
		if (!inPurse) {
			return sw(0x6985);
		}
		if (data.length != 11) {
			return sw(0x6700);
		}
		byte[] amount = Arrays.copyOfRange(data, 1, 5);
		if ((long) balance + toInt(amount) > MAX_BALANCE) {
			return sw(0x6A80);
		}
		pendingAmount = amount;
		pendingTerminal = Arrays.copyOfRange(data, 5, 11);
		pendingRandom = new byte[4];
		random.nextBytes(pendingRandom);
		pendingCounter = int2(onlineCounter);
		byte[] mac1 = LoadKeys.mac(key, pendingRandom, pendingCounter, int4(balance), pendingAmount, new byte[] { 0x02 },
				pendingTerminal);
		return concat(int4(balance), pendingCounter, new byte[] { 0x01, 0x00 }, pendingRandom, mac1, OK);
	}

	/** Data: date (4), time (3), MAC2 (4); credits the pending load and answers the TAC. */
	private byte[] creditForLoad(byte[] data) {
		if (!inPurse || pendingAmount == null) {
			return sw(0x6985);
		}
		if (data.length != 11) {
			return sw(0x6700);
		}
		byte[] date = Arrays.copyOfRange(data, 0, 4), time = Arrays.copyOfRange(data, 4, 7);
		byte[] mac2 = LoadKeys.mac(key, pendingRandom, pendingCounter, pendingAmount, new byte[] { 0x02 }, pendingTerminal,
				date, time);
		byte[] amount = pendingAmount, terminal = pendingTerminal;
		pendingAmount = null;
		if (!Arrays.equals(mac2, Arrays.copyOfRange(data, 7, 11))) {
			return sw(0x9302);
		}
		credit(toInt(amount), terminal, date, time);
		byte[] tac = LoadKeys.mac(key, amount, new byte[] { 0x02 }, terminal, int2(onlineCounter), date, time);
		return concat(tac, OK);
	}

	private void credit(int amount, byte[] terminal, byte[] date, byte[] time) {
		balance += amount;
		onlineCounter++;
		lastLoad = concat(int2(onlineCounter), new byte[] { 0x02 }, Arrays.copyOfRange(int4(balance), 1, 4), int4(amount),
				terminal, date, time);
		records.add(0, record(onlineCounter, amount, 0x02, terminal, date, time));
		trim();
	}

	private byte[] record(int counter, int amount, int type, byte[] terminal, byte[] date, byte[] time) {
		return concat(int2(counter), Arrays.copyOfRange(statusFile, 6, 9), int4(amount), new byte[] { (byte) type },
				terminal, date, time);
	}

	private void trim() {
		while (records.size() > 10) {
			records.remove(records.size() - 1);
		}
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	private static byte[] int2(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	private static int toInt(byte[] b) {
		int v = 0;
		for (byte x : b) {
			v = (v << 8) | (x & 0xFF);
		}
		return v;
	}

	/** Decimal digits, two to a byte. */
	static byte[] bcd(String digits) {
		byte[] b = new byte[digits.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] all = new byte[n];
		int at = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, all, at, p.length);
			at += p.length;
		}
		return all;
	}
}
