/*
 * Part of the business-backend stand-in (see BusinessServer): the account requests of the mobile
 * API and the nfcid service. Each request's verifystring is checked as the app computes it:
 * MD5 of the listed fields, as sent, followed by the merchant key (Net.getKey(), the key the app
 * is built with). Replies carry the backcodes the app's screens parse: 000000 done, 000001 unknown
 * merchant, 000003 bad data (verifystring), 000005 phone already registered, 000007 nfc/pos id
 * taken, 000008 e-mail taken, 000010 register failed, 000013 wrong user or password, 000017 already
 * bound, 000018 bind failed, 000019 phone not registered.
 * Also the member API of the web host (index.php?r=default/member/token | register, JSON): a user
 * of the mobile API becomes a member with a token, which the web API (card services) takes.
 */
package com.brabebex.stubs.server;

import com.brabebex.android.beijing.net.Net;
import com.brabebex.stubs.server.BusinessServer.Reply;
import com.brabebex.stubs.server.BusinessServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

public class AccountApi {
	/** The merchant the app signs in as (BaseMessage.commercialId_). */
	public static final String MERCHANT = "411101101000036";

	/** Registers the account handlers on the server. */
	public static void register() {
		BusinessServer.registerRequestType("UTLG", AccountApi::login);
		BusinessServer.registerRequestType("SMMC", AccountApi::sms);
		BusinessServer.registerRequestType("XGMM", AccountApi::changePassword);
		BusinessServer.registerRequestType("URGT", AccountApi::registerUser);
		BusinessServer.registerRequestType("BNOP", AccountApi::bindPos);
		BusinessServer.register("/fapayc/getNfcId.action", AccountApi::nfcId);
		BusinessServer.registerIndex("default/member/token", AccountApi::memberToken);
		BusinessServer.registerIndex("default/member/register", AccountApi::memberRegister);
	}

	/** member/token: uid, psw (the password digest); state 1 with the token, 0 not a member yet, -1 refused. */
	static Reply memberToken(Request r) throws Exception {
		Accounts.User u = Accounts.byId(r.get("uid"));
		JSONObject json = new JSONObject();
		if (u == null || !u.password.equals(r.get("psw"))) {
			json.put("state", "-1").put("message", "用户名或密码错误");
		} else if (u.token == null) {
			json.put("state", "0").put("message", "尚未注册会员");
		} else {
			json.put("state", "1").put("token", u.token).put("pic", "");
		}
		return Reply.json(json.toString());
	}

	/** member/register: uid, name, telephone, pws; makes the user a member and answers the token. */
	static Reply memberRegister(Request r) throws Exception {
		Accounts.User u = Accounts.byId(r.get("uid"));
		JSONObject json = new JSONObject();
		if (u == null || !u.password.equals(r.get("pws")) || !u.phone.equals(r.get("telephone"))) {
			json.put("state", "0").put("message", "注册失败");
		} else {
			json.put("state", "1").put("token", Accounts.memberToken(u)).put("pic", "");
		}
		return Reply.json(json.toString());
	}

