/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** A ride on one line: getDistance() is the ride's length in metres. */
public class RouteBusLineItem extends BusLineItem {
	private BusStationItem departureBusStation;
	private BusStationItem arrivalBusStation;
	private List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
	private int passStationNum;
	private float duration;

	public RouteBusLineItem() {
	}

	private RouteBusLineItem(Parcel in) {
		super(in);
		departureBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
		arrivalBusStation = in.readParcelable(BusStationItem.class.getClassLoader());
		polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
		passStationNum = in.readInt();
		duration = in.readFloat();
	}

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public void setDepartureBusStation(BusStationItem departureBusStation) {
		this.departureBusStation = departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	public void setArrivalBusStation(BusStationItem arrivalBusStation) {
		this.arrivalBusStation = arrivalBusStation;
	}

	/** The stops ridden through, departure to arrival. */
	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	public void setPolyline(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	/** Stops passed between boarding and leaving. */
	public int getPassStationNum() {
		return passStationNum;
	}

	public void setPassStationNum(int passStationNum) {
		this.passStationNum = passStationNum;
	}

	/** Seconds. */
	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeParcelable(departureBusStation, flags);
		out.writeParcelable(arrivalBusStation, flags);
		out.writeTypedList(polyline);
		out.writeInt(passStationNum);
		out.writeFloat(duration);
	}

	public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
		public RouteBusLineItem createFromParcel(Parcel in) {
			return new RouteBusLineItem(in);
		}

		public RouteBusLineItem[] newArray(int size) {
			return new RouteBusLineItem[size];
		}
	};
}
