/*
 * Reply holder for notices, each with content, time, title and id strings.
 */
package com.bellerio.activity.bean;

import java.util.List;

public class NoticeListBean {
	public String message;
	public int state;
	public List<NoticeBean> list;
	public static class NoticeBean{
		public String content;
		public String time;
		public String title;
		public String id;
	}
}
