/*
 * Holds the values read from one NFC card as strings and passes them between Android components as
 * a Parcelable. writeToParcel writes all eight fields one after another, and
 * CREATOR.createFromParcel reads them back into a new instance in that same order. Because every
 * field is a String, changing the order on only one side would not fail; values would just land in
 * the wrong fields. The getters and setters read and write the fields directly, with no checks and
 * no conversion.
 */
package com.lantatix.nfc;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable {

	String card_name;
	String card_data;
	String card_no;  //卡号
	String card_cash; //余额
	String card_morin; //脱机余额
	String card_ats; //卡片复位应答信息
	String card_cashhex;
	String card_phyno;
	
	
	
	public String getCard_ats() {
		return card_ats;
	}

	public void setCard_ats(String card_ats) {
		this.card_ats = card_ats;
	}

	public String getCard_cashhex() {
		return card_cashhex;
	}

	public void setCard_cashhex(String card_cashhex) {
		this.card_cashhex = card_cashhex;
	}

	public String getCard_phyno() {
		return card_phyno;
	}

	public void setCard_phyno(String card_phyno) {
		this.card_phyno = card_phyno;
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them: name, data, no, cash,
	 * morin, ats, cashhex, phyno.
	 */
	public static final Parcelable.Creator<CardInfo> CREATOR = 
			new Parcelable.Creator<CardInfo>() {
		
		@Override
		public CardInfo[] newArray(int size) {
			return new CardInfo[size];
		}
		
		@Override
		public CardInfo createFromParcel(Parcel source) {
			CardInfo mCardInfo = new CardInfo();
			mCardInfo.card_name = source.readString();
			mCardInfo.card_data = source.readString();
			mCardInfo.card_no = source.readString();
			mCardInfo.card_cash = source.readString();
			mCardInfo.card_morin = source.readString();
			mCardInfo.card_ats = source.readString();
			mCardInfo.card_cashhex = source.readString();
			mCardInfo.card_phyno = source.readString();
			return mCardInfo;
		}
	};
	
	/**
	 * Returns the same object that the CREATOR field holds.
	 */
	public static Parcelable.Creator<CardInfo> getCreator(){
		return CREATOR;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_data() {
		return card_data;
	}

	public void setCard_data(String card_data) {
		this.card_data = card_data;
	}



	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_cash() {
		return card_cash;
	}

	public void setCard_cash(String card_cash) {
		this.card_cash = card_cash;
	}

	public String getCard_morin() {
		return card_morin;
	}

	public void setCard_morin(String card_morin) {
		this.card_morin = card_morin;
	}



	@Override
	public int describeContents() {
		// Returns 0 because every field is a String, so there are no file descriptors to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(card_name);
		parcel.writeString(card_data);
		parcel.writeString(card_no);
		parcel.writeString(card_cash);
		parcel.writeString(card_morin);
		parcel.writeString(card_ats);
		parcel.writeString(card_cashhex);
		parcel.writeString(card_phyno);
	}
}
