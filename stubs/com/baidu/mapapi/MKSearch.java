/*
 * Stand-in for the Baidu map SDK 1.x search (com.baidu.mapapi.MKSearch): a map-data server. It is
 * not the Baidu SDK. Reverse geocoding answers from the AMap stand-in's map data
 * (stubs/amap-data.json, see com.amap.api.services.core.MapData): the city and district of the
 * nearest stop; a point far from every stop of that city gets error 100 (no result).
 */
package com.baidu.mapapi;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.MapData;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		RegeocodeAddress address = MapData.get().regeocode(
				new LatLonPoint(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6), 0);
		final MKAddrInfo info;
		if (address.getCity().length() == 0) {
			info = null;
		} else {
			info = new MKAddrInfo();
			info.addressComponents.city = address.getCity();
		}
		final MKSearchListener l = listener;
		MapData.answer(new Runnable() {
			public void run() {
				if (l != null)
					l.onGetAddrResult(info, info == null ? 100 : 0);
			}
		});
		return 0;
	}
}
