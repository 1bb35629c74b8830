/*
 * Stand-in for the AMap location SDK 1.x listener (com.amap.api.location.AMapLocationListener).
 * It is not the AMap SDK; see LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
