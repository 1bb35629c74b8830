/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): a renderer. It is not the AMap SDK; it
 * draws nothing and keeps what the app hands it (markers, camera) as plain values.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng target;
	private float zoom = 10f;

	AMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
	}
}
