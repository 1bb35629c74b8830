/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** One direction of a bus line. */
public class BusLineItem implements Parcelable {
	private float basicPrice;
	private float totalPrice;
	private List<LatLonPoint> bounds = new ArrayList<LatLonPoint>();
	private String busCompany;
	private String busLineId;
	private String busLineName;
	private String busLineType;
	private List<BusStationItem> busStations = new ArrayList<BusStationItem>();
	private String cityCode;
	private List<LatLonPoint> directionsCoordinates = new ArrayList<LatLonPoint>();
	private float distance;
	private Date firstBusTime;
	private Date lastBusTime;
	private String originatingStation;
	private String terminalStation;

	public BusLineItem() {
	}

	/** Reads what writeToParcel wrote. */
	protected BusLineItem(Parcel in) {
		basicPrice = in.readFloat();
		totalPrice = in.readFloat();
		bounds = in.createTypedArrayList(LatLonPoint.CREATOR);
		busCompany = in.readString();
		busLineId = in.readString();
		busLineName = in.readString();
		busLineType = in.readString();
		busStations = in.createTypedArrayList(BusStationItem.CREATOR);
		cityCode = in.readString();
		directionsCoordinates = in.createTypedArrayList(LatLonPoint.CREATOR);
		distance = in.readFloat();
		long firstBusTimeMs = in.readLong();
		firstBusTime = firstBusTimeMs < 0 ? null : new Date(firstBusTimeMs);
		long lastBusTimeMs = in.readLong();
		lastBusTime = lastBusTimeMs < 0 ? null : new Date(lastBusTimeMs);
		originatingStation = in.readString();
		terminalStation = in.readString();
	}

	public float getBasicPrice() {
		return basicPrice;
	}

	public void setBasicPrice(float basicPrice) {
		this.basicPrice = basicPrice;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<LatLonPoint> getBounds() {
		return bounds;
	}

	public void setBounds(List<LatLonPoint> bounds) {
		this.bounds = bounds;
	}

	public String getBusCompany() {
		return busCompany;
	}

	public void setBusCompany(String busCompany) {
		this.busCompany = busCompany;
	}

	public String getBusLineId() {
		return busLineId;
	}

	public void setBusLineId(String busLineId) {
		this.busLineId = busLineId;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public void setBusLineName(String busLineName) {
		this.busLineName = busLineName;
	}

	public String getBusLineType() {
		return busLineType;
	}

	public void setBusLineType(String busLineType) {
		this.busLineType = busLineType;
	}

	public List<BusStationItem> getBusStations() {
		return busStations;
	}

	public void setBusStations(List<BusStationItem> busStations) {
		this.busStations = busStations;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public List<LatLonPoint> getDirectionsCoordinates() {
		return directionsCoordinates;
	}

	public void setDirectionsCoordinates(List<LatLonPoint> directionsCoordinates) {
		this.directionsCoordinates = directionsCoordinates;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public Date getFirstBusTime() {
		return firstBusTime;
	}

	public void setFirstBusTime(Date firstBusTime) {
		this.firstBusTime = firstBusTime;
	}

	public Date getLastBusTime() {
		return lastBusTime;
	}

	public void setLastBusTime(Date lastBusTime) {
		this.lastBusTime = lastBusTime;
	}

	public String getOriginatingStation() {
		return originatingStation;
	}

	public void setOriginatingStation(String originatingStation) {
		this.originatingStation = originatingStation;
	}

	public String getTerminalStation() {
		return terminalStation;
	}

	public void setTerminalStation(String terminalStation) {
		this.terminalStation = terminalStation;
	}

	@Override
	public String toString() {
		return busLineName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeFloat(basicPrice);
		out.writeFloat(totalPrice);
		out.writeTypedList(bounds);
		out.writeString(busCompany);
		out.writeString(busLineId);
		out.writeString(busLineName);
		out.writeString(busLineType);
		out.writeTypedList(busStations);
		out.writeString(cityCode);
		out.writeTypedList(directionsCoordinates);
		out.writeFloat(distance);
		out.writeLong(firstBusTime == null ? -1 : firstBusTime.getTime());
		out.writeLong(lastBusTime == null ? -1 : lastBusTime.getTime());
		out.writeString(originatingStation);
		out.writeString(terminalStation);
	}

	public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
		public BusLineItem createFromParcel(Parcel in) {
			return new BusLineItem(in);
		}

		public BusLineItem[] newArray(int size) {
			return new BusLineItem[size];
		}
	};
}
