/*
 * Wraps AMap location and search services and reports each result to the caller's Handler as a
 * Message whose what is one of the MSG_ID constants. Most requests are one-shot: a location fix,
 * reverse geocoding, bus route planning, input tips, and station or line suggestions. The
 * nearby-bus lookup is a chain. initPoi finds bus-stop POIs, each POI starts a station search, and
 * each line through a station's first match starts a line search, with names deduplicated after
 * stripping the text from "(". The line callbacks sort lines into the forward and reverse lists of
 * BusLineInfoList. The counters pendingStations and totalLines decide when
 * MSG_ID_GET_BUSLINE_RESULT is sent. The static city and cityCode are shared by all instances and
 * are overwritten by init, by location fixes and by each POI result.
 */
package com.brabebex.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.BusLineInfoList;
import com.brabebex.busvariable.MyBusLineItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance keeps the Handler that every listener posts to, plus the state shared by one POI,
 * station and line round; a new initPoi round resets that state.
 */
public class LocationUtil {
	/**
	 * These values go into Message.what. Messages with MSG_ID_ERROR carry a readable string in
	 * obj, and the rest carry a Bundle, a String or nothing.
	 */
	public static final int MSG_ID_ERROR = 0;
	public static final int MSG_ID_GET_LOCATION = 1;
	public static final int MSG_ID_GET_BUSLINE_RESULT = 2;
	public static final int MSG_ID_GET_REVERSE_GEOCODE_RESULT = 3;
	public static final int MSG_ID_GET_BUS_ROUTE_RESULT = 4;
	public static final int MSG_ID_GET_SUGGEST_RESULT = 5;
	public static final int MSG_ID_GET_SUGGEST_STATION_RESULT = 6;
	public static final int MSG_ID_GET_SUGGEST_LINE_RESULT = 7;
	public static final int MSG_ID_GET_SUGGEST_POI_RESULT = 8;
	public static final int MSG_ID_CHOICE_ADDRESS_CLICK = 16;
			
	
	private Context context;
	private Handler handler;
	/**
	 * Gets the first line of each non-empty line search result in the current round.
	 */
	private ArrayList<BusLineItem> busLineItems;
	/**
	 * Line names, already cut at "(", that have been queried this round, so a line serving several
	 * nearby stations is searched only once.
	 */
	private ArrayList<String> busLineNames;
	/**
	 * Number of line searches queued this round. It is decremented when a line search comes back
	 * empty, so it is the number of lines the result lists are expected to hold.
	 */
	private int totalLines;
	/**
	 * Station searches not yet answered. It is set to the POI count and goes down once per station
	 * callback; completion is only checked once it reaches zero.
	 */
	private int pendingStations;
	/**
	 * Maps a station name to that POI's distance from the search centre. Line callbacks use it to
	 * pick the stop nearest the user.
	 */
	private HashMap<String, Integer> stationDistanceMe;
	private ArrayList<PoiItem> poiResults;

	/**
	 * Static, so init runs only for the first instance in the process. Later instances keep null
	 * collections until onPoiSearched creates them.
	 */
	private static boolean isFirstInit = true;

	private LocationManagerProxy mLocationManagerProxy = null;
	private MyLocationListener mMyLocationListener = null;

	/**
	 * Defaults until init or a location fix replaces them; the station and line searches read
	 * these values.
	 */
	public static String city = "北京";
	public static String cityCode = "010";
	
	/**
	 * Radius passed to SearchBound around the centre given to initPoi.
	 */
	private int radius = 500;

	/**
	 * Keeps the context for building searches and the handler that receives every result message.
	 */
	public LocationUtil(Context context, Handler handler){
		this.handler = handler;
		this.context = context;
		if (isFirstInit)
			init();
	}

	/**
	 * Clears the flag first so no later instance repeats this; copies city and city code from the
	 * app-wide current location.
	 */
	private void init() {
		isFirstInit = false;
		busLineItems = new ArrayList<BusLineItem>();
		busLineNames = new ArrayList<String>();
		stationDistanceMe = new HashMap<String, Integer>();
		city = BMapApiDemoApp.currlocation.getCity();
		cityCode = BMapApiDemoApp.currlocation.getCityCode();
	}
	

