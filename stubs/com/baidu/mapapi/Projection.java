/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a renderer and a device. It is not the
 * Baidu SDK; it keeps what the app hands it as plain values and draws only the app's overlays.
 */
package com.baidu.mapapi;

import android.graphics.Point;

/** Web Mercator at the map's zoom level, the map's centre at the middle of the view. */
public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	private double worldSize() {
		return 256 * Math.pow(2, view.getZoomLevel());
	}

	private double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360 * worldSize();
	}

	private double y(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null)
			out = new Point();
		out.x = (int) Math.round(x(point) - x(view.center) + view.getWidth() / 2.0);
		out.y = (int) Math.round(y(point) - y(view.center) + view.getHeight() / 2.0);
		return out;
	}
}
