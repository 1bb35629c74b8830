/*
 * Plain mutable holder for the string fields of one payment order, with getters and setters only.
 * Unlike the Parcelable classes beside it, it has no parcel support. Amounts, dates and signatures
 * are kept as strings, unchecked and unconverted.
 */
package com.brabebex.nianshen.vo;

public class OrderInfo{
	private String type;
	private String date;
	private String order_id;
	private String order_name;
	private String transAmount;
	private String terminal_id;
	private String merchant_name;
	private String merchant_id;
	private String senderSignature;
	private String chargepaySign;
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
	/**
	 * Accessor names do not follow the field names: order_id is reached through getOrderId and
	 * setOrderId, terminal_id through getTerminal_Id, and cupMobile_type through
	 * getcupMobile_type. This matters to any code that maps fields by bean-property name.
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
	
	/**
	 * 返回交易金额
	 * @return transAmount
	 */
	public String getTransAmount() {
		return transAmount;
	}
	/**
	 * 传入交易金额
	 * @param transAmount
	 */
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
	 * @return 获取签名串
	 */
	public String getChargepaySign() {
		return chargepaySign;
	}
	/**
	 * @param chargepaySign 传入签名串
	 */
	public void setChargepaySign(String chargepaySign) {
		this.chargepaySign = chargepaySign;
	}
	/**
	 * 获取商品表述串
	 * @return
	 */
	public String getcupMobile_type() {
		return cupMobile_type;
	}
	/**
	 * 传入商品具体信息表述串
	 * @param cupMobile_type
	 */
	public void setcupMobile_type(String cupMobile_type) {
		this.cupMobile_type = cupMobile_type;
	}
	/**
	 * 获取通道代码
	 * @return
	 */
	public String getChargepayCode() {
		return chargepayCode;
	}
	/**
	 * 传入通道代码
	 * @param chargepayCode
	 */
	public void setChargepayCode(String chargepayCode) {
		this.chargepayCode = chargepayCode;
	}
	
	
}