	/**
	 * 请求定位
	 */
	public void initLocation() {
		// 获取地理位置管理器
		if (mLocationManagerProxy != null && mMyLocationListener != null)
			mLocationManagerProxy.removeUpdates(mMyLocationListener);
		// A new proxy and listener are made on each call; any earlier listener was unregistered
		// just above, so two listeners never stay registered.
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		mMyLocationListener = new MyLocationListener();
		mLocationManagerProxy.requestLocationData(
				"lbs", 1, 15, mMyLocationListener);
		// GPS is switched off, so fixes come only from the other sources the proxy uses.
		mLocationManagerProxy.setGpsEnable(false);

	}

	/**
	 * Only the AMapLocation callback acts; the plain Location callbacks are left empty.
	 */
	public class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {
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

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A fix with a zero latitude or longitude is ignored and updates keep coming. The
			// first other fix updates the static city values, stops and destroys the proxy, and
			// sends MSG_ID_GET_LOCATION with no payload.
			if (location.getLatitude() != 0 && location.getLongitude() != 0){
				city = location.getCity();
				cityCode = location.getCityCode();
				Log.i("gaode", "location "+location.toString());
				mLocationManagerProxy.removeUpdates(mMyLocationListener);
				mLocationManagerProxy.destory();
				// Nulled so initLocation does not call removeUpdates on a destroyed proxy.
				mLocationManagerProxy = null;
				handler.sendEmptyMessage(MSG_ID_GET_LOCATION);
			}
		}
	}
	
	/**
	 * POI周边搜索
	 * @param ad
	 * @param keyword
	 */
	public void initPoi(AMapLocation ad, String keyword) {
		// Both result lists are emptied before a new round, because the line callbacks append to
		// them and completion compares their size with totalLines.
		BusLineInfoList.busInfoList.clear();
		BusLineInfoList.reverseBusInfoList.clear();
		// The search category comes from the bus_type string resource and is limited to the static
		// cityCode.
		PoiSearch.Query query = new PoiSearch.Query(keyword,
				context.getResources().getString(R.string.bus_type), cityCode);
		// keyWord表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，
		// 第三个参数表示城市区号或者城市区划名称
		query.setPageSize(5);// 设置每页最多返回多少条poiitem
		// Only the first page of at most five POIs is read, so at most five station searches
		// start.
		query.setPageNum(0);// 设置查第一页
		PoiSearch poiSearch = new PoiSearch(context, query);
		// 设置周边搜索的中心点以及区域
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(ad.getLatitude(), ad
				.getLongitude()), radius));

		MyOnGetPoiSearchResultListener mMyOnGetPoiSearchResultListener = new MyOnGetPoiSearchResultListener();
		poiSearch.setOnPoiSearchListener(mMyOnGetPoiSearchResultListener);

		poiSearch.searchPOIAsyn();// 异步搜索
		Log.i("gaode",
				"latlng " + ad.getLatitude() + "," + ad.getLongitude()
						+ " keyword" + keyword + " radius" + radius);
	}
	
	/**
	 * Receives the nearby POIs and starts one station search per POI.
	 */
	public class MyOnGetPoiSearchResultListener implements PoiSearch.OnPoiSearchListener{

		@Override
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			Log.i("MyOnGetPoiSearchResultListener", "rCode "+rCode);
			// With no POIs, an error message carrying the bus_no_bus text goes out. No station
			// searches start, so MSG_ID_GET_BUSLINE_RESULT is not sent for this round.
			if (result == null || result.getPois()==null || result.getPois().isEmpty()) {
				Message msg = handler.obtainMessage(MSG_ID_ERROR);
				msg.obj = context.getResources().getString(R.string.bus_no_bus);
				handler.sendMessage(msg);
			}else{
				// 检索到的poi列表
				poiResults = result.getPois();
				// The counters are reset before any search is queued. For example, with 4 POIs
				// pendingStations starts at 4 and totalLines at 0.
				totalLines = 0;
				pendingStations = poiResults.size();
				// The collections can be null when this instance skipped init, so they are created
				// here; otherwise they are cleared for the new round.
				if (busLineItems == null)
					busLineItems = new ArrayList<BusLineItem>();
				else
					busLineItems.clear();
				if (busLineNames == null)
					busLineNames = new ArrayList<String>();
				else
					busLineNames.clear();
				if (stationDistanceMe == null)
					stationDistanceMe = new HashMap<String, Integer>();
				else
					stationDistanceMe.clear();
				// The city is re-read from the app's current location before the station queries
				// use it.
				city = BMapApiDemoApp.currlocation.getCity();
				cityCode = BMapApiDemoApp.currlocation.getCityCode();
				for (PoiItem poiItem : poiResults) {
					Log.i("gaode", poiItem.getTitle() + " " + poiItem.getTypeDes()+ " " + poiItem.getDistance());
					// 搜索站点名称，查询途经的公交线路信息
					BusStationQuery stationQuery = new BusStationQuery(
							poiItem.getTitle(), city);
					// Up to ten stations per query, but the station callback only uses the first.
					stationQuery.setPageSize(10);
					stationQuery.setPageNumber(0);
					BusStationSearch busStationSearch = new BusStationSearch(
							context, stationQuery);
					// 设置搜索监听
					MyOnBusStationSearchListener myMyOnBusStationSearchListener = new MyOnBusStationSearchListener();
					busStationSearch
							.setOnBusStationSearchListener(myMyOnBusStationSearchListener);
					busStationSearch.searchBusStationAsyn();
					// Keyed by the title up to its first "(", so the key matches station names the
					// line search returns; a title with no "(" is used whole.
					stationDistanceMe.put(poiItem.getTitle().contains("(") ? poiItem.getTitle()
							.substring(0, poiItem.getTitle().indexOf("(")) : poiItem.getTitle(), poiItem.getDistance());
					Log.i("put", poiItem.getTitle());
				}
			}
		}
	}
	

	/**
	 * 逆向地址编码
	 * @param ad
	 */
	public void initReverseGetGeoCoderSearch(LatLng ad) {
		// Reverse geocodes a point; the name found is sent as MSG_ID_GET_REVERSE_GEOCODE_RESULT by
		// MyOnGeocodeSearchListener.
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		// 设置监听
		MyOnGeocodeSearchListener mMyOnGeocodeSearchListener = new MyOnGeocodeSearchListener();
		geocoderSearch.setOnGeocodeSearchListener(mMyOnGeocodeSearchListener);
		RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(
				ad.latitude, ad.longitude), 200f, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(regeocodeQuery);
	}

	/**
	 * 公交路线规划
	 * @param start
	 * @param end
	 */
	public void initBusTransPlan(LatLng start, LatLng end) {
		// 路线规划
		RouteSearch busRouteSearch = new RouteSearch(context);
		// The result goes to MyOnRouteSearchListener, which sends MSG_ID_GET_BUS_ROUTE_RESULT.
		MyOnRouteSearchListener mMyOnRouteSearchListener = new MyOnRouteSearchListener();
		busRouteSearch.setRouteSearchListener(mMyOnRouteSearchListener);
		// Uses the city code of the app's current location rather than the static cityCode.
		RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(new RouteSearch.FromAndTo(
				new LatLonPoint(start.latitude, start.longitude),
				new LatLonPoint(end.latitude, end.longitude)), 3,
				BMapApiDemoApp.currlocation.getCityCode(), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公共交通规划模式，第三个参数表示城市区号，第四个参数表示公共交通规划是否计算夜班车，0表示不计算
		busRouteSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
	}

	private class MyOnRouteSearchListener implements
			RouteSearch.OnRouteSearchListener {

		@Override
		public void onBusRouteSearched(BusRouteResult result, int arg1) {
			// Up to three paths are stored as busPath0 to busPath2, and size holds the count; for
			// example, 5 paths give size 3. A null result gives size 0 and taxi 0, so a message is
			// sent in every case.
			Message msg = handler.obtainMessage(MSG_ID_GET_BUS_ROUTE_RESULT);
			Bundle bundle = new Bundle();
			int i;
			for(i = 0; result != null && result.getPaths() != null && i < result.getPaths().size() && i < 3; i++){
				bundle.putParcelable("busPath" + i, result.getPaths().get(i));
			}
			bundle.putInt("size", i);
			bundle.putFloat("taxi", result == null ? 0 : result.getTaxiCost());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}


		@Override
		public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		}
	}

	/**
	 * 地址匹配关键字
	 * @param keyword
	 */
	public void initSuggestionSearch(String keyword) {
		// Tips are requested for the app's current city code. An AMapException is only printed,
		// and then no message reaches the handler.
		MyInputtipsListener myInputtipsListener = new MyInputtipsListener();
		Inputtips keywordSearch = new Inputtips(context, myInputtipsListener);
		try {
			keywordSearch.requestInputtips(keyword,
					BMapApiDemoApp.currlocation.getCityCode());
		} catch (AMapException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * 候选站点关键字
	 * @param real_station
	 */
	public void initSuggestionSearchForBusStation(String real_station) {  
		// An empty keyword starts no search and sends no message.
		if (!TextUtils.isEmpty(real_station)) {
			BusStationQuery query = null;
			// Uses the static city, unlike the input-tip searches.
			query = new BusStationQuery(real_station, city);
			query.setPageSize(5);
			query.setPageNumber(0);
			BusStationSearch busStationSearch = new BusStationSearch(context,
					query);
			MyOnBusStationSearchListenerSignle myOnBusStationSearchListenerSignle = new MyOnBusStationSearchListenerSignle();
			busStationSearch
					.setOnBusStationSearchListener(myOnBusStationSearchListenerSignle);
			busStationSearch.searchBusStationAsyn();
		}
	}

	/**
	 * 候选公交路线关键字
	 * @param real_line
	 * @param isStart
	 */
	public void initSuggestionSearchForBusLine(String real_line, boolean isStart) {
		if (!TextUtils.isEmpty(real_line)) { 
			BusLineQuery searchQuery = null;
			searchQuery = new BusLineQuery(real_line, BusLineQuery.SearchType.BY_LINE_NAME,
					cityCode);
			// A page size of 2 when isStart is set, otherwise 5; the result listener copies at
			// most ten items either way.
			searchQuery.setPageSize(isStart?2:5);
			searchQuery.setPageNumber(0);
			BusLineSearch busLineSearch = new BusLineSearch(context, searchQuery);
			MyOnBusLineSearchListenerSingle myOnBusLineSearchListenerSignle = new MyOnBusLineSearchListenerSingle();
			busLineSearch.setOnBusLineSearchListener(myOnBusLineSearchListenerSignle);
			busLineSearch.searchBusLineAsyn();
		}
	}

	/**
	 * POI匹配关键字
	 * @param keyword
	 */
	public void initSuggestionSearchForPoi(String keyword) {
		// Same request as initSuggestionSearch, but the reply is sent as one list under
		// MSG_ID_GET_SUGGEST_POI_RESULT.
		MyInputtipsListenerForPoi myInputtipsListener = new MyInputtipsListenerForPoi();
		Inputtips keywordSearch = new Inputtips(context, myInputtipsListener);
		try {
			keywordSearch.requestInputtips(keyword,
					BMapApiDemoApp.currlocation.getCityCode());
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地址关键字监听
	 */
	private class MyInputtipsListener implements Inputtips.InputtipsListener {

		@Override
		public void onGetInputtips(List<Tip> tips, int rCode) {
			// Up to six tips go in as tip0 to tip5, with size holding the count; null tips give
			// size 0 and the message is still sent.
			Bundle bundle = new Bundle();
			int i;
			for(i = 0; tips != null && i < tips.size() && i < 6; i++){
				bundle.putParcelable("tip" + i, tips.get(i));
			}
			bundle.putInt("size", i);
			Message msg = handler.obtainMessage(MSG_ID_GET_SUGGEST_RESULT);
			msg.setData(bundle); 
			handler.sendMessage(msg);
		}

	}

	/**
	 * POI关键字监听
	 */
	private class MyInputtipsListenerForPoi implements Inputtips.InputtipsListener {

		@Override
		public void onGetInputtips(List<Tip> tips, int rCode) {
			Message msg = handler.obtainMessage(MSG_ID_GET_SUGGEST_POI_RESULT);
			Bundle bundle = new Bundle();  
			// Null becomes an empty list so the handler always finds a "tips" entry.
			if (tips == null)
				tips = new ArrayList<Tip>();
			bundle.putParcelableArrayList("tips", (ArrayList<? extends Parcelable>) tips);
			msg.setData(bundle);
			handler.sendMessage(msg);
			Log.i("", "1 "+rCode);
		}

	}
	
	/**
	 * 公交路线监听
	 */
	private class MyOnBusLineSearchListener implements BusLineSearch.OnBusLineSearchListener {

		@Override
		public void onBusLineSearched(BusLineResult result, int rCode) {
			// isreverse stays true unless the first pass finds a nearby station; isFind records a
			// match from either pass.
			boolean isreverse = true;
			boolean isFind = false;
			// An empty result lowers the expected total. The completion check is repeated here
			// because this may be the last search still outstanding.
			if (result == null || result.getBusLines() == null || result.getBusLines().isEmpty()) {
				totalLines--;
				if (pendingStations == 0 && BusLineInfoList.size() == totalLines)
					handler.sendEmptyMessage(MSG_ID_GET_BUSLINE_RESULT);
				return;
			}
			busLineItems.add(result.getBusLines().get(0));
			Log.i("rCode progress", rCode + "  " + busLineItems.size() + "/"
					+ totalLines);
			Log.i("result 1", result.getBusLines().get(0).toString());
			// The first returned line is wrapped so its distance and matched stop can be set.
			MyBusLineItem myBusLineItem1 = new MyBusLineItem(result.getBusLines().get(0));
			List<BusStationItem> busStations = myBusLineItem1
					.getBusStations();
			// The first station whose name is a key in stationDistanceMe sets the distance, and
			// its name is stored through setBusCompany. A match here puts the line in the forward
			// list.
			for (BusStationItem busStationItem : busStations) {
				if (stationDistanceMe.containsKey(busStationItem
						.getBusStationName())) {
					myBusLineItem1.setDistance(stationDistanceMe
							.get(busStationItem.getBusStationName()));
					myBusLineItem1.setBusCompany(busStationItem
							.getBusStationName());
					isreverse = false;
					isFind = true;
					Log.i("find", myBusLineItem1.getBusLineName() + "  "
							+ busStationItem.getBusStationName());
					break;
				}
			}
			// Second pass over the raw BusLineItem's stations. A match sets the distance, but
			// isreverse stays true, so the line still goes to the reverse list.
			if (isreverse) {
				for (BusStationItem busStationItem : result.getBusLines()
						.get(0).getBusStations()) {
					if (stationDistanceMe.containsKey(busStationItem
							.getBusStationName())) {
						myBusLineItem1.setDistance(stationDistanceMe
								.get(busStationItem.getBusStationName()));
						myBusLineItem1.setBusCompany(busStationItem
								.getBusStationName());
						isFind = true;
						Log.i("find",
								myBusLineItem1.getBusLineName()
										+ "  "
										+ busStationItem.getBusStationName());
						break;
					}
				}
			}
			if (!isFind) {
				Log.i("error", "not find " + myBusLineItem1.getBusLineName());
			}
			if (isreverse)
				BusLineInfoList.reverseBusInfoList.add(myBusLineItem1);
			else
				BusLineInfoList.busInfoList.add(myBusLineItem1);
			// Two results whose names match once cut at "(" are treated as the two directions of
			// one line. For example, "5(A--B)" and "5(B--A)" both give "5". The second direction
			// takes the first one's distance and stop, replaces them with its own first match, and
			// goes into the other list.
			if (result.getBusLines().size() > 1) {
				String name1 = result.getBusLines().get(0).getBusLineName();
				String name2 = result.getBusLines().get(1).getBusLineName();
				if (name1.contains("("))
					name1 = name1.substring(0, name1.indexOf("("));
				if (name2.contains("("))
					name2 = name2.substring(0, name2.indexOf("("));
				if (name1.equals(name2)) {
					MyBusLineItem myBusLineItem2 = new MyBusLineItem(result.getBusLines().get(1));
					myBusLineItem2.setDistance(myBusLineItem1.getDistance());
					myBusLineItem2.setBusCompany(myBusLineItem1.getBusCompany());
					List<BusStationItem> busStations2 = myBusLineItem2
							.getBusStations();
					for (BusStationItem busStationItem : busStations2) {
						if (stationDistanceMe.containsKey(busStationItem
								.getBusStationName())) {
							myBusLineItem2.setDistance(stationDistanceMe
									.get(busStationItem.getBusStationName()));
							myBusLineItem2.setBusCompany(busStationItem
									.getBusStationName());
							break;
						}
					}
					if (isreverse)
						BusLineInfoList.busInfoList.add(myBusLineItem2);
					else
						BusLineInfoList.reverseBusInfoList.add(myBusLineItem2);
				} else {
					// A null is added to keep the reverse list one entry per queued line when no
					// paired direction exists; an unmatched line then stands in the forward list.
					if (isreverse)
						BusLineInfoList.busInfoList.add(BusLineInfoList.reverseBusInfoList.remove(BusLineInfoList.reverseBusInfoList.size() - 1));
					BusLineInfoList.reverseBusInfoList.add(null);
				}
			} else {
				// A single result is handled like an unpaired one, so the reverse list still grows
				// by one entry for this line.
				if (isreverse)
					BusLineInfoList.busInfoList.add(BusLineInfoList.reverseBusInfoList.remove(BusLineInfoList.reverseBusInfoList.size() - 1));
				BusLineInfoList.reverseBusInfoList.add(null);
			}
			// BusLineInfoList.size() is compared with totalLines, which grows by one per distinct
			// line name queued; the result message goes out once, after every station search has
			// answered and the sizes match.
			if (pendingStations == 0 && BusLineInfoList.size() == totalLines) {
				// Reached only when no station search is pending and the lists hold one entry per
				// expected line.
				Log.i("finish", "total" + totalLines);
				handler.sendEmptyMessage(MSG_ID_GET_BUSLINE_RESULT);
			}

		}

	}
	
	/**
	 * 公交路线补全
	 */
	private class MyOnBusLineSearchListenerSingle implements BusLineSearch.OnBusLineSearchListener {

		@Override
		public void onBusLineSearched(BusLineResult result, int arg1) {
			// A null result returns without a message.
			if (result == null)
				return;
			Message msg = handler.obtainMessage(MSG_ID_GET_SUGGEST_LINE_RESULT);
			Bundle bundle = new Bundle();
			int i;
			// Up to ten lines go in as busLineItem0 to busLineItem9. The query string is returned
			// as keyword along with them.
			for(i = 0; i < result.getBusLines().size() && i < 10; i++){
				bundle.putParcelable("busLineItem" + i, result.getBusLines().get(i));
			}
			bundle.putInt("size", i);
			bundle.putString("keyword", result.getQuery().getQueryString());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 候选站点监听
	 */
	private class MyOnBusStationSearchListenerSignle implements BusStationSearch.OnBusStationSearchListener {
		
		@Override
		public void onBusStationSearched(BusStationResult result, int arg1) {
			// A null result returns without a message.
			if (result == null)
				return;
			Message msg = handler.obtainMessage(MSG_ID_GET_SUGGEST_STATION_RESULT);
			Bundle bundle = new Bundle();
			int i;
			// Up to ten stations go in as busStationItem0 to busStationItem9, with size and the
			// query string as keyword.
			for(i = 0; i < result.getBusStations().size() && i < 10; i++){
				bundle.putParcelable("busStationItem" + i, result.getBusStations().get(i));
			}
			bundle.putInt("size", i);
			bundle.putString("keyword", result.getQuery().getQueryString());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}
	
	/**
	 * 站点监听
	 */
	private class MyOnBusStationSearchListener implements BusStationSearch.OnBusStationSearchListener {

		@Override
		public void onBusStationSearched(BusStationResult result, int arg1) {
			// Decremented first, so a station that returns nothing still counts as answered in the
			// check at the end.
			pendingStations--;
			List<BusStationItem> busStationItems = result == null ? null : result.getBusStations();
			Log.i("bus", "MyOnBusStationSearchListener "+(busStationItems == null ? 0 : busStationItems.size()));
			// An empty answer sends an error message, but the completion check below still runs,
			// so other stations' lines can still finish the round.
			if (busStationItems == null || busStationItems.isEmpty()) {
				Message msg = handler.obtainMessage(MSG_ID_ERROR);
				msg.obj = context.getResources().getString(R.string.bus_no_bus);
				handler.sendMessage(msg);
			} else {
				// 获取第一个站点途经的公交线路信息
				List<BusLineItem> busLineItems = busStationItems.get(0)
						.getBusLineItems();
				for (BusLineItem busLineItem : busLineItems) {
					String bus_name = busLineItem.getBusLineName();
					// The name is cut at "(" so both directions share one key; for example,
					// "12(X--Y)" becomes "12". Names already seen this round are skipped.
					if (bus_name.contains("("))
						bus_name = bus_name.substring(0, bus_name.indexOf("("));
					if (busLineNames.contains(bus_name))
						continue;
					else
						busLineNames.add(bus_name);
					// 以路线名称为关键字搜索公交路线，获取到路线的方向信息
					BusLineQuery searchQuery = new BusLineQuery(bus_name,
							BusLineQuery.SearchType.BY_LINE_NAME, cityCode);
					// A page size of 2 fetches at most the two directions that
					// MyOnBusLineSearchListener pairs.
					searchQuery.setPageSize(2);
					searchQuery.setPageNumber(0);
					BusLineSearch busLineSearch = new BusLineSearch(context,
							searchQuery);
					MyOnBusLineSearchListener myOnBusLineSearchListener = new MyOnBusLineSearchListener();
					busLineSearch
							.setOnBusLineSearchListener(myOnBusLineSearchListener);
					busLineSearch.searchBusLineAsyn();
					Log.i("search bus line", bus_name);
					// Counted only after the search is queued, so duplicates skipped above do not
					// raise the expected total.
					totalLines++;
				}
			}
			// The totalLines > 0 test stops a round that queued no line from reporting completion
			// with both sizes at zero.
			if (pendingStations == 0 && totalLines > 0 && BusLineInfoList.size() == totalLines)
				handler.sendEmptyMessage(MSG_ID_GET_BUSLINE_RESULT);

		}

	}

	/**
	 * 逆向地址编码监听
	 */
	private class MyOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

		@Override
		public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int arg1) {
			// With no address, no message is sent.
			if (result == null || result.getRegeocodeAddress() == null)
				return;
			// A non-empty building name is preferred. Otherwise the text up to and including the
			// district is cut off; for example, with district "D", "CityDRoad 1" becomes "Road 1".
			String name = result.getRegeocodeAddress().getFormatAddress();
			if (!TextUtils.isEmpty(result.getRegeocodeAddress().getBuilding()))
				name = result.getRegeocodeAddress().getBuilding();
			else if (name.contains(result.getRegeocodeAddress().getDistrict())) {
				Log.i(name, result.getRegeocodeAddress().getDistrict());
				name = name.substring(name.indexOf(result.getRegeocodeAddress()
						.getDistrict())
						+ result.getRegeocodeAddress().getDistrict().length(),
						name.length());
			}
			// The chosen name is sent as a String in obj.
			Message msg = handler.obtainMessage(MSG_ID_GET_REVERSE_GEOCODE_RESULT);
			msg.obj = name;
			handler.sendMessage(msg);

		}
	}
}
