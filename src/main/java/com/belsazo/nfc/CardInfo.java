/*
 * Carries the fields read from one card as strings and lets them cross Android component
 * boundaries as a Parcelable. All eight fields are written and read back in one fixed order. A new
 * field has to be added at the same position in both writeToParcel and createFromParcel, or every
 * later field shifts.
 */
package com.belsazo.nfc;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable {

	String card_name;
	String card_data;
	String card_no;
	String card_cash;
	String card_morin;
	String card_ats;

	String card_cashhex;//金额
	String card_phyno;//物理卡号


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

	public static Parcelable.Creator<CardInfo> getCreator() {
		return CREATOR;
	}

	public CardInfo() {
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_data) {
		this.card_name = card_data;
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

	public void setCard_no(String card_base) {
		this.card_no = card_base;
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

	/**
	 * Reads fields in exactly the order writeToParcel writes them: name, data, no, cash, morin,
	 * ats, cashhex, phyno.
	 */
	public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
		@Override
		public CardInfo createFromParcel(Parcel source) {
			CardInfo mCardInfo = new CardInfo();
			mCardInfo.card_name = source.readString();
			mCardInfo.card_data = source.readString();
			mCardInfo.card_no = source.readString();
			mCardInfo.card_cash=source.readString();
			mCardInfo.card_morin=source.readString();
			mCardInfo.card_ats=source.readString();
			mCardInfo.card_cashhex=source.readString();
			mCardInfo.card_phyno=source.readString();
			return mCardInfo;
		}

		@Override
		public CardInfo[] newArray(int size) {
			return new CardInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// Null fields are written as null strings and come back as null.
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
