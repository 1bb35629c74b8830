/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a device. It is not the Baidu SDK. It
 * reports the same position as the AMap location stand-in, from the system properties
 * stub.location.latitude / longitude / city / address (see com.amap.api.location.LocationManagerProxy).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

/** While started, each requestLocation gives every registered listener one fix on the main looper. */
public class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this(context, new LocationClientOption());
	}

	public LocationClient(Context context, LocationClientOption option) {
		this.option = option;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
	}

	public int requestLocation() {
		if (!started)
			return 1;
		mainHandler.post(new Runnable() {
			public void run() {
				AMapLocation fix = LocationManagerProxy.currentFix("bd");
				BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getCity(), fix.getAddress());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					if (started)
						listener.onReceiveLocation(location);
			}
		});
		return 0;
	}
}
