/*
 * Reply holder with string totals (amounts, todaymoney) and time-and-amount entries.
 */
package com.bellerio.activity.bean;

import java.util.List;

public class JiFenListBean {
	public String message;
	public int state;
	public String amounts;
	public String todaymoney;
	public List<JiFenBean> list;
	public static class JiFenBean{
		public String time;
		public String amount;
	}
}
