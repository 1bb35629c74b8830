/*
 * Holds a list of Orderlist entries together with requestype and backcode, plus an itemcount kept
 * next to the list. The default constructor starts with an empty Vector that addItem appends to.
 * The other constructor and setters replace the list with whatever List they receive. Every getter
 * for the list returns the stored object itself, not a copy. Items added through that reference do
 * not change itemcount.
 */
package com.brabebex.init;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class XFOrder implements Serializable {

	/**
	 * Counted by addItem; setOrderlist, setItemlist and the three-argument constructor
	 * set it to the size of the list they store.
	 */
	private int itemcount;

	/**
	 * The getters and setters declare it with the raw List type.
	 */
	private List<Orderlist> orderlist;

	private String requestype, backcode;

	public XFOrder() {
		// Starts empty, so itemcount 0 matches its size.
		orderlist = new Vector<Orderlist>(0);
	}

	/**
	 * Returns the new count. After the default constructor, the first call returns 1 and the
	 * second returns 2.
	 */
	public int addItem(Orderlist item) {
		orderlist.add(item);
		itemcount = itemcount + 1;
		return itemcount;
	}

	/**
	 * The location must be from 0 to size minus 1, or the list's get throws
	 * IndexOutOfBoundsException.
	 */
	public Orderlist getItem(int location) {
		return orderlist.get(location);
	}

	public List<Orderlist> getAllItems() {
		return orderlist;
	}

	public String getRequestype() {
		return requestype;
	}

	public void setRequestype(String requestype) {
		this.requestype = requestype;
	}

	public String getBackcode() {
		return backcode;
	}

	public void setBackcode(String backcode) {
		this.backcode = backcode;
	}

	public List getOrderlist() {
		return orderlist;
	}

	/**
	 * Both the list and the count come from the argument. A null list gives count 0.
	 */
	public void setOrderlist(List orderlist) {
		this.orderlist = orderlist;
		this.itemcount = orderlist == null ? 0 : orderlist.size();
	}

	public XFOrder(String requestype, String backcode, List orderlist) {
		super();
		this.requestype = requestype;
		this.backcode = backcode;
		this.orderlist = orderlist;
		this.itemcount = orderlist == null ? 0 : orderlist.size();
	}

	/**
	 * Creates one empty HashMap per order entry. With three entries it returns three maps, and
	 * none of them holds any keys.
	 */
	public List getAllItemForListView() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		int size = orderlist.size();
		Map<String, Object> item;

		for (int i = 0; i < size; i++) {
			item = new HashMap<String, Object>();

			data.add(item);
		}
		return data;
	}

	public int getItemcount() {
		return itemcount;
	}

	/**
	 * Changes only the count. The list is untouched, so the two can disagree afterwards.
	 */
	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}

	public List<Orderlist> getItemlist() {
		return orderlist;
	}

	public void setItemlist(List<Orderlist> itemlist) {
		this.orderlist = itemlist;
		this.itemcount = itemlist == null ? 0 : itemlist.size();
	}

}
