/*
 * Holds one trade record as seventeen string fields, each named after the XML element whose text
 * MySHandlerForNianShenRecordlists copies into it through the matching setter. Values are kept
 * exactly as read from the message text, with no parsing or validation. The class is Parcelable,
 * so records can be passed between Android components: writeToParcel writes every field in one
 * fixed order, and CREATOR reads them back in that same order into a fresh instance.
 */
package com.brabebex.nianshen.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class NianShenRecord implements Parcelable {
	/**
	 * Required by CREATOR and by the SAX handler, which both create an empty record and fill it
	 * one field at a time; every field starts null.
	 */
	public NianShenRecord() {

	}

	/*
	 * <cardinnerno>卡内部号</cardinnerno>
	 * <cardcoverno>物理号</cardcoverno> <cardtype>卡类型</cardtype>
	 * <type>年审类型</type> <identitycard>身份证号</identitycard>
	 * <name>用户名</name> <after>年审后</after>
	 * <time>年审时间</time> <phone>电话</phone>
	 * <importantphone>语系电话</importantphone> <validity>判断</validity>
	 * <orderid>订单id</orderid> <id>用户id</id> <userid>职员id</userid>
	 * <approve>审批</approve> <cardstatus>卡状态</cardstatus> <cityid>城市id</cityid>
	 */
	private String after;
	private String approve;
	private String cardcoverno;
	private String cardinnerno;
	private String cardstatus;
	private String cardtype;
	private String cityid;
	/**
	 * Filled from the id element and kept apart from userid, which comes from its own element.
	 */
	private String id;
	private String identitycard;
	private String importantphone;
	private String name;
	private String orderid;
	private String phone;
	private String time;
	private String type;
	private String userid;
	private String validity;

	/**
	 * @return the after
	 */
	public String getAfter() {
		return after;
	}

	/**
	 * @param after
	 *            the after to set
	 */
	public void setAfter(String after) {
		this.after = after;
	}

	/**
	 * @return the cityid
	 */
	public String getCityid() {
		return cityid;
	}

	/**
	 * @param cityid
	 *            the cityid to set
	 */
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	/**
	 * @return the approve
	 */
	public String getApprove() {
		return approve;
	}

	/**
	 * @param approve
	 *            the approve to set
	 */
	public void setApprove(String approve) {
		this.approve = approve;
	}

	/**
	 * @return the cardstatus
	 */
	public String getCardstatus() {
		return cardstatus;
	}

	/**
	 * @param cardstatus
	 *            the cardstatus to set
	 */
	public void setCardstatus(String cardstatus) {
		this.cardstatus = cardstatus;
	}

	/**
	 * @return the cardinnerno
	 */
	public String getCardinnerno() {
		return cardinnerno;
	}

	/**
	 * @param cardinnerno
	 *            the cardinnerno to set
	 */
	public void setCardinnerno(String cardinnerno) {
		this.cardinnerno = cardinnerno;
	}

	/**
	 * @return the cardcoverno
	 */
	public String getCardcoverno() {
		return cardcoverno;
	}

	/**
	 * @param cardcoverno
	 *            the cardcoverno to set
	 */
	public void setCardcoverno(String cardcoverno) {
		this.cardcoverno = cardcoverno;
	}

	/**
	 * @return the cardtype
	 */
	public String getCardtype() {
		return cardtype;
	}

	/**
	 * @param cardtype
	 *            the cardtype to set
	 */
	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the identitycard
	 */
	public String getIdentitycard() {
		return identitycard;
	}

	/**
	 * @param identitycard
	 *            the identitycard to set
	 */
	public void setIdentitycard(String identitycard) {
		this.identitycard = identitycard;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the importantphone
	 */
	public String getImportantphone() {
		return importantphone;
	}

	/**
	 * @param importantphone
	 *            the importantphone to set
	 */
	public void setImportantphone(String importantphone) {
		this.importantphone = importantphone;
	}

	/**
	 * @return the validity
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 * @param validity
	 *            the validity to set
	 */
	public void setValidity(String validity) {
		this.validity = validity;
	}

	/**
	 * @return the orderid
	 */
	public String getOrderid() {
		return orderid;
	}

	/**
	 * @param orderid
	 *            the orderid to set
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid
	 *            the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order (cardinnerno first, cardstatus last) differs from the field declaration
	 * order and must match createFromParcel line for line. Because every entry is a plain string,
	 * a mismatch silently moves values into the wrong fields instead of failing.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardinnerno);
		dest.writeString(cardcoverno);
		dest.writeString(cardtype);
		dest.writeString(type);
		dest.writeString(identitycard);
		dest.writeString(name);
		dest.writeString(cityid);
		dest.writeString(time);
		dest.writeString(after);
		dest.writeString(phone);
		dest.writeString(importantphone);
		dest.writeString(validity);
		dest.writeString(orderid);
		dest.writeString(id);
		dest.writeString(userid);
		dest.writeString(approve);
		dest.writeString(cardstatus);
	}

	/**
	 * Android locates this public static CREATOR field by name when unparcelling a NianShenRecord
	 * or an array of them.
	 */
	public static final Parcelable.Creator<NianShenRecord> CREATOR = new Parcelable.Creator<NianShenRecord>() {
		@Override
		public NianShenRecord createFromParcel(Parcel source) {
			NianShenRecord nianShenRecord = new NianShenRecord();
			nianShenRecord.cardinnerno = source.readString();
			nianShenRecord.cardcoverno = source.readString();
			nianShenRecord.cardtype = source.readString();
			nianShenRecord.type = source.readString();
			nianShenRecord.identitycard = source.readString();
			nianShenRecord.name = source.readString();
			nianShenRecord.cityid = source.readString();
			nianShenRecord.time = source.readString();
			nianShenRecord.after = source.readString();
			nianShenRecord.phone = source.readString();
			nianShenRecord.importantphone = source.readString();
			nianShenRecord.validity = source.readString();
			nianShenRecord.orderid = source.readString();
			nianShenRecord.id = source.readString();
			nianShenRecord.userid = source.readString();
			nianShenRecord.approve = source.readString();
			nianShenRecord.cardstatus = source.readString();
			return nianShenRecord;
		}

		@Override
		public NianShenRecord[] newArray(int size) {
			return new NianShenRecord[size];
		}
	};

}
