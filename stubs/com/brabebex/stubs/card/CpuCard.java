/*
 * Stands in for a city transit CPU card (a device): the files the app reads and the e-purse load
 * commands, answering APDUs as the card would.
 * - The master file (3F00) holds SFI 05 (card control data: city code at bytes 2-3, card number at
 *   bytes 8-15, for Chongqing (4000) at bytes 12-19, card type at bytes 10-11 as the city uses it,
 *   Shenyang's at bytes 16-17).
 * - The purse application (named by its AID; also file id 1001 for the city cards) holds SFI 15
 *   (issuer data: city code at bytes 2-3, application serial ending in the card number at bytes
 *   12-19, validity at bytes 20-27), SFI 19 for Shenyang cards (overdraft), SFI 17 for the Bengbu card (its application flag "60" at
 *   offset 6), the balance (GET BALANCE 805C) and SFI 18, the last transactions, newest first,
 *   23 bytes each: online/offline counter, overdraft, amount, type (02 load, 06 purchase),
 *   terminal, date and time.
 * - Loads take VERIFY PIN, INITIALIZE FOR LOAD (80 50 00 02, answering balance, counter, key
 *   version, algorithm, random and MAC1) and CREDIT FOR LOAD (80 52, checking the issuer's MAC2
 *   made with the card's load key, see CardKeys, and answering the TAC); GET TRANSACTION PROVE
 *   (80 5A) answers MAC2 and TAC of the last load by its counter, 9406 otherwise.
 * - ride() is a purchase at a bus reader, for cards with a history.
 * - The PIN is 123456, also taken as 6 bytes padded with FF (the Chongqing load); the historical
 *   bytes (answer to select) are 80730080 and the card number.
 * A card taken away (setPresent(false)) answers nothing: the phone sees a lost tag.
 */
package com.brabebex.stubs.card;

