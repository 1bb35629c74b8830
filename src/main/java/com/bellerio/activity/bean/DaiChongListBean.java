/*
 * Reply holder with a message, an int state and a list of DaiChongBean entries whose fields,
 * distance and amount included, are all strings.
 */
package com.bellerio.activity.bean;

import java.util.List;

public class DaiChongListBean {
	public String message;
	public int state;
	public List<DaiChongBean> list;
	public static class DaiChongBean{
		public String id;
		public String logo;
		public String user;
		public String statue;
		public String amount;
		public String distance;
		public String address;
		public String user_id;
		public String pic;
	}
}
