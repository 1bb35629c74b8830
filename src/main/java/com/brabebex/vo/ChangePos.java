/*
 * A request parameter object built on BasicVo, so it also carries the method name and channel
 * type. It holds eight string fields. Each field is reached only through a getter and setter that
 * store or return the reference with no checks, so every field reads as null until it is set.
 * Because the class is Serializable, all eight fields, password included, travel with the object
 * when it is serialized. It shares several field names with LoginVo, but the two classes have no
 * type relation other than BasicVo.
 */
package com.brabebex.vo;

/**
 * <p>Title:ChangePos</p>
 * <p>切换POS</p>
 *
 */
public class ChangePos extends BasicVo {
    private String nfcid;
    private String requestype;
    private String mchnitid;
    private String userid;
    private String cityno;
    private String password;
    private String posid;
    private String verifystring;

    public String getNfcid() {
        return nfcid;
    }

    public void setNfcid(String nfcid) {
        this.nfcid = nfcid;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCityno() {
        return cityno;
    }

    public void setCityno(String cityno) {
        this.cityno = cityno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getVerifystring() {
        return verifystring;
    }

    public void setVerifystring(String verifystring) {
        this.verifystring = verifystring;
    }
}
