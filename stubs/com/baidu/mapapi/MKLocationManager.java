/*
 * Stand-in for the Baidu map SDK 1.x location manager (com.baidu.mapapi): a device. It is not the
 * Baidu SDK. Each listener registered gets the phone's position once, on the main looper, from the
 * system properties stub.location.latitude / longitude (see com.amap.api.location.LocationManagerProxy).
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationManagerProxy;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, Runnable> pending = new HashMap<LocationListener, Runnable>();

	MKLocationManager() {
	}

	public void requestLocationUpdates(final LocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {
			public void run() {
				pending.remove(listener);
				listener.onLocationChanged(LocationManagerProxy.currentFix("bd"));
			}
		};
		pending.put(listener, report);
		mainHandler.post(report);
	}

	public void removeUpdates(LocationListener listener) {
		Runnable report = pending.remove(listener);
		if (report != null)
			mainHandler.removeCallbacks(report);
	}
}
