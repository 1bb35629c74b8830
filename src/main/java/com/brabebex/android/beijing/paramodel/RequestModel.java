/*
 * Builds signed request payloads for a card top-up and refund service, one nested subclass per
 * request, each returning its endpoint as a path on the inherited serverAddress. Construction
 * fills matching public String fields from the shared baseData map and stamps requestNo from
 * requestCounter. The caller then sets the remaining fields, calls doSign, and serializes with
 * toHttpString or toJsonString. The default signature is an MD5 over the sorted values of the
 * subclass's own String fields, keyed by a double MD5 of the stored user password. Several
 * subclasses override doSign with their own scheme.
 */
package com.brabebex.android.beijing.paramodel;

import com.alibaba.fastjson.JSON;
import com.brabebex.android.beijing.info.BjCardInfo;
import com.brabebex.android.beijing.net.Net;
import com.brabebex.android.beijing.util.ApduUtil;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every subclass is read by reflection over its own String fields, so adding, renaming or retyping
 * a field changes what gets filled, signed and sent.
 */
public class RequestModel extends BaseModel {

	/**
	 * Order request whose doSign hashes a fixed sequence of fields plus the inherited signKey
	 * instead of using the sorted-field scheme.
	 */
	public static class GetOrderRequestModel extends RequestModel {
		/**
		 * Field initializers run after the base constructor, so any baseData entry for merId,
		 * cityNo or bankno is replaced by these literals.
		 */
		public String merId = "411101101000036";
		public String date;
		public String total_fee;
		public String posId;
		public String cardNo;
		public String cityNo = "100000-1110";
		public String bankno = "7778";
		public String sign;

		public String getRequestURL() {
			return serverAddress + "TCPServerM/chinaPayOrderAction.action?";
		}

		public GetOrderRequestModel() {
			super();
			// Runs after the base constructor, so date is always the current system time even when
			// baseData holds a date entry.
			date = StringUtils.getSystemTime();
		}

		@Override
		public void doSign() {
			// The order of the parts is fixed here; a null total_fee, posId or cardNo concatenates
			// as the text null and still yields a hash.
			sign = MD5(merId + date + total_fee + posId + cardNo + cityNo + bankno + signKey);
		}

