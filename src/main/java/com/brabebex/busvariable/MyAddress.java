package com.brabebex.busvariable;

import com.amap.api.maps2d.model.LatLng;

/**
 * 用户地址：名称与经纬度
 */
public class MyAddress {
	public String location;
	public double lat;
	public double lng;

	public MyAddress() {
	}

	public MyAddress(String location, double lat, double lng) {
		this.location = location;
		this.lat = lat;
		this.lng = lng;
	}

	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}

	@Override
	public String toString() {
		return "location " + location + " lat " + lat + " lng " + lng;
	}
}
