/*
 * Carries one card's data and one request's parameters between SDK layers as a Serializable bean
 * of String fields. Every field is set and read through a plain getter/setter pair with no
 * validation or conversion, so amounts, codes and identifiers stay as text and callers parse them.
 * Unset fields stay null. Serialization writes every field, including the bound phone number and
 * the verification string.
 */
package com.renriro.dosdk.card;

import java.io.Serializable;

public class BrabebexCity implements Serializable{

	/**
	 * Fixed at 1L so serialized instances still read back after recompiling. Adding fields keeps
	 * old data readable, but changing a field's type or removing a field can break it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * cityreno, cityno and citynofour are three independent fields, and no setter updates another.
	 */
	private String cityreno;//首次读卡城市编码
	private String final_cash;//实时网络最终余额
	private String card_nu;//电子现金卡号
	private String nor_cash;//累计利润,金融十一期 调通卡用参数
	private String recharge_cash;//累计充值金额/金融十一期   调通卡用参数
	private String hexcash;//响应字符串中电子现金十六进制字符串/金融十一期多网点调通卡用参数
	private String citynofour;//实体卡城市代码/金融十一期多网点调通卡用参数
	private String cardcash;//电子现金卡余额/金融十一期多网点调通卡用参数
	
	private String sdkno;//sdk客户号
	private String requestype;// 请求类型
	private String mchnitid;//商户id 01代表多啦宝民生通
	private String usertype;// 01普卡，02 电子现金卡
	private String nfcid;//cpu卡号
	private String mobiltel;//绑定手机号
	private String verifystring;// 交易验证吗
	private String cityno;//城市名称
	/**
	 * This class applies no encoding to this value, so the caller decides its format before it is
	 * sent on.
	 */
	private String special_data;//发送到写卡器的特殊数据
	
	
	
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
	 * Static, so it returns the class constant 1L and says nothing about any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
