/*
 * Carries one request for an activation code, an authorization code or the unbinding of an
 * authorization code. Three independent flags mark the kind, and nothing here stops more than one
 * of them from being true. setRequestContent builds the form-encoded body from a user id and a POS
 * id.
 */
package com.brabebex.cmd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用于获取激活码、授权码、解绑授权码
 * 
 */
public class CMD_ActiveOrAuthCode {
	private String data;

	// 提交服务器的字符串
	private String requestContent;

	// 需要获取授权码
	private boolean isAuthCode;

	// 需要获取激活码
	private boolean isActiveCode;
	
	// 需要解绑授权码
	private boolean isUnbindAuthCode;

	/**
	 * Strings start as "" and flags as false, so the getters do not return null before any setter
	 * runs.
	 */
	public CMD_ActiveOrAuthCode() {
		data = "";
		requestContent = "";
		isAuthCode = false;
		isActiveCode = false;
		isUnbindAuthCode = false;
	}

	public String getRequestContent() {
		return requestContent;
	}

	public void setRequestContent(String userId, String posId) throws UnsupportedEncodingException {
		StringBuilder content = new StringBuilder();
		// Each name and value is URL-encoded as UTF-8: userId "a b" and posId "1&2" give
		// "userId=a+b&posId=1%262".
		content.append(URLEncoder.encode("userId", "UTF-8")).append("=").append(URLEncoder.encode(userId, "UTF-8")).append("&");
		content.append(URLEncoder.encode("posId", "UTF-8")).append("=").append(URLEncoder.encode(posId, "UTF-8"));

		requestContent = content.toString();
	}

	public boolean isUnbindAuthCode() {
		return isUnbindAuthCode;
	}

	public void setUnbindAuthCode(boolean isUnbindAuthCode) {
		this.isUnbindAuthCode = isUnbindAuthCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isAuthCode() {
		return isAuthCode;
	}

	public void setAuthCode(boolean isAuthCode) {
		this.isAuthCode = isAuthCode;
	}

	public boolean isActiveCode() {
		return isActiveCode;
	}

	public void setActiveCode(boolean isActiveCode) {
		this.isActiveCode = isActiveCode;
	}

}
