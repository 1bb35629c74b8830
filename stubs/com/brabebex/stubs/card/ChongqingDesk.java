/*
 * Part of the card company's TCP stand-in (CardServer): the Chongqing load (card city 4000), whose
 * 12xx messages come without a frame: fixed-width fields, the header being type (4), version (2),
 * send time (14), special flag (1) and the length of the rest (4); a reply puts its status (4,
 * "0000" when done) right after the header. Every request ends in its sign: MD5 of merchant,
 * device, module, operator, (card number, order id,) send time and the socket key.
 *   1201 sign-in: 1202 (121 characters).
 *   1203 load begin: checks the order (OrderApi) for card and amount; 1204 gives at 209..235 the
 *        terminal (the device's PSAM number: its last 12 digits), the key index and the card's
 *        6-byte PIN, for VERIFY and INITIALIZE FOR LOAD.
 *   1205 load: checks the card's MAC1 (its INITIALIZE FOR LOAD answer, the last 32 characters of
 *        the card data) with the card's load key; 1206 gives at 109..229 the load record (order,
 *        card, amount, balance, counter, terminal, date and time) and at 229..251 the data of
 *        CREDIT FOR LOAD: the send time and MAC2.
 *   1207 result: the record comes back with the outcome (action 0 checked against the card's TAC);
 *        1208 acknowledges.
 * Refusals (status): 2008 wrong sign, 2085 unknown card, 2047 card reported lost, 0003 order not
 * for this card and amount, 1125 wrong MAC1.
 */
package com.brabebex.stubs.card;

import java.util.Arrays;

class ChongqingDesk {
	static final int[] SIGN_IN = { 4, 2, 14, 1, 4, 6, 20, 20, 12, 2, 1, 32 };
	static final int[] BEGIN = { 4, 2, 14, 1, 4, 6, 20, 20, 12, 2, 1, 20, 2, 64, 8, 8, 20, 16, 32 };
	static final int[] LOAD = { 4, 2, 14, 1, 4, 6, 20, 20, 12, 2, 20, 8, 8, 2, 64, 20, -1, 32 };
	static final int[] RESULT = { 4, 2, 14, 1, 4, 6, 20, 20, 12, 2, 20, 8, 8, 8, 2, 1, 20, 120, -1, 32 };

	/** The whole length of an unframed message, from its header (25 characters). */
	static int length(String head) {
		return 25 + Integer.parseInt(head.substring(21, 25));
	}

	/** The reply to one 12xx message. */
	static String answer(String m) {
		String type = m.substring(0, 4);
		try {
			return answer(type, m);
		} catch (RuntimeException e) {
			return (Integer.parseInt(type) + 1) + m.substring(4, 21) + "0004" + "2008";
		}
	}

	private static String answer(String type, String m) {
		if (type.equals("1201")) {
			String[] f = split(m, SIGN_IN);
			return reply(f, signed(f, "") ? "0000" : "2008");
		}
		if (type.equals("1203")) {
			return begin(split(m, BEGIN));
		}
		if (type.equals("1205")) {
			return load(split(m, LOAD));
		}
		if (type.equals("1207")) {
			return result(split(m, RESULT));
		}
		return reply(split(m, SIGN_IN), "2008");
	}

	/** 1203: the order checked, the terminal, key index and PIN for the card. */
	private static String begin(String[] f) {
		String status = refusal(f, f[11], f[16], f[14], f[11]);
		if (status != null) {
			return reply(f, status, f[11]);
		}
		return reply(f, "0000", f[11], f[14], f[15], f[16], f[13], terminal(f), "01", CardKeys.hex(CpuCard.LONG_PIN));
	}

