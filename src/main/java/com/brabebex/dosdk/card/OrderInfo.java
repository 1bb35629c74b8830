/*
 * Plain holder for one payment order: merchant and terminal, order name and id, amount, date and
 * type, the two signatures, the outbound type and the response code. It is not Serializable and
 * does no validation; every setter stores the string as given.
 */
package com.brabebex.dosdk.card;

public class OrderInfo {
	private String merchant_name; // 商户名称
	private String merchant_id; // 商户号
	private String terminal_id; // 终端号
	private String order_name; // 订单名称
	private String transAmount; // 交易金额
	private String date; // 交易日期
	private String type; // 交易类型
	private String order_id; // 订单号
	private String senderSignature; // 发送方签名
	private String chargepaySign;// 签名
	private String cupMobile_type; // 外传类型
	private String chargepayCode; // 响应码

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

	/**
	 * Accessor names do not always mirror field names. order_id is reached through getOrderId,
	 * terminal_id through getTerminal_Id and cupMobile_type through getcupMobile_type, so when
	 * renaming, change the accessors as well as the fields.
	 */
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

	/**
	 * Kept apart from senderSignature; setting one never changes the other.
	 */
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

	/**
	 * Stored as received; nothing here interprets the code.
	 */
	public String getChargepayCode() {
		return chargepayCode;
	}

	public void setChargepayCode(String chargepayCode) {
		this.chargepayCode = chargepayCode;
	}

}
