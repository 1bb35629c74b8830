/*
 * Stands in for the card company's TCP server (port 49999 on the phone's side): the online load of
 * transit CPU cards. One framed request per connection, answered with one framed reply:
 *   frame = length(4, decimal, the whole frame) + 16 x "8" + "00" + "00" + "02"
 *           + MD5(message + socket key) (32, upper case) + message;
 *   message = fixed-width fields, its own length first (4), type at 4..8, special-field length
 *           at 26..30, response code at 30..36.
 * Requests it answers:
 *   2011 card check (version 01): finds the card by its issuer file in the special field, answers
 *        2012 with the device serial, a system order, card and face number, and the card script:
 *        VERIFY PIN and INITIALIZE FOR LOAD for this terminal (count, then "00" + hex length +
 *        APDU for each); unknown cards get 012085, cards reported lost 012047.
 *   2011 Bengbu (city 1552) version 04: a read script (select, issuer file, balance; each entry
 *        flag + hex length + APDU, count in hex); version 02: the card's answers to it, answered
 *        with card and face number, the balance and the monthly-ticket parameter block.
 *   2101 load: checks the order (OrderApi) for card and amount and the card's MAC1 (the card's
 *        INITIALIZE FOR LOAD answer) with the card's load key, then answers 2102 with the card
 *        counter and the CREDIT FOR LOAD command carrying MAC2 for the date and time of the request.
 *   2201 result: records the outcome of the order (status 0 checked against the card's TAC).
 *   Bengbu (city 1552): a check without the device number (nobody logged in) gets 020036; the
 *        load runs in block rounds (2101: VERIFY PIN and INITIALIZE FOR LOAD, then MAC1 checked
 *        and CREDIT FOR LOAD with MAC2, block flag 0F) and its 2201 records the monthly ticket's
 *        months on the card's account: see BengbuDesk.
 *   1101 and 2011 of Mifare Classic cards (merchant type 03): see MifareDesk.
 *   1201, 1203, 1205, 1207 of the Chongqing load, unframed (no "8" run after the first 4
 *        characters), answered unframed: see ChongqingDesk.
 *   1011 check and 2001 load of Shenzhen cards (city 1755), in rounds of card scripts: see
 *        ShenzhenDesk; their 2201 is answered as above (the phone reports status 1 or 2 there).
 * start() listens on 127.0.0.1 and points the app's card-server settings at it.
 */
