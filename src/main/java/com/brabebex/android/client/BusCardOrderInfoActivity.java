/*
 * Shows a bus card top-up order summary built from the shared MessageData fields and, on checkout,
 * starts the order exchange through ProcessTorderel. Checkout only goes ahead while
 * ResultContainer.isConnAudio is 1. That flag is kept current by the headset-plug receiver, which
 * is registered in onResume and removed in onPause. Result codes reach mHandler, which was passed
 * to ProcessTorderel in onCreate: code 0 opens BusCardOrderResultActivity and finishes this
 * screen, while codes 1 to 4 close the progress dialog and show a toast.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.tcpclient.processdata.ProcessTorderel;
import com.brabebex.android.tcpclient.util.MessageData;

public class BusCardOrderInfoActivity extends Activity implements
		View.OnClickListener {
	private final static String TAG = "BusCardOrderInfoActivity";
	ProcessTorderel processTorderel;
	private ImageButton btn_checkout;
	private TextView tv_city, tv_deposit_money, tv_charge, tv_payment_money,
			tv_payment_sytle;

	// 监听耳机插口的广播
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				DebugManager.println(TAG, "in"
						+ intent.getExtras().getInt("state"));
				DebugManager.println(TAG, "in"
						+ intent.getExtras().getString("name"));
				DebugManager.println(TAG, "in"
						+ intent.getExtras().getInt("microphone"));
				// The "state" extra alone decides the flag: 1 sets isConnAudio to 1, and 0 or any
				// other value sets it to 0, so an unplug event blocks the next checkout attempt.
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

	/**
	 * Takes result codes from the ProcessTorderel built with it in onCreate; each handled code
	 * first dismisses the connect dialog that order() opened, and codes outside 0 to 4 are ignored
	 * and leave the dialog up.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				/*
				 * 通讯成功后的结果
				 */
				UIUtil.dismissConnectDialog();
				Intent intentMain = new Intent();
				intentMain.setClass(BusCardOrderInfoActivity.this,
						BusCardOrderResultActivity.class);
				startActivity(intentMain);
				// Finishing here removes the summary from the back stack, so backing out of the
				// result screen does not return to this instance.
				BusCardOrderInfoActivity.this.finish();
				break;
			case 1:
				UIUtil.dismissConnectDialog();
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.dialog_message79),
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), ""
						+ msg.obj, 2000).show();

				break;

			case 3:
				/*
				 * 通讯超时
				 */
				UIUtil.dismissConnectDialog();
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.dialog_message_timeout),
						2000).show();

				break;
			case 4:
				UIUtil.dismissConnectDialog();
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.dialog_message_BC15),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_bus_card_order_info);
		// Must be built before onStart and onResume run, since both call registerHeadReceive on
		// it.
		processTorderel = new ProcessTorderel(mHandler);

		tv_city = (TextView) this.findViewById(R.id.tv_city);
		tv_deposit_money = (TextView) this.findViewById(R.id.tv_deposit_money);
		tv_charge = (TextView) this.findViewById(R.id.tv_charge);
		tv_payment_money = (TextView) this.findViewById(R.id.tv_payment_money);
		tv_payment_sytle = (TextView) this.findViewById(R.id.tv_payment_style);

		// All five labels are filled once at creation; deposit and payment amounts pass through
		// BrabebexUtil.formatYuan, while charge and payment style are shown as stored.
		tv_city.setText("所属城市" + " : " + MessageData.cityName);
		tv_deposit_money.setText("充值金额" + " : "
				+ BrabebexUtil.formatYuan(MessageData.deposit_money)
				+ getString(R.string.tv_text_yuan));
		tv_charge.setText("手  续  费" + " : " + MessageData.charge
				+ getString(R.string.tv_text_yuan));
		tv_payment_money.setText("支付金额" + " : "
				+ BrabebexUtil.formatYuan(MessageData.payment_money)
				+ getString(R.string.tv_text_yuan));
		tv_payment_sytle.setText("支付方式" + " : " + MessageData.payment_style);
		btn_checkout = (ImageButton) this
				.findViewById(R.id.btn_checkout_order);
		btn_checkout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		switch (viewID) {
		case R.id.btn_checkout_order:
			// Unless the receiver last saw state 1, checkout only shows the no_nofind_card toast;
			// for example, after an unplug sets isConnAudio to 0, a tap never reaches order().
			if(ResultContainer.isConnAudio == 1)
				order();
			else {
				Toast.makeText(this, R.string.no_nofind_card, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * <p>
	 * Description:确认并下单
	 * </p>
	 */
	private void order() {
		// The dialog opened here is closed only by mHandler. The calls then run in this order:
		// init, config load, getInsPosSeq with the current posSeq, config save, getOrderNo,
		// getTxnAmt; nothing here reads a result.
		UIUtil.showConnectDialog(this, getResources().getString(R.string.dialog_note_depositting));
		processTorderel.init();
		new BrabebexConfig().load();
		MessageData.getInsPosSeq(MessageData.posSeq);
		new BrabebexConfig().save();
		MessageData.getOrderNo();
		MessageData.getTxnAmt();
	}

	/**
	 * <p>
	 * Description:返回上一页
	 * </p>
	 */
	private void backActivity() {
		// Back explicitly starts BusCardActivity and finishes this screen instead of relying on
		// the back stack.
		Intent intentMain = new Intent();
		intentMain.setClass(BusCardOrderInfoActivity.this,
				BusCardActivity.class);
		startActivity(intentMain);
		BusCardOrderInfoActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the default finish does not also run; other keys
		// fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BusCardOrderInfoActivity.this.backActivity();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");
		// registerHeadReceive runs here and again in onResume, while unregisterHeadReceive runs
		// only in onPause.
		processTorderel.registerHeadReceive(BusCardOrderInfoActivity.this);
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
		// While paused, plug events are not received, because onPause unregisters this receiver,
		// so isConnAudio keeps its last value.
		registerReceiver(headSetReceiver, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));
		processTorderel.registerHeadReceive(BusCardOrderInfoActivity.this);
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
		unregisterReceiver(headSetReceiver);
		processTorderel.unregisterHeadReceive();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy");
	}
}
