/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): a renderer. It is not the AMap SDK; it
 * draws nothing and keeps what the app hands it (markers, camera) as plain values.
 */
package com.amap.api.maps;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
