/*
 * Serializable bean that carries a card recharge request and its result: card number, balance,
 * recharge amount and total, city codes, merchant and user details, NFC device id, phone number
 * and a verification string. Every accessor reads or writes one field directly with no checks, so
 * nulls and any string format pass through unchanged.
 */
package com.brabebex.dosdk.card;

import java.io.Serializable;

/**
 * 市民卡传输参数的实体类
 * 
 */
public class BrabebexCity implements Serializable {

	/**
	 * Fixed at 1, so Java serialization matches streams by this value rather than a computed hash.
	 * Fields may be added or removed without breaking old streams, but changing a field's type
	 * will break them.
	 */
	private static final long serialVersionUID = 1L;
	private String special_data;//卡交易记录
	private String cardcash;// 12位的卡中余额
	private String card_nu;// 卡号

	private String recharge_cash;// 12位的充值金额
	private String final_cash;// 充值金额与卡中余额求和的结果
	private String nor_cash;
	private String cityreno;// 返回码
	/**
	 * Set independently of cardcash and final_cash; nothing here converts between them.
	 */
	private String hexcash;
	/**
	 * Not derived from cityno here, so callers must keep the two consistent.
	 */
	private String citynofour;// 城市编码的前四位
	private String sdkno;
	private String cityno;// 城市编码
	private String requestype;// 请求类型
	private String mchnitid;// 商家编码
	private String usertype;// 用户类型
	private String nfcid;// NFC设备的唯一标识
	private String mobiltel;// 用户手机号
	private String verifystring;// 验证字符串

	public String getSpecial_data() {
		return special_data;
	}

	public void setSpecial_data(String special_data) {
		this.special_data = special_data;
	}
	
	public String getCardcash() {
		return cardcash;
	}

	public void setCardcash(String cardcash) {
		this.cardcash = cardcash;
	}

	public String getCitynofour() {
		return citynofour;
	}

	public void setCitynofour(String citynofour) {
		this.citynofour = citynofour;
	}

	public String getHexcash() {
		return hexcash;
	}

	public void setHexcash(String hexcash) {
		this.hexcash = hexcash;
	}

	public String getCityreno() {
		return cityreno;
	}

	public void setCityreno(String cityreno) {
		this.cityreno = cityreno;
	}

	public String getNor_cash() {
		return nor_cash;
	}

	public void setNor_cash(String nor_cash) {
		this.nor_cash = nor_cash;
	}

	public String getFinal_cash() {
		return final_cash;
	}

	public void setFinal_cash(String final_cash) {
		this.final_cash = final_cash;
	}

	public String getCard_nu() {
		return card_nu;
	}

	public void setCard_nu(String card_nu) {
		this.card_nu = card_nu;
	}

	public String getRecharge_cash() {
		return recharge_cash;
	}

	public void setRecharge_cash(String recharge_cash) {
		this.recharge_cash = recharge_cash;
	}

	public String getSdkno() {
		return sdkno;
	}

	public void setSdkno(String sdkno) {
		this.sdkno = sdkno;
	}

	public String getCityno() {
		return cityno;
	}

	public void setCityno(String cityno) {
		this.cityno = cityno;
	}

	public String getRequestype() {
		return requestype;
	}

	public void setRequestype(String requestype) {
		this.requestype = requestype;
	}

	public String getMchnitid() {
		return mchnitid;
	}

	public void setMchnitid(String mchnitid) {
		this.mchnitid = mchnitid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getNfcid() {
		return nfcid;
	}

	public void setNfcid(String nfcid) {
		this.nfcid = nfcid;
	}

	public String getMobiltel() {
		return mobiltel;
	}

	public void setMobiltel(String mobiltel) {
		this.mobiltel = mobiltel;
	}

	public String getVerifystring() {
		return verifystring;
	}

	public void setVerifystring(String verifystring) {
		this.verifystring = verifystring;
	}

	/**
	 * Static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
