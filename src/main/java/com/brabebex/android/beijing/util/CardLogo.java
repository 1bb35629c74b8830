/*
 * Maps city names, written in Chinese, to drawable resource ids for card logos; the static block
 * fills the table once when the class is first loaded, and callers look up a logo by the exact
 * city-name string.
 */
package com.brabebex.android.beijing.util;

import com.brabebex.android.client.R;

import java.util.HashMap;

public class CardLogo {

	/**
	 * Public, static and mutable, so any code may add or replace entries; HashMap.get returns null
	 * for a city not listed here.
	 */
	public static HashMap<String, Integer> logoHashMap = new HashMap<String, Integer>();
	
	static {
		logoHashMap.put("北京", R.drawable.ic_card_beijing);
		logoHashMap.put("常熟", R.drawable.ic_card_changshu);
		logoHashMap.put("重庆", R.drawable.ic_card_chongqing);
		logoHashMap.put("哈尔滨", R.drawable.ic_card_haerbin);
		logoHashMap.put("合肥", R.drawable.ic_card_hefei);
		logoHashMap.put("绵阳", R.drawable.ic_card_mianyang);
		logoHashMap.put("南昌", R.drawable.ic_card_nanchang);
		logoHashMap.put("宁波", R.drawable.ic_card_ningbo);
		logoHashMap.put("青岛", R.drawable.ic_card_qingdao);
		logoHashMap.put("绍兴", R.drawable.ic_card_shaoxing);
		logoHashMap.put("深圳", R.drawable.ic_card_shenzhen);
		logoHashMap.put("台州", R.drawable.ic_card_taizhou);
		logoHashMap.put("成都", R.drawable.ic_card_chengdu);
		logoHashMap.put("潍坊", R.drawable.ic_card_weifang);
		logoHashMap.put("厦门", R.drawable.ic_card_xiamen);
		logoHashMap.put("沈阳", R.drawable.ic_card_shenyang);
		logoHashMap.put("清远", R.drawable.ic_card_qingyuan);
		logoHashMap.put("泉州", R.drawable.ic_card_quanzhou);
	}
	
}
