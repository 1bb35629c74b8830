/*
 * Stand-in for the AVOS cloud SDK (com.avos.avoscloud): a cloud store. It is not the AVOS SDK; it
 * keeps objects in memory, per class, seeded from stubs/avos-data.json (see CloudStore).
 */
package com.avos.avoscloud;

public class AVException extends Exception {
	public static final int OBJECT_NOT_FOUND = 101;

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
