/*
 * Extends the AMap BusLineItem so a search result can be copied field by field with its line name
 * cut at the first "(". It also reads and writes the first and last bus times as HH:mm strings.
 * The getters slice Date.toString(), and the string setters build a Date from an hour and a
 * minute.
 */
package com.brabebex.busvariable;

import android.os.Parcelable;

import com.amap.api.services.busline.BusLineItem;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;

import java.sql.Date;

/**
 * 公交路线信息类 BusLineItem扩展类
 * 
 */
public class MyBusLineItem extends BusLineItem implements Parcelable {
	public MyBusLineItem() {
		super();
	}

	/**
	 * 用BusLineItem的数据生成MyBusLineItem类
	 * 
	 * @param item
	 */
	public MyBusLineItem(BusLineItem item) {
		super();
		// With a null item, none of the setters are called.
		if (item != null) {
			this.setBasicPrice(item.getBasicPrice());
			this.setBounds(item.getBounds());
			this.setBusCompany(item.getBusCompany());
			this.setBusLineId(item.getBusLineId());
			this.setBusLineType(item.getBusLineType());
			this.setBusStations(item.getBusStations());
			this.setCityCode(item.getCityCode());
			this.setDirectionsCoordinates(item.getDirectionsCoordinates());
			this.setDistance(item.getDistance());
			this.setFirstBusTime(item.getFirstBusTime());
			this.setLastBusTime(item.getLastBusTime());
			this.setOriginatingStation(item.getOriginatingStation());
			this.setTerminalStation(item.getTerminalStation());
			this.setTotalPrice(item.getTotalPrice());
			
			// Only the ASCII "(" is matched: "5路(A-B)" becomes "5路", and a name with no "(" is
			// kept whole.
			String temp = item.getBusLineName();
			if (temp.contains("(")) {
				this.setBusLineName(temp.substring(0, item.getBusLineName().indexOf("(")));
			} else {
				this.setBusLineName(item.getBusLineName());
			}
		}
	}

	/**
	 * 返回首班车时间的 HH:mm 字符串，没有时间时返回“未知”。
	 */
	public String getFirstBusTimeString() {
		java.util.Date date = this.getFirstBusTime();
		if (date != null) {
			// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 15
			// are HH:mm; "Mon Jan 01 08:30:00 ..." gives "08:30".
			String sReturn = date.toString();
			sReturn = sReturn.substring(11, 16);
			return sReturn;
		}
		// With no time set, this returns the localized "unknown" string from the app resources.
		return BMapApiDemoApp.getInstance_2().getResources().getString(R.string.unknown);
	}

	/**
	 * 使用String设置FirstBusTime
	 * 
	 * @param time
	 */
	public void setFirstBusTimeString(String time) {
		// "08:30" gives hour 8 and minute 30. Input without ":" throws
		// ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
		String temp[] = time.split(":");
		int temp1 = Integer.valueOf(temp[0]);
		int temp2 = Integer.valueOf(temp[1]);
		// The deprecated Date(year, month, day) constructor fixes the calendar date, and the
		// getter reads back only HH:mm.
		java.util.Date date = new java.util.Date(0, 0, 0);
		date.setHours(temp1);
		date.setMinutes(temp2);

		this.setFirstBusTime(date);
	}

	/**
	 * 返回末班车时间的 HH:mm 字符串，没有时间时返回“未知”。
	 */
	public String getLastBusTimeString() {
		java.util.Date date = this.getLastBusTime();
		if (date != null) {
			String sReturn = date.toString();
			sReturn = sReturn.substring(11, 16);
			return sReturn;
		}
		return BMapApiDemoApp.getInstance_2().getResources().getString(R.string.unknown);
	}

	/**
	 * 使用String设置LastBusTime
	 * 
	 * @param time
	 */
	public void setLastBusTimeString(String time) {
		String temp[] = time.split(":");
		int temp1 = Integer.valueOf(temp[0]);
		int temp2 = Integer.valueOf(temp[1]);
		java.util.Date date = new java.util.Date(0, 0, 0);
		date.setHours(temp1);
		date.setMinutes(temp2);

		this.setLastBusTime(date);
	}

	/**
	 * 去掉“（起）”、“（终）”、后保留小括号的内容
	 * 例如系统提供：5路（枣林新村-政府路口东），此函数会把该返回5路
	 */
	public String MyGetBusLineName() {
		// Names copied through the BusLineItem constructor are already cut at "(", so for those
		// objects this returns the stored name as is.
		String temp = super.getBusLineName();
		if (temp.contains("(")) {
			return temp.substring(0, temp.indexOf("("));
		} else {
			return temp;
		}
	}


	/**
	 * 去掉“（起）”、“（终）”、后保留小括号的内容
	 * 例如系统提供：5路（枣林新村-政府路口东），此函数可以把5路（枣林新村-政府路口东）变为5路
	 */
	public static String MyGetBusLineName(String str) {
		// This is the static form for raw names: "5路(A-B)" returns "5路", and a null str throws
		// NullPointerException.
		if (str.contains("(")) {
			return str.substring(0, str.indexOf("("));
		} else {
			return str;
		}
	}

	@Override
	public String toString() {
		return "lineName " + getBusLineName() + " station " + getBusCompany();
	}
}
