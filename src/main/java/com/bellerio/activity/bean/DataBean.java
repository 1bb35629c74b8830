/*
 * Flat reply holder with a message, an id, an int state, a pic and a num.
 */
package com.bellerio.activity.bean;

public class DataBean {
	public String message;
	public String id;
	public int state;
	public String pic;
	public String num;
}
