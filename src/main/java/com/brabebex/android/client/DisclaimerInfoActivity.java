/*
 * Shows a disclaimer with one accept button; accepting opens BusCardActivity and finishes this
 * screen. The back key is consumed and only calls backActivity, which builds an Intent and starts
 * nothing.
 */
package com.brabebex.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class DisclaimerInfoActivity extends MSubActivity implements
		View.OnClickListener {

	static final private String TAG = "DisclaimerActivity";

	private Button btn_disclaimer_accept;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");
		// Window features must be requested before setContentView, so this call comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_disclaimer);
		btn_disclaimer_accept = (Button) findViewById(R.id.btn_disclaimer_accept);
		btn_disclaimer_accept.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		switch (viewID) {
		// Calling finish() after startActivity takes the disclaimer off the back stack, so going
		// back from BusCardActivity does not return here.
		case R.id.btn_disclaimer_accept:
			Intent intent = new Intent();
			intent.setClass(DisclaimerInfoActivity.this,
					BusCardActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unused")
    private void backActivity() {
		Intent intent = new Intent();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Returning true marks back as handled, so the superclass handling never runs for it;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * These lifecycle overrides only log through DebugManager.
	 */
	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");

	}

	@Override
	public void onStop() {
		super.onStop();
		DebugManager.println(TAG, "====================onStop");

	}

	@Override
	public void onResume() {
		super.onResume();
		DebugManager.println(TAG, "====================onResume");

	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.println(TAG, "====================onReStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugManager.println(TAG, "====================onPause");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy");
	}

}
