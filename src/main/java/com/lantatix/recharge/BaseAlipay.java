package com.lantatix.recharge;

import android.util.Base64;

import com.brabebex.android.client.DebugManager;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.renriro.dosdk.net.HttpUser;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/*
 * 支付宝订单信息与签名：商户合作身份、收款账号和签名私钥，订单号取充值订单号
 */
public class BaseAlipay {
	private static final String TAG = "BaseAlipay";

	/** 商户合作身份者id */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 收款支付宝账号 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** 商户签名私钥（PKCS#8，Base64） */
	public static final String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAL8uL4jU2mLYEFpdrXNfCmnfmijxSEc2dYymOwAyXqe600jpFr3rSWvBcx4ZF/rdNTpqw0rGdA2pe4G7+WDhfWoItcB7ztHdCj2Ov6zEQFGPjLfv7RkYyqmVs4POtBdLMqnphp1e2JGlUQbuasDkAHt3Db3JGz7lgaKoh6R4Rw1FAgMBAAECgYAO5fdVV0UM1oqbstjSo1GT7kASDboqC9qS6IdeMg6sooNW7Lcq0LGgNetAfrMe3RXfT1+YWFPF7B26/p47SFyLVXkksQzsjsVJPldei0q8uTDnvuuMpcF2ahV0ptwfrvFhvXwkgKi5EXCs+NOj8z8RuPQsiPsGa/pYKwcazEyFBwJBANOmneIpznelHKnkCF3Q860QljPANfUs9DPTOr6ZMOJVQ2OfFExCVNJCmnUxkl34VPHk8m/bdlZjEku2LY1zNwsCQQDnPX48oXLsmZ4gYocV08amoOCFodf80lccQhO66T11M2pOTeSC/7/AtwArKevakViNgIoxuv0h4dzgnkc8Zj7vAkBzEeA+6Pne5L77wwWldAg3rI/tHPB5FvLCBnKm04TXWQHldMTFXT7efeWaF9R7EJumVBJXLFtfRkfZL/f+MojXAkEAuPjvqgBbtfeMDcvC0yr8lP3LnBnCdHKtS+VvcuxwRPhD6S9Vw5RhBv9cGysFh2kMtORFp1I0eo356ZOy2BXR8QJAB2iryz79V00W6F4yXT5Iq0kJ0uXPuZORDgYr+JwfSqQ38MVCm0d2A3Ww4IfNoJE6TVD5TMSf/AP0Jee41UMlIg==";

	/**
	 * 订单信息：subject商品名称，body商品详情，price金额（元）
	 */
	public static String getOrderInfo(String subject, String body, String price) {
		StringBuilder orderInfo = new StringBuilder();
		orderInfo.append("partner=\"").append(PARTNER).append("\"");
		orderInfo.append("&seller_id=\"").append(SELLER).append("\"");
		orderInfo.append("&out_trade_no=\"").append(BrabeBexBase.order_id).append("\"");
		orderInfo.append("&subject=\"").append(subject).append("\"");
		orderInfo.append("&body=\"").append(body).append("\"");
		orderInfo.append("&total_fee=\"").append(price).append("\"");
		orderInfo.append("&notify_url=\"").append(URLEncoder.encode(HttpUser.getInstance().ALIPAYURL_TEST)).append("\"");
		orderInfo.append("&service=\"mobile.securitypay.pay\"");
		orderInfo.append("&payment_type=\"1\"");
		orderInfo.append("&_input_charset=\"utf-8\"");
		orderInfo.append("&it_b_pay=\"30m\"");
		return orderInfo.toString();
	}

	/** 签名方式 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 用商户私钥对订单信息做SHA1withRSA签名，返回Base64；签名失败返回空串
	 */
	public static String sign(String type, String content) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			DebugManager.printlne(TAG, type + " " + e.toString());
			return "";
		}
	}
}
