package com.brabebex.util;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音频读卡器查询/充值时当前城市的全局信息
 */
public class CityForSearch {

	/**
	 * 设定当前城市：name 城市名，code 卡内城市代码（如 "4000"），shortCode 城市编号（如 "400000"）
	 */
	public static void getCurrentCity(String name, String code, String shortCode) {
		MessageData.cityName = name;
		BaseMessage.citydata = code;
		BaseMessage.city_id = shortCode;
	}

	/** 卡片有效期 yyyyMMdd 不早于今天时为 true */
	public static boolean check_time_begin(String timeline) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return timeline != null && timeline.compareTo(today) >= 0;
	}
}
