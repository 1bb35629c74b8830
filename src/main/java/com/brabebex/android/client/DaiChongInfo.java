package com.brabebex.android.client;

/**
 * 代充订单：金额、订单号、求助人
 */
public class DaiChongInfo {
	private String amount;
	private String hid;
	private String username;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
