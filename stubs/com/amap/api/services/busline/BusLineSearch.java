/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.MapData;

public class BusLineSearch {
	public interface OnBusLineSearchListener {
		void onBusLineSearched(BusLineResult result, int rCode);
	}

	private final BusLineQuery query;
	private OnBusLineSearchListener listener;

	public BusLineSearch(Context context, BusLineQuery query) {
		this.query = query;
	}

	public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusLineAsyn() {
		final BusLineResult result = new BusLineResult(query, MapData.page(
				MapData.get().searchLines(query.getQueryString(), query.getCity()),
				query.getPageSize(), query.getPageNumber()));
		final OnBusLineSearchListener l = listener;
		MapData.answer(new Runnable() {
			public void run() {
				if (l != null)
					l.onBusLineSearched(result, 0);
			}
		});
	}
}
