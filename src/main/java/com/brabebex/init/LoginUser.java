/*
 * Mutable bean for a login reply, with twelve string fields. Each field starts as null. The
 * five-argument constructor fills five of them, and setters fill the rest. MyApplication keeps one
 * instance through setUser so it can be read app-wide with getUser_2.
 */
package com.brabebex.init;

/**
 * 登录返回实体类
 * */
public class LoginUser {

	/**
	 * Two declarations hold the twelve fields. verifystring, requestype and backcode match fields
	 * in the other reply beans.
	 */
	private String verifystring, requestype, backcode, userid, username, mobile;
	private String password, userface,telnum,token,nfcid,posid;
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNfcid() {
		return nfcid;
	}

	public void setNfcid(String nfcid) {
		this.nfcid = nfcid;
	}

	public String getPosid() {
		return posid;
	}

	public void setPosid(String posid) {
		this.posid = posid;
	}

	

	

	public String getRequestype() {
		return requestype;
	}
	

	public void setRequestype(String requestype) {
		this.requestype = requestype;
	}

	public String getBackcode() {
		return backcode;
	}

	public void setBackcode(String backcode) {
		this.backcode = backcode;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Sets requestype, backcode, userid, username and verifystring. mobile, password, userface,
	 * telnum, token, nfcid and posid stay null until their setters run.
	 */
	public LoginUser(String requestype, String backcode, String userid,
			String username, String verifystring) {
		super();
		this.requestype = requestype;
		this.backcode = backcode;
		this.userid = userid;
		this.username = username;
		this.verifystring = verifystring;
	}

	public LoginUser() {
		super();
	}

	/**
	 * Delegates to Object.toString, so it prints the class name and hash code, not the field
	 * values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

	public String getVerifystring() {
		return verifystring;
	}

	public void setVerifystring(String verifystring) {
		this.verifystring = verifystring;
	}

}
