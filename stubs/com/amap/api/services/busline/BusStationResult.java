/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.busline;

import java.util.List;

public final class BusStationResult {
	private final BusStationQuery query;
	private final List<BusStationItem> stations;

	BusStationResult(BusStationQuery query, List<BusStationItem> stations) {
		this.query = query;
		this.stations = stations;
	}

	public List<BusStationItem> getBusStations() {
		return stations;
	}

	public BusStationQuery getQuery() {
		return query;
	}
}
