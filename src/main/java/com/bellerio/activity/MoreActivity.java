/*
 * Shows the app's "more" page: rows open the about screen, the help screen, a share chooser and
 * feedback, and the version name is shown in a text view. Feedback opens only when
 * CityRechargeMess.pos_id is non-empty; otherwise the login screen opens. Pressing Back twice
 * within Const.EXIT_TIMEOUT ends the whole process, and a single press shows a hint.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.client.FeedBackActivity;
import com.brabebex.android.client.HelpActivity;
import com.brabebex.android.client.LoginTrueActivity;
import com.brabebex.android.client.R;
import com.brabebex.android.client.VersionActivity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.Const;
import com.bellerio.activity.base.BaseActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout aboutus;
	private RelativeLayout helpus;
	private RelativeLayout shareto;
	private TextView mVersion;
	private RelativeLayout messageback;
	/**
	 * Time of the last Back press, starting at 0, so the first press always just shows the hint.
	 */
	private long mClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bellerio_activity_more);
		aboutus = (RelativeLayout) findViewById(R.id.aboutus);
		helpus = (RelativeLayout) findViewById(R.id.helpus);
		shareto = (RelativeLayout)findViewById(R.id.shareto);
		messageback = (RelativeLayout)findViewById(R.id.messageback);
		mVersion = (TextView) findViewById(R.id.tv_version);
		// A versionName of "2.1" shows as "V2.1"; if the lookup fails, the default "未知" is shown
		// instead.
		mVersion.setText("V" + getVersion());
		aboutus.setOnClickListener(this);
		helpus.setOnClickListener(this);
		shareto.setOnClickListener(this);
		messageback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.aboutus:
			Intent intent = new Intent(this, VersionActivity.class);
			startActivity(intent);
			break;

		case R.id.helpus:
			Intent helpin = new Intent(this, HelpActivity.class);
			startActivity(helpin);
			break;

		case R.id.shareto:
			Intent intentt = new Intent(Intent.ACTION_SEND);
			intentt.setType("text/plain");// 分享纯文本
			// 分享的主题
			intentt.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_extra_subject));
			// 分享的内容
			intentt.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.title_extra_text));
			// The activity title becomes the chooser's title; the subject and text come from
			// string resources.
			startActivity(Intent.createChooser(intentt, getTitle()));
			break;

		case R.id.messageback:
			// TextUtils.isEmpty covers both null and "", so either one sends the user to login
			// instead of feedback.
			if (!TextUtils.isEmpty(CityRechargeMess.pos_id)) {
				 Intent messagebackin = new Intent(this, FeedBackActivity.class);
		            startActivity(messagebackin);
			} else {
				Intent messagebackin = new Intent(this, LoginTrueActivity.class);
				startActivity(messagebackin);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Requiring repeat count 0 ignores the auto-repeat events from holding the key down.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			long second = System.currentTimeMillis();
			// Example with a timeout of 2000 ms: presses at 10000 and 11500 give a gap of 1500,
			// which is under 2000, so the app exits; a gap of 2500 only resets mClickTime and
			// shows the hint again.
			if (second - mClickTime < Const.EXIT_TIMEOUT) {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				mClickTime = second;
				Toast.makeText(this, R.string.click_for_quit, Toast.LENGTH_SHORT).show();
			}
			// Returning true consumes Back in both cases, so the default handler never closes the
			// page on a single press.
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	private String getVersion() {
		PackageManager packageManager = getPackageManager();
		String versionName = "未知";
		try {
			// Flags 0 asks for basic package info only; NameNotFoundException leaves the default
			// name in place.
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
		}
		return versionName;
	}
	
}
