package com.brabebex.vo;

/**
 * 按用户查询交易记录的请求
 */
public class RechargeOrderVo extends BasicVo {
	private String requestype;
	private String mchnitid;
	private String userid;
	private String password;
	private String startdate;
	private String enddate;
	private String verifystring;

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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getVerifystring() {
		return verifystring;
	}

	public void setVerifystring(String verifystring) {
		this.verifystring = verifystring;
	}
}
