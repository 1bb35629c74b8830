/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.route;

import java.util.List;

public final class BusRouteResult {
	private final List<BusPath> paths;
	private final float taxiCost;

	BusRouteResult(List<BusPath> paths, float taxiCost) {
		this.paths = paths;
		this.taxiCost = taxiCost;
	}

	/** Fastest first. */
	public List<BusPath> getPaths() {
		return paths;
	}

	/** Yuan. */
	public float getTaxiCost() {
		return taxiCost;
	}
}
