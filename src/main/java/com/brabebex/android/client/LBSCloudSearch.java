/*
 * Loads six city lists from a remote map data service and then runs paged searches against the
 * table of one chosen city, sending all results back through the caller's Handler. init() starts
 * one background thread per list type. Each thread fetches JSON with requestUrl, parses the rows
 * into maps and adds them to shared static lists. request() later looks up the city's table id in
 * one of those lists, so the matching list must already be filled. Both steps return at once and
 * report only by Handler messages.
 */
package com.brabebex.android.client;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSCloudSearch {
	/**
	 * ERROR carries a text in obj. INIT_FINISH has no payload. The REQUEST codes carry the raw
	 * response body, or null.
	 */
	public static final int MSG_ID_REQUEST_FINISH = 2;
	public static final int MSG_ID_REQUEST_MORE_FINISH = 3;
	public static final int MSG_ID_INIT_FINISH = 1;
	public static final int MSG_ID_ERROR = 0;

	/**
	 * LOCAL lists a table's rows by page. NEARBY also sends the city center, and its base URI
	 * carries a radius.
	 */
	public static enum SEARCH_TYPE {
		SEARCH_TYPE_NEARBY, SEARCH_TYPE_LOCAL,
	}

	/**
	 * Each value selects one city-list URI and the static list its rows go into.
	 */
	public static enum INIT_TYPE {
		INIT_TYPE_GET_BRABEBEX_CITY, INIT_TYPE_GET_SELL_CITY, INIT_TYPE_GET_REFUND_CITY, INIT_TYPE_GET_YEAR_VERIFY_CITY, INIT_TYPE_GET_CUSTOM_CITY, INIT_TYPE_GET_BIKE_CITY,
	}

	/**
	 * These already hold a query string, so request() only appends "&name=value" pairs.
	 */
	// The cloud-table server's address is a setting (amap.yuntu.url); runs and tests point it at 127.0.0.1.
	private static final String YUNTU_URL = System.getProperty("amap.yuntu.url", "http://yuntuapi.amap.com/");
	private static final String SEARCH_URI_NEARBY = YUNTU_URL + "datasearch/around?key=YOUR_AMAP_KEY&radius=50000";
	private static final String SEARCH_URI_LOCAL = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY";

	/**
	 * Each row of these tables is read for its _name, _location and telephone fields.
	 */
	private static final String SEARCH_GET_ALL_BRABEBEX_CITY = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=5603c987e4b0fe6c79f903fc";
	private static final String SEARCH_GET_ALL_SELL_CITY = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=5603c99de4b0fe6c79f9040a";
	private static final String SEARCH_GET_ALL_REFUND_CITY = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=5603c993e4b0fe6c79f90402";
	private static final String SEARCH_GET_ALL_YEAR_VERIFY_CITY = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=5646d78ce4b06348decf7c6b";
	private static final String SEARCH_GET_ALL_CUSTOM_CITY = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=5645ae54e4b06348decf56df";
	private static final String SEARCH_GET_ALL_BIKE_CITY = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=5645b03ee4b06348decf5731";

	/**
	 * The lists are static, so every instance and thread shares them. Each entry maps cityName,
	 * cityCenter and tableId.
	 */
	public static ArrayList<HashMap<String, String>> brabebexCityList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> sellCityList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> refundCityList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> yearVerifyCityList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> customCityList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> bikeCityList = new ArrayList<HashMap<String, String>>();
	/**
	 * Counts the init threads that finish their fetch, a status other than 1 included.
	 */
	private int initCounter = 0;

	private Handler handler;

	public LBSCloudSearch(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Blocking GET, so it is only called from the worker threads. The lines are joined with "\r\n"
	 * after each one, so a body with lines "a" and "b" becomes "a\r\nb\r\n".
	 */
	public String requestUrl(String uri) {
		String res = null;
		StringBuffer sbf = new StringBuffer();
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urluncoded;charset=UTF-8");
			conn.connect();
			InputStream is = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String strRead = null;
			while ((strRead = reader.readLine()) != null) {
				sbf.append(strRead);
				sbf.append("\r\n");
			}
			reader.close();
			res = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null)
				conn.disconnect();
		}
		return res;
	}

	/**
	 * Clearing first keeps a repeated call from adding duplicate rows. The lists then fill
	 * asynchronously after this method returns.
	 */
	public void init() {
		brabebexCityList.clear();
		refundCityList.clear();
		sellCityList.clear();
		yearVerifyCityList.clear();
		customCityList.clear();
		bikeCityList.clear();
		init(INIT_TYPE.INIT_TYPE_GET_BRABEBEX_CITY);
		init(INIT_TYPE.INIT_TYPE_GET_REFUND_CITY);
		init(INIT_TYPE.INIT_TYPE_GET_SELL_CITY);
		init(INIT_TYPE.INIT_TYPE_GET_YEAR_VERIFY_CITY);
		init(INIT_TYPE.INIT_TYPE_GET_CUSTOM_CITY);
		init(INIT_TYPE.INIT_TYPE_GET_BIKE_CITY);
	}

	private void init(final INIT_TYPE type) {
		new Thread() {
			public void run() {
				String res;
				switch (type) {
				case INIT_TYPE_GET_BRABEBEX_CITY:
					res = requestUrl(SEARCH_GET_ALL_BRABEBEX_CITY);
					break;
				case INIT_TYPE_GET_SELL_CITY:
					res = requestUrl(SEARCH_GET_ALL_SELL_CITY);
					break;
				case INIT_TYPE_GET_REFUND_CITY:
					res = requestUrl(SEARCH_GET_ALL_REFUND_CITY);
					break;
				case INIT_TYPE_GET_YEAR_VERIFY_CITY:
					res = requestUrl(SEARCH_GET_ALL_YEAR_VERIFY_CITY);
					break;
				case INIT_TYPE_GET_CUSTOM_CITY:
					res = requestUrl(SEARCH_GET_ALL_CUSTOM_CITY);
					break;
				case INIT_TYPE_GET_BIKE_CITY:
					res = requestUrl(SEARCH_GET_ALL_BIKE_CITY);
					break;
				// Every enum value has a case, so this branch runs only for a value added later
				// without its own case.
				default:
					Message msg = handler.obtainMessage(MSG_ID_ERROR);
					msg.obj = "内部错误!";
					handler.sendMessage(msg);
					return;
				}
				JSONObject e;
				try {
					e = new JSONObject(res == null ? "" : res);
					// A status other than 1 ends the thread silently, with no message; it is
					// still counted.
					if (e.getInt("status") != 1)
						return;
					JSONArray datas = e.getJSONArray("datas");
					// The loop runs to "count", not datas.length(). If count is larger,
					// getJSONObject throws, and the rows added so far stay in the list.
					int size = e.getInt("count");
					for (int i = 0; i < size; ++i) {
						JSONObject tmp = datas.getJSONObject(i);
						String cityName = tmp.getString("_name");
						String cityCenter = tmp.getString("_location");
						// The telephone field is stored as tableId, which request() later sends as
						// the tableid parameter.
						String tableId = tmp.getString("telephone");
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("cityName", cityName);
						data.put("cityCenter", cityCenter);
						data.put("tableId", tableId);
						switch (type) {
						case INIT_TYPE_GET_BRABEBEX_CITY:
							brabebexCityList.add(data);
							break;
						case INIT_TYPE_GET_REFUND_CITY:
							refundCityList.add(data);
							break;
						case INIT_TYPE_GET_SELL_CITY:
							sellCityList.add(data);
							break;
						case INIT_TYPE_GET_YEAR_VERIFY_CITY:
							yearVerifyCityList.add(data);
							break;
						case INIT_TYPE_GET_CUSTOM_CITY:
							customCityList.add(data);
							break;
						case INIT_TYPE_GET_BIKE_CITY:
							bikeCityList.add(data);
						default:
							break;
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					// The finish message goes out once, when the sixth thread to get here
					// increments the counter to 6.
					boolean last;
					synchronized (LBSCloudSearch.this) {
						last = ++initCounter == 6;
					}
					if (last)
						handler.sendEmptyMessage(MSG_ID_INIT_FINISH);
				}
			}
		}.start();
	}

	/**
	 * Always returns true at once. The actual outcome arrives later as a Handler message.
	 */
	public boolean request(final INIT_TYPE initType,
			final SEARCH_TYPE searchType, final String cityName, final int page) {
		new Thread() {
			public void run() {
				String uri = null;
				ArrayList<HashMap<String, String>> cityList = null;
				switch (initType) {
				case INIT_TYPE_GET_BRABEBEX_CITY:
					cityList = brabebexCityList;
					break;
				case INIT_TYPE_GET_SELL_CITY:
					cityList = sellCityList;
					break;
				case INIT_TYPE_GET_REFUND_CITY:
					cityList = refundCityList;
					break;
				case INIT_TYPE_GET_YEAR_VERIFY_CITY:
					cityList = yearVerifyCityList;
					break;
				case INIT_TYPE_GET_CUSTOM_CITY:
					cityList = customCityList;
					break;
				case INIT_TYPE_GET_BIKE_CITY:
					cityList = bikeCityList;
					break;
				default:
					break;
				}

				String tableId = null;
				String cityCenter = null;
				// The first entry whose name matches exactly wins. The center is kept only for
				// nearby searches.
				for (HashMap<String, String> tmp : cityList) {
					if (cityName.equals(tmp.get("cityName"))) {
						tableId = tmp.get("tableId");
						if (searchType == SEARCH_TYPE.SEARCH_TYPE_NEARBY)
							cityCenter = tmp.get("cityCenter");
						break;
					}
				}
				// An unknown city is reported as REQUEST_FINISH with a null obj, the same as a
				// failed fetch.
				if (tableId == null) {
					Message msg = handler.obtainMessage(MSG_ID_REQUEST_FINISH);
					msg.obj = null;
					handler.sendMessage(msg);
					return;
				}
				if (searchType == SEARCH_TYPE.SEARCH_TYPE_LOCAL) {
					uri = SEARCH_URI_LOCAL + "&" + "tableid=" + tableId + "&"
							+ "page=" + page;
				} else if (searchType == SEARCH_TYPE.SEARCH_TYPE_NEARBY) {
					// For example, tableId "t1", center "116.4,39.9" and page 2 append
					// "&tableid=t1&center=116.4,39.9&page=2".
					uri = SEARCH_URI_NEARBY + "&" + "tableid=" + tableId + "&"
							+ "center=" + cityCenter + "&page=" + page;
				}
				// Page 1 and later pages use different codes, so the handler can tell a first page
				// from a further one.
				Message msg = handler
						.obtainMessage(page == 1 ? MSG_ID_REQUEST_FINISH
								: MSG_ID_REQUEST_MORE_FINISH);
				// The body is sent unparsed, or as null if requestUrl failed.
				msg.obj = requestUrl(uri);
				handler.sendMessage(msg);
			}
		}.start();
		return true;
	}
}
