/*
 * Application object that runs process-wide setup and holds shared state. onCreate stores the
 * instance, works out the network type, starts a network-only location request and initialises the
 * cloud, HTTP and push libraries. The first successful fix stores city and city code in static
 * fields, then stops and destroys the location proxy; until then city holds a "locating"
 * placeholder. Screens read and write shared objects through the getters and setters, and
 * setGeoTableId turns the located city name into a geotable id.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.avos.avoscloud.AVOSCloud;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.brabebex.android.beijing.application.MyApplication;
import com.brabebex.init.LoginUser;
import com.brabebex.init.Orderlist;
import com.brabebex.init.SelectTime;
import com.brabebex.reutil.CityRechargeMess;
import com.bellerio.activity.http.VolleyUtil;

import java.util.HashMap;
import java.util.List;

public class BMapApiDemoApp extends MyApplication {
    /**
     * mDemoApp is set before super.onCreate and instance after it; both refer to the same
     * application object.
     */
    static BMapApiDemoApp mDemoApp;

    /**
     * Static, so getUser_2 on any instance returns the user last passed to setUser, or null before
     * that.
     */
    private static  LoginUser user;
    private static BMapApiDemoApp instance = null;
    private List<Orderlist> ol;
    private SelectTime stime;
    private Handler handler;
    private HashMap<String, String> filterParams;

    public static final String CACHE = "/sdcard/BrabeBexForAndroid/Cache/";

    /**
     * One of "wifi", "cmwap", "ctwap" or "", set by setNetworkType at startup and not refreshed
     * afterwards.
     */
    public static String networkType;

    public static boolean isStartReadCardActivity = false;
    public static boolean isStartLBSBranchesActivity = false;

    /**
     * Last successful location fix; null until the first one arrives.
     */
    public static AMapLocation currlocation = null;

    /**
     * Stays "" until setGeoTableId matches a city name.
     */
    public static String geotable_id = "";
    public static String city = "";
    public static String cityCode = "";

    LocationManagerProxy mLocationManagerProxy;

    public double mLatitude;
    public String mLocation;
    public double mLongitude;

    public String mCity = null;

    // 百度地图管理器，地图页面共用
    public BMapManager mBMapMan = null;
    public static String mStrKey = "YOUR_BMAP_KEY";

    // 百度地图的网络和授权事件
    static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
            // Both callbacks only log the error code they receive.
            DebugManager.printlne("BMapApiDemoApp", "onGetNetworkState error " + iError);
        }

        @Override
        public void onGetPermissionState(int iError) {
            DebugManager.printlne("BMapApiDemoApp", "onGetPermissionState error " + iError);
        }
    }
    public MyLocationListenner myListener = new MyLocationListenner();

    private class MyLocationResource implements LocationSource {

        @Override
        public void activate(com.amap.api.maps.LocationSource.OnLocationChangedListener arg0) {
        }

        @Override
        public void deactivate() {

        }
    }

    boolean m_bKeyRight = true;

    
    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getInstance(){
    	return getInstance_2();
    }
    
    
    @Override
    public void onCreate() {
        mDemoApp = this;
        super.onCreate();
        // instance must be set before setNetworkType, which reads it to get the connectivity
        // service.
        instance = this;

        networkType = setNetworkType();

        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Requests network-based fixes with a 60000 ms interval and a 15 m minimum distance,
        // reported to myListener; the next line switches GPS off.
        mLocationManagerProxy.requestLocationData("lbs", 60000, 15, myListener);
        mLocationManagerProxy.setGpsEnable(false);
        
        AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
        VolleyUtil.initConfig(this);
        
        JPushInterface.setDebugMode(true);
        
        JPushInterface.init(this);

    }

    /**
     * Returns "" when there is no active, available network. Otherwise the default is "wifi",
     * changed only when the network's extra info, trimmed and lower-cased, is one of four WAP
     * names: "ctwap" maps to "ctwap" and the other three map to "cmwap". Example: " UNIWAP "
     * becomes "uniwap", giving "cmwap"; a null extra info keeps "wifi".
     */
    static String setNetworkType() {
 String networkType = "wifi";
 ConnectivityManager manager = (ConnectivityManager) instance
 .getSystemService(Context.CONNECTIVITY_SERVICE);
 NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
 if (netWrokInfo != null && netWrokInfo.isAvailable()) {
 String info = netWrokInfo.getExtraInfo();
 if (info != null
 && (info.trim().toLowerCase().equals("cmwap")
 || info.trim().toLowerCase().equals("uniwap")
 || info.trim().toLowerCase().equals("3gwap") || info
 .trim().toLowerCase().equals("ctwap"))) {
 if (info.trim().toLowerCase().equals("ctwap")) {
 networkType = "ctwap";
 } else {
 networkType = "cmwap";
 }
 }
 } else {
 networkType = "";
 }
 return networkType;
 }

    @Override
    public void onTerminate() {
        // The proxy is null once the first fix has destroyed it, so this guard prevents a second
        // destroy.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.destory();
        }
        super.onTerminate();
    }

    public class MyLocationListenner implements AMapLocationListener {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            // Error code 0 marks a usable fix; anything else keeps the listener running and sets
            // the placeholder.
            if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {

                currlocation = amapLocation;
                city = amapLocation.getCity();
                cityCode = amapLocation.getCityCode();
                DebugManager.printlni("application", "定位成功  city ====" + city);
                DebugManager.printlni("application", "定位成功  cityCode ====" + cityCode);
                // Updates stop after the first good fix, so city and cityCode are not refreshed
                // for the rest of the process.
                if (mLocationManagerProxy != null) {
                    mLocationManagerProxy.removeUpdates(myListener);
                    mLocationManagerProxy.destory();
                }
                mLocationManagerProxy = null;

            } else {
                DebugManager.printlni("application", "正在定位");

                city = "正在定位...";
            }

            // Pushes the city, real or placeholder, to Main9GroupActivity only while the read-card
            // screen flag is set and no city has been picked by hand.
            if (isStartReadCardActivity && !CityRechargeMess.isSelectCity) {
                Main9GroupActivity.setCtiy(city);
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

    }

    public LoginUser getUser_2() {
        return user;
    }

    public SelectTime getTime() {
        return stime;
    }

    public static void setUser(LoginUser Luser) {
        BMapApiDemoApp.user = Luser;
    }

    public void setTime(SelectTime time) {
        this.stime = time;
    }


    public List<Orderlist> getOl() {
        return ol;
    }

    public void setOl(List<Orderlist> ol) {
        this.ol = ol;
    }

    public static BMapApiDemoApp getInstance_2() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public HashMap<String, String> getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(HashMap<String, String> filterParams) {
        this.filterParams = filterParams;
    }

    private static final String GEOTABLE_XIAMEN = "64402";

    private static final String GEOTABLE_LIANYUNGANG = "101474";

    private static final String GEOTABLE_TAIZHOU = "64407";

    private static final String GEOTABLE_BENGBU = "64408";

    private static final String GEOTABLE_CHONGQING = "64403";

    private static final String GEOTABLE_ZIGONG = "64405";

    private static final String GEOTABLE_FUZHOU = "64406";

    private static final String GEOTABLE_QINGDAO = "64401";

    private static final String GEOTABLE_HAERBIN = "64398";

    private static final String GEOTABLE_SHENZHEN = "64404";

    private static final String GEOTABLE_NINGBO = "64399";

    private static final String GEOTABLE_NANCHANG = "64372";

    private static final String GEOTABLE_BEIJING = "64395";

    private static final String GEOTABLE_CHANGCHUN = "67594";

    /**
     * Compares the static city with full city names, including their suffix; any other value,
     * including the locating placeholder, leaves geotable_id unchanged. Example: city "青岛市" gives
     * geotable_id GEOTABLE_QINGDAO. Call it only after a fix has set city.
     */
    public static void setGeoTableId() {
        if (city.equals("北京市"))

            geotable_id = GEOTABLE_BEIJING;
        else if (city.equals("南昌市"))
            geotable_id = GEOTABLE_NANCHANG;
        else if (city.equals("哈尔滨市")) {
            geotable_id = GEOTABLE_HAERBIN;
        } else if (city.equals("宁波市")) {
            geotable_id = GEOTABLE_NINGBO;
        } else if (city.equals("青岛市")) {
            geotable_id = GEOTABLE_QINGDAO;
        } else if (city.equals("厦门市")) {
            geotable_id = GEOTABLE_XIAMEN;
        } else if (city.equals("重庆市")) {
            geotable_id = GEOTABLE_CHONGQING;
        } else if (city.equals("深圳市")) {
            geotable_id = GEOTABLE_SHENZHEN;
        } else if (city.equals("自贡市")) {
            geotable_id = GEOTABLE_ZIGONG;
        } else if (city.equals("福州市")) {
            geotable_id = GEOTABLE_FUZHOU;
        } else if (city.equals("台州市")) {
            geotable_id = GEOTABLE_TAIZHOU;
        } else if (city.equals("蚌埠市")) {
            geotable_id = GEOTABLE_BENGBU;
        } else if (city.equals("长春市")) {
            geotable_id = GEOTABLE_CHANGCHUN;
        } else if (city.equals("连云港市")) {
            geotable_id = GEOTABLE_LIANYUNGANG;
        }
    }

}
