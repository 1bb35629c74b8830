/*
 * Shows a card-waiting animation and, once the screen is resumed, reads an NFC card that the
 * foreground dispatch delivers back to this same activity. onResume switches signfc to "off" and
 * enables dispatch. Each tag then arrives through onNewIntent, which loads the card with
 * DataManager. It checks that the card's physical number matches CityRechargeMess.wlnumber, then
 * calls go_check to build a BrabebexCity request and hand it to BrabeBexUtils.iPay with the handler
 * as the reply target. The back key is swallowed, so leaving depends on finish() calls in the card
 * and timer paths.
 */
package com.brabebex.nianshen;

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

import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.reutil.CityRechargeMess;
import com.brabebex.android.client.UIUtil;
import com.belsazo.nfc.CardInfo;
import com.belsazo.nfc.DataManager;
import com.belsazo.nfc.SpeciaDataTran;
import com.belsazo.recharge.BrabeBexUtils;
import com.belsazo.recharge.RechargeCash;

public class NewNUnkowActivity extends Activity{
	private static final String TAG = "NewNUnkowActivity";
	private ImageView mCardAnimationIV;
	private AnimationDrawable animationDrawable;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	
	private CardInfo mData;
	private TextView mTextTv;
	private Resources res;
	private TimeCount time;
	/**
	 * Set to "foo" once a card passes the physical-number check.
	 */
	private String timefinish = "on";
	private TextView tv_second;
	/**
	 * Stays "on" until onResume, so onNewIntent does nothing for any intent that arrives before
	 * the screen is resumed.
	 */
	private String signfc = "on";
	private RechargeCash mcash;
	private BrabeBexUtils brabebexUtils;
	private BrabebexCity dcity;
	private ImageView spaceshipImage;
	private TextView spaceshipTv;
	private TextView mTimeTv;
	RechargeFiniInfo rfi;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_nfcard_secondsy);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);// 动画效果
		mCardAnimationIV = (ImageView) findViewById(R.id.card_animationIV);
		this.tv_second = (TextView) findViewById(R.id.tv_second);
		
		mCardAnimationIV.setImageResource(R.anim.card_animation);
		animationDrawable = (AnimationDrawable) mCardAnimationIV.getDrawable();
		animationDrawable.start();
		
		// 初始化工具对象
		brabebexUtils = new BrabeBexUtils(this);
		//初始化计时器
		time = new TimeCount(30000, 1000);
		
		time.start();
		time.cancel();
		time = new TimeCount(30000, 1000);// 构造CountDownTimer对象
		time.start();
		
		if (signfc.equals("on")) {
			
		}
		res = this.getResources();// 得到资源
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);// 初始化
		// SINGLE_TOP makes a dispatched tag reach onNewIntent on this instance instead of starting
		// a new activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// Runs while signfc is still "on", so the launching intent is never processed as a card
		// here.
		onNewIntent(getIntent());// 调用onNewIntent 处理卡
	}
	@Override
	protected void onNewIntent(Intent intent) {
		if (signfc.equals("off")) {
			try {
				// A missing tag leaves mData null, so the check below throws and the catch closes
				// the activity with the roll-down animation.
				Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				// 读取卡数据
				mData = tag != null ? DataManager.load(tag, res) : null;
				if (mData.getCard_name() != null
						&& mData.getCard_no().length() > 6) {
					if (mData.getCard_phyno() != null
							&& mData.getCard_phyno().equals(
									CityRechargeMess.wlnumber)) {
						// Takes the part after the first ':' and its characters 4 to 7. For
						// "a:12346210xyz" that gives "6210". A card number without ':' or shorter
						// than eight characters there throws and lands in the catch.
						String mianyang = mData.getCard_no().split(":")[1]
								.substring(4, 8);
						DebugManager.printlni(TAG, "mianyang ==== " + mianyang);
						if (mianyang.equals("6210")) {
							mData.setCard_name("6210");
							DataManager.card_ats = "";
						}
						// Stops the animation and shows a blocking "checking" dialog before the
						// request goes out. The handler dismisses the dialog when a reply message
						// arrives.
						timefinish = "foo";
						animationDrawable.stop();
						UIUtil.showConnectDialog(NewNUnkowActivity.this,
								getResources().getString(
										R.string.dialog_note_checking));
						go_check(0);
					} else {
						Toast.makeText(this, "卡片信息不一致,请重新贴卡",
								Toast.LENGTH_LONG).show();
					}

					// Every handled card returns here whether or not it matched, so one tag never
					// triggers more than one request.
					return;
				}

				return;
			} catch (Exception e) {
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
		}
	}
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// Must run before dispatch is enabled so that tags delivered from now on pass the guard in
		// onNewIntent.
		signfc = "off";
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					DataManager.FILTERS, DataManager.TECHLISTS);
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}
	
	private void go_check(int begin) {
		// A new request is built for each card. The city number, special data and balance all come
		// from mData, so mData must already hold a loaded card.
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid("YOUR_MERCHANT_ID");
		dcity.setNfcid(CityRechargeMess.pos_id);
		dcity.setCityno(mData.getCard_name());
		dcity.setRecharge_cash("00000000");
		dcity.setCard_nu("");
		dcity.setFinal_cash("");
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(
				mData.getCard_name(), mData.getCard_phyno(),
				mData.getCard_ats(), mData.getCard_no()));
		DebugManager.printlni(TAG, "组装特殊郁信息specialdata"
				+ dcity.getSpecial_data());
		// The card balance is passed through changeY2F and then addZeroE before it is stored as
		// nor_cash.
		dcity.setNor_cash(BrabeBexUtils
				.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData
						.getCard_cash()))));
		try {
			// Failures while sending close the checking dialog and this screen.
			brabebexUtils.iPay(begin, dcity, 622890, handle);
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.dismissConnectDialog();
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		}
	}
	
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				@SuppressWarnings("unused")
				String datas = (String) msg.obj;
				// Any message from iPay closes the checking dialog first, whatever its what code.
				UIUtil.dismissConnectDialog();
				switch (msg.what) {
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			DebugManager.printlni(TAG, "倒计时结束" + signfc);
			// finish() runs whenever the countdown ends, whether or not a card has been accepted.
			finish();
			if (timefinish.equals("foo")) {

			} else {
				timefinish = "on";
				DebugManager.printlni(TAG, "倒计时结束");
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left. With a 30000 ms span and 1000 ms ticks, 29400 ms remaining
			// displays "29".
			tv_second.setText(millisUntilFinished / 1000 + "");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写KeyDown方法
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);// 其余按键交由父类方法处理
	}
}
