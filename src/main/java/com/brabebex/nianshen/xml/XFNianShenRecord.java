/*
 * Wraps the result of one parsed message: a message code, a request type and the list of
 * NianShenRecord items. It also offers helpers to add, fetch and count items and to build a list
 * of maps for a ListView adapter. The parser fills it through setMessagecode and setItemlist, not
 * addItem.
 */
package com.brabebex.nianshen.xml;

import com.brabebex.nianshen.vo.NianShenRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class XFNianShenRecord implements Serializable {

	private String requestype;
	private String messagecode;
	private List<NianShenRecord> tradelist;

	/**
	 * Counted by addItem; setTradelist, setItemlist and the three-argument constructor set it to
	 * the size of the list they store.
	 */
	private int itemcount;

	public XFNianShenRecord() {
		// Starts as an empty Vector with initial capacity 0, so the list is non-null right after
		// this constructor.
		tradelist = new Vector<NianShenRecord>(0);
	}

	/**
	 * Returns the count after adding, for example 1 for the first call on a new instance.
	 */
	public int addItem(NianShenRecord item) {
		tradelist.add(item);
		return ++itemcount;
	}

	/**
	 * Throws IndexOutOfBoundsException when location is outside 0 to size minus one.
	 */
	public NianShenRecord getItem(int location) {
		return tradelist.get(location);
	}

	public List<NianShenRecord> getAllItems() {
		return tradelist;
	}

	/**
	 * @return the requestype
	 */
	public String getRequestype() {
		return requestype;
	}

	/**
	 * @param requestype
	 *            the requestype to set
	 */
	public void setRequestype(String requestype) {
		this.requestype = requestype;
	}

	/**
	 * @return the messagecode
	 */
	public String getMessagecode() {
		return messagecode;
	}

	/**
	 * @param messagecode
	 *            the messagecode to set
	 */
	public void setMessagecode(String messagecode) {
		this.messagecode = messagecode;
	}

	/**
	 * @return the tradelist
	 */
	public List<NianShenRecord> getTradelist() {
		return tradelist;
	}

	/**
	 * @param tradelist
	 *            the tradelist to set
	 */
	public void setTradelist(List<NianShenRecord> tradelist) {
		this.tradelist = tradelist;
		this.itemcount = tradelist == null ? 0 : tradelist.size();
	}

	public XFNianShenRecord(String requestype, String messagecode, List tradelist) {
		this.requestype = requestype;
		this.messagecode = messagecode;
		this.tradelist = tradelist;
		this.itemcount = tradelist == null ? 0 : tradelist.size();
	}

	/**
	 * 
	 * @return 供ListView显示所用的条目列表，每条记录对应一个空Map
	 */
	public List getAllItemForListView() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// The size is read once; for example, three records give three empty maps.
		for (int i = 0, size = tradelist.size(); i < size; i++) {
			Map<String, Object> item = new HashMap<String, Object>();

			data.add(item);
		}
		return data;
	}

	public int getItemcount() {
		return itemcount;
	}

	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}

	public List<NianShenRecord> getItemlist() {
		return tradelist;
	}

	public void setItemlist(List<NianShenRecord> itemlist) {
		this.tradelist = itemlist;
		this.itemcount = itemlist == null ? 0 : itemlist.size();
	}
}
