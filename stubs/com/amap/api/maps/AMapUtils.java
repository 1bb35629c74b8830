/*
 * Stand-in for the AMap 3D map SDK's AMapUtils (com.amap.api.maps): navigation through the AMap
 * app. It is not the AMap SDK. The AMap app is not installed on this phone, so openAMapNavi always
 * throws AMapException, as the SDK does then; getLatestAMapApp opens the app's store page.
 */
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.NaviPara;

public class AMapUtils {
	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		throw new AMapException("移动设备上未安装高德地图或高德地图版本较旧");
	}

	public static void getLatestAMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autonavi.minimap"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
