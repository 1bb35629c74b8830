/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.geocoder;

public final class RegeocodeAddress {
	private final String formatAddress;
	private final String building;
	private final String district;
	private final String city;

	public RegeocodeAddress(String formatAddress, String building, String district, String city) {
		this.formatAddress = formatAddress;
		this.building = building;
		this.district = district;
		this.city = city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getBuilding() {
		return building;
	}

	public String getDistrict() {
		return district;
	}

	public String getCity() {
		return city;
	}
}
