/*
 * Part of the transit-card stand-ins: for the card company's TCP server (CardServer), the online
 * load of Bengbu CPU cards (city 1552), run in block rounds. Each 2101 carries the block flag
 * (version, and field 24 at 14..16), the payment order id (field 17), card, amount, and in field
 * 24 the balance before (hex) and for the monthly ticket (reserved field "1...") its first and
 * last month (yyyyMM, at 18 and 26).
 * Field 25 holds the card's answers to the last round's script: their count (3 hex), then for each
 * command and each answer its length (4 hex) and text.
 *   block 01: checks the order, answers 2102 block 02 with VERIFY PIN and INITIALIZE FOR LOAD for
 *             the device (count, then per APDU: flag 00 to send its answer back, hex length, APDU);
 *   block 02: checks the card's MAC1 with the card's load key and answers block 0F with CREDIT FOR
 *             LOAD and the MAC2 for the date and time of the request. The ticket's credit has flag
 *             01: its answer is not sent back, so the phone's 2201 carries the ticket's months.
 *   2201: the outcome. Status 0 is checked against the TAC the card makes for the credit (wallet),
 *         or records the ticket's months on the card's account (ticket).
 * A check (2011) short of the 12-character device number (nobody logged in) is refused 020036.
 */
package com.brabebex.stubs.card;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BengbuDesk {
	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("uuuuMM");
	/** The TAC each order's credit makes on the card (order id -> TAC, hex). */
	private static final Map<String, String> tacs = new ConcurrentHashMap<String, String>();

	/** Whether a check message is the device number's width short of its layout. */
	static boolean withoutDevice(String message) {
		int length = Integer.parseInt(message.substring(26, 30));
		for (int w : CardServer.CHECK) {
			length += Math.max(w, 0);
		}
		return message.length() == length - CardServer.CHECK[18];
	}

	/** 2101: one block round of the load of a paid order. */
	static String load(String[] f) {
		String cardNo = f[19].trim();
		CardSystem.Order order = CardSystem.orderById(f[17]);
		if (order == null || !order.cardNo.equals(cardNo) || order.amount != Integer.parseInt(f[23]) || !order.state.equals("ORDERED")) {
			return CardServer.reply(f, CardServer.LOAD, "020003", "");
		}
		CardSystem.Account account = CardSystem.account(cardNo);
		if (account != null && account.refusal != null) {
			return CardServer.reply(f, CardServer.LOAD, account.refusal, "");
		}
		if (f[2].equals("01")) {
			String terminal = CardServer.terminal(f[13]);
			String init = "805000020B01" + String.format("%08X", order.amount) + terminal + "10";
			f[16] = String.format("%020d", CardSystem.next());
			return block(f, "02", "00", "0020000003123456", "00", init);
		}
		String[] e = entries(f[25]);
		int i = 0;
		while (i < e.length - 1 && !e[i].startsWith("805000020B")) {
			i++;
		}
		if (!f[2].equals("02") || i >= e.length - 1 || e[i + 1].length() != 32) {
			return CardServer.reply(f, CardServer.LOAD, "012008", "");
		}
		byte[] amount = CardKeys.hex(e[i].substring(12, 20));
		byte[] terminal = CardKeys.hex(e[i].substring(20, 32));
		byte[] answer = CardKeys.hex(e[i + 1]);
		byte[] session = CardKeys.loadSession(cardNo, answer, amount, terminal);
		if (CpuCard.toInt(amount) != order.amount || session == null) {
			return CardServer.reply(f, CardServer.LOAD, "011125", "");
		}
		byte[] dateTime = CardKeys.hex(f[21] + f[22]);
		byte[] mac2 = CardKeys.mac2(session, amount, terminal, dateTime);
		byte[] tac = CardKeys.tac(cardNo, CpuCard.toInt(Arrays.copyOfRange(answer, 0, 4)) + order.amount,
				CpuCard.toInt(Arrays.copyOfRange(answer, 4, 6)) + 1, amount, terminal, dateTime);
		tacs.put(order.id, CardKeys.hex(tac));
		order.state = "LOADING";
		return block(f, "0F", f[26].startsWith("1") ? "01" : "00", "805200000B" + f[21] + f[22] + CardKeys.hex(mac2));
	}

	/** 2201: the outcome the phone reports. */
	static String result(String[] f) {
		CardSystem.Order order = CardSystem.orderById(f[18]);
		if (order == null) {
			return CardServer.reply(f, CardServer.RESULT, "020003", "");
		}
		String tac = tacs.remove(order.id);
		if (!f[8].equals("0")) {
			order.state = f[8].equals("1") ? "FAILED" : "UNKNOWN";
		} else if (f[30].startsWith("1") && order.state.equals("LOADING") && f[29].matches("[0-9]{12}")) {
			record(CardSystem.account(order.cardNo), YearMonth.parse(f[29].substring(0, 6), MONTH), YearMonth.parse(f[29].substring(6), MONTH));
			order.state = "LOADED";
		} else {
			order.state = f[28].equalsIgnoreCase(tac) ? "LOADED" : "UNKNOWN";
		}
		f[4] = "00";
		return CardServer.reply(f, CardServer.RESULT, "000000", "");
	}

	/** The ticket's months on the card's account: they follow on from its last month, or start anew. */
	private static void record(CardSystem.Account a, YearMonth from, YearMonth to) {
		if (!a.endDate.startsWith(from.minusMonths(1).format(MONTH))) {
			a.startDate = from.atDay(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		}
		a.endDate = to.atEndOfMonth().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** A 2102 of the next block flag carrying a script: pairs of flag and APDU. */
	private static String block(String[] f, String flag, String... apdus) {
		StringBuilder script = new StringBuilder(String.format("%02X", apdus.length / 2));
		for (int i = 0; i < apdus.length; i += 2) {
			script.append(apdus[i]).append(String.format("%02X", apdus[i + 1].length())).append(apdus[i + 1]);
		}
		f[24] = f[24].substring(0, 14) + flag + f[24].substring(16);
		return CardServer.reply(f, CardServer.LOAD, "000000", script.toString());
	}

	/** The texts of the card's answers field: count (3 hex), then length (4 hex) and text of each. */
	static String[] entries(String special) {
		if (special.length() < 3) {
			return new String[0];
		}
		String[] e = new String[Integer.parseInt(special.substring(0, 3), 16)];
		int p = 3;
		for (int i = 0; i < e.length; i++) {
			int n = Integer.parseInt(special.substring(p, p + 4), 16);
			e[i] = special.substring(p + 4, p + 4 + n);
			p += 4 + n;
		}
		return e;
	}
}
