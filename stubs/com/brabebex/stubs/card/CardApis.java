/*
 * Part of the transit-card stand-ins: the HTTP side of the card top-up, registered on the
 * business-backend stand-in (BusinessServer).
 * - The order API (TCPServerM/chinaPayOrderAction.action), for transit cards: checks the sign the
 *   app makes (MD5 of merid, date, total_fee, posid, cardno, cityno, bankno and the order key),
 *   records the order with the card company (CardSystem) and answers the <cupMobile> order with its
 *   id and terminal id 00000001; a wrong sign or an unknown card gets terminal id 00000000. Other
 *   orders on the same path (signed otherwise) go to the handler registered there before.
 * - The release list (driver/apk/ver.json) the card screens check for updates: the one release of
 *   the app, not forced.
 * - The top-up coupons (fapayc/checkCoupon.action, fapayc/producedCoupon.action): a user holds at
 *   most one coupon of an activity; producing one answers status 0, checking answers status 1 when
 *   the user holds it, else 0; a wrong sign (MD5 of mobiletel, userid, activeid) answers status 2.
 */
package com.brabebex.stubs.card;

import com.brabebex.stubs.server.BusinessServer;
import com.brabebex.stubs.server.BusinessServer.Handler;
import com.brabebex.stubs.server.BusinessServer.Reply;
import com.brabebex.stubs.server.BusinessServer.Request;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CardApis {
	private static final String ORDER_PATH = "/TCPServerM/chinaPayOrderAction.action";
	/** The order key both ends sign order requests with. */
	private static final String ORDER_KEY = "ORDER_SIGN_KEY_PLACEHOLDER";
	private static final String MERCHANT = "411101101000036";
	/** The coupons held: user id + activity id. */
	private static final Set<String> coupons = ConcurrentHashMap.newKeySet();

	public static void register() {
		final Handler before = BusinessServer.handler(ORDER_PATH);
		BusinessServer.register(ORDER_PATH, r -> {
			if (signed(r) || before == null) {
				return order(r);
			}
			return before.handle(r);
		});
		Handler release = r -> Reply.json("[{\"verCode\":\"1\",\"verName\":\"1.0\",\"apkname\":\"brabebex.apk\","
				+ "\"updataContent\":\"\",\"forceUpdate\":0}]");
		BusinessServer.register("/driver/apk/ver.json", release);
		BusinessServer.register("//driver/apk/ver.json", release);
		BusinessServer.register("/fapayc/checkCoupon.action", r -> coupon(r, false));
		BusinessServer.register("/fapayc/producedCoupon.action", r -> coupon(r, true));
	}

	private static Reply coupon(Request r, boolean produce) {
		String sign = CardServer.md5(r.get("mobiletel") + r.get("userid") + r.get("activeid"));
		if (!sign.equalsIgnoreCase(r.get("sign"))) {
			return Reply.json("{\"status\":2}");
		}
		String key = r.get("userid") + "/" + r.get("activeid");
		if (produce) {
			return Reply.json("{\"status\":" + (coupons.add(key) ? 0 : 1) + "}");
		}
		return Reply.json("{\"status\":" + (coupons.contains(key) ? 1 : 0) + "}");
	}

	private static boolean signed(Request r) {
		String sign = CardServer.md5(r.raw("merid") + r.raw("date") + r.raw("total_fee") + r.raw("posid")
				+ r.raw("cardno") + r.raw("cityno") + r.raw("bankno") + ORDER_KEY);
		return sign.equalsIgnoreCase(r.raw("sign"));
	}

	private static Reply order(Request r) {
		String cardNo = r.get("cardno");
		if (cardNo.startsWith("0000") && cardNo.length() > 16) {
			cardNo = cardNo.substring(4);
		}
		CardSystem.Account account = CardSystem.account(cardNo);
		int amount;
		try {
			amount = Integer.parseInt(r.get("total_fee"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (!signed(r) || !MERCHANT.equals(r.get("merid")) || account == null || amount <= 0) {
			return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile type=\"order\">"
					+ "<transaction type=\"Purchase.MARsp\"><terminal id=\"00000000\"/></transaction></cupMobile>");
		}
		CardSystem.Order o = CardSystem.order(cardNo, r.get("cityno"), r.get("posid"), amount);
		return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile type=\"order\">"
				+ "<transaction type=\"Purchase.MARsp\"><submitTime>" + r.get("date") + "</submitTime>"
				+ "<order id=\"" + o.id + "\">一卡通充值</order><transAmount>" + String.format("%012d", amount)
				+ "</transAmount><terminal id=\"00000001\"/><merchant name=\"一卡通\" id=\"" + MERCHANT + "\"/>"
				+ "</transaction><senderSignature>" + CardServer.md5(o.id + amount + ORDER_KEY) + "</senderSignature>"
				+ "</cupMobile>");
	}
}
