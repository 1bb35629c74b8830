/*
 * Part of the transit-card stand-ins: the card company's records, kept in memory. Cards are known
 * once issued (a stand-in card registers itself when it is made): card number, face number, city,
 * standing (a card reported lost is refused),
 * and for monthly-ticket cards the ticket account (type, annual check, rides left, months covered,
 * monthly fee and rides). Orders are made by the order API (OrderApi) and loaded on a card by the
 * card server (CardServer); each keeps its state: ORDERED, LOADING, LOADED, FAILED, UNKNOWN.
 */
package com.brabebex.stubs.card;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CardSystem {
	/** The stand-in card company's merchant id for this app's channel (20 characters). */
	public static final String MERCHANT = "00000411101101000036";

	public static class Account {
		public final String cardNo, faceNo, city;
		/** Monthly ticket: type (2), annual check YYMM, rides left, first and last month (yyyyMMdd), fee (fen), rides a month. */
		public String ticketType = "00", yearCheck = "0000", startDate = "00000000", endDate = "00000000";
		public int ridesLeft, monthlyFee, monthlyRides;
		/** Mifare cards: the purse sector's key (12 hex), which only the company knows. */
		public String purseKey;
		/** The answer code for a card not in good standing (012047 reported lost); null when in good standing. */
		volatile String refusal;

		Account(String cardNo, String faceNo, String city) {
			this.cardNo = cardNo;
			this.faceNo = faceNo;
			this.city = city;
		}
	}

	public static class Order {
		public final String id, cardNo, cityNo, posId;
		public final int amount;
		public volatile String state = "ORDERED";

		Order(String id, String cardNo, String cityNo, String posId, int amount) {
			this.id = id;
			this.cardNo = cardNo;
			this.cityNo = cityNo;
			this.posId = posId;
			this.amount = amount;
		}
	}

	private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private static final AtomicInteger sequence = new AtomicInteger();

	/** Records an issued card; its face number is the city code and the card number's last 12 digits. */
	public static Account issue(String cardNo, String city) {
		Account a = new Account(cardNo, city + cardNo.substring(cardNo.length() - 12), city);
		accounts.put(cardNo, a);
		return a;
	}

	/** The holder reported the card lost: the company refuses its checks and loads. */
	public static void reportLost(String cardNo) {
		accounts.get(cardNo).refusal = "012047";
	}

	/** Another number the company knows a card by (a Shenzhen card's 9-digit number). */
	static void alias(String number, Account a) {
		accounts.put(number, a);
	}

	public static Account account(String cardNo) {
		return accounts.get(cardNo);
	}

	/** A new order of the amount (fen) for the card. */
	public static Order order(String cardNo, String cityNo, String posId, int amount) {
		String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%06d", sequence.incrementAndGet());
		Order o = new Order(id, cardNo, cityNo, posId, amount);
		orders.put(id, o);
		return o;
	}

	public static Order orderById(String id) {
		return id == null ? null : orders.get(id.trim());
	}

	/** The next number of a kind (device serials, system orders). */
	static int next() {
		return sequence.incrementAndGet();
	}
}