package com.brabebex.stubs.card;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CardServer {
	/** The socket key both ends sign frames with. */
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private static final String[] HOST_PROPERTIES = { "brabebex.tcp.host", "brabebex.tcp.host.prdtest",
			"brabebex.tcp.host.test183", "brabebex.tcp.host.test185" };
	/** Field widths; -1 is the special field, as long as field 5 says. */
	static final int[] CHECK = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 2, 4, 0, 4, 0, 8, 10, 2, 12, 9, 16, 20, 64, 2, 20, 20, 8, 6, 8, 8, -1, 10 };
	static final int[] LOAD = { 4, 4, 2, 14, 2, 4, 6, 4, 2, 20, 8, 10, 2, 12, 9, 16, 20, 64, 2, 20, 20, 8, 6, 8, 32, -1, 10 };
	static final int[] RESULT = { 4, 4, 2, 14, 2, 4, 6, 4, 1, 2, 20, 8, 10, 2, 12, 9, 16, 20, 64, 2, 20, 20, 8, 6, 8, 8, 8, 8, 8, -1, 10 };

	/** The terminal each card was last checked at (card number -> 6-byte terminal, hex). */
	private static final Map<String, String> terminals = new ConcurrentHashMap<String, String>();
	private static int port;

	/** Starts the server once and points the app's card-server host and port at it. */
	public static synchronized int start() throws IOException {
		if (port != 0) {
			return port;
		}
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		Thread t = new Thread(() -> {
			while (true) {
				try {
					final Socket s = server.accept();
					Thread w = new Thread(() -> serve(s), "card-server-conn");
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "card-server");
		t.setDaemon(true);
		t.start();
		for (String p : HOST_PROPERTIES) {
			System.setProperty(p, "127.0.0.1");
		}
		System.setProperty("brabebex.tcp.port", String.valueOf(port));
		System.setProperty("brabebex.mc_id", CardSystem.MERCHANT);
		return port;
	}

	private static void serve(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String frame;
			while ((frame = readFrame(in)) != null) {
				out.write(answerFrame(frame).getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// the phone went away
		}
	}

	private static String readFrame(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int want = -1;
		while (want < 0 || buf.size() < want) {
			int n = in.read(b);
			if (n < 0) {
				return null;
			}
			buf.write(b, 0, n);
			if (want < 0 && buf.size() >= 25) {
				String head = new String(buf.toByteArray(), 0, 25, StandardCharsets.US_ASCII);
				want = head.startsWith("88", 4) ? Integer.parseInt(head.substring(0, 4).trim()) : ChongqingDesk.length(head);
			}
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The reply frame to one request frame. */
	static String answerFrame(String frame) {
		if (!frame.startsWith("88", 4)) {
			return ChongqingDesk.answer(frame);
		}
		String message = frame.substring(58);
		String sign = frame.substring(26, 58);
		if (!md5(message + SIGN_KEY).equalsIgnoreCase(sign)) {
			return frame(refuse(message, "012008"));
		}
		return frame(answer(message));
	}

	static String answer(String message) {
		String type = message.substring(4, 8);
		try {
			if (type.equals("1101")) {
				return MifareDesk.register(split(message, MifareDesk.REGISTER));
			}
			if (type.equals("2011") && message.substring(40, 42).equals("03")) {
				return MifareDesk.restore(split(message, MifareDesk.RESTORE));
			}
			if (message.substring(36, 40).equals("1552")) {
				if (type.equals("2011") && BengbuDesk.withoutDevice(message)) {
					return refuse(message, "020036");
				}
				if (type.equals("2101")) {
					return BengbuDesk.load(split(message, LOAD));
				}
				if (type.equals("2201")) {
					return BengbuDesk.result(split(message, RESULT));
				}
			}
			if (type.equals("2011")) {
				String[] f = split(message, CHECK);
				return f[7].equals("1552") ? bengbu(f) : check(f);
			}
			if (type.equals("2101")) {
				return load(split(message, LOAD));
			}
			if (type.equals("1011")) {
				return ShenzhenDesk.check(split(message, ShenzhenDesk.CHECK));
			}
			if (type.equals("2001")) {
				return ShenzhenDesk.load(split(message, ShenzhenDesk.LOAD));
			}
			if (type.equals("2201")) {
				return result(split(message, RESULT));
			}
		} catch (Exception e) {
			return refuse(message, "012008");
		}
		return refuse(message, "012008");
	}

	/** 2011: the card check. */
	private static String check(String[] f) {
		String issuer = issuerFile(f[30]);
		CardSystem.Account a = issuer == null ? null : CardSystem.account(issuer.substring(24, 40));
		if (a == null) {
			return reply(f, CHECK, "012085", "");
		}
		if (a.refusal != null) {
			return reply(f, CHECK, a.refusal, "");
		}
		String terminal = terminal(f[18]);
		terminals.put(a.cardNo, terminal);
		f[19] = String.format("%09d", CardSystem.next());
		f[21] = String.format("%020d", CardSystem.next());
		f[24] = pad(a.cardNo, 20);
		f[25] = pad(a.faceNo, 20);
		String pin = "0020000003123456";
		String init = "805000020B01" + String.format("%08X", Integer.parseInt(f[28])) + terminal + "10";
		String script = "02" + "00" + String.format("%02X", pin.length()) + pin + "00" + String.format("%02X", init.length()) + init;
		return reply(f, CHECK, "000000", script);
	}

	/** 2011 for Bengbu: version 04 sends the read script, version 02 reads its answers. */
	private static String bengbu(String[] f) {
		f[19] = String.format("%09d", CardSystem.next());
		f[21] = String.format("%020d", CardSystem.next());
		if (f[2].equals("04")) {
			String[] apdus = { "00A4040008" + CpuCard.TRANSPORT_AID, "00B0950000", "805C000204" };
			StringBuilder script = new StringBuilder(String.format("%02X", apdus.length));
			for (String apdu : apdus) {
				script.append("00").append(String.format("%02X", apdu.length())).append(apdu);
			}
			return reply(f, CHECK, "000000", script.toString());
		}
		String[] answers = BengbuDesk.entries(f[30]);
		CardSystem.Account a = answers.length < 3 ? null : CardSystem.account(answers[1].substring(24, 40));
		if (a == null) {
			return reply(f, CHECK, "012085", "");
		}
		f[24] = pad(a.cardNo, 20);
		f[25] = pad(a.faceNo, 20);
		f[29] = String.format("%08d", Long.parseLong(answers[2], 16));
		String params = a.ticketType + String.format("%08d", Integer.parseInt(a.yearCheck))
				+ String.format("%08d", a.ridesLeft) + a.startDate + a.endDate + "1"
				+ String.format("%08d", 50000) + String.format("%08d", 1000) + "1"
				+ String.format("%08d", a.monthlyRides) + String.format("%08d", a.monthlyFee);
		return reply(f, CHECK, "000000", params);
	}

	/** 2101: the load of a paid order. */
	private static String load(String[] f) {
		String cardNo = f[19].trim();
		CardSystem.Order order = CardSystem.orderById(f[16]);
		int amount = Integer.parseInt(f[23]);
		if (order == null || !order.cardNo.equals(cardNo) || order.amount != amount || !order.state.equals("ORDERED")) {
			return reply(f, LOAD, "020003", "");
		}
		CardSystem.Account account = CardSystem.account(cardNo);
		if (account != null && account.refusal != null) {
			return reply(f, LOAD, account.refusal, "");
		}
		String terminal = terminals.get(cardNo);
		byte[] amount4 = CpuCard.int4(amount);
		byte[] session = terminal == null ? null : CardKeys.loadSession(cardNo, CardKeys.hex(f[24]), amount4, CardKeys.hex(terminal));
		if (session == null) {
			return reply(f, LOAD, "011125", "");
		}
		String dateTime = f[21] + f[22];
		byte[] mac2 = CardKeys.mac2(session, amount4, CardKeys.hex(terminal), CardKeys.hex(dateTime));
		String credit = "805200000B" + dateTime + CardKeys.hex(mac2);
		order.state = "LOADING";
		f[16] = String.format("%020d", CardSystem.next());
		return reply(f, LOAD, "000000", "01" + String.format("%04X", credit.length()) + credit);
	}

	/** 2201: the outcome the phone reports. */
	private static String result(String[] f) {
		CardSystem.Order order = CardSystem.orderById(f[18]);
		if (order == null) {
			return reply(f, RESULT, "020003", "");
		}
		String cardNo = f[20].trim();
		if (f[8].equals("0")) {
			String terminal = terminals.get(cardNo);
			byte[] tac = CardKeys.tac(cardNo, Integer.parseInt(f[26]), Integer.parseInt(f[27]) + 1, CpuCard.int4(order.amount),
					CardKeys.hex(terminal == null ? "000000000000" : terminal), CardKeys.hex(f[22] + f[23]));
			order.state = CardKeys.hex(tac).equalsIgnoreCase(f[28]) ? "LOADED" : "UNKNOWN";
		} else {
			order.state = f[8].equals("1") ? "FAILED" : "UNKNOWN";
		}
		f[4] = "00";
		return reply(f, RESULT, "000000", "");
	}

	/** The terminal (12 hex) that a device number field names, or terminal 000000000001. */
	static String terminal(String device) {
		return device.matches("[0-9A-Fa-f]{12}") ? device : "000000000001";
	}

	/** A reply of the next type with the fields of the request, the code and the special field. */
	static String reply(String[] f, int[] widths, String code, String special) {
		String[] r = f.clone();
		r[1] = String.valueOf(Integer.parseInt(f[1]) + 1);
		r[6] = code;
		int s = indexOfSpecial(widths);
		r[s] = special;
		r[5] = String.format("%04d", special.length());
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < r.length; i++) {
			sb.append(r[i]);
		}
		return String.format("%04d", sb.length() + 4) + sb;
	}

	private static String refuse(String message, String code) {
		String type = String.valueOf(Integer.parseInt(message.substring(4, 8)) + 1);
		String body = type + message.substring(8, 30) + code;
		return String.format("%04d", body.length() + 4) + body;
	}

	private static String frame(String message) {
		String head = "8888888888888888" + "00" + "00" + "02" + md5(message + SIGN_KEY).toUpperCase();
		return String.format("%04d", 4 + head.length() + message.length()) + head + message;
	}

	/**
	 * The issuer file (EF15, 60 hex) inside a card's special field: UID, ATS, then files each led
	 * by its hex length, file 15 first or after file 05 (Quanzhou sends file 15 first).
	 */
	private static String issuerFile(String special) {
		for (int uidLength : new int[] { 8, 14, 20 }) {
			try {
				int p = uidLength;
				p += 2 + Integer.parseInt(special.substring(p, p + 2), 16);
				for (int i = 0; i < 2; i++) {
					int n = Integer.parseInt(special.substring(p, p + 2), 16);
					if (n == 60) {
						return special.substring(p + 2, p + 2 + n);
					}
					p += 2 + n;
				}
			} catch (RuntimeException e) {
				// not this UID length
			}
		}
		return null;
	}

	static String[] split(String message, int[] widths) {
		String[] f = new String[widths.length];
		int special = Integer.parseInt(message.substring(26, 30));
		int p = 0;
		for (int i = 0; i < widths.length; i++) {
			int w = widths[i] < 0 ? special : widths[i];
			f[i] = message.substring(p, p + w);
			p += w;
		}
		return f;
	}

	private static int indexOfSpecial(int[] widths) {
		for (int i = 0; i < widths.length; i++) {
			if (widths[i] < 0) {
				return i;
			}
		}
		throw new IllegalArgumentException();
	}

	static String pad(String s, int width) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return CardKeys.hex(d).toLowerCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