	/** 1205: MAC1 checked, the load record and the CREDIT FOR LOAD data with MAC2. */
	private static String load(String[] f) {
		String status = refusal(f, f[10], f[15], f[11], f[10] + f[15]);
		if (status != null) {
			return reply(f, status, f[10]);
		}
		String cardNo = f[10].trim();
		byte[] init = CardKeys.hex(f[16].substring(f[16].length() - 32));
		byte[] amount = CpuCard.int4(Integer.parseInt(f[11]));
		byte[] terminal = CardKeys.hex(terminal(f));
		byte[] session = CardKeys.loadSession(cardNo, init, amount, terminal);
		if (session == null) {
			return reply(f, "1125", f[10]);
		}
		byte[] mac2 = CardKeys.mac2(session, amount, terminal, CardKeys.hex(f[2]));
		CardSystem.orderById(f[15]).state = "LOADING";
		String record = f[15] + cardNo + f[11] + String.format("%08d", CpuCard.toInt(Arrays.copyOfRange(init, 0, 4)))
				+ CardKeys.hex(Arrays.copyOfRange(init, 4, 6)) + terminal(f) + f[2];
		return reply(f, "0000", f[10], String.format("%-120s", record).replace(' ', '0'), f[2], CardKeys.hex(mac2));
	}

	/** 1207: the outcome of the order; a load (action 0) is LOADED when the card's TAC is right. */
	private static String result(String[] f) {
		CardSystem.Order order = CardSystem.orderById(f[16]);
		if (!signed(f, f[10] + f[16]) || order == null) {
			return reply(f, order == null ? "0003" : "2008", f[10]);
		}
		String r = f[17];
		if (f[15].equals("0")) {
			int after = Integer.parseInt(r.substring(44, 52)) + order.amount;
			int counter = Integer.parseInt(r.substring(52, 56), 16) + 1;
			byte[] tac = CardKeys.tac(order.cardNo, after, counter, CpuCard.int4(order.amount), CardKeys.hex(r.substring(56, 68)),
					CardKeys.hex(r.substring(68, 82)));
			order.state = CardKeys.hex(tac).equalsIgnoreCase(f[18].substring(f[18].length() - 8)) ? "LOADED" : "UNKNOWN";
		} else {
			order.state = f[15].equals("8") ? "FAILED" : "UNKNOWN";
		}
		return reply(f, "0000", f[10], f[16]);
	}

	/** The status refusing a load request, or null: sign, card standing, the order's card and amount. */
	private static String refusal(String[] f, String card, String orderId, String amount, String signedPart) {
		CardSystem.Account a = CardSystem.account(card.trim());
		CardSystem.Order o = CardSystem.orderById(orderId);
		if (!signed(f, signedPart)) {
			return "2008";
		}
		if (a == null || a.refusal != null) {
			return a == null ? "2085" : a.refusal.substring(2);
		}
		boolean ordered = o != null && o.cardNo.equals(a.cardNo) && o.amount == Integer.parseInt(amount) && o.state.equals("ORDERED");
		return ordered ? null : "0003";
	}

	/** Whether the request's sign (its last field) is the MD5 of its signed fields and the socket key. */
	private static boolean signed(String[] f, String part) {
		String sign = CardServer.md5(f[6] + f[7] + f[8] + f[9] + part + f[2] + CardServer.SIGN_KEY);
		return sign.equalsIgnoreCase(f[f.length - 1]);
	}

	/** The PSAM (terminal) number of the device: the last 12 digits of its number. */
	private static String terminal(String[] f) {
		return f[7].substring(8);
	}

	/** A reply: the next type, the request's version and time, the status, the request's city to operator, the fields and a sign. */
	private static String reply(String[] f, String status, String... fields) {
		StringBuilder body = new StringBuilder(status).append(f[5]).append(f[6]).append(f[7]).append(f[8]).append(f[9]);
		for (String field : fields) {
			body.append(field);
		}
		body.append(CardServer.md5(f[6] + f[7] + f[8] + f[9] + f[2] + CardServer.SIGN_KEY).toUpperCase());
		return (Integer.parseInt(f[0]) + 1) + f[1] + f[2] + "0" + String.format("%04d", body.length()) + body;
	}

	/** The fields of a message by their widths; -1 takes what the others leave. */
	private static String[] split(String m, int[] widths) {
		int rest = m.length();
		for (int w : widths) {
			rest -= Math.max(w, 0);
		}
		String[] f = new String[widths.length];
		int p = 0;
		for (int i = 0; i < widths.length; i++) {
			int w = widths[i] < 0 ? rest : widths[i];
			f[i] = m.substring(p, Math.min(p + w, m.length()));
			p += w;
		}
		return f;
	}
}
