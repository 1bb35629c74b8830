/*
 * Holds two process-wide static lists, of nearby results and current-location results, that start
 * empty and are shared by every class using them.
 */
package com.brabebex.android.client;

import com.brabebex.location.CurrentLocationResult;
import com.brabebex.location.NearByResult;

import java.util.ArrayList;
import java.util.List;

public class RenRenData {

	public static List<NearByResult> mNearByResults = new ArrayList<NearByResult>();
	public static List<CurrentLocationResult> mCurrentLocationResults = new ArrayList<CurrentLocationResult>();
}
