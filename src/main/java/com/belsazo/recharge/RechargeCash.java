/*
 * Parcelable carrier of four amount strings, so one recharge amount can be passed between Android
 * components. writeToParcel and CREATOR.createFromParcel move the fields in the same order:
 * select, hex, alipay, after. Changing the order on only one side would swap values after
 * unparceling. Null fields survive the round trip because Parcel string writes and reads accept
 * null.
 */
package com.belsazo.recharge;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeCash implements Parcelable {

	// select_cash入参元转化为便于机器解析的数，以角为单位
	// hex_cash入参实际金额，以元为单位，进行CRC运算用
	// alipay_cash支付宝字符串，以元为单位，但只有俩位小数
	// after_cash实际余额显示，以元为单位
	String select_cash;
	String hex_cash;
	String alipay_cash;
	String after_cash;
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
		// No file descriptors are written, so no content flags are reported.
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
			RechargeCash mCardInfo = new RechargeCash();
			// The fields are package-private, so the creator fills them directly in the order
			// writeToParcel wrote them.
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
