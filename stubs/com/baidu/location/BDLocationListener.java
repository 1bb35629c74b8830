/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a device. It is not the Baidu SDK. It
 * reports the same position as the AMap location stand-in, from the system properties
 * stub.location.latitude / longitude / city / address (see com.amap.api.location.LocationManagerProxy).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
