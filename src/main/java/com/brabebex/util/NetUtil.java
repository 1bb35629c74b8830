package com.brabebex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brabebex.android.client.BMapApiDemoApp;

/**
 * 网络状态
 */
public class NetUtil {

	/** 当前是否有已连接的网络 */
	public static boolean netIsValid() {
		ConnectivityManager manager = (ConnectivityManager) BMapApiDemoApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
