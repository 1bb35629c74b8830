/*
 * Part of the business-backend stand-in (see BusinessServer): the transit cards a user binds to the
 * account (我的卡片). List (fapayf/scoreuserCardListAction.action), SMS code for binding
 * (scoresys/sendSmscodetomobile.action), bind (scoresys/scoreuserBoundCardAction.action) and
 * unbind (scoresys/scoreuserUnboundCardAction.action), each signed with the last 10 hex of
 * MD5(card key + the fields in the order the app sends them). The bound cards are kept in memory;
 * the code goes to the phone's SMS inbox (Accounts.smsInbox). At most three cards a user, a card
 * number to one user, in the cities whose cards can be bound.
 */
package com.brabebex.stubs.server;

import com.brabebex.stubs.server.BusinessServer.Reply;
import com.brabebex.stubs.server.BusinessServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCardApi {
	/** The key the app signs these requests with (HttpUser.mMyCardUrlKey). */
	static final String KEY = "YOUR_CARD_KEY";
	static final String SMS_TYPE = "card";
	/** yktid -> the card's name, for the cities whose cards can be bound. */
	static final Map<String, String> CITIES = new LinkedHashMap<String, String>();

	static {
		CITIES.put("266000", "青岛");
		CITIES.put("330000", "南昌");
		CITIES.put("621000", "绵阳");
		CITIES.put("100000", "北京");
		CITIES.put("261000", "潍坊");
	}

	private static class Card {
		final String cardno, yktid, boundtime;

		Card(String cardno, String yktid, String boundtime) {
			this.cardno = cardno;
			this.yktid = yktid;
			this.boundtime = boundtime;
		}
	}

	/** userid -> the cards bound, oldest first. */
	private static final Map<String, List<Card>> cards = new LinkedHashMap<String, List<Card>>();

	public static void register() {
		BusinessServer.register("/fapayf/scoreuserCardListAction.action", MyCardApi::list);
		BusinessServer.register("/scoresys/sendSmscodetomobile.action", MyCardApi::sms);
		BusinessServer.register("/scoresys/scoreuserBoundCardAction.action", MyCardApi::bind);
		BusinessServer.register("/scoresys/scoreuserUnboundCardAction.action", MyCardApi::unbind);
	}

	private static boolean signed(Request r, String... fields) {
		StringBuilder text = new StringBuilder(KEY);
		for (String f : fields) {
			text.append(r.get(f));
		}
		String sign = AccountApi.md5(text.toString());
		return sign.substring(sign.length() - 10).equalsIgnoreCase(r.get("sign"));
	}

	private static Reply status(int status, String reason) throws Exception {
		JSONObject json = new JSONObject().put("status", status);
		if (reason != null) {
			json.put("errorreason", reason);
		}
		return Reply.json(json.toString());
	}

	static synchronized Reply list(Request r) throws Exception {
		if (r.get("userid").isEmpty()) {
			return status(1, "参数错误");
		}
		if (!signed(r, "userid")) {
			return status(2, "密钥验证错误");
		}
		if (Accounts.byId(r.get("userid")) == null) {
			return status(3, "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (Card c : cardsOf(r.get("userid"))) {
			list.put(new JSONObject().put("boundtime", c.boundtime).put("cardno", c.cardno)
					.put("fullname", CITIES.get(c.yktid)).put("yktid", c.yktid));
		}
		return Reply.json(new JSONObject().put("status", 0).put("cardlist", list).toString());
	}

	static synchronized Reply sms(Request r) throws Exception {
		if (r.get("mobiltel").isEmpty() || r.get("sendtime").isEmpty()) {
			return status(1, "参数错误");
		}
		if (!signed(r, "mobiltel", "sendtime")) {
			return status(2, "密钥验证错误");
		}
		if (Accounts.byPhone(r.get("mobiltel")) == null) {
			return status(3, "用户不存在");
		}
		Accounts.sendSms(r.get("mobiltel"), SMS_TYPE);
		return status(0, null);
	}

	static synchronized Reply bind(Request r) throws Exception {
		if (r.get("userid").isEmpty() || r.get("cardno").isEmpty() || r.get("yktid").isEmpty()) {
			return status(1, "参数错误");
		}
		if (!signed(r, "userid", "cardno", "yktid", "smscode")) {
			return status(2, "密钥验证错误");
		}
		Accounts.User u = Accounts.byId(r.get("userid"));
		if (u == null) {
			return status(3, "用户校验不通过");
		}
		if (!SMS_TYPE.equals(Accounts.lastSmsTradeType(u.phone))) {
			return status(7, "短信动态验证码失效");
		}
		if (!r.get("smscode").equals(Accounts.lastSms(u.phone))) {
			return status(6, "短信验证码错误");
		}
		if (!CITIES.containsKey(r.get("yktid"))) {
			return status(29, "当前城市不支持卡片绑定");
		}
		if (!r.get("cardno").matches("[0-9]{8,20}")) {
			return status(28, "当前卡号不符合规则");
		}
		for (List<Card> held : cards.values()) {
			for (Card c : held) {
				if (c.cardno.equals(r.get("cardno"))) {
					return status(17, "卡号已经被绑定");
				}
			}
		}
		List<Card> mine = cardsOf(u.userid);
		if (mine.size() >= 3) {
			return status(16, "用户绑卡已经达到上限三张");
		}
		mine.add(new Card(r.get("cardno"), r.get("yktid"),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return status(0, null);
	}

	static synchronized Reply unbind(Request r) throws Exception {
		if (!signed(r, "userid", "cardno", "yktid")) {
			return status(2, "密钥验证错误");
		}
		if (Accounts.byId(r.get("userid")) == null) {
			return status(3, "用户校验不通过");
		}
		List<Card> mine = cardsOf(r.get("userid"));
		for (Card c : mine) {
			if (c.cardno.equals(r.get("cardno")) && c.yktid.equals(r.get("yktid"))) {
				mine.remove(c);
				return status(0, null);
			}
		}
		return status(18, "卡号未被绑定");
	}

	private static List<Card> cardsOf(String userid) {
		List<Card> mine = cards.get(userid);
		if (mine == null) {
			mine = new ArrayList<Card>();
			cards.put(userid, mine);
		}
		return mine;
	}
}
