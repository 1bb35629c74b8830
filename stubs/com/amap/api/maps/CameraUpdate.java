/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): a renderer. It is not the AMap SDK; it
 * draws nothing and keeps what the app hands it (markers, camera) as plain values.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
