/*
 * Stand-in for the AMap location SDK 1.x (com.amap.api.location.LocationManagerProxy): a device.
 * It is not the AMap SDK. It reports the position of this "phone", read from system properties
 * each time a location is asked for (defaults: Tian'anmen, Beijing):
 *   stub.location.latitude   (39.908)
 *   stub.location.longitude  (116.397)
 *   stub.location.city       (北京市)
 *   stub.location.citycode   (010)
 *   stub.location.address    (北京市东城区东长安街)
 * Baidu's location stand-ins (com.baidu.location, com.baidu.mapapi) report the same properties.
 * The fix goes to the listener on the main looper, as the SDK delivers it. The phone does not move,
 * so with the minimum distance the callers ask for, each request yields one fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();
	private boolean gpsEnabled = true;

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		Runnable report = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				listener.onLocationChanged(currentFix(provider));
			}
		};
		removeUpdates(listener);
		pending.put(listener, report);
		mainHandler.post(report);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnabled = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = pending.remove(listener);
		if (report != null)
			mainHandler.removeCallbacks(report);
	}

	public void destory() {
		for (Runnable report : pending.values())
			mainHandler.removeCallbacks(report);
		pending.clear();
	}

	/** The phone's position as the properties give it now. */
	public static AMapLocation currentFix(String provider) {
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(System.getProperty("stub.location.latitude", "39.908")));
		location.setLongitude(Double.parseDouble(System.getProperty("stub.location.longitude", "116.397")));
		location.setAccuracy(30f);
		location.setTime(System.currentTimeMillis());
		location.setCity(System.getProperty("stub.location.city", "北京市"));
		location.setCityCode(System.getProperty("stub.location.citycode", "010"));
		location.setAddress(System.getProperty("stub.location.address", "北京市东城区东长安街"));
		return location;
	}
}
