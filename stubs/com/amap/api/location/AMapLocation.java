/*
 * Stand-in for the AMap location SDK 1.x fix (com.amap.api.location.AMapLocation): an Android
 * Location with city, city code and address. It is not the AMap SDK; see LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private String city;
	private String cityCode;
	private String address;
	private AMapLocException exception = new AMapLocException(0);

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	/** The fix's error; code 0 when the fix is good. */
	public AMapLocException getAMapException() {
		return exception;
	}
}
