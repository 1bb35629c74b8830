package com.brabebex.init;

/**
 * 交易记录列表中的一条订单（&lt;orderlist&gt;）
 */
public class Orderlist {
	private String orderid;
	private String yktname;
	private String cardno;
	private String posid;
	private String amt;
	private String senddate;
	private String orderstates;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getYktname() {
		return yktname;
	}

	public void setYktname(String yktname) {
		this.yktname = yktname;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getPosid() {
		return posid;
	}

	public void setPosid(String posid) {
		this.posid = posid;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getSenddate() {
		return senddate;
	}

	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}

	public String getOrderstates() {
		return orderstates;
	}

	public void setOrderstates(String orderstates) {
		this.orderstates = orderstates;
	}
}
