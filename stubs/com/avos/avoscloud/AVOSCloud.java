/*
 * Stand-in for the AVOS cloud SDK (com.avos.avoscloud): a cloud store. It is not the AVOS SDK; it
 * keeps objects in memory, per class, seeded from stubs/avos-data.json (see CloudStore).
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