import android.nfc.TagLostException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpuCard {
	/** The purse application of the city cards. */
	public static final String CITY_AID = "A00000000386980701";
	/** The interoperable transport application (the Bengbu card). */
	public static final String TRANSPORT_AID = "A000000632010105";
	private static final byte[] PIN = CardKeys.hex("123456");
	/** The same PIN as 6 bytes (padded with FF), as the Chongqing load verifies it. */
	static final byte[] LONG_PIN = CardKeys.hex("123456FFFFFF");
	private static final int MAX_BALANCE = 100000;
	private static final SecureRandom random = new SecureRandom();

	private final byte[] uid;
	private final byte[] historical;
	private final String aid;
	private final String cardNo;
	private final byte[] loadKey;
	private final byte[] tacKey;
	private final Map<Integer, byte[]> mfFiles = new HashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> appFiles = new HashMap<Integer, byte[]>();
	private final List<byte[]> records = new ArrayList<byte[]>();
	private int balance;
	private int onlineCounter;
	private int offlineCounter;
	private boolean present = true;
	private boolean inApp;
	private boolean pinOk;
	/** The load begun by INITIALIZE FOR LOAD; null when none. */
	private byte[] pendingAmount, pendingTerminal, pendingSession;
	/** The last completed load: its counter, MAC2 and TAC. */
	private int lastCounter = -1;
	private byte[] lastMac2, lastTac;

	/**
	 * A card of a city: its UID (hex), city code (4 digits), card number (16 hex digits) and the
	 * balance (fen) loaded at issue.
	 */
	public static CpuCard city(String uid, String cityCode, String cardNo, int balance) {
		CpuCard c = new CpuCard(uid, CITY_AID, cardNo);
		byte[] ef15 = new byte[30];
		System.arraycopy(CardKeys.hex(cityCode + "0000"), 0, ef15, 2, 4);
		ef15[8] = 0x01;
		ef15[9] = 0x01;
		System.arraycopy(CardKeys.hex(cardNo), 0, ef15, 12, 8);
		System.arraycopy(CardKeys.hex("2015010120301231"), 0, ef15, 20, 8);
		c.appFiles.put(0x15, ef15);
		byte[] ef05 = new byte[24];
		System.arraycopy(CardKeys.hex(cityCode), 0, ef05, 2, 2);
		ef05[16] = 0x01;
		System.arraycopy(CardKeys.hex(cardNo), 0, ef05, cityCode.equals("4000") ? 12 : 8, 8);
		if (cityCode.equals("1100")) {
			// Shenyang: card type 0001 at bytes 16-17 of file 05; file 19 (overdraft at bytes 19-21)
			ef05[16] = 0x00;
			ef05[17] = 0x01;
			c.appFiles.put(0x19, new byte[24]);
		}
		c.mfFiles.put(0x05, ef05);
		c.issue(balance);
		CardSystem.issue(cardNo, cityCode);
		return c;
	}

	/** A Bengbu card: the transport application and its flag file. */
	public static CpuCard bengbu(String uid, String cardNo, int balance) {
		CpuCard c = new CpuCard(uid, TRANSPORT_AID, cardNo);
		byte[] ef15 = new byte[30];
		System.arraycopy(CardKeys.hex("23300000"), 0, ef15, 2, 4);
		System.arraycopy(CardKeys.hex(cardNo), 0, ef15, 12, 8);
		System.arraycopy(CardKeys.hex("2015010120301231"), 0, ef15, 20, 8);
		c.appFiles.put(0x15, ef15);
		byte[] ef17 = new byte[16];
		ef17[6] = '6';
		ef17[7] = '0';
		c.appFiles.put(0x17, ef17);
		c.issue(balance);
		CardSystem.Account a = CardSystem.issue(cardNo, "2330");
		a.ticketType = "01";
		a.yearCheck = "2712";
		a.ridesLeft = 87;
		a.startDate = "20260101";
		a.endDate = "20261231";
		a.monthlyFee = 4000;
		a.monthlyRides = 110;
		return c;
	}

	private CpuCard(String uid, String aid, String cardNo) {
		this.uid = CardKeys.hex(uid);
		this.historical = CardKeys.hex("80730080" + cardNo);
		this.aid = aid;
		this.cardNo = cardNo;
		this.loadKey = CardKeys.loadKey(cardNo);
		this.tacKey = CardKeys.tacKey(cardNo);
	}

	private void issue(int amount) {
		balance = amount;
		onlineCounter = 1;
		records.add(0, record(onlineCounter, amount, 0x02, CardKeys.hex("000000000001"), CardKeys.hex("20150101080000")));
	}

	public byte[] uid() {
		return uid.clone();
	}

	/** The historical bytes of the card's answer to select. */
	public byte[] historicalBytes() {
		return historical.clone();
	}

	public String cardNo() {
		return cardNo;
	}

	public synchronized int balance() {
		return balance;
	}

	/** A purchase at a bus reader: the fare (fen) at the time (yyyyMMddHHmmss). */
	public synchronized void ride(int fare, String dateTime) {
		balance -= fare;
		offlineCounter++;
		records.add(0, record(offlineCounter, fare, 0x06, CardKeys.hex("100000000021"), CardKeys.hex(dateTime)));
	}

	public synchronized void setPresent(boolean present) {
		this.present = present;
	}

	/** One APDU as the card answers it. */
	public synchronized byte[] transceive(byte[] apdu) throws IOException {
		if (!present) {
			throw new TagLostException("Tag was lost.");
		}
		if (apdu.length < 4) {
			return sw(0x6700);
		}
		int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
		if (cla == 0x00 && ins == 0xA4) {
			return select(p1, data);
		}
		if (cla == 0x00 && ins == 0xB0) {
			return readBinary(p1, p2, apdu.length > 4 ? apdu[4] & 0xFF : 0);
		}
		if (cla == 0x00 && ins == 0xB2) {
			return readRecord(p1, p2 >> 3);
		}
		if (cla == 0x00 && ins == 0x84) {
			byte[] r = new byte[apdu.length > 4 && apdu[4] != 0 ? apdu[4] : 4];
			random.nextBytes(r);
			return CardKeys.concat(r, sw(0x9000));
		}
		if (cla == 0x00 && ins == 0x20) {
			pinOk = inApp && (Arrays.equals(data, PIN) || Arrays.equals(data, LONG_PIN));
			return sw(pinOk ? 0x9000 : 0x63C2);
		}
		if (cla == 0x80 && ins == 0x5C) {
			if (!inApp) {
				return sw(0x6985);
			}
			return CardKeys.concat(int4(balance), sw(0x9000));
		}
		if (cla == 0x80 && ins == 0x50 && p1 == 0x00 && p2 == 0x02) {
			return initializeForLoad(data);
		}
		if (cla == 0x80 && ins == 0x52) {
			return creditForLoad(data);
		}
		if (cla == 0x80 && ins == 0x5A && p2 == 0x02 && data.length == 2) {
			int counter = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
			if (lastMac2 == null || counter != lastCounter) {
				return sw(0x9406);
			}
			return CardKeys.concat(lastMac2, lastTac, sw(0x9000));
		}
		return sw(0x6D00);
	}

	private byte[] select(int p1, byte[] name) {
		pinOk = false;
		pendingSession = null;
		if (p1 == 0x04) {
			if (CardKeys.hex(name).equals(aid)) {
				inApp = true;
				return CardKeys.concat(CardKeys.hex("6F0C8409"), Arrays.copyOf(name, 9), CardKeys.hex("A5009000"));
			}
			return sw(0x6A82);
		}
		String fid = CardKeys.hex(name);
		if (fid.equals("3F00")) {
			inApp = false;
			return sw(0x9000);
		}
		if (fid.equals("1001") && aid.equals(CITY_AID)) {
			inApp = true;
			return sw(0x9000);
		}
		return sw(0x6A82);
	}

	private byte[] readBinary(int p1, int offset, int le) {
		if ((p1 & 0x80) == 0) {
			return sw(0x6986);
		}
		byte[] file = (inApp ? appFiles : mfFiles).get(p1 & 0x1F);
		if (file == null) {
			return sw(0x6A82);
		}
		if (offset > file.length) {
			return sw(0x6B00);
		}
		int n = le == 0 ? file.length - offset : Math.min(le, file.length - offset);
		return CardKeys.concat(Arrays.copyOfRange(file, offset, offset + n), sw(0x9000));
	}

	private byte[] readRecord(int number, int sfi) {
		if (!inApp || sfi != 0x18) {
			return sw(0x6A82);
		}
		int index = number == 0 ? 0 : number - 1;
		if (index >= records.size() || index >= 10) {
			return sw(0x6A83);
		}
		return CardKeys.concat(records.get(index), sw(0x9000));
	}

	private byte[] initializeForLoad(byte[] data) {
		if (!inApp) {
			return sw(0x6985);
		}
		if (!pinOk) {
			return sw(0x6982);
		}
		if (data.length != 11 || data[0] != 0x01) {
			return sw(0x6A80);
		}
		byte[] amount = Arrays.copyOfRange(data, 1, 5);
		if (balance + toInt(amount) > MAX_BALANCE) {
			return sw(0x9401);
		}
		byte[] terminal = Arrays.copyOfRange(data, 5, 11);
		byte[] rnd = new byte[4];
		random.nextBytes(rnd);
		byte[] counter = int2(onlineCounter);
		byte[] session = CardKeys.sessionKey(loadKey, rnd, counter);
		byte[] mac1 = CardKeys.mac(session, int4(balance), amount, new byte[] { 0x02 }, terminal);
		pendingAmount = amount;
		pendingTerminal = terminal;
		pendingSession = session;
		return CardKeys.concat(int4(balance), counter, new byte[] { 0x01, 0x00 }, rnd, mac1, sw(0x9000));
	}

	private byte[] creditForLoad(byte[] data) {
		if (pendingSession == null) {
			return sw(0x6901);
		}
		byte[] session = pendingSession;
		pendingSession = null;
		if (data.length != 11) {
			return sw(0x6700);
		}
		byte[] dateTime = Arrays.copyOfRange(data, 0, 7);
		byte[] mac2 = Arrays.copyOfRange(data, 7, 11);
		byte[] expect = CardKeys.mac2(session, pendingAmount, pendingTerminal, dateTime);
		if (!Arrays.equals(mac2, expect)) {
			return sw(0x9302);
		}
		int amount = toInt(pendingAmount);
		balance += amount;
		onlineCounter++;
		records.add(0, record(onlineCounter, amount, 0x02, pendingTerminal, dateTime));
		byte[] tac = CardKeys.mac(CardKeys.tacMacKey(tacKey), int4(balance), int2(onlineCounter), pendingAmount,
				new byte[] { 0x02 }, pendingTerminal, dateTime);
		lastCounter = onlineCounter;
		lastMac2 = mac2;
		lastTac = tac;
		return CardKeys.concat(tac, sw(0x9000));
	}

	private static byte[] record(int counter, int amount, int type, byte[] terminal, byte[] dateTime) {
		return CardKeys.concat(int2(counter), new byte[3], int4(amount), new byte[] { (byte) type }, terminal, dateTime);
	}

	private static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	static byte[] int2(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	static int toInt(byte[] b) {
		int v = 0;
		for (byte x : b) {
			v = (v << 8) | (x & 0xFF);
		}
		return v;
	}
}