	/** UTLG: loginname, password; verifies requestype+mchnitid+loginname+password. */
	static Reply login(Request r) {
		String bad = check(r, "requestype", "mchnitid", "loginname", "password");
		if (bad != null) {
			return reply("UTLG", bad);
		}
		Accounts.User u = Accounts.byPhone(r.get("loginname"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return reply("UTLG", "000013");
		}
		return Reply.xml(Xml.cupMobile("UTLG", "000000", "userid", u.userid, "posid", u.posid, "nfcid", u.nfcid,
				"username", u.username, "verifystring", sign("UTLG" + "000000" + u.userid)));
	}

	/** SMMC: tradetype (1 register, 5 find/change password), mobiltel; sends the code and answers it as dypwd. */
	static Reply sms(Request r) {
		String bad = check(r, "requestype", "mchnitid", "tradetype", "mobiltel");
		if (bad != null) {
			return reply("SMMC", bad);
		}
		String phone = r.get("mobiltel");
		boolean known = Accounts.byPhone(phone) != null;
		if (r.get("tradetype").equals("1") && known) {
			return reply("SMMC", "000005");
		}
		if (!r.get("tradetype").equals("1") && !known) {
			return reply("SMMC", "000019");
		}
		String code = Accounts.sendSms(phone, r.get("tradetype"));
		String seq = String.valueOf(Accounts.smsInbox(phone).size());
		return Reply.xml(Xml.cupMobile("SMMC", "000000", "pwdseq", seq, "dypwd", code, "verifystring",
				sign("SMMC" + "000000" + code)));
	}

	/** XGMM: mobiltel, newpassword; the phone must have been sent a find/change code. */
	static Reply changePassword(Request r) {
		String bad = check(r, "requestype", "mchnitid", "mobiltel", "newpassword");
		if (bad != null) {
			return reply("XGMM", bad);
		}
		Accounts.User u = Accounts.byPhone(r.get("mobiltel"));
		if (u == null) {
			return reply("XGMM", "000019");
		}
		if (!"5".equals(Accounts.lastSmsTradeType(u.phone))) {
			return reply("XGMM", "000003");
		}
		u.password = r.get("newpassword");
		return reply("XGMM", "000000");
	}

	/** URGT: a new user for a phone that was sent a register code, with an nfc id this server issued. */
	static Reply registerUser(Request r) {
		String bad = check(r, "requestype", "mchnitid", "email", "username", "password", "posid", "nfcid", "cityno",
				"mobiltel");
		if (bad != null) {
			return reply("URGT", bad);
		}
		String phone = r.get("mobiltel");
		if (Accounts.byPhone(phone) != null || !"1".equals(Accounts.lastSmsTradeType(phone))) {
			return reply("URGT", "000010");
		}
		if (!Accounts.wasIssued(r.get("nfcid"))) {
			return reply("URGT", "000018");
		}
		if (Accounts.byNfcId(r.get("nfcid")) != null) {
			return reply("URGT", "000007");
		}
		if (Accounts.emailTaken(r.get("email"))) {
			return reply("URGT", "000008");
		}
		Accounts.User u = Accounts.add(phone);
		u.password = r.get("password");
		u.username = r.get("username");
		u.email = r.get("email");
		u.cityno = r.get("cityno");
		u.nfcid = r.get("nfcid");
		u.posid = r.get("posid");
		return reply("URGT", "000000");
	}

	/** BNOP: binds an nfc id this server issued to the user, whose password must match. */
	static Reply bindPos(Request r) {
		String bad = check(r, "requestype", "mchnitid", "userid", "password", "nfcid", "posid", "cityno");
		if (bad != null) {
			return reply("BNOP", bad);
		}
		Accounts.User u = Accounts.byId(r.get("userid"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return reply("BNOP", "000013");
		}
		String nfcid = r.get("nfcid");
		if (nfcid.equals(u.nfcid)) {
			return reply("BNOP", "000017");
		}
		if (!Accounts.wasIssued(nfcid)) {
			return reply("BNOP", "000018");
		}
		if (Accounts.byNfcId(nfcid) != null) {
			return reply("BNOP", "000007");
		}
		u.nfcid = nfcid;
		u.posid = r.get("posid");
		u.cityno = r.get("cityno");
		return reply("BNOP", "000000");
	}

	/** getNfcId: mchnitid, sign = MD5(mchnitid + key); answers a new id as "posid". */
	static Reply nfcId(Request r) throws Exception {
		JSONObject json = new JSONObject();
		if (!MERCHANT.equals(r.get("mchnitid"))) {
			json.put("retcode", "0").put("retmsg", "无此商户");
		} else if (!sign(r.raw("mchnitid")).equalsIgnoreCase(r.get("sign"))) {
			json.put("retcode", "0").put("retmsg", "签名错误");
		} else {
			json.put("retcode", "1").put("posid", Accounts.issueNfcId()).put("retmsg", "成功");
		}
		return Reply.json(json.toString());
	}

	/** null when the merchant and the verifystring over the given fields (as sent) are right, else the backcode. */
	static String check(Request r, String... fields) {
		if (!MERCHANT.equals(r.get("mchnitid"))) {
			return "000001";
		}
		StringBuilder text = new StringBuilder();
		for (String f : fields) {
			text.append(r.raw(f));
		}
		return sign(text.toString()).equalsIgnoreCase(r.get("verifystring")) ? null : "000003";
	}

	static Reply reply(String requestype, String backcode) {
		return Reply.xml(Xml.cupMobile(requestype, backcode, "verifystring", sign(requestype + backcode)));
	}

	/** MD5(text + merchant key), lower-case hex. */
	static String sign(String text) {
		return md5(text + Net.getKey());
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
