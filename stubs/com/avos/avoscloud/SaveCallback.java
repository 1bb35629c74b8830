/*
 * Stand-in for the AVOS cloud SDK (com.avos.avoscloud): a cloud store. It is not the AVOS SDK; it
 * keeps objects in memory, per class, seeded from stubs/avos-data.json (see CloudStore).
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
