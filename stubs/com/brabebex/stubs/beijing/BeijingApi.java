/*
 * Stands in for the Beijing card top-up backend: the "mobileservice" JSON API
 * (mobileservice/charge/100000/*.do), the UnionPay order service (TCPServerM/
 * chinaPayOrderAction.action, the <cupMobile> order the UnionPay plugin pays), the refund service
 * (fapaycardcommservice/cardServiceRefund.action) and the order list of the mobile API (request type
 * CZOS). Its handlers are registered on the business-backend stand-in (BusinessServer, 127.0.0.1),
 * whose users (Accounts) are the users here.
 *
 * It keeps in memory the terminals (pos id -> user) registered by userTeminalRegister, the cards
 * bound to each user (at most MAX_BOUND_CARDS; chargeValidateCard binds), and the orders with their
 * states (the codes the app shows): 1000000030 paid, not loaded yet; 1000000004 load begun, not
 * confirmed; 1000000025 supplementary recharge applied (the card showed no load); 1000000007 loaded;
 * 1000000023 loaded by a supplementary recharge; 1000000024 load refused by the card (refund due);
 * 1000000016 refunded. An order counts as paid only when the UnionPay plugin stand-in recorded its
 * payment (UPPayAssistEx.paidAmount); unpaid orders are not listed.
 *
 * Every JSON request is checked against its sign as the app computes it: MD5 (lower-case hex) of the
 * values of all other fields in the order of their names, followed by MD5(MD5(password)), which is
 * the password digest the user logs in with. A load runs as packets of APDUs (apduseq, STLV: per
 * command sequence, 01 full answer / 00 status word only, length, command) that the phone relays to
 * the card and answers (LV: per answer length, answer): packet 1 selects the purse and runs
 * INITIALIZE FOR LOAD, whose MAC1 is checked with the card's load key (LoadKeys); packet 2 runs
 * CREDIT FOR LOAD with the MAC2; the result upload carries the card's TAC, which, checked, makes
 * the order loaded. A supplementary recharge first reads the card's balance and last load record to
 * see whether an unconfirmed load did reach the card.
 * Replies: status 000000 done; 100001 sign wrong; 100002 unknown user; 100003 terminal not
 * registered; 300002/300010/300012/300013 as queryReChargeApply answers them; 300003-300006 card
 * refused; 300007 order unpaid; 300008 order not in a state for this step; 300009 too many bound
 * cards; 300015 load result not confirmed; 300016 order unknown; 300017 card not bound; 000021 the
 * card refused the load (refund due); 999999 a service not kept here (the phone-number binding of
 * mobileservice/base, whose screen the program does not open).
 */
package com.brabebex.stubs.beijing;

