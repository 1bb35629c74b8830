/*
 * Stores the app's data in one private SharedPreferences file named "bus" as flat keys made of a
 * prefix, a field name and an index. newAddress keeps a ring of up to five user addresses, and
 * getUserAddress reads them back newest first. Bus line lists, string lists, string maps and lists
 * of maps each store a "size" key plus indexed entries, and each getter loops from 0 to that size.
 * Any Serializable object can go through saveObject and getObject as Base64 text. Each public
 * writer opens an Editor into the shared editor field and commits it, and the private bus line
 * helpers write into the editor that saveBusLineInfoList opened.
 */
package com.brabebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.brabebex.busvariable.MyAddress;
import com.brabebex.busvariable.MyBusLineItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MySharedPreferences {
	private SharedPreferences mySharedPreferences = null;
	/**
	 * Holds the Editor opened by the latest public writer. saveBusLineInfo writes through this
	 * field, so edit() must have set it before that helper runs.
	 */
	private Editor editor = null;
	/**
	 * The ring uses slots 0 to 4, stored as location0..location4 with matching lat and lng keys.
	 */
	private static final int userAddressMax = 5;


	public MySharedPreferences(Context context) {
		// Every instance opens this same file by name, so keys written through one instance are
		// seen by the others.
		mySharedPreferences = context.getSharedPreferences("bus",
				Context.MODE_PRIVATE);
	}

	/**
	 * Removes every key in the file at once: addresses, bus lines, lists, maps and serialized
	 * objects.
	 */
	public void clear() {
		editor = mySharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Walks the ring backwards from the last written slot, so the newest address comes first. For
	 * example, with size 5 and index 1, the first loop reads slots 1 and 0 and the second reads 4,
	 * 3 and 2. With nothing saved, the default size of -1 skips both loops and the list comes back
	 * empty.
	 */
	public ArrayList<MyAddress> getUserAddress() {
		ArrayList<MyAddress> address = new ArrayList<MyAddress>();

		int size = mySharedPreferences.getInt("userAddressSize", -1);
		if (size > 0) {
			int index = mySharedPreferences.getInt("userAddressIndex", 0);
			for (int i = index; i >= 0; i--) {
				MyAddress tmp = new MyAddress();
				tmp.location = mySharedPreferences
						.getString("location" + i, "");
				tmp.lat = mySharedPreferences.getFloat("lat" + i, 0);
				tmp.lng = mySharedPreferences.getFloat("lng" + i, 0);
				// Slot 0 stays empty until the ring wraps, because the first save goes to slot 1.
				// After one save, index is 1, slot 1 is read, and the empty slot 0 stops the loop.
				if(TextUtils.isEmpty(tmp.location)){
					break;
				}
				address.add(tmp);
			}
			// Slots above index hold older entries only after a wrap. Before that, size - 1 is one
			// below index, so this loop does not run.
			for (int i = size - 1; i > index; i--) {
				MyAddress tmp = new MyAddress();
				tmp.location = mySharedPreferences
						.getString("location" + i, "");
				tmp.lat = mySharedPreferences.getFloat("lat" + i, 0);
				tmp.lng = mySharedPreferences.getFloat("lng" + i, 0);
				if(TextUtils.isEmpty(tmp.location)){
					break;
				}
				address.add(tmp);
			}
		}

		return address;
	}

	/**
	 * Returns a location that carries only the stored coordinates of that address. An id at or
	 * past the list's size makes get throw IndexOutOfBoundsException.
	 */
	public AMapLocation getUserAddressLatLng(int id) {
		AMapLocation latlng = new AMapLocation(new String());
		// id counts the addresses newest first, as getUserAddress returns them and the address
		// rows list them, not the slot numbers they are stored under.
		MyAddress address = getUserAddress().get(id);
		latlng.setLatitude(address.lat);
		latlng.setLongitude(address.lng);

		return latlng;
	}

	public void newAddress(MyAddress userAddress) {
		// Both default to 0, and the index is incremented before the write, so the first address
		// lands in slot 1.
		int userAddressSize = mySharedPreferences.getInt("userAddressSize", 0);
		int userAddressIndex = mySharedPreferences.getInt("userAddressIndex", 0);
		
		userAddressIndex++;
		// After slot 4 the index wraps to 0, and the next write overwrites that slot.
		if(userAddressIndex >= userAddressMax){
			userAddressIndex = 0;
		}

		editor = mySharedPreferences.edit();
		
		editor.putString("location" + userAddressIndex, userAddress.location);
		// The float cast keeps only about seven significant digits of each coordinate.
		editor.putFloat("lat" + userAddressIndex, (float)userAddress.lat);
		editor.putFloat("lng" + userAddressIndex, (float)userAddress.lng);
		// Size stops growing at 5 while the index keeps cycling, so later saves replace slots
		// instead of adding them.
		if(userAddressSize < userAddressMax){
			userAddressSize++;
		}
		editor.putInt("userAddressSize", userAddressSize);
		editor.putInt("userAddressIndex", userAddressIndex);
		
		// The slot data and both counters are written together in this one commit.
		editor.commit();
	}
	
	/**
	 * objData must be Serializable, otherwise writeObject throws. On any IOException the stack
	 * trace is printed and nothing is committed, so an older value under key stays.
	 */
	public void saveObject(String key,Object objData){
		
		editor = mySharedPreferences.edit();
		
		//创建字节输出流  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		
		try {  
			//创建对象输出流，并封装字节流  
			ObjectOutputStream oos = new ObjectOutputStream(baos);  
			//将对象写入字节流  
			oos.writeObject(objData);  
			//将字节流编码成base64的字符窜  
			String busInfoList_Base64 = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));  
			
			editor.putString(key, busInfoList_Base64);
			editor.commit();
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
	}
	
	/**
	 * Reverses saveObject, turning Base64 text into bytes and then into an object. It returns null
	 * when the key is absent or empty, or when reading the stream fails.
	 */
	public Object getObject(String key){
		
		Object result = null;
		
		String busInfoList_Base64 = mySharedPreferences.getString(key, null);
		
		if(! TextUtils.isEmpty(busInfoList_Base64)){
			
			byte[] base64String = android.util.Base64.decode(busInfoList_Base64.getBytes(), android.util.Base64.DEFAULT);  
			ByteArrayInputStream bais = new ByteArrayInputStream(base64String);  
			try {  
				ObjectInputStream bs = new ObjectInputStream(bais); 
				result= bs.readObject();  
			} catch (StreamCorruptedException e) {  
				e.printStackTrace();  
			} catch (IOException e) {  
				e.printStackTrace();  
			} catch (ClassNotFoundException e) {  
				e.printStackTrace();  
			} 
		}
		
		return result;
	}


	/**
	 * A null list stores size 0. Only the given editor is touched, so the caller must commit.
	 * Entries beyond the new size from a longer earlier list stay in the file, but readers stop at
	 * size.
	 */
	private void saveLatLngPointList(String keyEndString,
			List<LatLonPoint> list, Editor editor) {
		int size = list == null ? 0 : list.size();
		editor.putInt(keyEndString + "size", size);

		for (int i = 0; i < size; i++) {
			LatLonPoint point = list.get(i);
			editor.putFloat(keyEndString + "lat" + i,
					(float) point.getLatitude());
			editor.putFloat(keyEndString + "lng" + i,
					(float) point.getLongitude());
		}

	}

	/**
	 * A missing size gives an empty list, and a missing coordinate reads as 0.
	 */
	private List<LatLonPoint> getLatLngPointList(String keyEndString) {
		List<LatLonPoint> list = new ArrayList<LatLonPoint>();
		int size = mySharedPreferences.getInt(keyEndString + "size", 0);

		for (int i = 0; i < size; i++) {
			LatLonPoint aPoint = new LatLonPoint(mySharedPreferences.getFloat(
					keyEndString + "lat" + i, 0), mySharedPreferences.getFloat(
					keyEndString + "lng" + i, 0));
			list.add(aPoint);
		}

		return list;
	}

	/**
	 * Keys are the prefix, the field and the index: for prefix line0BusStations, station 2's name
	 * goes under line0BusStationsBusStationName2. Each station's getLatLonPoint() is dereferenced,
	 * so it must not be null.
	 */
	private void saveBusStationList(String keyEndString,
			List<BusStationItem> list, Editor editor) {
		int size = list == null ? 0 : list.size();
		editor.putInt(keyEndString + "size", size);

		for (int i = 0; i < size; i++) {
			BusStationItem aBusStationItem = list.get(i);
			editor.putString(keyEndString + "BusStationName" + i,
					aBusStationItem.getBusStationName());
			editor.putString(keyEndString + "AdCode" + i,
					aBusStationItem.getAdCode());
			editor.putString(keyEndString + "BusStationId" + i,
					aBusStationItem.getBusStationId());
			editor.putString(keyEndString + "CityCode" + i,
					aBusStationItem.getCityCode());
			editor.putFloat(keyEndString + "BusStationLat" + i,
					(float) aBusStationItem.getLatLonPoint().getLatitude());
			editor.putFloat(keyEndString + "BusStationLon" + i,
					(float) aBusStationItem.getLatLonPoint().getLongitude());
		}

	}

	/**
	 * Rebuilds each station with null for any missing string and 0 for any missing coordinate.
	 */
	private List<BusStationItem> getBusStationList(String keyEndString) {
		int size = mySharedPreferences.getInt(keyEndString + "size", 0);
		List<BusStationItem> list = new ArrayList<BusStationItem>();

		for (int i = 0; i < size; i++) {
			BusStationItem tmp = new BusStationItem();

			tmp.setBusStationName(mySharedPreferences.getString(keyEndString
					+ "BusStationName" + i, null));
			tmp.setAdCode(mySharedPreferences.getString(keyEndString + "AdCode"
					+ i, null));
			tmp.setBusStationId(mySharedPreferences.getString(keyEndString
					+ "BusStationId" + i, null));
			tmp.setCityCode(mySharedPreferences.getString(keyEndString
					+ "CityCode" + i, null));

			float lat = mySharedPreferences.getFloat(keyEndString
					+ "BusStationLat" + i, 0);
			float lon = mySharedPreferences.getFloat(keyEndString
					+ "BusStationLon" + i, 0);
			tmp.setLatLonPoint(new LatLonPoint(lat, lon));

			list.add(tmp);
		}

		return list;
	}

	/**
	 * Writes through the editor field rather than a parameter, so saveBusLineInfoList must call
	 * edit() first. A null item writes nothing at its prefix.
	 */
	private void saveBusLineInfo(String keyEndString, MyBusLineItem busLineItem) {
		if (busLineItem != null) {
			editor.putFloat(keyEndString + "BasicPrice",
					busLineItem.getBasicPrice());
			saveLatLngPointList(keyEndString + "Bounds",
					busLineItem.getBounds(), editor);
			editor.putString(keyEndString + "BusCompany",
					busLineItem.getBusCompany());
			editor.putString(keyEndString + "BusLineId",
					busLineItem.getBusLineId());
			editor.putString(keyEndString + "BusLineName",
					busLineItem.getBusLineName());
			editor.putString(keyEndString + "BusLineType",
					busLineItem.getBusLineType());
			saveBusStationList(keyEndString + "BusStations",
					busLineItem.getBusStations(), editor);
			editor.putString(keyEndString + "CityCode",
					busLineItem.getCityCode());
			saveLatLngPointList(keyEndString + "DirectionsCoordinates",
					busLineItem.getDirectionsCoordinates(), editor);
			editor.putFloat(keyEndString + "Distance",
					busLineItem.getDistance());
			editor.putString(keyEndString + "FirstBusTime",
					busLineItem.getFirstBusTimeString());
			editor.putString(keyEndString + "LastBusTime",
					busLineItem.getLastBusTimeString());
			editor.putString(keyEndString + "OriginatingStation",
					busLineItem.getOriginatingStation());
			editor.putString(keyEndString + "TerminalStation",
					busLineItem.getTerminalStation());
			editor.putFloat(keyEndString + "TotalPrice",
					busLineItem.getTotalPrice());
		}
	}

	/**
	 * Uses the same key suffixes as saveBusLineInfo. A suffix changed in one method and not the
	 * other reads back as a default value.
	 */
	private MyBusLineItem getBusLineInfo(String keyEndString) {
		MyBusLineItem tmp = new MyBusLineItem();
		tmp.setBasicPrice(mySharedPreferences.getFloat(keyEndString
				+ "BasicPrice", 0));
		tmp.setBounds(getLatLngPointList(keyEndString + "Bounds"));
		tmp.setBusCompany(mySharedPreferences.getString(keyEndString
				+ "BusCompany", null));
		tmp.setBusLineId(mySharedPreferences.getString(keyEndString
				+ "BusLineId", null));
		tmp.setBusLineName(mySharedPreferences.getString(keyEndString
				+ "BusLineName", null));
		tmp.setBusLineType(mySharedPreferences.getString(keyEndString
				+ "BusLineType", null));
		tmp.setBusStations(getBusStationList(keyEndString + "BusStations"));
		tmp.setCityCode(mySharedPreferences.getString(keyEndString + "CityCode",
				null));
		tmp.setDirectionsCoordinates(getLatLngPointList(keyEndString
				+ "DirectionsCoordinates"));
		tmp.setDistance(mySharedPreferences
				.getFloat(keyEndString + "Distance", 0));
		tmp.setFirstBusTimeString(mySharedPreferences.getString(keyEndString
				+ "FirstBusTime", null));
		tmp.setLastBusTimeString(mySharedPreferences.getString(keyEndString
				+ "LastBusTime", null));
		tmp.setOriginatingStation(mySharedPreferences.getString(keyEndString
				+ "OriginatingStation", null));
		tmp.setTerminalStation(mySharedPreferences.getString(keyEndString
				+ "TerminalStation", null));
		tmp.setTotalPrice(mySharedPreferences.getFloat(keyEndString
				+ "TotalPrice", 0));
		return tmp;
	}

	/**
	 * Keeps at most six lines, under the prefix reverseLine or line depending on isReverseLine, so
	 * both directions can be stored side by side. For example, 8 items with false are stored as
	 * line0..line5 with lineSize 6.
	 */
	public void saveBusLineInfoList(ArrayList<MyBusLineItem> list,
			boolean isReverseLine) {
		int size = list == null ? 0 : list.size();
		if (size > 6) {
			size = 6;
		}
		editor = mySharedPreferences.edit();

		if (isReverseLine) {
			for (int i = 0; i < size; i++) {
				saveBusLineInfo("reverseLine" + i, list.get(i));
			}
			editor.putInt("reverseLineSize", size);
		} else {
			for (int i = 0; i < size; i++) {
				saveBusLineInfo("line" + i, list.get(i));
			}
			editor.putInt("lineSize", size);
		}
		// A single commit covers every line and the size.
		editor.commit();
	}

	/**
	 * Reads lineSize or reverseLineSize entries, using the same prefix choice that was made when
	 * saving.
	 */
	public ArrayList<MyBusLineItem> getBusLineInfoList(boolean isReverseLine) {
		ArrayList<MyBusLineItem> list = new ArrayList<MyBusLineItem>();

		int size;
		if (isReverseLine) {
			size = mySharedPreferences.getInt("reverseLineSize", 0);
			for (int i = 0; i < size; i++) {
				MyBusLineItem tmp = getBusLineInfo("reverseLine" + i);
				list.add(tmp);
			}
		} else {
			size = mySharedPreferences.getInt("lineSize", 0);
			for (int i = 0; i < size; i++) {
				MyBusLineItem tmp = getBusLineInfo("line" + i);
				list.add(tmp);
			}
		}

		return list;
	}

	/**
	 * A null list changes nothing. Otherwise the size and the entries keyword0, keyword1 and so on
	 * are written in one commit.
	 */
	public void saveList(String keyword, ArrayList<String> list) {
		if (list != null) {
			editor = mySharedPreferences.edit();
			int size = list.size();
			editor.putInt(keyword + "size", size);
			for (int i = 0; i < size; i++) {
				editor.putString(keyword + i, list.get(i));
			}
			editor.commit();
		}
	}

	/**
	 * Removes only the size key, which is enough for getList to return an empty list. The entries
	 * themselves stay until they are overwritten.
	 */
	public void clearList(String keyword) {
		editor = mySharedPreferences.edit();
		editor.remove(keyword + "size");
		editor.commit();
	}

	/**
	 * Any index below size that has no stored string comes back as a null element.
	 */
	public ArrayList<String> getList(String keyword) {
		int size = mySharedPreferences.getInt(keyword + "size", 0);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			list.add(mySharedPreferences.getString(keyword + i, null));
		}
		return list;
	}

	// 注意在不需要的时候调用 clearList(String keyword)进行清空
	public void addToList(String keyword, String newElement) {
		// Appends at the stored size and then raises the size. With no earlier size, the element
		// goes to keyword0.
		if (newElement != null) {
			editor = mySharedPreferences.edit();
			int size = mySharedPreferences.getInt(keyword + "size", 0);
			editor.putString(keyword + size, newElement);
			editor.putInt(keyword + "size", ++size);
			editor.commit();
		}
	}

	/**
	 * Flattens the map into paired keywordkeyN and keywordvalueN entries, numbered from 0 in the
	 * map's iteration order. getMap returns a HashMap, so this order is not kept.
	 */
	public void saveMap(String keyword, HashMap<String, String> map) {
		if (map != null) {
			editor = mySharedPreferences.edit();
			Iterator<String> keyIter = map.keySet().iterator();
			String key;
			String value;
			int index = 0;

			while (keyIter.hasNext()) {
				key = keyIter.next();
				editor.putString(keyword + "key" + index, key);
				value = map.get(key);
				editor.putString(keyword + "value" + index, value);
				index++;
			}

			editor.putInt(keyword + "size", index);
			editor.commit();
		}
	}

	public void addToMap(String keyword, HashMap<String, String> map) {
		if (map != null) {
			editor = mySharedPreferences.edit();
			String array[] = map.keySet().toArray(new String[0]);
			int index = map.size();
			editor.putString(keyword + "key" + index, array[0]);
			editor.putString(keyword + "value" + index, map.get(array[0]));
			index++;
			editor.putInt(keyword + "size", index);
			editor.commit();
		}
	}

	/**
	 * Pairs that share a key collapse to the last one read, and a missing key entry becomes a null
	 * key, which HashMap accepts.
	 */
	public HashMap<String, String> getMap(String keyword) {
		HashMap<String, String> map = new HashMap<String, String>();
		int size = mySharedPreferences.getInt(keyword + "size", 0);
		String key;
		String value;

		for (int i = 0; i < size; i++) {
			key = mySharedPreferences.getString(keyword + "key" + i, null);
			value = mySharedPreferences.getString(keyword + "value" + i, null);
			map.put(key, value);
		}

		return map;
	}

	/**
	 * Removes every key and value pair up to the stored size, then the size itself, all in one
	 * commit.
	 */
	public void clearMap(String keyword) {
		HashMap<String, String> map = new HashMap<String, String>();
		int size = mySharedPreferences.getInt(keyword + "size", 0);

		editor = mySharedPreferences.edit();
		for (int i = 0; i < size; i++) {
			editor.remove(keyword + "key" + i);
			editor.remove(keyword + "value" + i);
		}

		editor.remove(keyword + "size");
		editor.commit();
	}

	/**
	 * Each map is stored through saveMap under keyword plus its index, so for keyword h, map 0
	 * uses keys h0key0, h0size and so on. Each saveMap commits on its own, and the outer size is
	 * committed last.
	 */
	public void saveListMap(String keyword,
			ArrayList<HashMap<String, String>> list) {
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				saveMap(keyword + i, list.get(i));
			}
			editor = mySharedPreferences.edit();
			editor.putInt(keyword + "size", size);
			editor.commit();
		}
	}

	/**
	 * The new map is committed under keyword plus the old size before the outer size is raised to
	 * include it.
	 */
	public void addToListMap(String keyword, HashMap<String, String> newMap) {
		if (newMap != null) {
			int size = mySharedPreferences.getInt(keyword + "size", 0);
			saveMap(keyword + size, newMap);

			editor = mySharedPreferences.edit();
			editor.putInt(keyword + "size", ++size);
			editor.commit();
		}
	}

	/**
	 * Drops only the outer size, so getListMap returns an empty list. The inner maps stay in the
	 * file until clearMap is called on each prefix.
	 */
	public void clearListMap(String keyword) {
		editor = mySharedPreferences.edit();
		editor.remove(keyword + "size");
		editor.commit();
	}

	/**
	 * Rebuilds each map through getMap, using the same keyword-plus-index prefix that the save
	 * methods used.
	 */
	public ArrayList<HashMap<String, String>> getListMap(String keyword) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		int size = mySharedPreferences.getInt(keyword + "size", 0);
		for (int i = 0; i < size; i++) {
			list.add(getMap(keyword + i));
		}
		return list;
	}
}
