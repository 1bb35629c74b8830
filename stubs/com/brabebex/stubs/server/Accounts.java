/*
 * Part of the business-backend stand-in (see BusinessServer): the accounts it keeps in memory:
 * users (phone, password digest as the app sends it, user id, name, e-mail, city, nfc/pos id, the
 * member token of the web API), the nfc ids it issued, and the SMS codes it sent. The SMS codes
 * stand in for the phone's message inbox: smsInbox(phone) is what the user would read.
 */
package com.brabebex.stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Accounts {

	/** One user of the business server. */
	public static class User {
		public final String userid, phone;
		/** MD5(MD5(password)), as the app sends it. */
		public String password;
		/** The name as the app sends it in a URL, encoded once (UTLG answers it so). */
		public String username;
		public String email, cityno, nfcid, posid;
		/** The member token of the web API, null until one is issued. */
		public String token;

		User(String userid, String phone) {
			this.userid = userid;
			this.phone = phone;
		}
	}

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, User> byPhone = new LinkedHashMap<String, User>();
	private static final Set<String> issuedNfcIds = new HashSet<String>();
	/** phone -> codes sent to it, oldest first; tradetype of the last code per phone. */
	private static final Map<String, List<String>> inbox = new HashMap<String, List<String>>();
	private static final Map<String, String> lastTradeType = new HashMap<String, String>();
	private static int nextUserId = 10000001;

	public static synchronized User byPhone(String phone) {
		return byPhone.get(phone);
	}

	public static synchronized User byId(String userid) {
		for (User u : byPhone.values()) {
			if (u.userid.equals(userid)) {
				return u;
			}
		}
		return null;
	}

	/** The user who holds this nfc id, or null. */
	public static synchronized User byNfcId(String nfcid) {
		for (User u : byPhone.values()) {
			if (nfcid.equals(u.nfcid)) {
				return u;
			}
		}
		return null;
	}

	public static synchronized boolean emailTaken(String email) {
		for (User u : byPhone.values()) {
			if (email.equalsIgnoreCase(u.email)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A user who registered before (the server's own records): the password is kept as the app
	 * sends it, MD5(MD5(password)); nfcid null issues a new device id, "000000000000" is an account
	 * with no device bound.
	 */
	public static synchronized User seed(String phone, String password, String name, String nfcid) {
		User u = add(phone);
		u.password = AccountApi.md5(AccountApi.md5(password));
		try {
			u.username = java.net.URLEncoder.encode(name, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		u.email = phone + "@mail.example";
		u.cityno = "400000-1123";
		u.nfcid = nfcid != null ? nfcid : issueNfcId();
		u.posid = "000000000000";
		return u;
	}

	static synchronized User add(String phone) {
		User u = new User(String.valueOf(nextUserId++), phone);
		byPhone.put(phone, u);
		return u;
	}

	/** Issues a new 12-digit nfc id that no user holds yet. */
	static synchronized String issueNfcId() {
		String id;
		do {
			id = String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L);
		} while (id.equals("000000000000") || !issuedNfcIds.add(id));
		return id;
	}

	static synchronized boolean wasIssued(String nfcid) {
		return issuedNfcIds.contains(nfcid);
	}

	/** Sends a new 6-digit code to the phone (tradetype 1 register, 5 find/change password). */
	static synchronized String sendSms(String phone, String tradetype) {
		String code = String.format("%06d", random.nextInt(1000000));
		inbox.computeIfAbsent(phone, p -> new ArrayList<String>()).add(code);
		lastTradeType.put(phone, tradetype);
		return code;
	}

	/** The tradetype of the last code sent to the phone, or null. */
	static synchronized String lastSmsTradeType(String phone) {
		return lastTradeType.get(phone);
	}

	/** The SMS codes the phone received, oldest first. */
	public static synchronized List<String> smsInbox(String phone) {
		List<String> codes = inbox.get(phone);
		return codes == null ? Collections.<String>emptyList() : new ArrayList<String>(codes);
	}

	/** The last SMS code the phone received, or null. */
	public static synchronized String lastSms(String phone) {
		List<String> codes = inbox.get(phone);
		return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
	}

	/** The member token of the web API for this user, issued on first use. */
	public static synchronized String memberToken(User u) {
		if (u.token == null) {
			byte[] b = new byte[16];
			random.nextBytes(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x));
			}
			u.token = sb.toString();
		}
		return u.token;
	}

	/** The user's name as typed (the stored name is URL-encoded once). */
	public static String name(User u) {
		try {
			return u.username == null ? "" : java.net.URLDecoder.decode(u.username, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return u.username;
		}
	}

	/** The user whose id and member token these are, or null. */
	public static synchronized User byToken(String userid, String token) {
		User u = byId(userid);
		return u != null && token != null && token.equals(u.token) ? u : null;
	}
}
