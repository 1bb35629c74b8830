package com.obnonia.commonlibs.net;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Callbacks fired from the background thread during IHttpRequest.execute.
 */
interface IHttpResponseReceiver
{
	/**
	 * 返回数据
	 *
	 * @param entity
	 *            数据
	 */
	void onRecevie(String entity);

	/**
	 * cookies
	 *
	 * @param cookies
	 *            cookies
	 */
	void onGetCookies(List<Cookie> cookies);

	/**
	 * 更新结果
	 *
	 * @param value
	 */
	void onProgressUpdate(int value);

	/**
	 * 错误回调
	 *
	 * @param errorcode
	 *            错误代码
	 */
	void onError(int errorcode);
}
