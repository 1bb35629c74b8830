/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/** A walk (null when none), then a ride (null on the last walk to the end). */
public class BusStep implements Parcelable {
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	public BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(walk, flags);
		out.writeParcelable(busLine, flags);
	}

	public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
		public BusStep createFromParcel(Parcel in) {
			RouteBusWalkItem walk = in.readParcelable(RouteBusWalkItem.class.getClassLoader());
			return new BusStep(walk, (RouteBusLineItem) in.readParcelable(RouteBusLineItem.class.getClassLoader()));
		}

		public BusStep[] newArray(int size) {
			return new BusStep[size];
		}
	};
}
