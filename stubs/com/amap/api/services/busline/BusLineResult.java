/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.busline;

import java.util.List;

public final class BusLineResult {
	private final BusLineQuery query;
	private final List<BusLineItem> lines;

	BusLineResult(BusLineQuery query, List<BusLineItem> lines) {
		this.query = query;
		this.lines = lines;
	}

	public List<BusLineItem> getBusLines() {
		return lines;
	}

	public BusLineQuery getQuery() {
		return query;
	}
}
