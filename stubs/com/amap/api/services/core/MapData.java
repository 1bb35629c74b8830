/*
 * Stand-in for the AMap search servers behind com.amap.api.services: a small map-data server. It
 * is not the AMap SDK. It reads stubs/amap-data.json (directory from the system property
 * stubs.dir, default "stubs" under the working directory; else amap-data.json on the class path):
 * one city and its bus lines, each a list of [station name, latitude, longitude, district].
 * Every line runs in both directions, named "<line>(<first station>--<last station>)"; stations of
 * the same name on several lines are one stop, where passengers can change.
 * The searches here answer from that data: lines and stations by name, POIs (the stops) by
 * keyword or type around a point, input tips, reverse geocoding to the nearest stop's district,
 * and bus routes between two points (one line, or one change between two lines).
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.help.Tip;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapData {
	/** Walking distance the route search accepts between a point and a stop, in metres. */
	private static final double WALK_LIMIT = 1500;
	private static final double WALK_SPEED = 1.2; // m/s
	private static final double BUS_SPEED = 20 / 3.6; // m/s
	private static final double CHANGE_TIME = 300; // s
	private static final double CITY_RADIUS = 30000;
	static final String POI_TYPE = "交通设施服务;公交车站;公交车站相关";

	private static MapData data;

	public final String cityName;
	public final String cityCode;
	public final String adCode;
	private final Map<String, Stop> stops = new LinkedHashMap<String, Stop>();
	private final List<Direction> directions = new ArrayList<Direction>();

	private static class Stop {
		String id, name, district;
		LatLonPoint point;
		List<Direction> directions = new ArrayList<Direction>();
	}

	private static class Direction {
		String id, name, baseName, type, company, first, last;
		float basicPrice, totalPrice;
		List<Stop> stops = new ArrayList<Stop>();
	}

	public static synchronized MapData get() {
		if (data == null) {
			try {
				data = new MapData(new JSONObject(read("amap-data.json")));
			} catch (Exception e) {
				throw new IllegalStateException("map data: " + e, e);
			}
		}
		return data;
	}

	static String read(String name) throws Exception {
		File file = new File(System.getProperty("stubs.dir", "stubs"), name);
		InputStream in = file.exists() ? new FileInputStream(file) : MapData.class.getResourceAsStream("/" + name);
		if (in == null)
			throw new IllegalStateException(file + " not found");
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private MapData(JSONObject json) throws Exception {
		JSONObject city = json.getJSONObject("city");
		cityName = city.getString("name");
		cityCode = city.getString("code");
		adCode = city.getString("adcode");
		JSONArray lines = json.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONArray list = line.getJSONArray("stations");
			List<Stop> route = new ArrayList<Stop>();
			for (int j = 0; j < list.length(); j++) {
				JSONArray s = list.getJSONArray(j);
				Stop stop = stops.get(s.getString(0));
				if (stop == null) {
					stop = new Stop();
					stop.id = "BV" + (10000 + stops.size());
					stop.name = s.getString(0);
					stop.point = new LatLonPoint(s.getDouble(1), s.getDouble(2));
					stop.district = s.getString(3);
					stops.put(stop.name, stop);
				}
				route.add(stop);
			}
			for (int d = 0; d < 2; d++) {
				Direction dir = new Direction();
				dir.stops = new ArrayList<Stop>(route);
				if (d == 1)
					Collections.reverse(dir.stops);
				dir.id = line.getString("id") + d;
				dir.baseName = line.getString("name");
				dir.name = dir.baseName + "(" + dir.stops.get(0).name + "--" + dir.stops.get(dir.stops.size() - 1).name + ")";
				dir.type = line.getString("type");
				dir.company = line.getString("company");
				dir.first = line.getString("first");
				dir.last = line.getString("last");
				dir.basicPrice = (float) line.getDouble("basicPrice");
				dir.totalPrice = (float) line.getDouble("totalPrice");
				for (Stop stop : dir.stops)
					stop.directions.add(dir);
				directions.add(dir);
			}
		}
	}

	/** A city given as name ("北京市" or "北京"), city code or adcode; empty means this city. */
	public boolean isCity(String city) {
		return city == null || city.length() == 0 || city.equals(cityName) || city.equals(cityCode)
				|| city.equals(adCode) || cityName.equals(city + "市");
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double dla = la2 - la1, dlo = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Answers reach the app's listeners on the main looper, as the SDK's do. */
	public static void answer(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	public static <T> List<T> page(List<T> all, int pageSize, int pageNum) {
		if (pageSize <= 0)
			return all;
		int from = Math.min(all.size(), pageSize * Math.max(pageNum, 0));
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	/** A name as typed: blanks and anything from the first "(" on are dropped. */
	private static String key(String name) {
		name = name == null ? "" : name.trim();
		int cut = name.indexOf('(');
		return (cut >= 0 ? name.substring(0, cut) : name).trim();
	}

	/** Directions whose line name contains the query; exact line names first. */
	public List<BusLineItem> searchLines(String query, String city) {
		List<BusLineItem> exact = new ArrayList<BusLineItem>(), other = new ArrayList<BusLineItem>();
		String q = key(query);
		if (isCity(city) && q.length() > 0)
			for (Direction dir : directions)
				if (dir.baseName.equals(q) || dir.name.equals(query.trim()))
					exact.add(lineItem(dir));
				else if (dir.baseName.contains(q))
					other.add(lineItem(dir));
		exact.addAll(other);
		return exact;
	}

	/** Stops whose name contains the query, each with the lines through it; exact names first. */
	public List<BusStationItem> searchStations(String query, String city) {
		List<BusStationItem> exact = new ArrayList<BusStationItem>(), other = new ArrayList<BusStationItem>();
		String q = key(query);
		if (isCity(city) && q.length() > 0)
			for (Stop stop : stops.values())
				if (stop.name.contains(q)) {
					BusStationItem item = stationItem(stop);
					List<BusLineItem> lines = new ArrayList<BusLineItem>();
					for (Direction dir : stop.directions)
						lines.add(lineItem(dir));
					item.setBusLineItems(lines);
					(stop.name.equals(q) ? exact : other).add(item);
				}
		exact.addAll(other);
		return exact;
	}

	/**
	 * The stops as POIs ("<name>(公交站)", type POI_TYPE) whose title or type contains the keyword
	 * or one of the "|"-separated types; within radius metres of center, nearest first, when a
	 * center is given.
	 */
	public List<PoiItem> searchPois(String keyword, String types, String city, LatLonPoint center, int radius) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		if (!isCity(city))
			return found;
		List<String> words = new ArrayList<String>();
		if (keyword != null && keyword.trim().length() > 0)
			words.add(keyword.trim());
		if (types != null)
			for (String t : types.split("\\|"))
				if (t.trim().length() > 0)
					words.add(t.trim());
		for (Stop stop : stops.values()) {
			String title = stop.name + "(公交站)";
			boolean match = words.isEmpty();
			for (String w : words)
				match |= title.contains(w) || POI_TYPE.contains(w);
			int dist = center == null ? 0 : (int) Math.round(distance(center, stop.point));
			if (match && (center == null || dist <= radius))
				found.add(new PoiItem(title, POI_TYPE, stop.point, dist));
		}
		Collections.sort(found, new Comparator<PoiItem>() {
			public int compare(PoiItem a, PoiItem b) {
				return a.getDistance() - b.getDistance();
			}
		});
		return found;
	}

	/** Input tips: the stops whose name contains the keyword. */
	public List<Tip> tips(String keyword, String city) {
		List<Tip> tips = new ArrayList<Tip>();
		String q = key(keyword);
		if (isCity(city) && q.length() > 0)
			for (Stop stop : stops.values())
				if (stop.name.contains(q))
					tips.add(new Tip(stop.name, stop.point, stop.district, adCode));
		return tips;
	}

	/**
	 * The address of a point: the district of the nearest stop; the stop's name is added when it
	 * lies within radius metres. A point farther than CITY_RADIUS from every stop lies outside the
	 * city the data knows: its address is empty.
	 */
	public RegeocodeAddress regeocode(LatLonPoint point, float radius) {
		Stop nearest = null;
		for (Stop stop : stops.values())
			if (nearest == null || distance(point, stop.point) < distance(point, nearest.point))
				nearest = stop;
		if (distance(point, nearest.point) > CITY_RADIUS)
			return new RegeocodeAddress("", "", "", "");
		String near = distance(point, nearest.point) <= radius ? nearest.name : "";
		return new RegeocodeAddress(cityName + nearest.district + near, "", nearest.district, cityName);
	}

	/** Taxi fare in yuan for the straight distance: 13 for the first 3 km, then 2.3 a km. */
	public static float taxiCost(LatLonPoint from, LatLonPoint to) {
		double km = distance(from, to) / 1000;
		return (float) (13 + Math.max(0, km - 3) * 2.3);
	}

	/**
	 * Bus routes from one point to another: every ride on one line between a stop within walking
	 * distance of each end, and every ride with one change at a stop shared by two lines; fastest
	 * first (walking, riding and a fixed time for each change), one path per sequence of lines.
	 * Each path: walk to the stop and ride, [ride on after the change,] walk to the end.
	 */
	public List<BusPath> busRoutes(LatLonPoint from, LatLonPoint to, String city) {
		final Map<BusPath, Double> time = new LinkedHashMap<BusPath, Double>();
		if (!isCity(city))
			return new ArrayList<BusPath>();
		for (Direction a : directions)
			for (int i = 0; i < a.stops.size(); i++) {
				double walkIn = distance(from, a.stops.get(i).point);
				if (walkIn > WALK_LIMIT)
					continue;
				for (int k = i + 1; k < a.stops.size(); k++) {
					Stop at = a.stops.get(k);
					double walkOut = distance(at.point, to);
					if (walkOut <= WALK_LIMIT) {
						BusPath path = new BusPath();
						path.getSteps().add(new BusStep(walk(from, a.stops.get(i).point), ride(a, i, k)));
						path.getSteps().add(new BusStep(walk(at.point, to), null));
						time.put(path, (walkIn + walkOut) / WALK_SPEED + rideTime(a, i, k));
					}
					for (Direction b : at.directions) {
						if (b.baseName.equals(a.baseName))
							continue;
						int m = b.stops.indexOf(at);
						for (int j = m + 1; j < b.stops.size(); j++) {
							double walkEnd = distance(b.stops.get(j).point, to);
							if (walkEnd <= WALK_LIMIT) {
								BusPath path = new BusPath();
								path.getSteps().add(new BusStep(walk(from, a.stops.get(i).point), ride(a, i, k)));
								path.getSteps().add(new BusStep(null, ride(b, m, j)));
								path.getSteps().add(new BusStep(walk(b.stops.get(j).point, to), null));
								time.put(path, (walkIn + walkEnd) / WALK_SPEED + rideTime(a, i, k) + CHANGE_TIME + rideTime(b, m, j));
							}
						}
					}
				}
			}
		List<BusPath> paths = new ArrayList<BusPath>(time.keySet());
		Collections.sort(paths, new Comparator<BusPath>() {
			public int compare(BusPath p, BusPath q) {
				return Double.compare(time.get(p), time.get(q));
			}
		});
		// the fastest path of each sequence of lines only
		Map<String, BusPath> best = new LinkedHashMap<String, BusPath>();
		for (BusPath path : paths) {
			String lines = "";
			for (BusStep step : path.getSteps())
				if (step.getBusLine() != null)
					lines += step.getBusLine().getBusLineName() + ">";
			if (!best.containsKey(lines))
				best.put(lines, path);
		}
		return new ArrayList<BusPath>(best.values());
	}

	private static double rideLength(Direction dir, int from, int to) {
		double length = 0;
		for (int i = from; i < to; i++)
			length += distance(dir.stops.get(i).point, dir.stops.get(i + 1).point);
		return length;
	}

	private static double rideTime(Direction dir, int from, int to) {
		return rideLength(dir, from, to) / BUS_SPEED;
	}

	private RouteBusLineItem ride(Direction dir, int from, int to) {
		RouteBusLineItem ride = new RouteBusLineItem();
		fill(ride, dir);
		ride.setDistance((float) rideLength(dir, from, to));
		ride.setDuration((float) rideTime(dir, from, to));
		ride.setPassStationNum(to - from - 1);
		ride.setDepartureBusStation(stationItem(dir.stops.get(from)));
		ride.setArrivalBusStation(stationItem(dir.stops.get(to)));
		List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
		for (int i = from; i <= to; i++)
			polyline.add(dir.stops.get(i).point);
		ride.setPolyline(polyline);
		return ride;
	}

	private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
		List<LatLonPoint> line = new ArrayList<LatLonPoint>();
		line.add(from);
		line.add(to);
		return new RouteBusWalkItem(new WalkStep(line, (float) distance(from, to)));
	}

	private BusLineItem lineItem(Direction dir) {
		BusLineItem item = new BusLineItem();
		fill(item, dir);
		return item;
	}

	private void fill(BusLineItem item, Direction dir) {
		item.setBusLineId(dir.id);
		item.setBusLineName(dir.name);
		item.setBusLineType(dir.type);
		item.setBusCompany(dir.company);
		item.setCityCode(cityCode);
		item.setBasicPrice(dir.basicPrice);
		item.setTotalPrice(dir.totalPrice);
		item.setFirstBusTime(time(dir.first));
		item.setLastBusTime(time(dir.last));
		item.setOriginatingStation(dir.stops.get(0).name);
		item.setTerminalStation(dir.stops.get(dir.stops.size() - 1).name);
		item.setDistance((float) rideLength(dir, 0, dir.stops.size() - 1));
		List<BusStationItem> stations = new ArrayList<BusStationItem>();
		List<LatLonPoint> line = new ArrayList<LatLonPoint>();
		double s = 90, w = 180, n = -90, e = -180;
		for (Stop stop : dir.stops) {
			stations.add(stationItem(stop));
			line.add(stop.point);
			s = Math.min(s, stop.point.getLatitude());
			n = Math.max(n, stop.point.getLatitude());
			w = Math.min(w, stop.point.getLongitude());
			e = Math.max(e, stop.point.getLongitude());
		}
		item.setBusStations(stations);
		item.setDirectionsCoordinates(line);
		List<LatLonPoint> bounds = new ArrayList<LatLonPoint>();
		bounds.add(new LatLonPoint(s, w));
		bounds.add(new LatLonPoint(n, e));
		item.setBounds(bounds);
	}

	private BusStationItem stationItem(Stop stop) {
		BusStationItem item = new BusStationItem();
		item.setBusStationId(stop.id);
		item.setBusStationName(stop.name);
		item.setLatLonPoint(stop.point);
		item.setCityCode(cityCode);
		item.setAdCode(adCode);
		return item;
	}

	/** "H:mm" as a time of today. */
	private static Date time(String hm) {
		Calendar c = Calendar.getInstance();
		String[] p = hm.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(p[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
