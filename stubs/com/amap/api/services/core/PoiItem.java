/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	private final String typeDes;
	private final LatLonPoint point;
	private final int distance;

	PoiItem(String title, String typeDes, LatLonPoint point, int distance) {
		this.title = title;
		this.typeDes = typeDes;
		this.point = point;
		this.distance = distance;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	/** Metres from the centre of the search bound. */
	public int getDistance() {
		return distance;
	}
}
