/*
 * Base activity that fixes the screen to portrait, holds an optional progress dialog that callers
 * can query and dismiss, and logs each lifecycle step. It registers a headset-plug receiver in
 * onResume, unregisters it in onPause, and logs every plug or unplug event it
 * receives.
 */
package com.brabebex.nianshen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brabebex.nianshen.util.DebugManager;

public class MSubActivity extends Activity {	

	private final static String TAG = "MSubActivity";
	/**
	 * Public and may be null; both helpers below treat null the same as a hidden dialog.
	 */
	public ProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG, "========================onCreate");
		// Every screen built on this class is fixed to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * True only while a dialog is set and showing; it changes nothing.
	 */
	public  boolean inNotProgressDialogDismiss() {
		if (dialog != null&& dialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Dismisses only a showing dialog and reports whether it did, so calling it twice does nothing
	 * the second time.
	 */
	public boolean dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}

	@Override
	public void onStart() {
		super.onStart();
		
		DebugManager.printlni(TAG, "=======================onStart");

	}

	@Override
	public void onStop() {
		super.onStop();
		DebugManager.printlni(TAG, "=======================onStop");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugManager.printlni(TAG, "=======================onResume");
		
		/* 注册耳机插拔广播监听器 */
		this.registerReceiver(headSetReceiver, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.printlni(TAG, "=======================onRestart");
	}

	/**
	 * Stops headset broadcasts before the activity leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		DebugManager.printlni(TAG, "=======================onause");
		
		/* 取消耳机插拔广播监听器 */
		this.unregisterReceiver(headSetReceiver);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.printlni(TAG, "=======================onDestroy");
	}

	/**
	 * 音频插拔监视器
	 */
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the headset action is acted on, matching the filter used at registration.
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_HEADSET_PLUG)){				
			    DebugManager.printlni(TAG, " in "+intent.getExtras().getInt("state"));
			    DebugManager.printlni(TAG, " in "+intent.getExtras().getString("name"));
			    DebugManager.printlni(TAG, " in "+intent.getExtras().getInt("microphone"));
			    // The state extra is 1 when a headset is plugged in; any other value is logged as
			    // unplugged.
			    if(intent.getExtras().getInt("state")==1){
			    	DebugManager.printlni(TAG, " in this is headphone plugged");
			    }else{
			    	DebugManager.printlni(TAG, " out this is headphone unplugged");
			    }
			}
		}
	};
}
