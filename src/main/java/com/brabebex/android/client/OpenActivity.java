/*
 * Hosts the app's main screen in a FlipperLayout that holds the Desktop menu view and the HomeNew
 * view. setListener wires the pages so that picking entry 0, 3 or 5 in Desktop brings the matching
 * view in through mRoot.close, and pages call back into open. The back key either opens the
 * flipper or asks before killing the process.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.location.Location;

public class OpenActivity extends Activity implements FlipperLayout.OnOpenListener {

	private FlipperLayout mRoot;
	private Desktop mDesktop;
	private HomeNew mHomeNew;
	private VersionActivity mVersion;
	private Location mLocation;
	private BMapApiDemoApp mApplication;
	private AppsCenter mAppsCenter;
	
	    LoginTrueActivity la;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		mApplication = (BMapApiDemoApp) this.getApplication();
		
		mRoot = new FlipperLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mRoot.setLayoutParams(params);

		// Written to shared BaseMessage before any page is constructed.
		BaseMessage.nfc_into="1111";
		mDesktop = new Desktop(this);
		mHomeNew = new HomeNew(this);
		mVersion = new VersionActivity(this);
		mLocation = new Location(mApplication, this,la);
		
		mAppsCenter = new AppsCenter(this);

		// Only Desktop and HomeNew are added here; the Version and Location views are passed to
		// mRoot.close when requested.
		mRoot.addView(mDesktop.getView(), params);
		mRoot.addView(mHomeNew.getView(), params);

		setContentView(mRoot);

		setListener();

		
	}

	private void setListener() {
		
		mHomeNew.setOnOpenListener(this);
		
		mVersion.setOnOpenListener(this);
		mLocation.setOnOpenListener(this);
		mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {

			@Override
			public void onChangeView(int viewIndex) {
				// Indexes other than 0, 3 and 5 are ignored. Location.init runs each time before
				// its view is shown.
				switch (viewIndex) {
				
				case 0:
					mRoot.close(mHomeNew.getView());
					break;
				
				case 3:
					mLocation.init();
					mRoot.close(mLocation.getView());
					break;
				case 5:
					mRoot.close(mVersion.getView());
					break;
				default:
					break;

				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: with screen state 0 it calls mRoot.open, and in any
		// other state it shows the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRoot.getScreenState() == 0) {
				mRoot.open();
			} else {
				dialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗?");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					// After finishing, the process is killed, so nothing after finish depends on
					// normal activity teardown.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OpenActivity.this.finish();
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	@Override
	public void open() {
		if (mRoot.getScreenState() == 0)
			mRoot.open();
	}

}
