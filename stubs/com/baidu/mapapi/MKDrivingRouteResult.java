/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a renderer and a device. It is not the
 * Baidu SDK; it keeps what the app hands it as plain values and draws only the app's overlays.
 */
package com.baidu.mapapi;

/** A search answer the app never asks for. */
public class MKDrivingRouteResult {
	private MKDrivingRouteResult() {
	}
}
