package com.brabebex.android.client;

/**
 * 网点列表的一项：名称、地址、距离（米，数字字符串）和经纬度
 */
public class ContentModel {
	private String name;
	private String addr;
	private String distance;
	private double latitude;
	private double longitude;

	public ContentModel(String name, String addr, String distance, double latitude, double longitude) {
		this.name = name;
		this.addr = addr;
		this.distance = distance;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public String getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
