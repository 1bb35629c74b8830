/*
 * Holds a three-field string template, "00", "00" and an empty string; the getter returns the live
 * array, so edits by callers change it.
 */
package com.brabebex.reutil;

public class DataWriteCard {
	private String[] get_message_back={
		"00",
		"00",
		""
	};

	public String[] getGet_message_back() {
		return get_message_back;
	}

	public void setGet_message_back(String[] get_message_back) {
		this.get_message_back = get_message_back;
	}

}
