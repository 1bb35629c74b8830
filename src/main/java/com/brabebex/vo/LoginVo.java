/*
 * Login request parameters built on BasicVo. It has six string fields, and five of them share
 * names with ChangePos; loginname is the only one that ChangePos lacks. The accessors just store
 * and return values with no validation, so unset fields are null, and the fields are written out
 * with the object when it is serialized.
 */
package com.brabebex.vo;

/**
 * <p>Title:LoginVo</p>
 * <p>登录 网点或个人</p>
 *
 */
public class LoginVo extends BasicVo {
    private String userid;
    private String requestype;
    private String mchnitid;
    private String loginname;
    private String password;
    private String verifystring;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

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

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifystring() {
        return verifystring;
    }

    public void setVerifystring(String verifystring) {
        this.verifystring = verifystring;
    }
}
