/*
 * Stands in for the annual-review API of the application host (com.renriro.dosdk.net.HttpUser:
 * TCPServerM/getVerification, TCPServerM/oldCardVerificationAction, and the help page
 * dodopalapp/android/help6.html under mMyWeb), registered on the business-backend stand-in
 * (BusinessServer). It keeps the review applications in memory, each with its photo (the JPEG
 * body of the upload) and its status: 0 not reviewed yet (every new application), 1 passed,
 * 2 failed. getVerification answers the applications of one card (cardcoverno + validity) or of
 * one user (userid) as <reMobile> XML; oldCardVerificationAction checks the fields and the photo
 * and keeps the application, answering {"messagecode","msg","sign"}.
 * The same host's order API (TCPServerM/chinaPayOrderAction.action) takes the review's orders
 * (com.renriro.reutil.DoRechargeOrder: signed with the review's order key, card number = the
 * card's inner number): a signed order for a card the card company knows is recorded there
 * (ReviewCardSystem) and answered with its id and terminal id 00000001, any other signed one with
 * terminal id 00000000; orders signed otherwise go to the handler registered on the path before.
 */
package com.brabebex.stubs.nianshen;

import com.brabebex.stubs.server.BusinessServer;
import com.brabebex.stubs.server.BusinessServer.Reply;
import com.brabebex.stubs.server.BusinessServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NianshenApi {

	/** One review application as the server keeps it. */
	public static class Application {
		public String id, userid, cardinnerno, cardcoverno, cardtype, type, identitycard, name, validity, cityid,
				phone, time, orderid, cardstatus = "0";
		public byte[] photo;
	}

	private static final List<Application> applications = new ArrayList<Application>();
	private static int nextId = 1000;

	private static final String ORDER_PATH = "/TCPServerM/chinaPayOrderAction.action";
	/** The review's order key (com.renriro.reutil.CheckMatch.signStrOrder). */
	private static final String ORDER_KEY = "<ORDER_SIGN_KEY>";

	/** Registers the pages on the business-backend stand-in. */
	public static void register() {
		final BusinessServer.Handler before = BusinessServer.handler(ORDER_PATH);
		BusinessServer.register(ORDER_PATH, r -> {
			if (signed(r) || before == null) {
				return order(r);
			}
			return before.handle(r);
		});
		BusinessServer.register("/TCPServerM/getVerification", NianshenApi::query);
		BusinessServer.register("/TCPServerM/oldCardVerificationAction", NianshenApi::submit);
		BusinessServer.register("/dodopalapp/android/help6.html", r -> Reply.html(HELP));
	}

	/** The applications kept so far, oldest first (a copy). */
	public static synchronized List<Application> applications() {
		return new ArrayList<Application>(applications);
	}

	private static synchronized Reply query(Request r) {
		String card = r.get("cardcoverno"), validity = r.get("validity"), user = r.get("userid");
		if (card.isEmpty() && user.isEmpty()) {
			return Reply.xml(reMobile("000001", new ArrayList<Application>()));
		}
		List<Application> found = new ArrayList<Application>();
		for (Application a : applications) {
			boolean match = !card.isEmpty() ? a.cardcoverno.equals(card) && (validity.isEmpty() || a.validity.equals(validity))
					: a.userid.equals(user);
			if (match) {
				found.add(a);
			}
		}
		return Reply.xml(reMobile("000000", found));
	}

	private static synchronized Reply submit(Request r) throws Exception {
		String error = null;
		for (String field : new String[] { "cardinnerno", "cardcoverno", "identitycard", "name", "validity", "phone",
				"userid" }) {
			if (r.get(field).isEmpty()) {
				error = "缺少" + field;
			}
		}
		if (error == null && !Arrays.asList("04", "07", "42").contains(r.get("cardtype"))) {
			error = "该卡类型不能年审";
		}
		if (error == null && (r.body.length < 4 || (r.body[0] & 0xFF) != 0xFF || (r.body[1] & 0xFF) != 0xD8)) {
			error = "请上传照片";
		}
		if (error != null) {
			return Reply.json(answer("000001", error));
		}
		Application a = null;
		for (Application old : applications) {
			if (old.cardcoverno.equals(r.get("cardcoverno")) && old.validity.equals(r.get("validity"))
					&& old.cardstatus.equals("0")) {
				a = old;
			}
		}
		if (a == null) {
			a = new Application();
			a.id = String.valueOf(nextId++);
			a.orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + a.id + "00";
			applications.add(a);
		}
		a.userid = r.get("userid");
		a.cardinnerno = r.get("cardinnerno");
		a.cardcoverno = r.get("cardcoverno");
		a.cardtype = r.get("cardtype");
		a.type = r.get("type");
		a.identitycard = r.get("identitycard");
		a.name = r.get("name");
		a.validity = r.get("validity");
		a.cityid = r.get("cityid");
		a.phone = r.get("phone");
		a.time = r.get("time").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : r.get("time");
		a.photo = r.body;
		return Reply.json(answer("000000", "上传成功"));
	}

	private static boolean signed(Request r) throws Exception {
		String text = r.raw("merid") + r.raw("date") + r.raw("total_fee") + r.raw("posid") + r.raw("cardno")
				+ r.raw("cityno") + r.raw("bankno") + ORDER_KEY;
		StringBuilder sign = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sign.append(String.format("%02x", b & 0xFF));
		}
		return sign.toString().equalsIgnoreCase(r.raw("sign"));
	}

	private static Reply order(Request r) throws Exception {
		int amount;
		try {
			amount = Integer.parseInt(r.get("total_fee"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		String id = signed(r) && amount > 0 ? ReviewCardSystem.order(r.get("cardno")) : null;
		if (id == null) {
			return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile type=\"order\">"
					+ "<transaction type=\"Purchase.MARsp\"><terminal id=\"00000000\"/></transaction></cupMobile>");
		}
		return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile type=\"order\">"
				+ "<transaction type=\"Purchase.MARsp\"><submitTime>" + r.get("date") + "</submitTime>"
				+ "<order id=\"" + id + "\">年审</order><transAmount>" + String.format("%012d", amount)
				+ "</transAmount><terminal id=\"00000001\"/><merchant name=\"年审\" id=\"" + r.get("merid")
				+ "\"/></transaction></cupMobile>");
	}

	private static String answer(String code, String msg) throws Exception {
		return new JSONObject().put("messagecode", code).put("msg", msg).put("sign", "").toString();
	}

	private static String reMobile(String code, List<Application> trades) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><reMobile>");
		element(sb, "messagecode", code);
		for (Application a : trades) {
			sb.append("<trade>");
			element(sb, "cardinnerno", a.cardinnerno);
			element(sb, "cardcoverno", a.cardcoverno);
			element(sb, "cardtype", a.cardtype);
			element(sb, "type", a.type);
			element(sb, "identitycard", a.identitycard);
			element(sb, "name", a.name);
			element(sb, "time", a.time);
			element(sb, "cityid", a.cityid);
			element(sb, "phone", a.phone);
			element(sb, "validity", a.validity);
			element(sb, "orderid", a.orderid);
			element(sb, "id", a.id);
			element(sb, "userid", a.userid);
			element(sb, "cardstatus", a.cardstatus);
			sb.append("</trade>");
		}
		return sb.append("<sign/></reMobile>").toString();
	}

	/** Empty values are left out: the app's handler would keep the previous element's text. */
	private static void element(StringBuilder sb, String name, String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		sb.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static final String HELP = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>年审说明</title></head><body>"
			+ "<h3>沈阳优惠卡手机年审说明</h3>"
			+ "<p>可年审的卡：沈阳关爱卡、夕阳红卡、爱心卡，有效期到期前30天内可办理。</p>"
			+ "<p>办理步骤：贴卡读卡，填写证件号、姓名、手机号，拍摄本人照片并上传，按提示付费（夕阳红卡、爱心卡10元，关爱卡免费），"
			+ "再次贴卡写卡，卡片有效期延长一年。</p>"
			+ "<p>申请记录可在“申请记录”中查看审核状态。</p></body></html>";
}