		/**
		 * Returns the first attribute value of an order element nested in a transaction element
		 * under the root, or null when none is found or parsing fails; for example a root holding
		 * a transaction holding an order with a single id attribute of A7 yields A7.
		 */
		public static String parseOrderIdFromXml(String xmlString) {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DTDs so the reply cannot pull in external entities
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// If the parser does not recognise that feature, entity references are left
				// unexpanded instead.
				factory.setExpandEntityReferences(false);
			}
			String orderId = null;
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				// getBytes uses the platform default charset, so the reply must decode cleanly
				// under it.
				Document dom = builder.parse(new ByteArrayInputStream(xmlString.getBytes()));
				Element root = dom.getDocumentElement();
				for (int i = 0; i < root.getChildNodes().getLength(); i++) {
					// Only direct children of the root are examined; transaction elements nested
					// deeper are ignored.
					if (root.getChildNodes().item(i).getNodeName().equals("transaction")) {
						NodeList nodeList = root.getChildNodes().item(i).getChildNodes();
						for (int j = 0; j < nodeList.getLength(); j++) {
							if (nodeList.item(j).getNodeName().equals("order")) {
								orderId = nodeList.item(j).getAttributes().item(0).getNodeValue();
								// The break leaves only the inner loop, so when several
								// transaction elements each hold an order, the last one's value is
								// returned.
								break;
							}
						}
					}
				}
			} catch (ParserConfigurationException e) {
				// Failures are only printed; orderId then still holds null unless an earlier match
				// set it.
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return orderId;
		}

	}

	/**
	 * Keeps the default doSign because it declares a sign field; requestNo and requestTime are
	 * already filled when the object is built.
	 */
	public static class CardUnbindRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "cardUnBind.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;
		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;
		public String cardNo;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * smsCode is signed and sent like every other declared String field, so it must be set before
	 * doSign.
	 */
	public static class BindPhoneNumberRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/base/" + "boundMobileno.do?";
		}

		public String userId;
		public String mobileNo;
		public String smsCode;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * With the default doSign the sorted names are requestNo, requestTime, serviceVersion, userId,
	 * so values 7, T, 1.0 and u1 give the sign input 7T1.0u1 followed by the password-derived key.
	 */
	public static class GetCardBindListRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "getCardBindList.do?";
		}

		public String userId;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * Declares the same fields as ChargeFinalUpdateRequestModel, so both sign identically for
	 * equal values and differ only in endpoint.
	 */
	public static class ChargeContinueRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "chargeFollow.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardType;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String apduOrderNum;
		public String apduPacNo;
		public String apduPacLen;
		public String apduSeq;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;
	}

	/**
	 * rows and page travel as strings and are part of the signed values.
	 */
	public static class GetBJChargeOrderListRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "getChargeOrderList.do?";
		}

		public String userId;
		public String rows;
		public String page;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * Declares no orderId or apdu fields, so its signature covers only the fields listed here.
	 */
	public static class ChargeCheckRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "chargeValidateCard.do?";
		}

		public String userId;
		public String posId;
		public String txnAmt;
		public String tradeType;
		public String mobileNo;
		public String imsi;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardType;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	public static class ChargeFinalUpdateRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "chargeResultUp.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardType;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String apduOrderNum;
		public String apduPacNo;
		public String apduPacLen;
		public String apduSeq;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * Adds dealType; because signing sorts by name, it lands in the signed string by its name, not
	 * its place in the declaration.
	 */
	public static class ChargeStartRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "chargeStart.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;
		public String dealType;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardType;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * Unlike its recharge siblings it declares no mobileNo, so a baseData mobileNo entry is
	 * neither sent nor signed for this request.
	 */
	public static class RechargeApplyContinueRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "reChargeApplyFollow.do?";
		}

		public String userId;
		public String posId;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileImei;
		public String imsi;
		public String mobileSysVer;

		public String apduOrderNum;
		public String apduPacNo;
		public String apduPacLen;
		public String apduSeq;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	public static class RechargeApplyStartRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "reChargeApplyStart.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	public static class RechargeFinalUpdateRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "reChargeResultUp.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String apduOrderNum;
		public String apduPacNo;
		public String apduPacLen;
		public String apduSeq;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	public static class RechargeContinueRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "reChargeFollow.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String apduOrderNum;
		public String apduPacNo;
		public String apduPacLen;
		public String apduSeq;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * Like ChargeStartRequestModel it adds dealType to its group's fields, without the cardType
	 * the charge variants carry.
	 */
	public static class RechargeStartRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "reChargeStart.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;

		public String orderId;
		public String txnAmt;
		public String payType;
		public String tradeDate;
		public String dealType;

		public String cardNo;
		public String cardBlackFlag;
		public String cardBalance;
		public String cardOverdraft;
		public String cardStartFlag;
		public String cardStartDate;
		public String cardEndDate;
		public String cardRecordTen;

		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	/**
	 * Refund request with its own signing: sorted name=value pairs joined by ampersands with a key
	 * pair appended.
	 */
	public static class RefundRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "fapaycardcommservice/cardServiceRefund.action?";
		}

		public String mch_code = "411101101000036";
		public String time;
		public String biz_id;
		public String city_code = "100000";
		public String card_type = "CPU";
		/**
		 * Read once when the object is created; a later change to BjCardInfo.cardNo is not
		 * reflected.
		 */
		public String card_inner_no = BjCardInfo.cardNo;
		public String card_face_no = BjCardInfo.cardNo;
		public String total_fee;
		public String refund_fee;
		public String times_tamp;
		public String sign;

		public RefundRequestModel() {
			super();
			time = StringUtils.getSystemTime();
			// biz_id, both fee fields and times_tamp come from the inherited get lookups, so the
			// refund reuses the stored order's id, trade date and full amount.
			biz_id = get("orderId");
			total_fee = get("txnAmt");
			refund_fee = get("txnAmt");
			times_tamp = get("tradeDate");
		}

		/**
		 * Builds name=value pairs for every declared String field except sign and key, in TreeMap
		 * name order: biz_id, card_face_no, card_inner_no, card_type, city_code, mch_code,
		 * refund_fee, time, times_tamp, total_fee.
		 */
		private String getSignString() {
			String valueString = new String();
			TreeMap<String, String> varTreeMap = new TreeMap<String, String>();
			try {
				for (Field field : this.getClass().getDeclaredFields()) {
					if (field.getType().getSimpleName().equals("String") && !field.getName().equals("sign")
							&& !field.getName().equals("key")) {
						varTreeMap.put(field.getName(), field.get(this).toString());
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			}
			for (Object object : varTreeMap.keySet()) {
				valueString += object + "=" + varTreeMap.get(object) + "&";
			}
			// The key pair is always last because it is appended after the sorted map is emptied
			// into the string.
			valueString += ("key" + "=" + "YOUR_SIGN_KEY");
			return valueString;
		}

		@Override
		public void doSign() {
			// Cuts the trade date to its first eight characters, so 12345678901234 becomes
			// 12345678; this must happen before getSignString so the signed and sent values match.
			if (times_tamp != null && times_tamp.length() != 8) {
				times_tamp = times_tamp.substring(0, 8);
			}
			String s = getSignString();
			sign = MD5(s);
			Lg.i("signString", s);
			Lg.i("sign", sign);
		}

	}

	/**
	 * Same endpoint and scheme as RefundRequestModel plus biz_id_ext equal to biz_id; since every
	 * declared String field is signed and sent, biz_id_ext appears in both, sorting right after
	 * biz_id.
	 */
	public static class RefundRequestModelExt extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "fapaycardcommservice/cardServiceRefund.action?";
		}

		public String mch_code = "411101101000036";
		public String time;
		public String biz_id_ext;
		public String biz_id;
		public String city_code = "100000";
		public String card_type = "CPU";
		public String card_inner_no = BjCardInfo.cardNo;
		public String card_face_no = BjCardInfo.cardNo;
		public String total_fee;
		public String refund_fee;
		public String times_tamp;
		public String sign;

		public RefundRequestModelExt() {
			super();
			time = StringUtils.getSystemTime();
			biz_id_ext = get("orderId");
			biz_id = biz_id_ext;
			total_fee = get("txnAmt");
			refund_fee = get("txnAmt");
			times_tamp = get("tradeDate");
		}

		private String getSignString() {
			String valueString = new String();
			TreeMap<String, String> varTreeMap = new TreeMap<String, String>();
			try {
				for (Field field : this.getClass().getDeclaredFields()) {
					if (field.getType().getSimpleName().equals("String") && !field.getName().equals("sign")
							&& !field.getName().equals("key")) {
						varTreeMap.put(field.getName(), field.get(this).toString());
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			}
			for (Object object : varTreeMap.keySet()) {
				valueString += object + "=" + varTreeMap.get(object) + "&";
			}
			valueString += ("key" + "=" + "YOUR_SIGN_KEY");
			return valueString;
		}

		@Override
		public void doSign() {
			if (times_tamp != null && times_tamp.length() != 8) {
				times_tamp = times_tamp.substring(0, 8);
			}
			String s = getSignString();
			sign = MD5(s);
			Lg.i("signString", s);
			Lg.i("sign", sign);
		}

	}

	public static class QueryRechargeApplyRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "queryReChargeApply.do?";
		}

		public String userId;
		public String posId;
		public String orderId;
		public String tradeDate;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	public static class SendBindPhoneNumberSmsRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/base/" + "sendBoundMobilenoSms.do?";
		}

		public String userId;
		public String mobileNo;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	public static class TerminalRegisterRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "mobileservice/charge/100000/" + "userTeminalRegister.do?";
		}

		public String userId;
		public String posId;
		public String mobileNo;
		public String mobileType;
		public String mobileSysVer;
		public String mobileImei;
		public String imsi;

		public String requestNo;
		public String requestTime;
		public String serviceVersion;
		public String sign;

	}

	public static class GetOrderListRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "fapayc/mobileAppManager.action?";
		}

		public GetOrderListRequestModel() {
			// Stores the double MD5 of the stored user password, the same form LoginRequestModel
			// sends for a typed password.
			password = MD5(MD5(get("userpw")));
		}

		/**
		 * Moves startDate and endDate back one calendar month in yyyyMMdd form; Calendar clamps
		 * the day, so day 31 becomes the last day of a shorter previous month. If either parse
		 * fails neither field changes, since both assignments follow both parses.
		 */
		public void preMonth() {
			try {
				// 获取日期类
				SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
				// 日期类转换为日期，为后面日期加减运算做准备
				Date DstartDate = date.parse(startDate);
				Date DendDate = date.parse(endDate);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(DstartDate);
				calendar.add(Calendar.MONTH, -1);
				DstartDate = calendar.getTime();
				calendar.setTime(DendDate);
				calendar.add(Calendar.MONTH, -1);
				DendDate = calendar.getTime();

				startDate = date.format(DstartDate);
				endDate = date.format(DendDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		/**
		 * These initializers run after the base constructor, so baseData cannot override
		 * requesType or mchnitId.
		 */
		public String requesType = "CZOS";
		public String mchnitId = "411101101000036";
		public String password;
		public String endDate;
		public String startDate;
		public String userId;
		public String verifyString;

		@Override
		public void doSign() {
			// startDate and endDate must be set before signing, or each contributes the text null
			// to this fixed-order input.
			verifyString = MD5(requesType + mchnitId + userId + password + startDate + endDate + Net.getKey());
		}

	}

	public static class LoginRequestModel extends RequestModel {

		public String getRequestURL() {
			return serverAddress + "fapayc/mobileAppManager.action?";
		}

		public LoginRequestModel(String userName, String password) {
			this.loginname = userName;
			// The base constructor has already run here, so these assignments override any
			// baseData values for loginname or password.
			this.password = MD5(MD5(password));
		}

		public String password;
		public String verifystring;
		public String loginname;
		public String mchnitid = "411101101000036";
		public String requestype = "UTLG";

		@Override
		public void doSign() {
			// Appends a literal salt after the four fields instead of the password-derived key
			// used by the default doSign.
			verifystring = MD5(requestype + mchnitid + loginname + password + "YOUR_VERIFY_SALT");
		}

	}

	/**
	 * Runs before any subclass field initializer or constructor body, so it sees the subclass
	 * fields still unset; its values survive only for fields without initializers that the
	 * subclass constructor does not assign.
	 */
	public RequestModel() {
		try {
			// requestTime is refreshed in the shared map on every construction, so later models
			// reading baseData see the newest time.
			baseData.put("requestTime", StringUtils.getSystemTime());
			Lg.i("requestTime" + baseData.get("requestTime"));
			// Fill the public String fields of the concrete model from the shared base data
			for (Field field : this.getClass().getFields()) {
				if (field.getType().getSimpleName().equals("String")) {
					if (baseData.containsKey(field.getName())) {
						field.set(this, baseData.get(field.getName()));
					}
					if (field.getName().equals("requestNo")) {
						// requestNo always takes the current requestCounter, overriding any
						// baseData entry of that name set just above.
						field.set(this, String.valueOf(requestCounter));
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the concrete class's declared String fields except sign into a TreeMap, so values
	 * come out sorted by field name regardless of declaration order.
	 */
	private String getSignString() {
		String valueString = new String();
		TreeMap<String, String> varTreeMap = new TreeMap<String, String>();
		try {
			for (Field field : this.getClass().getDeclaredFields()) {
				if (field.getType().getSimpleName().equals("String") && !field.getName().equals("sign")) {
					// Every declared String field other than sign must be set before signing; a
					// null one is logged by name before its toString call.
					if (field.get(this) == null) {
						Lg.e("find element error", field.getName());
					}
					varTreeMap.put(field.getName(), field.get(this).toString());
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		for (Object object : varTreeMap.keySet()) {
			// Values are joined with no separator, so names alpha and beta holding a1 and b2 give
			// a1b2.
			valueString += varTreeMap.get(object);
		}
		return valueString;
	}

	/**
	 * Hashes the bytes of str in the platform default charset with the inherited md5 digest and
	 * renders the result as hex via ApduUtil.bytes2HexStr.
	 */
	public String MD5(String str) {
		return ApduUtil.bytes2HexStr(md5.digest(str.getBytes()));
	}

	public void doSign() {
		// Must run after all fields are filled and before serializing, since the sign field it
		// writes is read by toHttpString and toJsonString.
		String signKey = MD5(MD5(baseData.get("userpw")));
		String signString = getSignString();
		String sign = MD5(signString + signKey);
		Lg.i("signString", signString);
		Lg.i("sign", sign);
		// Only the concrete class's declared fields are searched; a subclass without a sign field
		// computes the hash but stores it nowhere.
		for (Field field : this.getClass().getDeclaredFields()) {
			Lg.i("sign", field.getName() + " " + field.getType().getSimpleName());
			if (field.getType().getSimpleName().equals("String") && field.getName().equals("sign")) {
				try {
					field.set(this, sign);
					// Stops at the first sign field once it has been written.
					return;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String toJsonString() {
		return JSON.toJSONString(this);
	}

	public String toHttpString() {
		String httpString = new String();
		try {
			for (Field field : this.getClass().getDeclaredFields()) {
				if (field.getType().getSimpleName().equals("String")) {
					// Names are lowercased, so requestNo goes out as requestno, and
					// getDeclaredFields promises no order, so parameter order may vary between
					// runtimes.
					httpString += (field.getName().toLowerCase() + "=" + field.get(this).toString() + "&");
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		// Drops the ampersand added after the last pair.
		return httpString.substring(0, httpString.length() - 1);
	}

	/**
	 * Returns the value of the declared String field with the given name, or null when there is no
	 * such field or reflection fails.
	 */
	private String getVarValue(String name) {
		try {
			for (Field field : this.getClass().getDeclaredFields()) {
				if (field.getType().getSimpleName().equals("String") && field.getName().equals(name)) {
					return field.get(this).toString();
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

}
