/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** One way from start to end: one bus ride a step. */
public class BusPath implements Parcelable {
	private List<BusStep> steps = new ArrayList<BusStep>();

	public BusPath() {
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(steps);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		public BusPath createFromParcel(Parcel in) {
			BusPath path = new BusPath();
			path.steps = in.createTypedArrayList(BusStep.CREATOR);
			return path;
		}

		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
