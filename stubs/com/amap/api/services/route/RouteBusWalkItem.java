/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A walk: straight from one point to the next, one step. */
public class RouteBusWalkItem implements Parcelable {
	private List<WalkStep> steps = new ArrayList<WalkStep>();

	public RouteBusWalkItem(WalkStep step) {
		steps.add(step);
	}

	private RouteBusWalkItem(Parcel in) {
		steps = in.createTypedArrayList(WalkStep.CREATOR);
	}

	public List<WalkStep> getSteps() {
		return steps;
	}

	/** Metres. */
	public float getDistance() {
		float distance = 0;
		for (WalkStep step : steps)
			distance += step.getDistance();
		return distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(steps);
	}

	public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
		public RouteBusWalkItem createFromParcel(Parcel in) {
			return new RouteBusWalkItem(in);
		}

		public RouteBusWalkItem[] newArray(int size) {
			return new RouteBusWalkItem[size];
		}
	};
}
