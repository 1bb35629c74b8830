package com.lantatix.nfc;

/*
 *需要使用的静态变量
 * 1.添加卡片的类型，MIRCARD代表添加的是非pboc卡，FINDCARD代表添加的是pboc卡
 */

public class CardIso {

	/**
	 * Shared static state, so the last card read overwrites the value for every caller.
	 */
	static String card_message = ""; //添加卡片的返回信息
	public static String add_card = "";  //返回添加的是什么卡
}
