/*
 * Initializes the AVOSCloud SDK once, when the application process starts, before any activity.
 */
package com.brabebex.nianshen;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;

public class LoginApp extends Application {
	
	  @Override
    public void onCreate() {
		super.onCreate();
			AVOSCloud.initialize(this,
					"YOUR_APP_ID",
					"YOUR_APP_KEY");	
    }	
}
