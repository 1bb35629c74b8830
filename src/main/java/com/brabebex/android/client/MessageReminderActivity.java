/*
 * Shows a two-tab screen in which each tab runs a whole child activity inside this one. The local
 * activity manager starts the child, and the child's window decor view is placed in the container.
 * CardTransactionRecord loads at start under the id Module2. The radio group then swaps between it
 * and RechargeRecord, which runs under Module3.
 */
package com.brabebex.android.client;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MessageReminderActivity extends ActivityGroup {
	private RadioGroup mTab;
	private RadioButton mMessageButton;
	private RadioButton mFriendButton;
	private RadioButton mBirthDayButton;
	ImageView btnModule2, btnModule3;

	private LinearLayout container = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_remind);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 取出手机的序列号
		tm.getSubscriberId();
		// Only whether a subscriber id is present gets logged, never the id itself; the call on
		// the line above discards its result.
		System.out.println("序列号" + (tm.getSubscriberId() != null));

		container = (LinearLayout) findViewById(R.id.containerBody);
		// Every add in this class follows a clear, so the container holds just one child's view at
		// a time.
		container.removeAllViews();

		mTab = (RadioGroup) findViewById(R.id.message_radiogroup);

		mMessageButton = (RadioButton) findViewById(R.id.message_message);
		mFriendButton = (RadioButton) findViewById(R.id.message_friend);
		// 加载默认的模块
		container.addView(getLocalActivityManager().startActivity(
				"Module2",
				new Intent(this, CardTransactionRecord.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());

		mTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking the already selected button fires no change, so only a real tab switch
				// restarts a child; any other id falls to default and leaves the current child in
				// place.
				switch (checkedId) {
				case R.id.message_message:
					container.removeAllViews();
					container.addView(getLocalActivityManager()
							.startActivity(
									"Module2",
									new Intent(MessageReminderActivity.this,
											CardTransactionRecord.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					break;
				case R.id.message_friend:
					container.removeAllViews();
					container.addView(getLocalActivityManager()
							.startActivity(
									"Module3",
									new Intent(MessageReminderActivity.this,
											RechargeRecord.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					break;
				default:
					break;
				}
			}
		});
	}

}
