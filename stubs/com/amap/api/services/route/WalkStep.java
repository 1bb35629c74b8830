/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** A stretch of walking; the map data has no roads, so its road is "". */
public class WalkStep implements Parcelable {
	private List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
	private float distance;

	public WalkStep(List<LatLonPoint> polyline, float distance) {
		this.polyline = polyline;
		this.distance = distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}

	public String getRoad() {
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(polyline);
		out.writeFloat(distance);
	}

	public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
		public WalkStep createFromParcel(Parcel in) {
			List<LatLonPoint> polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
			return new WalkStep(polyline, in.readFloat());
		}

		public WalkStep[] newArray(int size) {
			return new WalkStep[size];
		}
	};
}
