/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.busline;

public class BusStationQuery {
	private final String query;
	private final String city;
	private int pageSize = 20;
	private int pageNumber;

	public BusStationQuery(String query, String city) {
		this.query = query;
		this.city = city;
	}

	public String getQueryString() {
		return query;
	}

	String getCity() {
		return city;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	int getPageSize() {
		return pageSize;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	int getPageNumber() {
		return pageNumber;
	}
}
