/*
 * Reply holder for a message list, with rid, type, help_name, time and telephone per entry.
 */
package com.bellerio.activity.bean;

import java.util.List;

public class MessageListBean {
	public String message;
	public int state;
	public List<MessageBean> list;
	public static class MessageBean{
		public String rid;
		public String type;
		public String help_name;
		public String time;
		public String telephone;
	}
}
