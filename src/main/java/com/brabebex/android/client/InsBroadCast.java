/*
 * Listens for package broadcasts. For an added package it prints the package name; removals and
 * replacements are matched but do nothing.
 */
package com.brabebex.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InsBroadCast extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{  
			// The data string of an added-package broadcast is a "package:" URI. Dropping its
			// first 8 characters turns "package:com.example" into "com.example".
			String packageName = intent.getDataString().substring(8);
			System.out.println("---------------" + packageName );  
		}else if("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())){  
			// your operations when removing application  
		}else if("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())){  
			// your operations when replacing application  
		}  
	}
}
