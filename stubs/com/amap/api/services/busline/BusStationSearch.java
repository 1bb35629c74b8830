/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.MapData;

public class BusStationSearch {
	public interface OnBusStationSearchListener {
		void onBusStationSearched(BusStationResult result, int rCode);
	}

	private final BusStationQuery query;
	private OnBusStationSearchListener listener;

	public BusStationSearch(Context context, BusStationQuery query) {
		this.query = query;
	}

	public void setOnBusStationSearchListener(OnBusStationSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusStationAsyn() {
		final BusStationResult result = new BusStationResult(query, MapData.page(
				MapData.get().searchStations(query.getQueryString(), query.getCity()),
				query.getPageSize(), query.getPageNumber()));
		final OnBusStationSearchListener l = listener;
		MapData.answer(new Runnable() {
			public void run() {
				if (l != null)
					l.onBusStationSearched(result, 0);
			}
		});
	}
}
