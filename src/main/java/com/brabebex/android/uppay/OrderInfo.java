/*
 * A mutable holder for the fields of one payment order. Each private field has a getter and setter
 * that store and return it unchanged, with no checks, and every field is null until it is set. The
 * accessor names do not follow one pattern: getOrderId maps to order_id, while getTerminal_Id and
 * getcupMobile_type keep underscores. Code that looks up these properties by name must use the
 * accessor spelling as written.
 */
package com.brabebex.android.uppay;

public class OrderInfo {

	private String type;// type
	
	private String date;// 交易日期

	private String order_id;

	private String order_name;//商品名称

	/**
	 * The amount is kept as a String, and its format is whatever the caller supplies.
	 */
	private String transAmount;
	
	private String terminal_id;

	private String merchant_name;

	private String merchant_id;

	/**
	 * The signature values are opaque strings. This class neither computes nor checks them.
	 */
	private String senderSignature;
	
	private String chargepaySign;

	/**
	 * Its accessors start with a lowercase "c" after get/set (getcupMobile_type), unlike the
	 * others.
	 */
	private String cupMobile_type;

	private String chargepayCode;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	public String getOrderId() {
		return order_id;
	}

	public void setOrderId(String order_id) {
		this.order_id = order_id;
	}

	public String getOrderName() {
		return order_name;
	}

	public void setOrderName(String order_name) {
		this.order_name = order_name;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getTerminal_Id() {
		return terminal_id;
	}

	public void setTerminal_Id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public String getMerchantName() {
		return merchant_name;
	}

	public void setMerchantName(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_Id() {
		return merchant_id;
	}

	public void setMerchant_Id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getSenderSignature() {
		return senderSignature;
	}

	public void setSenderSignature(String senderSignature) {
		this.senderSignature = senderSignature;
	}

	public String getChargepaySign() {
		return chargepaySign;
	}

	public void setChargepaySign(String chargepaySign) {
		this.chargepaySign = chargepaySign;
	}
	
	
	public String getcupMobile_type() {
		return cupMobile_type;
	}

	public void setcupMobile_type(String cupMobile_type) {
		this.cupMobile_type = cupMobile_type;
	}

	public String getChargepayCode() {
		return chargepayCode;
	}

	public void setChargepayCode(String chargepayCode) {
		this.chargepayCode = chargepayCode;
	}

}
