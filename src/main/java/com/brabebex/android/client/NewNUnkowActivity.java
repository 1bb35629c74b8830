/*
 * Reads a contactless card a second time and queries its balance. onCreate starts a frame
 * animation and a 30-second countdown and sets up an NFC pending intent. onResume switches signfc
 * to "off" and enables foreground dispatch, so tag intents reaching onNewIntent are handled only
 * after the activity has resumed. A card whose physical number matches CityRechargeMess.wlnumber
 * is sent by go_check to BrabeBexUtils.iPay, and the reply arrives in handle, which shows the
 * balance. timefinish links these paths: a started query sets it to "foo" so the countdown no
 * longer closes the screen, and a failed request sets it back to "on".
 */
package com.brabebex.android.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.MyDialog;

@SuppressLint("HandlerLeak")
public class NewNUnkowActivity extends Activity {

	private static final String TAG = "NewNUnkowActivity";
	private Resources res;
	private BrabeBexUtils brabebexUtils;
	private BrabebexCity dcity;
	private TextView tv_second; // 倒计时 秒 TextView
	private ImageView mCardAnimationIV; // 映射卡动画ImageView
	private TextView mTimeTv;
	private TextView mTextTv;
	private TextView spaceshipTv;
	private ImageView spaceshipImage;
	/**
	 * Countdown that updates tv_second every second and closes the activity at zero unless a query
	 * is in progress.
	 */
	private TimeCount time;
	private CardInfo mData; // Data Class
	private AnimationDrawable animationDrawable;
	/**
	 * Set to "foo" while a balance query runs; TimeCount.onFinish closes the activity for any
	 * other value.
	 */
	private String timefinish = "on";
	/**
	 * Stays "on" until the first onResume, after which onNewIntent starts reading tags.
	 */
	private String signfc = "on";
	/** nfc */
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	RechargeFiniInfo rfi;
	private RechargeCash mcash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_nfcard_second);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		mCardAnimationIV = (ImageView) findViewById(R.id.card_animationIV);
		tv_second = (TextView) findViewById(R.id.tv_second);

		// 初始化动画
		mCardAnimationIV.setImageResource(R.anim.card_animation);
		animationDrawable = (AnimationDrawable) mCardAnimationIV.getDrawable();
		animationDrawable.start();
		brabebexUtils = new BrabeBexUtils(this);

		// The timer started here is cancelled at once; the one created next, 30 000 ms with 1 000
		// ms ticks, is the one that drives the display.
		time = new TimeCount(30000, 1000);
		time.start();
		time.cancel();

		time = new TimeCount(30000, 1000);
		time.start();

		// 二次刷卡
		if (signfc.equals("on")) {
			res = getResources();
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			// FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reuse this instance and arrive
			// through onNewIntent instead of creating a new activity.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			// signfc is still "on" at this point, so this call returns without reading a tag.
			onNewIntent(getIntent());
		}

	}

	// 重写了onNewIntent() 该方法在 Activity 堆栈顶部时
	// 当我们通过 startActivity 方法启动 Android 子 Activity 时
	// 如果此 Activity 使用了 singleTop 模式
	// 那么即使它已经处于栈顶（即堆栈中弹出的那个 Activity）
	// 系统也会调用该 Activity 的 onNewIntent 方法去处理这个 Intent

	@Override
	protected void onNewIntent(Intent intent) {
		if (signfc.equals("off")) {
			Parcelable tag = intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try {
				CardInfo data = null;
				if (tag != null) {
					// Without a tag, data stays null, the check below throws, and the catch closes
					// the activity.
					data = DataManager.load(tag, res);
				}
				mData = data;
				// Requires a card name and a card number longer than 6 characters; otherwise the
				// intent is ignored without any message.
				if (mData.getCard_name() != null && mData.getCard_no().length() > 6) {
					// Only the card whose physical number equals CityRechargeMess.wlnumber is
					// queried; any other card gets a toast asking to tap again.
					if(mData.getCard_phyno() != null && mData.getCard_phyno().equals(CityRechargeMess.wlnumber)){
						// Keeps the countdown from closing the screen while the query runs; the
						// timer itself keeps ticking.
						timefinish = "foo";
						animationDrawable.stop();
						UIUtil.showConnectDialog(NewNUnkowActivity.this, getResources()
								.getString(R.string.dialog_note_checking));
						go_check(0);
					}else{
						Toast.makeText(NewNUnkowActivity.this, "卡片信息不一致,请重新贴卡", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				// Any exception while loading or checking the card closes the activity with the
				// roll-down animation.
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			DebugManager.printlni(TAG, "倒计时结束" + signfc);

			// Once a query has started, timefinish is "foo" and the timer expiring leaves the
			// screen open.
			if (!timefinish.equals("foo")) {
				timefinish = "on";
				DebugManager.printlni(TAG, "倒计时结束");
				finish();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division shows whole seconds left, e.g. 29 500 ms shows 29.
			tv_second.setText(String.valueOf(millisUntilFinished / 1000));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		signfc = "off";

		// Foreground dispatch routes tags matching DataManager.FILTERS and TECHLISTS to this
		// activity while it is in front; onPause turns it off again before calling super.onPause.
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					DataManager.FILTERS, DataManager.TECHLISTS);
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	/**
	 * Receives the result of iPay on the main thread; only what 402 is handled.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				String strRet = (String) msg.obj;
				// The checking dialog opened in onNewIntent is closed for every message.
				UIUtil.dismissConnectDialog();
				switch (msg.what) {
				case 402:
					// "000000" and any other result both show mData's balance; the titles differ
					// only in punctuation, and the dialog's cancel action closes the activity.
					if (strRet != null && strRet.equals("000000")) {
						MyDialog.showAlertView(NewNUnkowActivity.this, false,
								0, "卡片余额！", mData.getCard_cash() + "元", "确定",
								null, new MyDialog.OnAlertViewClickListener() {

									@Override
									public void confirm(String result) {

									}

									@Override
									public void cancel() {
										finish();
									}

								});
					} else {
						MyDialog.showAlertView(NewNUnkowActivity.this, false,
								0, "卡片余额", mData.getCard_cash() + "元", "确定",
								null, new MyDialog.OnAlertViewClickListener() {

									@Override
									public void confirm(String result) {

									}

									@Override
									public void cancel() {
										finish();
									}

								});
					}

					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Builds a BrabebexCity request for the card in mData and passes it with begin to iPay;
	 * replies come back through handle.
	 */
	private void go_check(int begin) {
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid("00000411101101000036");
		dcity.setNfcid(CityRechargeMess.pos_id);
		dcity.setCityno(mData.getCard_name());
		// The request carries an all-zero recharge amount.
		dcity.setRecharge_cash("00000000");
		dcity.setCard_nu("");
		dcity.setFinal_cash("");
		// Special data is built from the card name, physical number, ATS and card number as read
		// in onNewIntent.
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(),
				mData.getCard_phyno(), mData.getCard_ats(), mData.getCard_no()));

		DebugManager.printlni(TAG, "组装特殊郁信息specialdata"
				+ dcity.getSpecial_data());
		// The current balance is converted with changeY2F and padded by addZeroE before being set
		// as Nor_cash.
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils
				.changeY2F(mData.getCard_cash()))));
		try {
			brabebexUtils.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting to "on" lets the countdown close the screen again if no new card is
			// tapped.
			timefinish = "on";
			UIUtil.dismissConnectDialog();
			Toast.makeText(NewNUnkowActivity.this, "查询失败,请重新贴卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the screen is left through the timer, an error or the
		// balance dialog instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
