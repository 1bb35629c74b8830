/*
 * Drives a recharge: the confirm button shows a progress dialog and sends a command block through
 * ProcessTorderel, whose results come back as codes to mHandler. The handler dismisses the dialog
 * and shows a toast or alert for the code. After a successful recharge, the alert offers to upload
 * the result, which shows the dialog again and starts another request. Shared state lives in
 * static BaseMessage and ResultContainer fields set before each send. Receiver registration
 * follows onStart and onPause.
 */
package com.brabebex.android.client;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.tcpclient.processdata.ProcessTorderel;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MineAlert;

public class MyPlugInActivity extends MSubActivity implements View.OnClickListener {
	private static final String TAG = "MyPlugInActivity";
	private int selectedIndex = 0;
	private TextView city_name;
	private TextView card_no;
	private TextView card_date;
	private TextView charge_count;
	private Button sure_recharge;
	private TextView user_dodo;

	private TextView select_city_title;
	private ImageButton back_up_ib;
	private Dialog alertDialog;
	ProcessTorderel processIboxpayqing;

	/**
	 * 设备状态
	 */
	private String total_for_search = "设备状态 : ";
	MineAlert warm_ma;
	Toast toast;
	/**
	 * Copies the headset plug state into ResultContainer.isConnAudio: a state extra of 1 gives 1,
	 * and any other value, including a missing extra read as 0, gives 0.
	 */
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("state"));
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("name"));
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("microphone"));
				if (intent.getExtras().getInt("state") == 1) {
					DebugManager.println(TAG, "inthis is headphone plugged");
					ResultContainer.isConnAudio = 1;
				} else {
					DebugManager.println(TAG, "outthis is headphone unplugged");
					ResultContainer.isConnAudio = 0;
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_search);
		city_name = (TextView) findViewById(R.id.city_name);
		card_no = (TextView) findViewById(R.id.card_no);
		card_date = (TextView) findViewById(R.id.card_date);
		charge_count = (TextView) findViewById(R.id.charge_count);
		user_dodo = (TextView) findViewById(R.id.user_dodo);
		sure_recharge = (Button) findViewById(R.id.sure_recharge);
		sure_recharge.setOnClickListener(this);

		city_name.setText(BaseMessage.localcity);
		warm_ma = new MineAlert(this);

		// The handler is passed in so ProcessTorderel can report results back to this screen
		// through mHandler.
		processIboxpayqing = new ProcessTorderel(mHandler);
	}

	@Override
	public void onClick(View v) {

		int viewID = v.getId();
		switch (viewID) {
		case R.id.sure_recharge:
			// The action code goes into the shared BaseMessage before the send starts.
			BaseMessage.re_action = 102;
			sendDataBlock();
			break;

		}
	}

	/**
	 * 发送取随机数指令
	 */
	public void sendDataBlock() {
		UIUtil.showConnectDialog(MyPlugInActivity.this, getResources().getString(R.string.dialog_note_checking));

		System.out.println("发送取随机数(取得32位随机数)指令当前状态为103");
		// 0x67 is 103 in decimal, the state named in the log line; it is set before sending so the
		// shared state already matches this command.
		BaseMessage.all_get_deal = 0x67;
		// Unassigned elements stay 0 because Java zero-fills new arrays, so indexes 1, 5 and 6 of
		// this eight-value block are zero.
		short[] data_block = new short[8];
		data_block[0] = (short) 0x07;
		data_block[2] = (short) 0x05;
		data_block[3] = (short) 0xBC;
		data_block[4] = (short) 0x84;
		data_block[7] = (short) 0x20;

		ProcessTorderel.sendByTordeRel(data_block);
	}

	/*
	 * 验证POS
	 */
	public static void sendPosSinInQ() {
		System.out.println("发送验证pos指令当前状态为----101");
		BaseMessage.all_get_deal = 101;
		short sin_in[] = new short[10];
		sin_in[0] = 7;
		sin_in[2] = 7;
		sin_in[3] = 0xBC;
		sin_in[4] = (short) 0x37;
		sin_in[7] = 2;
		sin_in[8] = 0x26;
		sin_in[9] = 0x60;
		ProcessTorderel.sendByTordeRel(sin_in);
	}

	@Override
	public void onStart() {
		super.onStart();

		DebugManager.println(TAG, "====================onStart");
		processIboxpayqing.registerHeadReceive(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		DebugManager.println(TAG, "====================onResume");
	}

	@Override
	public void onPause() {
		super.onPause();

		DebugManager.println(TAG, "====================onPause");
		// Undoes the registration made in onStart, then finishes the activity, so leaving this
		// screen ends it and a return builds a fresh instance.
		processIboxpayqing.unregisterHeadReceive();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
		DebugManager.println(TAG, "====================onDestroy");
	}

	/**
	 * 延时后累计发送次数
	 */

	private int timesNumber = 0;

	/**
	 * The count goes up only after DebugPrintTime's delay returns.
	 */
	private void loopSend() {

		DebugPrintTime.delayTime10s();
		timesNumber++;
		DebugManager.println(TAG, " timesNumber = " + timesNumber);

	}

	/**
	 * 响应行为
	 */
	private Handler mHandler = new Handler() {

		// Created with the instance, before onCreate runs, so it exists when passed to
		// ProcessTorderel, and it runs on the thread that built the activity. Each listed code
		// dismisses the progress dialog, while an unlisted code leaves it showing.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -9:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "上传结果失败", 2000).show();
				break;
			case -8:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "上传结果成功", 2000).show();
				break;
			case -7:
				UIUtil.dismissConnectDialog();
				// The alert shows the balance from BaseMessage.show_the_cash, and its button
				// starts the upload.
				warm_ma.createAlert("充值成功", "卡内余额:" + BaseMessage.show_the_cash + "元", "上传交易结果", new
						android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 上传交易结果
						toUpload();
					}
				});
				break;

			case -5:

				UIUtil.dismissConnectDialog();
				break;

			case -4:

				UIUtil.dismissConnectDialog();
				break;

			case -2:
				UIUtil.dismissConnectDialog();

				break;

			case -1:
				UIUtil.dismissConnectDialog();

				break;
			case 0:
				UIUtil.dismissConnectDialog();

				break;

			case 1:

				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.dialog_message79), Toast.LENGTH_LONG)
						.show();
				break;

			case 2:
				UIUtil.dismissConnectDialog();
				// Code 2 carries its own text in msg.obj; the concatenation turns a null obj into
				// the word null.
				Toast.makeText(getApplicationContext(), "" + msg.obj, 2000).show();

				break;

			case 3:

				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), getString(R.string.dialog_message_timeout), 2000).show();
				break;
			case 4:
				UIUtil.dismissConnectDialog();
				break;

			}
		}
	};

	/**
	 * 上传交易结果
	 */
	public void toUpload() {
		// The dialog stays up until mHandler receives a code that dismisses it.
		UIUtil.showConnectDialog(MyPlugInActivity.this, getResources().getString(R.string.dialog_note_checking));

		ProcessTorderel.startUpLoad();
	}

}
