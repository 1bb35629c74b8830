/*
 * Holds four cash amounts as strings and makes them Parcelable so they can travel in an Intent or
 * Bundle. writeToParcel and CREATOR must write and read the fields in the same order: select, hex,
 * alipay, after. That order differs from the declaration order.
 */
package com.lantatix.recharge;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeCash implements Parcelable {
	String after_cash;
	String select_cash;
	String hex_cash;
	String alipay_cash;

	public String getSelect_cash() {
		return select_cash;
	}

	public String getAlipay_cash() {
		return alipay_cash;
	}

	public void setAlipay_cash(String alipay_cash) {
		this.alipay_cash = alipay_cash;
	}

	public String getAfter_cash() {
		return after_cash;
	}

	public void setAfter_cash(String after_cash) {
		this.after_cash = after_cash;
	}

	public void setSelect_cash(String select_cash) {
		this.select_cash = select_cash;
	}

	public String getHex_cash() {
		return hex_cash;
	}

	public void setHex_cash(String hex_cash) {
		this.hex_cash = hex_cash;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(select_cash);
		dest.writeString(hex_cash);
		dest.writeString(alipay_cash);
		dest.writeString(after_cash);
	}

	public static final Parcelable.Creator<RechargeCash> CREATOR = new Creator<RechargeCash>() {

		@Override
		public RechargeCash createFromParcel(Parcel source) {
			// The fields are package-private, so the creator assigns them directly. A new field
			// needs a matching write and read at the same position, or every later field gets a
			// shifted value.
			RechargeCash mCardInfo = new RechargeCash();
			mCardInfo.select_cash = source.readString();
			mCardInfo.hex_cash = source.readString();
			mCardInfo.alipay_cash = source.readString();
			mCardInfo.after_cash = source.readString();

			return mCardInfo;
		}

		@Override
		public RechargeCash[] newArray(int size) {
			return new RechargeCash[size];
		}
	};
}
