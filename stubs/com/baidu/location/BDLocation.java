/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a device. It is not the Baidu SDK. It
 * reports the same position as the AMap location stand-in, from the system properties
 * stub.location.latitude / longitude / city / address (see com.amap.api.location.LocationManagerProxy).
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
