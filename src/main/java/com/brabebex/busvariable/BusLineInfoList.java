/*
 * Keeps bus-line search results as static state shared across the app: a forward list, a
 * reverse-direction list and a flag for which one is shown.
 */
package com.brabebex.busvariable;

import java.util.ArrayList;

/** 
 * 搜索到的公交信息列表
 * 
 */
public class BusLineInfoList {

	// 公交信息列表，去掉“（起）”、“（终）”、后保留小括号的内容。如 5路（枣林新村-政府路口东）返回 5路
	public static ArrayList<MyBusLineItem> busInfoList = new ArrayList<MyBusLineItem>();

	// 公交信息反向列表
	public static ArrayList<MyBusLineItem> reverseBusInfoList = new ArrayList<MyBusLineItem>();

	// 是否显示了反向路线
	public static boolean isShowReverse = false;
	
	/**
	 * Counts only the forward list.
	 */
	public static int size(){
		return busInfoList.size();
	}

}