import com.brabebex.android.beijing.net.Net;
import com.brabebex.stubs.server.Accounts;
import com.brabebex.stubs.server.BusinessServer;
import com.brabebex.stubs.server.BusinessServer.Reply;
import com.brabebex.stubs.server.BusinessServer.Request;
import com.unionpay.UPPayAssistEx;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeijingApi {
	/** The merchant of the Beijing top-up. */
	public static final String MERCHANT = "411101101000036";
	/** The key the refund service signs with (the app's RequestModel holds the same). */
	static final String REFUND_KEY = "YOUR_SIGN_KEY";
	/** The key of chargepaysign in the order reply (the app's CheckMatch holds the same). */
	static final String ORDER_VERIFY_KEY = "YOUR_VERIFY_KEY";
	static final int MAX_BOUND_CARDS = 3;
	static final int MAX_BALANCE = 100000;

	static final String PAID = "1000000030", LOADING = "1000000004", APPLIED = "1000000025", LOADED = "1000000007",
			RELOADED = "1000000023", REFUSED = "1000000024", REFUNDED = "1000000016";

	/** The request fields by their lower-case names as sent, with the names the sign orders them by. */
	private static final Map<String, String> FIELDS = new HashMap<String, String>();
	static {
		for (String name : new String[] { "userId", "posId", "mobileNo", "mobileType", "mobileSysVer", "mobileImei",
				"imsi", "cardNo", "cardBlackFlag", "cardBalance", "cardOverdraft", "cardType", "cardStartFlag",
				"cardStartDate", "cardEndDate", "cardRecordTen", "orderId", "txnAmt", "payType", "tradeDate", "tradeType",
				"dealType", "apduOrderNum", "apduPacNo", "apduPacLen", "apduSeq", "requestNo", "requestTime",
				"serviceVersion", "smsCode", "rows", "page" }) {
			FIELDS.put(name.toLowerCase(), name);
		}
	}

	static class Order {
		String id, userId, posId, cardNo, submitTime, state;
		int amount;
		/** The load in progress or last tried: session number, phase, next packet, INITIALIZE data, CREDIT data. */
		String session;
		boolean supplementary;
		int nextPacket;
		byte[] terminal, random, counter, date, time;
	}

	private static final Set<String> SERVICES = new HashSet<String>(Arrays.asList("userTeminalRegister.do",
			"chargeValidateCard.do", "chargeStart.do", "chargeFollow.do", "chargeResultUp.do", "reChargeApplyStart.do",
			"reChargeApplyFollow.do", "reChargeStart.do", "reChargeFollow.do", "reChargeResultUp.do",
			"queryReChargeApply.do", "getCardBindList.do", "cardUnBind.do"));
	private static final Map<String, String> terminals = new HashMap<String, String>();
	private static final Map<String, Set<String>> boundCards = new HashMap<String, Set<String>>();
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static int nextOrder = 1, nextSession = 1;

	/** Registers the handlers on the business-backend stand-in. */
	public static void register() {
		BusinessServer.register("/mobileservice/", BeijingApi::mobileService);
		BusinessServer.register("/TCPServerM/chinaPayOrderAction.action", BeijingApi::order);
		BusinessServer.register("/fapaycardcommservice/cardServiceRefund.action", BeijingApi::refund);
		BusinessServer.registerRequestType("CZOS", BeijingApi::orderList);
	}

	static synchronized Reply mobileService(Request r) throws Exception {
		String service = r.path.substring(r.path.lastIndexOf('/') + 1);
		JSONObject reply = new JSONObject();
		if (!SERVICES.contains(service) || !r.path.startsWith("/mobileservice/charge/100000/")) {
			return json(r, reply, "999999", "不支持的服务");
		}
		Accounts.User user = Accounts.byId(r.get("userid"));
		if (user == null) {
			return json(r, reply, "100002", "用户不存在");
		}
		if (!md5(signString(r) + user.password).equals(r.raw("sign"))) {
			return json(r, reply, "100001", "签名错误");
		}
		if (service.equals("userTeminalRegister.do")) {
			terminals.put(r.get("posid"), user.userid);
			return json(r, reply, "000000", "");
		}
		if (!user.userid.equals(terminals.get(r.get("posid"))) && !service.equals("getCardBindList.do")) {
			return json(r, reply, "100003", "终端未登记");
		}
		Set<String> cards = boundCards.get(user.userid);
		if (cards == null) {
			cards = new LinkedHashSet<String>();
			boundCards.put(user.userid, cards);
		}
		if (service.equals("getCardBindList.do")) {
			reply.put("cardlist", new JSONArray(new ArrayList<String>(cards)));
			return json(r, reply, "000000", "");
		}
		if (service.equals("cardUnBind.do")) {
			return cards.remove(r.get("cardno")) ? json(r, reply, "000000", "") : json(r, reply, "300017", "卡片未绑定");
		}
		if (service.equals("chargeValidateCard.do")) {
			return validateCard(r, reply, cards);
		}
		Order order = orders.get(r.get("orderid"));
		if (order == null || !user.userid.equals(order.userId)) {
			return json(r, reply, "300016", "订单不存在");
		}
		reply.put("orderid", order.id);
		if (service.equals("queryReChargeApply.do")) {
			return queryApply(r, reply, order);
		}
		if (service.equals("chargeStart.do") || service.equals("reChargeStart.do")) {
			return startLoad(r, reply, order, service.startsWith("re"));
		}
		if (service.equals("reChargeApplyStart.do")) {
			return startApply(r, reply, order);
		}
		if (order.session == null || !order.session.equals(r.get("apduordernum"))
				|| !String.valueOf(order.nextPacket).equals(r.get("apdupacno"))) {
			return json(r, reply, "300008", "报文序号错误");
		}
		List<byte[]> answers = lv(r.get("apduseq"));
		if (service.equals("chargeFollow.do") || service.equals("reChargeFollow.do")) {
			return credit(r, reply, order, answers);
		}
		if (service.equals("chargeResultUp.do") || service.equals("reChargeResultUp.do")) {
			return result(r, reply, order, answers);
		}
		if (service.equals("reChargeApplyFollow.do")) {
			return apply(r, reply, order, answers);
		}
		return json(r, reply, "300008", "报文序号错误");
	}

	private static Reply validateCard(Request r, JSONObject reply, Set<String> cards) throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if ("A5".equalsIgnoreCase(r.get("cardblackflag"))) {
			return json(r, reply, "300003", "黑名单卡，不能充值");
		}
		if (!"02".equals(r.get("cardstartflag"))) {
			return json(r, reply, "300004", "卡片未启用，不能充值");
		}
		if (today.compareTo(r.get("cardstartdate")) < 0 || today.compareTo(r.get("cardenddate")) > 0) {
			return json(r, reply, "300005", "卡片不在有效期内");
		}
		if (Long.parseLong(r.get("cardbalance")) + Long.parseLong(r.get("txnamt")) > MAX_BALANCE) {
			return json(r, reply, "300006", "充值后卡内余额将超过1000元");
		}
		String cardNo = r.get("cardno");
		if (!cards.contains(cardNo)) {
			if (cards.size() >= MAX_BOUND_CARDS) {
				return json(r, reply, "300009", "您的账户已绑定" + cards.size() + "张卡片，解绑一张后才能为此卡充值，是否去解绑？");
			}
			cards.add(cardNo);
		}
		return json(r, reply, "000000", "");
	}

	private static Reply queryApply(Request r, JSONObject reply, Order order) throws Exception {
		if (order.state.equals(LOADED)) {
			return json(r, reply, "300012", "充值成功");
		}
		if (order.state.equals(RELOADED)) {
			return json(r, reply, "300010", "已补充值成功");
		}
		if (order.state.equals(PAID) || order.state.equals(LOADING)) {
			return json(r, reply, "300002", "需要发起补充值申请");
		}
		if (order.state.equals(APPLIED)) {
			return json(r, reply, "300013", "需要即时发起补充值");
		}
		return json(r, reply, "300008", "订单不能补充值");
	}

	/** chargeStart / reChargeStart: packet 1 of 2, INITIALIZE FOR LOAD. */
	private static Reply startLoad(Request r, JSONObject reply, Order order, boolean supplementary) throws Exception {
		if (!String.valueOf(order.amount).equals(UPPayAssistEx.paidAmount(order.id))) {
			return json(r, reply, "300007", "订单未支付");
		}
		if (!(supplementary ? order.state.equals(APPLIED) : order.state.equals(PAID))) {
			return json(r, reply, "300008", "订单状态不能充值");
		}
		if (!order.cardNo.equals(r.get("cardno")) || !String.valueOf(order.amount).equals(r.get("txnamt"))) {
			return json(r, reply, "300008", "卡号或金额与订单不符");
		}
		order.state = LOADING;
		order.supplementary = supplementary;
		order.session = String.format("%08d", nextSession++);
		order.nextPacket = 1;
		order.terminal = BeijingCard.bcd(String.format("%12s", r.get("posid").replaceAll("[^0-9]", "")).replace(' ', '0')
				.substring(0, 12));
		order.date = null;
		byte[] init = BeijingCard.concat(new byte[] { (byte) 0x80, 0x50, 0x00, 0x02, 0x0B, 0x01 }, int4(order.amount),
				order.terminal, new byte[] { 0x10 });
		return packet(r, reply, order, 2, stlv(false, hex("00A40000021001"), true, init));
	}

	/** chargeFollow / reChargeFollow: checks MAC1 and sends packet 2, CREDIT FOR LOAD. */
	private static Reply credit(Request r, JSONObject reply, Order order, List<byte[]> answers) throws Exception {
		byte[] init = answers.size() == 2 && ok(answers.get(0)) ? answers.get(1) : null;
		if (init == null || init.length != 18 || !ok(init)) {
			order.state = REFUSED;
			return json(r, reply, "000021", "卡片拒绝充值，将为您退款");
		}
		byte[] key = LoadKeys.loadKey(order.cardNo);
		byte[] balance = Arrays.copyOfRange(init, 0, 4);
		order.counter = Arrays.copyOfRange(init, 4, 6);
		order.random = Arrays.copyOfRange(init, 8, 12);
		byte[] mac1 = LoadKeys.mac(key, order.random, order.counter, balance, int4(order.amount), new byte[] { 0x02 },
				order.terminal);
		if (!Arrays.equals(mac1, Arrays.copyOfRange(init, 12, 16))) {
			order.state = REFUSED;
			return json(r, reply, "000021", "卡片认证失败，将为您退款");
		}
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		order.date = BeijingCard.bcd(now.substring(0, 8));
		order.time = BeijingCard.bcd(now.substring(8));
		byte[] mac2 = LoadKeys.mac(key, order.random, order.counter, int4(order.amount), new byte[] { 0x02 },
				order.terminal, order.date, order.time);
		byte[] creditApdu = BeijingCard.concat(new byte[] { (byte) 0x80, 0x52, 0x00, 0x00, 0x0B }, order.date, order.time,
				mac2, new byte[] { 0x04 });
		order.nextPacket = 2;
		return packet(r, reply, order, 2, stlv(true, creditApdu));
	}

	/** chargeResultUp / reChargeResultUp: the TAC of CREDIT FOR LOAD confirms the load. */
	private static Reply result(Request r, JSONObject reply, Order order, List<byte[]> answers) throws Exception {
		byte[] answer = answers.size() == 1 ? answers.get(0) : null;
		if (answer == null || answer.length != 6 || !ok(answer)
				|| !Arrays.equals(Arrays.copyOf(answer, 4), tac(order))) {
			return json(r, reply, "300015", "充值结果未确认");
		}
		order.state = order.supplementary ? RELOADED : LOADED;
		order.session = null;
		return json(r, reply, "000000", "");
	}

	/** reChargeApplyStart: one packet reading the purse's balance and last load record. */
	private static Reply startApply(Request r, JSONObject reply, Order order) throws Exception {
		if (!order.state.equals(PAID) && !order.state.equals(LOADING)) {
			return json(r, reply, order.state.equals(LOADED) || order.state.equals(RELOADED) ? "300012" : "300008",
					order.state.equals(LOADED) || order.state.equals(RELOADED) ? "充值成功" : "订单不能补充值");
		}
		order.session = String.format("%08d", nextSession++);
		order.nextPacket = 1;
		return packet(r, reply, order, 1,
				stlv(false, hex("00A40000021001"), true, hex("805C000204"), true, hex("00B2019C17")));
	}

	/**
	 * reChargeApplyFollow: when the card's last load is this order's credit, the order is loaded
	 * (300012); else the application stands and the phone goes on to reChargeStart (packet
	 * number one past the total).
	 */
	private static Reply apply(Request r, JSONObject reply, Order order, List<byte[]> answers) throws Exception {
		byte[] last = answers.size() == 3 && ok(answers.get(0)) && ok(answers.get(1)) ? answers.get(2) : null;
		if (last == null || last.length != 25 || !ok(last)) {
			return json(r, reply, "300015", "读卡失败，请重新贴卡");
		}
		if (order.date != null && Arrays.equals(Arrays.copyOfRange(last, 0, 2), int2(toInt(order.counter) + 1))
				&& Arrays.equals(Arrays.copyOfRange(last, 6, 10), int4(order.amount))
				&& Arrays.equals(Arrays.copyOfRange(last, 10, 16), order.terminal)
				&& Arrays.equals(Arrays.copyOfRange(last, 16, 20), order.date)
				&& Arrays.equals(Arrays.copyOfRange(last, 20, 23), order.time)) {
			order.state = order.supplementary ? RELOADED : LOADED;
			order.session = null;
			return json(r, reply, "300012", "充值成功");
		}
		order.state = APPLIED;
		order.nextPacket = 2;
		reply.put("apduordernum", order.session).put("apdupacno", "2").put("totalpacnum", "1").put("apduseq", "")
				.put("apdupaclen", "0");
		return json(r, reply, "000000", "");
	}

	/** TCPServerM/chinaPayOrderAction.action: a UnionPay order for the top-up of one card. */
	static synchronized Reply order(Request r) throws Exception {
		String sign = md5(r.raw("merid") + r.raw("date") + r.raw("total_fee") + r.raw("posid") + r.raw("cardno")
				+ r.raw("cityno") + r.raw("bankno") + Net.getKey());
		if (!sign.equals(r.raw("sign")) || !MERCHANT.equals(r.get("merid"))) {
			return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile><chargepaycode>000002</chargepaycode></cupMobile>");
		}
		long amount;
		try {
			amount = Long.parseLong(r.get("total_fee"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0 || amount > MAX_BALANCE || r.get("cardno").isEmpty()) {
			return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile><chargepaycode>000003</chargepaycode></cupMobile>");
		}
		Order o = new Order();
		o.submitTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		o.id = o.submitTime + String.format("%06d", nextOrder++);
		o.amount = (int) amount;
		o.posId = r.get("posid");
		o.userId = terminals.get(o.posId);
		o.cardNo = r.get("cardno");
		o.state = PAID;
		orders.put(o.id, o);
		String transAmount = String.format("%012d", amount);
		return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile application=\"UPPay\" version=\"1.0.0\">"
				+ "<transaction type=\"Purchase.MARsvReq\"><submitTime>" + o.submitTime + "</submitTime>"
				+ "<order id=\"" + o.id + "\">北京一卡通充值</order><transAmount>" + transAmount + "</transAmount>"
				+ "<terminal id=\"00000001\"/><merchant name=\"北京一卡通\" id=\"" + MERCHANT + "\"/></transaction>"
				+ "<senderSignature>" + md5(o.id + transAmount + Net.getKey()) + "</senderSignature>"
				+ "<chargepaysign>" + md5(MERCHANT + o.submitTime + transAmount + ORDER_VERIFY_KEY) + "</chargepaysign>"
				+ "</cupMobile>");
	}

	/** fapaycardcommservice/cardServiceRefund.action: refunds a paid order that the card did not get. */
	static synchronized Reply refund(Request r) throws Exception {
		TreeMap<String, String> fields = new TreeMap<String, String>(r.raw);
		fields.remove("sign");
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("charset", "UTF-8");
		out.put("biz_id", r.get("biz_id"));
		out.put("mch_code", MERCHANT);
		out.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		Order o = orders.get(r.get("biz_id"));
		String error = null;
		if (!md5(s + "key=" + REFUND_KEY).equals(r.raw("sign")) || !MERCHANT.equals(r.get("mch_code"))) {
			error = "SIGN_ERROR";
		} else if (o == null) {
			error = "ORDER_NOT_EXIST";
		} else if (!String.valueOf(o.amount).equals(UPPayAssistEx.paidAmount(o.id))) {
			error = "ORDER_NOT_PAID";
		} else if (!o.state.equals(PAID) && !o.state.equals(LOADING) && !o.state.equals(APPLIED)
				&& !o.state.equals(REFUSED)) {
			error = o.state.equals(REFUNDED) ? "ORDER_REFUNDED" : "ORDER_LOADED";
		} else if (!String.valueOf(o.amount).equals(r.get("refund_fee")) || !o.cardNo.equals(r.get("card_inner_no"))) {
			error = "REFUND_FEE_OR_CARD_MISMATCH";
		}
		if (error == null) {
			o.state = REFUNDED;
			o.session = null;
			out.put("result_code", "1");
			out.put("refund_id", "R" + o.id);
		} else {
			out.put("result_code", "0");
			out.put("result_error_code", error);
		}
		if (!r.get("biz_id_ext").isEmpty()) {
			out.put("biz_id_ext", r.get("biz_id_ext"));
		}
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(out).entrySet()) {
			signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml><sign>")
				.append(md5(signed + "key=" + REFUND_KEY)).append("</sign>");
		for (Map.Entry<String, String> e : out.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		return Reply.xml(xml.append("</xml>").toString());
	}

	/** Request type CZOS of the mobile API: the user's paid orders whose date lies in [startdate, enddate]. */
	static synchronized Reply orderList(Request r) throws Exception {
		Accounts.User user = Accounts.byId(r.get("userid"));
		String verify = md5("CZOS" + r.raw("mchnitid") + r.raw("userid") + r.raw("password") + r.raw("startdate")
				+ r.raw("enddate") + Net.getKey());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile><requestype>CZOS</requestype>");
		if (!verify.equals(r.raw("verifystring"))) {
			return Reply.xml(xml.append("<backcode>000003</backcode></cupMobile>").toString());
		}
		if (user == null || !user.password.equals(r.get("password"))) {
			return Reply.xml(xml.append("<backcode>000013</backcode></cupMobile>").toString());
		}
		xml.append("<backcode>000000</backcode>");
		List<Order> list = new ArrayList<Order>(orders.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			Order o = list.get(i);
			String day = o.submitTime.substring(0, 8);
			if (!user.userid.equals(o.userId) || UPPayAssistEx.paidAmount(o.id) == null
					|| day.compareTo(r.get("startdate")) < 0 || day.compareTo(r.get("enddate")) > 0) {
				continue;
			}
			String t = o.submitTime;
			xml.append("<orderlist><amt>").append(o.amount).append("</amt><orderid>").append(o.id)
					.append("</orderid><senddate>").append(t, 0, 4).append('-').append(t, 4, 6).append('-')
					.append(t, 6, 8).append(' ').append(t, 8, 10).append(':').append(t, 10, 12).append(':')
					.append(t, 12, 14).append("</senddate><yktname>").append(URLEncoder.encode("北京", "UTF-8"))
					.append("</yktname><cardno>").append(o.cardNo).append("</cardno><orderstates>").append(o.state)
					.append("</orderstates><orderstatus>").append(o.state).append("</orderstatus></orderlist>");
		}
		return Reply.xml(xml.append("</cupMobile>").toString());
	}

	private static Reply packet(Request r, JSONObject reply, Order order, int total, String apdus) throws Exception {
		reply.put("apduordernum", order.session).put("apdupacno", String.valueOf(order.nextPacket))
				.put("totalpacnum", String.valueOf(total)).put("apduseq", apdus)
				.put("apdupaclen", String.valueOf(apdus.length() / 2));
		return json(r, reply, "000000", "");
	}

	private static Reply json(Request r, JSONObject reply, String status, String errMsg) throws Exception {
		long requestNo;
		try {
			requestNo = Long.parseLong(r.get("requestno"));
		} catch (NumberFormatException e) {
			requestNo = 0;
		}
		reply.put("status", status).put("errmsg", URLEncoder.encode(errMsg, "UTF-8"))
				.put("responsetime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
				.put("responseno", String.valueOf(requestNo + 1)).put("serviceversion", "1.0");
		return Reply.json(reply.toString());
	}

	/** The values of all fields but sign, as sent, in the order of the fields' names. */
	private static String signString(Request r) {
		TreeMap<String, String> byName = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : r.raw.entrySet()) {
			if (!e.getKey().equals("sign")) {
				String name = FIELDS.get(e.getKey());
				byName.put(name == null ? e.getKey() : name, e.getValue());
			}
		}
		StringBuilder s = new StringBuilder();
		for (String v : byName.values()) {
			s.append(v);
		}
		return s.toString();
	}

	/** STLV packet: pairs of (full answer wanted, command). */
	private static String stlv(Object... commands) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i + 1 < commands.length; i += 2) {
			byte[] apdu = (byte[]) commands[i + 1];
			s.append(hex(new byte[] { (byte) (i / 2 + 1), (byte) ((Boolean) commands[i] ? 1 : 0), (byte) apdu.length }))
					.append(hex(apdu));
		}
		return s.toString();
	}

	/** LV answers: length byte, answer. */
	private static List<byte[]> lv(String hex) {
		List<byte[]> answers = new ArrayList<byte[]>();
		byte[] data = hex(hex.length() % 2 == 0 ? hex : "");
		int at = 0;
		while (at < data.length) {
			int len = data[at] & 0xFF;
			if (at + 1 + len > data.length) {
				break;
			}
			answers.add(Arrays.copyOfRange(data, at + 1, at + 1 + len));
			at += 1 + len;
		}
		return answers;
	}

	private static byte[] tac(Order o) {
		return LoadKeys.mac(LoadKeys.loadKey(o.cardNo), int4(o.amount), new byte[] { 0x02 }, o.terminal,
				int2(toInt(o.counter) + 1), o.date, o.time);
	}

	private static boolean ok(byte[] answer) {
		return answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	private static byte[] int2(int v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	private static int toInt(byte[] b) {
		int v = 0;
		for (byte x : b) {
			v = (v << 8) | (x & 0xFF);
		}
		return v;
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String md5(String s) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
	}
}
