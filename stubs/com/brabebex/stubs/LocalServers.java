/*
 * Not a stand-in itself: the one entry point that starts every local replacement server on
 * 127.0.0.1 and points the app's address properties at them (tests and the start command call
 * start() before the app's classes read their addresses). Each area adds its server's start here.
 */
package com.brabebex.stubs;

import com.brabebex.stubs.beijing.BeijingApi;
import com.brabebex.stubs.blove.BloveServer;
import com.brabebex.stubs.nianshen.NianshenApi;
import com.brabebex.stubs.server.AccountApi;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.stubs.server.AdApi;
import com.brabebex.stubs.server.BusinessServer;
import com.brabebex.stubs.yuntu.YuntuServer;

public class LocalServers {
	private static boolean started;

	/** Starts all local servers once (per class loader); later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		// the business backend: mobile API, nfcid service, web API, splash page; other areas
		// register their paths and request types on it (BusinessServer.register*)
		AccountApi.register();
		AdApi.register();
		BeijingApi.register();
		NianshenApi.register();
		BusinessServer.start();
		YuntuServer.start();
		BloveServer.start((uid, token) -> {
			Accounts.User u = Accounts.byToken(uid, token);
			return u == null ? null : new BloveServer.User(u.userid, Accounts.name(u), u.phone, "");
		});
		started = true;
	}
}
