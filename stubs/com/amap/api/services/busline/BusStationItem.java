/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusStationItem implements Parcelable {
	private String busStationName;
	private String busStationId;
	private String adCode;
	private String cityCode;
	private LatLonPoint latLonPoint;
	private List<BusLineItem> busLineItems = new ArrayList<BusLineItem>();

	public BusStationItem() {
	}

	public String getBusStationName() {
		return busStationName;
	}

	public void setBusStationName(String busStationName) {
		this.busStationName = busStationName;
	}

	public String getBusStationId() {
		return busStationId;
	}

	public void setBusStationId(String busStationId) {
		this.busStationId = busStationId;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	/** The lines (each direction) that stop here. */
	public List<BusLineItem> getBusLineItems() {
		return busLineItems;
	}

	public void setBusLineItems(List<BusLineItem> busLineItems) {
		this.busLineItems = busLineItems;
	}

	@Override
	public String toString() {
		return busStationName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(busStationName);
		out.writeString(busStationId);
		out.writeString(adCode);
		out.writeString(cityCode);
		out.writeParcelable(latLonPoint, flags);
		out.writeTypedList(busLineItems);
	}

	public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
		public BusStationItem createFromParcel(Parcel in) {
			BusStationItem item = new BusStationItem();
			item.busStationName = in.readString();
			item.busStationId = in.readString();
			item.adCode = in.readString();
			item.cityCode = in.readString();
			item.latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
			item.busLineItems = in.createTypedArrayList(BusLineItem.CREATOR);
			return item;
		}

		public BusStationItem[] newArray(int size) {
			return new BusStationItem[size];
		}
	};
}
