/*
 * Reply holder for orders; every OrderBean field, including amount, distance and integral, is a
 * string.
 */
package com.bellerio.activity.bean;

import java.util.List;

public class OrderListBean {
	public String message;
	public int state;
	public List<OrderBean> list;
	public static class OrderBean{
		public String id;
		public String name;
		public String logo;
		public String user;
		public String distance;
		public String pic;
		public String statue;
		public String amount;
		public String telephone;
		public String address;
		public String integral;
		public String help_name;
	}
}
