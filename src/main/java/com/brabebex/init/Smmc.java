/*
 * Serializable holder of five strings: requestype, backcode, pwdseq, dypwd and verifystring.
 * GetMessageForCharge.getRegisterUser returns one produced by ParsePhone. It is filled either
 * through the five-argument constructor or field by field through the setters.
 */
package com.brabebex.init;

import java.io.Serializable;

public class Smmc implements Serializable {
	private String requestype ;
	private String backcode ;
	private String pwdseq ;
	

	private String dypwd;
	private String verifystring ;
	
	public String getDypwd() {
		return dypwd;
	}

	public void setDypwd(String dypwd) {
		this.dypwd = dypwd;
	}

	public String getRequestype() {
		return requestype;
	}

	public void setRequestype(String requestype) {
		this.requestype = requestype;
	}

	/**
	 * Arguments follow the field order: requestype, backcode, pwdseq, dypwd, verifystring.
	 */
	public Smmc(String requestype, String backcode, String pwdseq, String dypwd,
			String verifystring) {
		super();
		this.requestype = requestype;
		this.backcode = backcode;
		this.pwdseq = pwdseq;
		this.dypwd = dypwd;
		this.verifystring = verifystring;
	}

	/**
	 * Leaves every field null.
	 */
	public Smmc() {
		super();
	}

	@Override
	public String toString() {
		// Lists all five fields in declaration order.
		return "Smmc [requestype=" + requestype + ", backcode=" + backcode
				+ ", pwdseq=" + pwdseq + ", dypwd=" + dypwd + ", verifystring="
				+ verifystring + "]";
	}

	public String getBackcode() {
		return backcode;
	}

	public void setBackcode(String backcode) {
		this.backcode = backcode;
	}

	public String getPwdseq() {
		return pwdseq;
	}

	public void setPwdseq(String pwdseq) {
		this.pwdseq = pwdseq;
	}

	public String getVerifystring() {
		return verifystring;
	}

	public void setVerifystring(String verifystring) {
		this.verifystring = verifystring;
	}

}
