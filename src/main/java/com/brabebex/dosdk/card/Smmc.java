/*
 * Serializable record of a dynamic password exchange: request type, response code, the password's
 * sequence number, the password and a verification string.
 */
package com.brabebex.dosdk.card;

import java.io.Serializable;

public class Smmc implements Serializable{
	/**
	 * Fixed at 1, so serialized forms are matched by this value.
	 */
	private static final long serialVersionUID = 1L;
	//请求类型
	private String requestype;
	//响应码
	private String backcode;
	//动态密码对应序号 
	private String pwdseq;
	//动态密码
	private String dypwd;
	//验证码
	private String verifystring;  
    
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
	 * Argument order matters: all five are Strings, so swapping two of them compiles without
	 * warning.
	 */
	public Smmc(String requestype,String backcode ,String pwdseq,String dypwd, String verifystring) {
		this.requestype=requestype;
        this.backcode = backcode;
        this.pwdseq = pwdseq;
        this.dypwd = dypwd;
        this.verifystring = verifystring;
    }
    /**
     * Leaves every field null until the setters run.
     */
    public Smmc() {
    }
	@Override
	public String toString() {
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
