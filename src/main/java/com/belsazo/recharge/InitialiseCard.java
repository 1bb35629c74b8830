/*
 * Prepares a card for recharge by sending a fixed sequence of commands through Iso7816.Tag: read
 * the directory, read file 05, select the wallet application, read file 15 and fetch a random
 * number. Each response is turned into a string and compared with 6F00, the failure marker. The
 * first failure stops the sequence and returns 6F0000, and only a full run returns 000000.
 */
package com.belsazo.recharge;

import com.brabebex.nianshen.util.DebugManager;
import com.lantatix.nfc.Iso7816;

public class InitialiseCard {
	private static final String TAG = "InitialiseCard";

	/**
	 * 功能：圈存其他城市卡初始化
	 * <pre>
	 * 依次获取目录、05文件、选择钱包应用、15文件、随机数
	 * </pre>
	 * @param cityCode
	 * @return 000000:成功 6F0000:失败
	 */
	public static String initialiseCard(String cityCode) {
		String key_before = "";
		String key_after = "";
		DebugManager.printlni(TAG, "其他城市卡片初始化");
		/*
		 * 获取目录
		 */
		String root = Iso7816.Tag.getRoot().toString();
		if (root.equals("6F00")) {
			DebugManager.printlni("获取目录失败", root);
			return "6F0000";
		} else {
			DebugManager.printlni("获取目录success", root);
		}
		/*
		 * 读取05文件
		 */
		String card_05 = Iso7816.Tag.find05().toString();
		if (card_05.equals("6F00")) {
			DebugManager.printlni("初始化05文件失败", card_05);
			return "6F0000";
		}
		// Drops the trailing four characters before logging; a response shorter than four
		// characters throws StringIndexOutOfBoundsException.
		key_before = card_05.substring(0, card_05.length() - 4);
		DebugManager.printlni("05文件密文", key_before);
		if (key_before.equals("6F00")) {
			return "6F0000";
		}
		/*
		 * 选择应用钱包
		 */
		String getU = Iso7816.Tag.selectUse(true).toString();
		if (getU.equals("6F00")) {
				DebugManager.printlni("选择钱包应用", getU);
			return "6F0000";
		}
		/*
		 * 读取15文件
		 */
		String card_15 = Iso7816.Tag.selectZFive().toString();
		if (card_15.equals("6F00")) {
			return "6F0000";
		}
		key_after = card_15.substring(0, card_15.length() - 4);
		DebugManager.printlni("15文件密文", key_after);
		if (key_after.equals("6F00")) {
			return "6F0000";
		}
		/*
		 * 随机数
		 */
		String card_suiji = Iso7816.Tag.getSuij().toString();
		if (card_suiji.equals("6F00")) {
			return "6F0000";
		}
		card_suiji.substring(0, card_suiji.length() - 4);
		DebugManager.printlni("init success", "");
		return "000000";
	}

}
