/*
 * Stand-in for the AMap location SDK 1.x error of a fix (read through
 * AMapLocation.getAMapException()). It is not the AMap SDK; see LocationManagerProxy.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
