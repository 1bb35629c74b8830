/*
 * Carries a login request or response between Android components as a Parcelable: plain string
 * fields, set through the accessors or the five-argument constructor, are flattened by
 * writeToParcel and rebuilt by CREATOR in one fixed field order.
 */
package com.brabebex.nianshen.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginUser implements Parcelable
{
    private String requestype;
    private String backcode;
    private String userid;
    private String username;
    private String verifystring;//验证码
    private String nfcid;
    

    
    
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

	private String posid;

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
     * Sets five fields; nfcid and posid stay null until setNfcid and setPosid are called.
     */
    public LoginUser(String requestype, String backcode, String userid, String username,
            String verifystring)
    {
        this.requestype = requestype;
        this.backcode = backcode;
        this.userid = userid;
        this.username = username;
        this.verifystring=verifystring;
    }

    /**
     * Needed by CREATOR, which fills the fields directly after construction.
     */
    public LoginUser()
    {
    }

    /**
     * Returns Object's default class-name-and-hash form, so logs show no field values.
     */
    @Override
    public String toString()
    {        
        return super.toString();
    }
    
    

    public String getVerifystring() {
		return verifystring;
	}

	public void setVerifystring(String verifystring) {
		this.verifystring = verifystring;
	}

	/**
	 * 0 tells the Parcelable contract that no file descriptors or other special objects are
	 * written.
	 */
	@Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes requestype, backcode, userid, nfcid, posid, username and verifystring in this order, and createFromParcel
     * reads them back in the same order. Adding, removing or reordering a field here must be
     * mirrored there, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(requestype);
        dest.writeString(backcode);
        dest.writeString(userid);
        dest.writeString(nfcid);
        dest.writeString(posid);
        dest.writeString(username);
        dest.writeString(verifystring);
        
    }
    
    /**
     * Android looks up this public static field by name to rebuild LoginUser instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LoginUser> CREATOR = new Parcelable.Creator<LoginUser>()
            {
                @Override
                public LoginUser createFromParcel(Parcel source)
                {
                    LoginUser user = new LoginUser();
                    user.requestype = source.readString();
                    user.backcode = source.readString();
                    user.userid = source.readString();
                    user.nfcid =source.readString();
                    user.posid = source.readString();
                    user.username = source.readString();
                    user.verifystring = source.readString();
                    return user;
                }

                @Override
                public LoginUser[] newArray(int size)
                {
                    return new LoginUser[size];
                }

            };

    
    

}
