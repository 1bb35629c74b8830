/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a device. It is not the Baidu SDK. It
 * reports the same position as the AMap location stand-in, from the system properties
 * stub.location.latitude / longitude / city / address (see com.amap.api.location.LocationManagerProxy).
 */
package com.baidu.location;

/** What the app asks of the location client; this phone gives the same fix whatever it asks. */
public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private String addrType;
	private int scanSpan;
	private boolean cacheDisabled;
	private int poiNumber;
	private float poiDistance;
	private boolean poiExtraInfo;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
