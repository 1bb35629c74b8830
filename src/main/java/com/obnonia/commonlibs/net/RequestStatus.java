/*
 * Library error codes kept beside the HTTP status constants, all below 100, so they cannot match a
 * standard HTTP status.
 */
package com.obnonia.commonlibs.net;

import org.apache.http.HttpStatus;

public class RequestStatus implements HttpStatus
{

	/**
	 * 网络访问异常
	 */
	public final static int SC_NET_ERROR = 10;
	/**
	 * Json解析异常
	 */
	public final static int SC_JSON_ERROR = 11;
	/**
	 * timeout
	 */
	public final static int SC_TIMEOUT = 12;
}
