/*
 * Stands in for the card company's side of the annual review of Shenyang concession cards: the
 * TCP messages 7011 (card check; reply 7012 with the GET CHALLENGE command for file 15), 7101
 * (review write; reply 7102 with the UPDATE BINARY of file 15 that moves the validity one year on,
 * MAC'ed with the card key over the card's challenge) and 7201 (result upload; reply 7202). The
 * inner messages are the fixed-width fields of com.renriro.reutil.DataCheckCard; this class reads
 * the request fields it needs and writes its replies at the same widths. The cards it knows are
 * the ones issued to it (issue()); a card it does not know is refused with 012085, a write whose
 * order the card company did not take for that card (order()) with 020003.
 */
package com.brabebex.stubs.nianshen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewCardSystem {
	/** Field widths of the 7012 reply (DataCheckCard.rechargeBack), the special field (30) aside. */
	private static final int[] W7012 = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 2, 4, 0, 4, 0, 8, 10, 2, 12, 9, 16, 20, 64,
			2, 20, 20, 8, 6, 8, 8, -1, 10 };
	/** Field widths of the 7101 request and 7102 reply (DataCheckCard.nianShenCard), special field 28. */
	private static final int[] W7102 = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 8, 10, 2, 12, 9, 16, 20, 64, 2, 20, 20, 8, 6,
			8, 8, 8, 8, 8, -1, 10 };
	/** Field widths of the 7202 reply (DataCheckCard.upLoadRechargeBack). */
	private static final int[] W7202 = { 4, 4, 2, 14, 2, 4, 6, 4, 1, 2, 0, 8, 10, 2, 12, 9, 16, 20, 20, 2, 20, 20, 8, 6,
			8, 8, 8, 4, 8, -1, 10 };
	private static final String GET_CHALLENGE = "0084000004";

	/** A review write the card company sent and whose result it waits for. */
	public static class Write {
		public final String card, oldValidity, newValidity;
		/** "" until the 7201 upload: then "0" written, "1" failed, "2" doubtful. */
		public String result = "";

		Write(String card, String oldValidity, String newValidity) {
			this.card = card;
			this.oldValidity = oldValidity;
			this.newValidity = newValidity;
		}
	}

	/** A card the card company issued: physical number, inner number and card key. */
	private static class Account {
		final String uid, inner;
		final byte[] key;

		Account(String uid, String inner, byte[] key) {
			this.uid = uid;
			this.inner = inner;
			this.key = key;
		}

		/** The number printed on the card: decimal of the inner number's last 4 bytes, 9 digits. */
		String cover() {
			return String.format("%09d", Long.parseLong(inner.substring(8), 16));
		}
	}

	private static final Map<String, Account> cards = new HashMap<String, Account>();
	private static final Map<String, Write> writes = new HashMap<String, Write>();
	/** Review orders: order id -> inner number of the card. */
	private static final Map<String, String> orders = new HashMap<String, String>();
	private static final List<Write> done = new ArrayList<Write>();
	private static int serial = 1;

	/** Issues a card: the card company keeps its physical number, inner number and key. */
	public static synchronized void issue(ShenyangCard card) {
		String uid = ShenyangCard.hexOf(card.uid());
		cards.put(uid, new Account(uid, card.innerNumber(), card.key()));
	}

	/** Records a review order for the card with this inner number; null when no such card was issued. */
	public static synchronized String order(String innerNumber) {
		for (Account card : cards.values()) {
			if (card.inner.equalsIgnoreCase(innerNumber.trim())) {
				String id = order();
				orders.put(id, innerNumber.trim().toUpperCase());
				return id;
			}
		}
		return null;
	}

	/** The writes whose result was uploaded, oldest first. */
	public static synchronized List<Write> results() {
		return new ArrayList<Write>(done);
	}

	/** Answers one inner message (its 4-digit length first), or null for a type this class does not answer. */
	public static synchronized String answer(String msg) {
		String type = msg.substring(4, 8);
		if (type.equals("7011")) {
			return check(msg);
		} else if (type.equals("7101")) {
			return write(msg);
		} else if (type.equals("7201")) {
			return upload(msg);
		}
		return null;
	}

	private static String check(String msg) {
		String[] f = blank(W7012);
		f[1] = "7012";
		Account card = card(special(msg, 10));
		if (card == null) {
			f[6] = "012085";
			return build(f, W7012, 30, "");
		}
		f[7] = msg.substring(36, 40);
		f[19] = String.format("%09d", serial++);
		f[21] = order();
		f[24] = pad(card.inner, 20);
		f[25] = pad(card.cover(), 20);
		return build(f, W7012, 30, "01" + String.format("%04X", GET_CHALLENGE.length()) + GET_CHALLENGE);
	}

	private static String write(String msg) {
		String[] f = blank(W7102);
		f[1] = "7102";
		String special = special(msg, 10);
		Account card = card(special);
		if (card == null) {
			f[6] = "012085";
			return build(f, W7102, 28, "");
		}
		// the fixed fields are 309 wide; the card's random (26) and the MAC (27) stand just before
		// the special field; without the random the message is 8 short
		int end = msg.length() - 10 - special.length();
		String random = msg.length() == 309 + special.length() ? msg.substring(end - 16, end - 8) : "";
		if (!random.matches("[0-9A-Fa-f]{8}")) {
			f[6] = "012027";
			return build(f, W7102, 28, "");
		}
		if (!card.inner.equals(orders.get(msg.substring(119, 139)))) {
			// the order (16, after the fixed fields up to the operator) is not one of this card
			f[6] = "020003";
			return build(f, W7102, 28, "");
		}
		String file15 = file15(card, special);
		String oldValidity = file15.substring(48, 56);
		String newValidity = nextValidity(oldValidity);
		byte[] command = ShenyangCard.hex("04D69518" + "08" + newValidity);
		byte[] mac = ShenyangCard.mac(card.key, ShenyangCard.hex(random), command);
		String apdu = ShenyangCard.hexOf(command) + ShenyangCard.hexOf(mac);
		f[7] = msg.substring(36, 40);
		f[16] = order();
		f[25] = String.format("%04X", serial++ & 0xFFFF) + "0000";
		writes.put(f[16], new Write(card.uid, oldValidity, newValidity));
		return build(f, W7102, 28, "01" + String.format("%04X", apdu.length()) + apdu);
	}

	private static String upload(String msg) {
		String[] f = blank(W7202);
		f[1] = "7202";
		// from the end: reserved 10, special 0, 28..24 five fields of 8, time 6, date 8, face and
		// card number 20 each, card type 2, payment order 64; then the system order (17)
		int end = msg.length() - 170;
		Write w = end >= 20 ? writes.remove(msg.substring(end - 20, end)) : null;
		if (w == null) {
			f[6] = "012027";
		} else {
			w.result = msg.substring(40, 41);
			done.add(w);
		}
		return build(f, W7202, 29, "");
	}

	/** The special field: its decimal length stands at 26..30, and the reserved field of tail characters follows it. */
	private static String special(String msg, int tail) {
		int len = Integer.parseInt(msg.substring(26, 30));
		int end = msg.length() - tail;
		return len > end ? "" : msg.substring(end - len, end);
	}

	/** The card whose physical number opens the special field. */
	private static Account card(String special) {
		for (Map.Entry<String, Account> e : cards.entrySet()) {
			if (special.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * File 15 from the special field: physical number, ATS and file 05 each with a 2-hex length
	 * (ATS and 05 by their length; the physical number is the card's), then files 15, 19 and 16.
	 */
	private static String file15(Account card, String special) {
		int at = card.uid.length();
		for (int i = 0; i < 2; i++) {
			at += 2 + Integer.parseInt(special.substring(at, at + 2), 16);
		}
		int len = Integer.parseInt(special.substring(at, at + 2), 16);
		return special.substring(at + 2, at + 2 + len);
	}

	/** One year on from the validity, or from today when it has passed. */
	static String nextValidity(String validity) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		try {
			Date old = f.parse(validity);
			if (old.after(c.getTime())) {
				c.setTime(old);
			}
		} catch (Exception e) {
			// an unreadable validity counts as passed
		}
		c.add(Calendar.YEAR, 1);
		return f.format(c.getTime());
	}

	private static String order() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", serial++);
	}

	private static String[] blank(int[] widths) {
		String[] f = new String[widths.length];
		for (int i = 0; i < widths.length; i++) {
			f[i] = widths[i] < 0 ? "" : repeat('0', widths[i]);
		}
		f[2] = "01";
		f[3] = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		f[6] = "000000";
		return f;
	}

	private static String build(String[] f, int[] widths, int specialIndex, String special) {
		f[specialIndex] = special;
		f[5] = String.format("%04d", special.length());
		int total = 0;
		for (int i = 0; i < f.length; i++) {
			if (widths[i] >= 0 && f[i].length() != widths[i]) {
				throw new IllegalStateException("field " + i + " is " + f[i].length() + " wide, not " + widths[i]);
			}
			total += f[i].length();
		}
		f[0] = String.format("%04d", total);
		StringBuilder sb = new StringBuilder();
		for (String s : f) {
			sb.append(s);
		}
		return sb.toString();
	}

	private static String pad(String s, int width) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	private static String repeat(char c, int n) {
		char[] a = new char[n];
		Arrays.fill(a, c);
		return new String(a);
	}
}
