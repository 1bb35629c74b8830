/*
 * Holds static strings that the card-reading classes share between steps.
 */
package com.belsazo.nfc;

public class CardIso {

	public static String add_card = "";
	/**
	 * 卡片文件信息，各文件内容以":"拼接
	 */
	static String card_message = "";

}
