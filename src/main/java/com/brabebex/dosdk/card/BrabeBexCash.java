/*
 * Carries four money values as strings between steps of a recharge: card balance, recharge amount,
 * their sum and the data used to build the message. It only stores what setters receive; no sum or
 * conversion happens here.
 */
package com.brabebex.dosdk.card;

public class BrabeBexCash {
	
	private String card_cash;//12位的卡中余额
	private String recharge_cash;//12位的充值金额
	private String after_cash;//充值金额与卡中余额求和的结果
	private String hex_cash;//最终组包需要的数据
	public String getCard_cash() {
		return card_cash;
	}
	public void setCard_cash(String card_cash) {
		this.card_cash = card_cash;
	}
	public String getRecharge_cash() {
		return recharge_cash;
	}
	public void setRecharge_cash(String recharge_cash) {
		this.recharge_cash = recharge_cash;
	}
	public String getAfter_cash() {
		return after_cash;
	}
	public void setAfter_cash(String after_cash) {
		this.after_cash = after_cash;
	}
	public String getHex_cash() {
		return hex_cash;
	}
	public void setHex_cash(String hex_cash) {
		this.hex_cash = hex_cash;
	}
	
	

}
