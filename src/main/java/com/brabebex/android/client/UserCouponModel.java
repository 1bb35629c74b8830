package com.brabebex.android.client;

/**
 * 优惠券：编号、活动、金额、生效/使用/过期时间、状态
 */
public class UserCouponModel {
	private String couponid;
	private String activeid;
	private String activename;
	private String amt;
	private String borntime;
	private String finishtime;
	private String overduetime;
	private String status;

	public String getCouponid() {
		return couponid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public String getActiveid() {
		return activeid;
	}

	public void setActiveid(String activeid) {
		this.activeid = activeid;
	}

	public String getActivename() {
		return activename;
	}

	public void setActivename(String activename) {
		this.activename = activename;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getBorntime() {
		return borntime;
	}

	public void setBorntime(String borntime) {
		this.borntime = borntime;
	}

	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}

	public String getOverduetime() {
		return overduetime;
	}

	public void setOverduetime(String overduetime) {
		this.overduetime = overduetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
