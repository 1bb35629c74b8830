/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.MapData;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(query,
				MapData.get().regeocode(query.getPoint(), query.getRadius()));
		final OnGeocodeSearchListener l = listener;
		MapData.answer(new Runnable() {
			public void run() {
				if (l != null)
					l.onRegeocodeSearched(result, 0);
			}
		});
	}
}
