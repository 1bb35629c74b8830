/*
 * Not a stand-in itself: the one entry point that starts every local replacement server on
 * 127.0.0.1 and points the app's address properties at them (tests and the start command call
 * start() before the app's classes read their addresses). Each area adds its server's start here.
 */
package com.brabebex.stubs;

import com.brabebex.stubs.beijing.BeijingApi;
import com.brabebex.stubs.blove.BloveServer;
import com.brabebex.stubs.card.CardApis;
import com.brabebex.stubs.card.CardServer;
import com.brabebex.stubs.nianshen.NianshenApi;
import com.brabebex.stubs.nianshen.ReviewTcpServer;
import com.brabebex.stubs.server.AccountApi;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.stubs.server.AdApi;
import com.brabebex.stubs.server.BusinessServer;
import com.brabebex.stubs.server.HomeApi;
import com.brabebex.stubs.server.MyCardApi;
import com.brabebex.stubs.yuntu.YuntuServer;

public class LocalServers {
	private static boolean started;
	/** The address settings this class loader's servers made (system properties are JVM-wide). */
	private static final java.util.Map<String, String> settings = new java.util.HashMap<String, String>();

	/**
	 * Starts all local servers once (per class loader); later calls point the address settings
	 * back at this class loader's servers, which another class loader's start may have taken.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			for (java.util.Map.Entry<String, String> e : settings.entrySet()) {
				System.setProperty(e.getKey(), e.getValue());
			}
			return;
		}
		java.util.Properties before = (java.util.Properties) System.getProperties().clone();
		// the card company's TCP server first: its address settings are read when the app's
		// address class (Net) loads, which the registrations below already do
		CardServer.start();
		// the business backend: mobile API, nfcid service, web API, splash page; other areas
		// register their paths and request types on it (BusinessServer.register*)
		AccountApi.register();
		AdApi.register();
		HomeApi.register();
		MyCardApi.register();
		BeijingApi.register();
		NianshenApi.register();
		CardApis.register();
		BusinessServer.start();
		YuntuServer.start();
		ReviewTcpServer.start();
		BloveServer.start((uid, token) -> {
			Accounts.User u = Accounts.byToken(uid, token);
			return u == null ? null : new BloveServer.User(u.userid, Accounts.name(u), u.phone, "");
		});
		for (String key : System.getProperties().stringPropertyNames()) {
			if (!System.getProperty(key).equals(before.getProperty(key))) {
				settings.put(key, System.getProperty(key));
			}
		}
		started = true;
	}
}
