/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
