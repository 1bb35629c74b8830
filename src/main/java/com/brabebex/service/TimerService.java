/*
 * Runs 90-second countdowns, one per purpose, which other components start by broadcast. When the
 * service starts, it registers a receiver for START_READ_SECOND, and the TYPE_TAG extra picks one
 * of four purposes. A readSec thread is launched unless that purpose's static reading flag is
 * already set; the thread broadcasts SECOND_NOW with the remaining seconds once a second, then
 * READ_OVER, and clears the flag so a new countdown of that type can begin.
 */
package com.brabebex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class TimerService extends Service {

	public static final int TYPE_ACTIVITION = 233;
	public static final int TYPE_DEVICE_MANAGEMENT = 234;
	public static final int TYPE_REBIND_PHONE = 235;
	public static final int TYPE_FORGET_PSW = 236;

	/**
	 * Static so any component can check whether a countdown of a given type is running; each flag
	 * is true from readSec construction until its READ_OVER broadcast.
	 */
	public static boolean IS_ACTIVE_READING = false;
	public static boolean IS_DEVICE_MANAGE_READING = false;
	public static boolean IS_FORGET_PSW_READING = false;
	public static boolean IS_REBIND_PHONE_READING = false;

	public static final String START_READ_SECOND = "com.ruift.code.read.second.start";
	public static final String SECOND_NOW = "com.ruift.code.read.second";
	public static final String READ_OVER = "com.ruift.code.read.second.finish";
	public static final String TIME_TAG = "timer.second";
	public static final String TYPE_TAG = "timer.type";
	/**
	 * Assigned in onCreate, which runs before onStart, and used by the readSec threads to send
	 * their broadcasts.
	 */
	private Context context;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		IntentFilter filter = new IntentFilter();
		filter.addAction(START_READ_SECOND);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(START_READ_SECOND)) {
				// A missing extra yields -1, which matches no case, so the broadcast is ignored.
				int tempType = intent.getIntExtra(TYPE_TAG, -1);
				switch (tempType) {
				case TYPE_ACTIVITION:
					if (!IS_ACTIVE_READING) {
						// The constructor sets the flag before start(), so a repeated request for
						// the same type during the countdown is dropped.
						new readSec(TYPE_ACTIVITION).start();
					}
					break;

				case TYPE_DEVICE_MANAGEMENT:
					if (!IS_DEVICE_MANAGE_READING) {
						new readSec(TYPE_DEVICE_MANAGEMENT).start();
					}
					break;

				case TYPE_REBIND_PHONE:
					if (!IS_REBIND_PHONE_READING) {
						new readSec(TYPE_REBIND_PHONE).start();
					}
					break;
				case TYPE_FORGET_PSW:
					if (!IS_FORGET_PSW_READING) {
						new readSec(TYPE_FORGET_PSW).start();
					}
					break;

				}
			}
		}
	};

	class readSec extends Thread {
		int type = -1;

		public readSec(int type) {
			this.type = type;
			setReading(type, true);
		}

		@Override
		public void run() {

			// i counts from 90 down to 1 as SECOND_NOW ticks, then 0 sends READ_OVER; with a
			// one-second sleep after each step, READ_OVER arrives about 90 s after start and the
			// thread ends about a second later.
			for (int i = 90; i >= 0; i--) {
				if (i > 0) {
					Intent intent = new Intent(SECOND_NOW);
					intent.putExtra(TIME_TAG, i);
					intent.putExtra(TYPE_TAG, type);
					context.sendBroadcast(intent);
				} else if (i == 0) {
					Intent intent = new Intent(READ_OVER);
					intent.putExtra(TYPE_TAG, type);
					context.sendBroadcast(intent);
					setReading(type, false);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		private void setReading(int type, boolean value) {
			switch (type) {
			case TYPE_ACTIVITION:
				IS_ACTIVE_READING = value;
				break;

			case TYPE_DEVICE_MANAGEMENT:
				IS_DEVICE_MANAGE_READING = value;
				break;

			case TYPE_REBIND_PHONE:
				IS_REBIND_PHONE_READING = value;
				break;

			case TYPE_FORGET_PSW:
				IS_FORGET_PSW_READING = value;
				break;
			}
		}

	}

}
