/*
 * Part of the card company's TCP stand-in (CardServer): the Shenzhen cards (city 1755), checked and
 * loaded in rounds. An answer of special type 2 holds an exchange number (18 digits) and the APDUs
 * the phone runs on the card, each led by its length (4 hex digits); the phone's next request
 * (special type 2) holds the exchange number, "0000" and the card's answers, each led by its length.
 * Special type 3 ends the rounds.
 *   1011 card check: type 0 gets the read script (select the purse application, read its issuer
 *        file 15); the answers find the card by the number in the issuer file and get type 3 with
 *        the card's Shenzhen number (the card number's last 9 digits, which the company then knows
 *        the card by), 3 zeros and the card's state 00; unknown cards get 012085.
 *   2001 load: checks the order (payment order id, Shenzhen number, amount); type 0 gets select,
 *        VERIFY PIN and INITIALIZE FOR LOAD for the phone's terminal; the card's answers (MAC1
 *        checked with the card's load key) get CREDIT FOR LOAD with MAC2 for the request's date and
 *        time; the card's answer to it (its TAC checked) gets type 3 and the order is loaded. A
 *        refused credit gets 000115 (order failed), a TAC that does not match 000116 (unknown).
 */
package com.brabebex.stubs.card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ShenzhenDesk {
	/** Field widths of the check (1011) and load (2001) messages; -1 the special field. */
	static final int[] CHECK = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 8, 2, 2, 12, 9, 16, 20, 10, 8, 1, 2, 1, -1, 10 };
	static final int[] LOAD = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 2, 4, 0, 4, 0, 8, 10, 2, 12, 9, 16, 20, 64, 2, 20, 20, 8, 6, 8, 8, 2, 1, -1, 10 };
	private static final String SELECT = "00A4040009" + CpuCard.CITY_AID;
	/** The TAC the card must answer to each load under way (payment order id -> TAC). */
	private static final Map<String, String> tacs = new ConcurrentHashMap<String, String>();

	/** 1011: the read script goes out; the card's answers come in and its number goes out. */
	static String check(String[] f) {
		f[14] = String.format("%09d", CardSystem.next());
		if (f[21].equals("0")) {
			return round(f, CHECK, 21, SELECT, "00B0950000");
		}
		List<String> answers = answers(f[22]);
		CardSystem.Account a = answers.size() < 2 ? null : CardSystem.account(answers.get(1).substring(24, 40));
		String refusal = a == null ? "012085" : a.refusal;
		if (refusal != null) {
			return CardServer.reply(f, CHECK, refusal, "");
		}
		String number = a.cardNo.substring(a.cardNo.length() - 9);
		CardSystem.alias(number, a);
		f[16] = String.format("%020d", CardSystem.next());
		f[21] = "3";
		return CardServer.reply(f, CHECK, "000000", number + "000" + "00");
	}

	/** 2001: the load script, then the credit with MAC2, then the end of the load. */
	static String load(String[] f) {
		String number = f[24].trim();
		CardSystem.Order order = CardSystem.orderById(f[22]);
		CardSystem.Account a = CardSystem.account(number);
		int amount = Integer.parseInt(f[28]);
		if (order == null || a == null || !order.cardNo.equals(number) || order.amount != amount) {
			return CardServer.reply(f, LOAD, "020003", "");
		}
		if (a.refusal != null) {
			return CardServer.reply(f, LOAD, a.refusal, "");
		}
		f[19] = String.format("%09d", CardSystem.next());
		String terminal = CardServer.terminal(f[18]);
		byte[] amount4 = CpuCard.int4(amount);
		if (f[31].equals("0") && order.state.equals("ORDERED")) {
			String init = "805000020B01" + CardKeys.hex(amount4) + terminal + "10";
			return round(f, LOAD, 31, SELECT, "0020000003123456", init);
		}
		List<String> answers = answers(f[32]);
		String last = answers.isEmpty() ? "" : answers.get(answers.size() - 1);
		if (order.state.equals("ORDERED")) {
			byte[] init = CardKeys.hex(last);
			if (init.length != 18) {
				return CardServer.reply(f, LOAD, "011125", "");
			}
			byte[] session = CardKeys.loadSession(a.cardNo, init, amount4, CardKeys.hex(terminal));
			if (session == null) {
				return CardServer.reply(f, LOAD, "011125", "");
			}
			byte[] dateTime = CardKeys.hex(f[26] + f[27]);
			byte[] mac2 = CardKeys.mac2(session, amount4, CardKeys.hex(terminal), dateTime);
			byte[] tac = CardKeys.tac(a.cardNo, CpuCard.toInt(Arrays.copyOfRange(init, 0, 4)) + amount,
					CpuCard.toInt(Arrays.copyOfRange(init, 4, 6)) + 1, amount4, CardKeys.hex(terminal), dateTime);
			tacs.put(order.id, CardKeys.hex(tac) + "9000");
			order.state = "LOADING";
			return round(f, LOAD, 31, "805200000B" + f[26] + f[27] + CardKeys.hex(mac2));
		}
		if (!order.state.equals("LOADING")) {
			return CardServer.reply(f, LOAD, "020003", "");
		}
		String tac = tacs.remove(order.id);
		if (!last.endsWith("9000")) {
			order.state = "FAILED";
			return CardServer.reply(f, LOAD, "000115", "");
		}
		if (!last.equals(tac)) {
			order.state = "UNKNOWN";
			return CardServer.reply(f, LOAD, "000116", "");
		}
		order.state = "LOADED";
		f[31] = "3";
		return CardServer.reply(f, LOAD, "000000", "");
	}

	/** An answer of special type 2: a new exchange number and the APDUs, each led by its length. */
	private static String round(String[] f, int[] widths, int type, String... apdus) {
		StringBuilder special = new StringBuilder(String.format("%018d", CardSystem.next()));
		for (String apdu : apdus) {
			special.append(String.format("%04X", apdu.length())).append(apdu);
		}
		f[type] = "2";
		return CardServer.reply(f, widths, "000000", special.toString());
	}

	/** The card's answers in a special field of type 2 (after the exchange number and "0000"). */
	private static List<String> answers(String special) {
		List<String> answers = new ArrayList<String>();
		for (int p = 22; p + 4 <= special.length();) {
			int n = Integer.parseInt(special.substring(p, p + 4), 16);
			answers.add(special.substring(p + 4, p + 4 + n));
			p += 4 + n;
		}
		return answers;
	}
}
