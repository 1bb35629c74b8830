/*
 * Carries the string fields of one order record, with a getter and setter for each field and a
 * toString that prints them all. Nothing is validated or converted. Every field starts as null and
 * holds exactly what its setter was given, so amounts and dates stay as text.
 */
package com.brabebex.android;

public class OrderInfo {
	private String type;
	private String date;
	private String id;
	private String order;
	private String transAmount;
	private String terminal_id;
	private String merchant_name;
	private String merchant_id;
	private String senderSignature;
	private String chargepaySign;
	private String cupMobile_type;
	private String chargepayCode;

	@Override
	public String toString() {
		// Lists all twelve fields in declaration order and prints null for any field never set.
		// The output includes senderSignature and chargepaySign exactly as they were stored.
		return "OrderInfo [type=" + type + ", date=" + date + ", id=" + id + ", order=" + order + ", transAmount="
				+ transAmount + ", terminal_id=" + terminal_id + ", merchant_name=" + merchant_name + ", merchant_id="
				+ merchant_id + ", senderSignature=" + senderSignature + ", chargepaySign=" + chargepaySign
				+ ", cupMobile_type=" + cupMobile_type + ", chargepayCode=" + chargepayCode + "]";
	}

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	/**
	 * Accessor names do not match the field names here, nor for merchant_name, merchant_id and
	 * cupMobile_type. Callers must use getTerminal_Id, getMerchantName, getMerchant_Id and
	 * getcupMobile_type exactly as spelled.
	 */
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
