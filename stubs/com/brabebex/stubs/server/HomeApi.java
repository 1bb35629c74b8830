/*
 * Part of the business-backend stand-in (see BusinessServer): the home screen's check whether the
 * logged-in user may use the annual review (dodopalapp/syns?userid&sign, sign = last 10 hex of
 * MD5(key + userid)). The answer follows the accounts: a user with a bound device (an nfc id that is
 * not all zeros) may, as the app's own annual-review entry in More_Activity allows; ishave "0" means
 * supported.
 */
package com.brabebex.stubs.server;

import com.brabebex.stubs.server.BusinessServer.Reply;
import com.brabebex.stubs.server.BusinessServer.Request;

import org.json.JSONObject;

public class HomeApi {
	/** The key the home screen signs its requests with (Main9GroupActivity.SIGN_KEY). */
	static final String KEY = "SIGN_KEY_PLACEHOLDER";

	public static void register() {
		BusinessServer.register("/dodopalapp/syns", HomeApi::syns);
	}

	static Reply syns(Request r) throws Exception {
		String userid = r.get("userid");
		String sign = AccountApi.md5(KEY + userid);
		JSONObject json = new JSONObject();
		if (!sign.substring(sign.length() - 10).equalsIgnoreCase(r.get("sign"))) {
			return Reply.json(json.put("status", 2).put("codemsg", "签名错误").toString());
		}
		Accounts.User user = Accounts.byId(userid);
		if (user == null) {
			return Reply.json(json.put("status", 1).put("codemsg", "用户不存在").toString());
		}
		boolean bound = user.nfcid != null && !user.nfcid.matches("0*");
		return Reply.json(json.put("status", 0).put("ishave", bound ? "0" : "1").toString());
	}
}
