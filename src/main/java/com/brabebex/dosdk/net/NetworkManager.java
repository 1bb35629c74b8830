package com.brabebex.dosdk.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 充值过程所用的网络管理，持有系统的连接服务
 */
public class NetworkManager {
	private final ConnectivityManager connectivityManager;

	public NetworkManager(Context context) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
