/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class Tip implements Parcelable {
	private final String name;
	private final LatLonPoint point;
	private final String district;
	private final String adcode;

	public Tip(String name, LatLonPoint point, String district, String adcode) {
		this.name = name;
		this.point = point;
		this.district = district;
		this.adcode = adcode;
	}

	public String getName() {
		return name;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeParcelable(point, flags);
		out.writeString(district);
		out.writeString(adcode);
	}

	public static final Creator<Tip> CREATOR = new Creator<Tip>() {
		public Tip createFromParcel(Parcel in) {
			return new Tip(in.readString(), (LatLonPoint) in.readParcelable(LatLonPoint.class.getClassLoader()),
					in.readString(), in.readString());
		}

		public Tip[] newArray(int size) {
			return new Tip[size];
		}
	};
}
