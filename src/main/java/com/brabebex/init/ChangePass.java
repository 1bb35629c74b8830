/*
 * Holds three strings from a password-change reply: requestype, backcode and verifystring. A
 * caller either builds it empty and fills it through the setters, or passes all three to the full
 * constructor. It is Serializable, so it can be passed between components as a whole object.
 */
package com.brabebex.init;

import java.io.Serializable;

public class ChangePass implements Serializable {
	private String requestype ;
	private String backcode ;
	private String verifystring ;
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
	public String getVerifystring() {
		return verifystring;
	}
	public void setVerifystring(String verifystring) {
		this.verifystring = verifystring;
	}
	@Override
	public String toString() {
		// Prints every field in brackets; a field that was never set prints as null.
		return "RegisterUser [requestype=" + requestype + ", backcode="
				+ backcode + ", verifystring=" + verifystring + "]";
	}
	public ChangePass(String requestype, String backcode, String verifystring) {
		super();
		this.requestype = requestype;
		this.backcode = backcode;
		this.verifystring = verifystring;
	}
	public ChangePass() {
		super();
	}
	
	
}
