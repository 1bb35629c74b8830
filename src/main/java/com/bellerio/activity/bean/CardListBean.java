/*
 * Reply holder for a card list: a message, an int state and CardBean entries whose fields, amounts
 * included, are all strings.
 */
package com.bellerio.activity.bean;

import java.util.List;

public class CardListBean {
	public String message;
	public int state;
	public List<CardBean> list;
	
	public static class CardBean{
		public String kid;
		public String logo;
		public String name;
		public String type;
		public String amount;
		public String balance;
		public String telephone;
		public String address;
		public String pic;
	}
}
