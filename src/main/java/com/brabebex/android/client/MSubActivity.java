/*
 * Base activity that locks the screen to portrait and tracks whether a headset is plugged in.
 * headSetReceiver is registered in onResume and removed in onPause, so only the foreground
 * activity updates ResultContainer.isConnAudio. It also holds an optional ProgressDialog with
 * null-safe helpers. Lifecycle callbacks are logged through DebugManager.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity基类,统一竖屏显示和耳机插拔监听
 */

public class MSubActivity extends Activity {
	private static final String TAG = "MSubActivity";
	/**
	 * Not created here; subclasses assign it, so both helpers check for null first.
	 */
	public ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG, "========================onCreate");
		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * True only when dialog exists and is currently showing.
	 */
	public boolean inNotProgressDialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		}
		return false;
	}

	// 关闭进度条,返回是否关闭了正在显示的对话框
	public boolean dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			return true;
		}
		return false;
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
		// Paired with unregisterReceiver in onPause. Subclasses that override either method must
		// call super, or unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerReceiver(headSetReceiver,
				new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.printlni(TAG, "=======================onRestart");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugManager.printlni(TAG, "=======================onause");
		unregisterReceiver(headSetReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.printlni(TAG, "=======================onDestroy");
	}

	// 耳机监听事件
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// ACTION_HEADSET_PLUG is a sticky broadcast, so the current state is delivered right
			// after registration in onResume.
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				DebugManager.printlni(TAG, " in "
						+ intent.getExtras().getInt("state"));
				DebugManager.printlni(TAG, " in "
						+ intent.getExtras().getString("name"));
				DebugManager.printlni(TAG, " in "
						+ intent.getExtras().getInt("microphone"));
				// A state of 1 sets isConnAudio to 1; any other value, including 0, sets it to 0.
				if (intent.getExtras().getInt("state") == 1) {
					DebugManager.printlni(TAG, " in this is headphone plugged");
					ResultContainer.isConnAudio = 1;
				} else {
					DebugManager.printlni(TAG,
							" out this is headphone unplugged");
					ResultContainer.isConnAudio = 0;
				}
			}
		}
	};

}
