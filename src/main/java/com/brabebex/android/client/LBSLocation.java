/*
 * Gets the device's city once through the Baidu location client, stores the coordinates and city
 * on the shared application object, and picks a geotable id for that city. getInstance builds one
 * client, which registers the inner listener and starts at once; startLocation then sets options
 * and asks for a fix. The listener writes app.currlocation and app.mCity, maps the city through
 * setGeoTableId, and passes it to LBSBranchesActivity, ReadCardActvity and AVOSCLloudUtil. It
 * stops the client after the first fix that names a city.
 */
package com.brabebex.android.client;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LBSLocation {
	private static final String TAG = "LBSLocation";
	/**
	 * Single shared instance; the client inside it is bound to the application passed on the first
	 * getInstance call.
	 */
	private static LBSLocation location = null;
	private static BMapApiDemoApp app = null;
	/**
	 * Set by other classes; when true, the listener also hands the city to ReadCardActvity.
	 */
	public static boolean NewViewPager = false;
	public static boolean LBSBranches = false;
	private MyLocationListenner myListener = new MyLocationListenner();
	public LocationClient mLocationClient = null;
	/**
	 * Empty until a fix arrives or the Beijing fallback applies.
	 */
	public static String geotable_id = "";
	// 北京、南昌、哈尔滨、宁波、青岛、厦门、重庆、深圳、自贡、福州、台州、蚌埠、长春
	private static final String GEOTABLE_BEIJING = "64395";
	private static final String GEOTABLE_NANCHANG = "64372";
	private static final String GEOTABLE_HAERBIN = "64398";
	private static final String GEOTABLE_NINGBO = "64399";
	private static final String GEOTABLE_QINGDAO = "64401";
	private static final String GEOTABLE_XIAMEN = "64402";
	private static final String GEOTABLE_CHONGQING = "64403";
	private static final String GEOTABLE_SHENZHEN = "64404";
	private static final String GEOTABLE_ZIGONG = "64405";
	private static final String GEOTABLE_FUZHOU = "64406";
	private static final String GEOTABLE_TAIZHOU = "64407";
	private static final String GEOTABLE_BENGBU = "64408";
	private static final String GEOTABLE_CHANGCHUN = "67594";

	private LBSLocation(BMapApiDemoApp app) {
		mLocationClient = new LocationClient(app);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	public static LBSLocation getInstance(BMapApiDemoApp application) {
		// app is replaced on every call, even when the instance already exists.
		app = application;
		if (location == null) {
			location = new LBSLocation(app);
		}
		return location;
	}

	public void startLocation() {
		DebugManager.printlni(TAG, "startLocation()");
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.disableCache(true);
		// Ask for a fix every 10000 ms, so fixes keep coming until the listener stops the client.
		option.setScanSpan(10000);
		mLocationClient.setLocOption(option);
		mLocationClient.requestLocation();
	}

	// 根据当前城市设置网点检索用的geotable id
	public static void setGeoTableId() {
		// Needs getInstance to have run and app.mCity to be non-null. The match is exact and
		// includes the "市" suffix. A city not listed leaves geotable_id at its previous value.
		if (app.mCity.equals("北京市")) {
			geotable_id = GEOTABLE_BEIJING;
		} else if (app.mCity.equals("南昌市")) {
			geotable_id = GEOTABLE_NANCHANG;
		} else if (app.mCity.equals("哈尔滨市")) {
			geotable_id = GEOTABLE_HAERBIN;
		} else if (app.mCity.equals("宁波市")) {
			geotable_id = GEOTABLE_NINGBO;
		} else if (app.mCity.equals("青岛市")) {
			geotable_id = GEOTABLE_QINGDAO;
		} else if (app.mCity.equals("厦门市")) {
			geotable_id = GEOTABLE_XIAMEN;
		} else if (app.mCity.equals("重庆市")) {
			geotable_id = GEOTABLE_CHONGQING;
		} else if (app.mCity.equals("深圳市")) {
			geotable_id = GEOTABLE_SHENZHEN;
		} else if (app.mCity.equals("自贡市")) {
			geotable_id = GEOTABLE_ZIGONG;
		} else if (app.mCity.equals("福州市")) {
			geotable_id = GEOTABLE_FUZHOU;
		} else if (app.mCity.equals("台州市")) {
			geotable_id = GEOTABLE_TAIZHOU;
		} else if (app.mCity.equals("蚌埠市")) {
			geotable_id = GEOTABLE_BENGBU;
		} else if (app.mCity.equals("长春市")) {
			geotable_id = GEOTABLE_CHANGCHUN;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix falls back to Beijing and leaves currlocation unchanged.
			if (location == null) {
				app.mCity = "北京市";
				geotable_id = GEOTABLE_BEIJING;
			} else {
				app.currlocation = new AMapLocation("lbs");
				app.currlocation.setLatitude(location.getLatitude());
				app.currlocation.setLongitude(location.getLongitude());
				app.mCity = location.getCity();
				if (app.mCity == null) {
					// Shows a placeholder, uses the Beijing table and keeps the client running, so
					// the next scan tries again.
					app.mCity = "正在定位...";
					geotable_id = GEOTABLE_BEIJING;
				} else {
					setGeoTableId();
					DebugManager.printlni(TAG, "location.getCity() == " + location.getCity());
					if (app.mCity != null) {
						DebugManager.printlni(TAG, "location停止定位");
						if (LBSBranches) {
							LBSBranchesActivity.setCtiy(app.mCity);
						}
						if (NewViewPager) {
							ReadCardActvity.setCtiy(app.mCity);
						}
						AVOSCLloudUtil.setCtiy(app.mCity);
					}
					// Stop only once a city is known, which ends the 10-second scans.
					mLocationClient.stop();
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

}
