/*
 * Runs the annual-review (年审) step for an NFC card and reports its outcome. onCreate takes the
 * card, cash and record passed in the intent and sends the first request with go_check(2).
 * BrabeBexUtils.iPay reports back through handle, whose code 402 branches either open
 * NfReCompleActivity with a RechargeFiniInfo, close with a toast, or ask for the card again. Once
 * resumed, the activity receives NFC tags through foreground dispatch, and onNewIntent re-runs
 * go_check only for the same physical card, with step 2 or, after a doubtful write, step 6. Back
 * is blocked while this runs.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.vo.NianShenRecord;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.renriro.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.renriro.reutil.CityRechargeMess;
import com.belsazo.nfc.CardInfo;
import com.belsazo.nfc.DataManager;
import com.belsazo.nfc.SpeciaDataTran;
import com.belsazo.recharge.BrabeBexUtils;
import com.belsazo.recharge.RechargeCash;

public class NewNFCFinActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NewNFCFinActivity";
	private NianShenRecord nianShenRecord;
	private CardInfo mData;
	public static AnimationDrawable animationDrawable;
	private BrabebexCity dcity;
	private Resources res;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private BrabeBexUtils brabebexUtils;
	private RechargeCash mcash;
	private Button success, know, fail, clickit, dounknow, clicfail,
			clicunknow;
	private TextView mTextTv, spaceshipTv;
	private ImageView spaceshipImage;
	private TimeCount time;
	private TextView mTimeTv;
	/**
	 * Starts as "on" so onCreate sends the first request itself; onResume switches it to "off",
	 * and only then does onNewIntent act on tags.
	 */
	private String signfc = "on";
	/**
	 * Stays 0 until the server reports a doubtful write (result "2"); then it is 1, so the next
	 * matching tap sends step 6 instead of 2.
	 */
	private int flag = 0;
	private String nianshenCardType;
	/**
	 * Filled by whichever handler branch ends the process and handed on as "finishdata".
	 */
	RechargeFiniInfo rfi;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去边框
		setContentView(R.layout.activity_recharge_finisy);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		brabebexUtils = new BrabeBexUtils(NewNFCFinActivity.this);
		mData = getIntent().getParcelableExtra("cardinfo");
		mcash = getIntent().getParcelableExtra("cashinfo");
		nianShenRecord = getIntent().getParcelableExtra("nianShenRecord");
		spaceshipTv = (TextView) findViewById(R.id.dialog_tv);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mTextTv = (TextView) findViewById(R.id.text_tv);
		rfi = new RechargeFiniInfo();
		// Captured once here from the shared CityRechargeMess value; toast() picks its failure
		// text from it.
		nianshenCardType = CityRechargeMess.nianshenCardType;
		
		mTextTv.setText("正在努力为您年审，请稍候...");
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象,一分钟
		time.start();// 开始计时
		time.cancel();// 取消
		time.cancel();// 取消
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时
		// Sends the first request straight away with the card data from the intent, without
		// waiting for a tap.
		if (signfc.equals("on"))
			go_check(2);
		res = getResources();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this); // 初始化
		// SINGLE_TOP makes tag intents reach this running instance through onNewIntent rather than
		// starting a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// signfc is still "on" at this point, so this call returns without reading anything.
		onNewIntent(getIntent());
	}

	/**
	 * Card type "04" gets a plain failure message; every other type also promises a refund within
	 * two days.
	 */
	private void toast() {
		DebugManager.printlni("CityRechargeMess.nianshenCardType",
				nianshenCardType);
		if (nianshenCardType.equals("04")) {
			Toast.makeText(NewNFCFinActivity.this, "年审失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(NewNFCFinActivity.this, "年审失败,2天内为您退款",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only tags dispatched after onResume are read here.
		if (signfc.equals("off")) {
			CardInfo cardInfo = null;
			Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try {
				if (tag != null) {
					cardInfo = DataManager.load(tag, res);
				}
				// A null tag leaves cardInfo null, so the check below throws and the catch shows
				// the retap prompt.
				// Reads with no card name, or with a card number of six characters or fewer, are
				// dropped without any message.
				if (cardInfo.getCard_name() == null
						|| (cardInfo.getCard_no().length() <= 6)) {
					return;
				}
				String wlnumber = cardInfo.getCard_phyno();
				// Compares the tapped card's physical number with the one kept in
				// CityRechargeMess, so a different card only gets a retap prompt.
				if (wlnumber != null && wlnumber.equals(CityRechargeMess.wlnumber)) { // 同一张卡
					mData = cardInfo;
					if (flag == 0) {
						go_check(2);
					} else {
						go_check(6);
					}
				} else {
					Toast.makeText(NewNFCFinActivity.this, "非同一张卡，请重新贴卡",
							Toast.LENGTH_SHORT).show();
					mTextTv.setText("请再次贴卡...");
				}
			} catch (Exception e) {
				Toast.makeText(NewNFCFinActivity.this, "找不到卡片,请重新贴卡",
						Toast.LENGTH_SHORT).show();
				mTextTv.setText("请再次贴卡...");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// From here on, NFC intents are handled by onNewIntent.
		signfc = "off";
		// Foreground dispatch sends matching tags to pendingIntent while this activity is in
		// front; devices without NFC skip it.
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					DataManager.FILTERS, DataManager.TECHLISTS);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}

	/**
	 * Builds the request from mData and mcash and hands it to iPay; begin is the step, 2 for the
	 * first attempt and 6 after a doubtful write.
	 */
	private void go_check(int begin) {
		mTextTv.setText("正在努力为您年审，请稍候...");
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid("00000411101101000036");
		dcity.setNfcid("");
		dcity.setCityno(mData.getCard_name());// 01城市编号
		dcity.setRecharge_cash(mcash.getSelect_cash());// 充值金额
		dcity.setCard_nu("");// 卡号
		dcity.setFinal_cash(mcash.getAfter_cash());// 最后金额
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(),
				mData.getCard_phyno(), mData.getCard_ats(), mData.getCard_no()));
		// 设置特殊域数据
		DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(
				BrabeBexUtils.changeY2F(mData.getCard_cash())).toString()));// 转换成分
		dcity.setHexcash(mcash.getHex_cash());
		// An exception from iPay is only printed, so no message reaches handle and the screen
		// keeps its waiting text.
		try {
			brabebexUtils.iPay(begin, dcity, 622890, handle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives iPay's results on the main thread; only what == 402 is handled, with msg.obj as the
	 * result code string.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// For code 000000 the outcome is read from the shared recharge_result: 0 opens the
				// completion screen with YES, 2 asks for another tap, 1 opens it with NO.
				case 402:
					if (strRet != null
							&& (strRet).equals("000000")
							&& (CityRechargeMess.recharge_result.equals("0"))) { // 1
																					// 充值成功
						time.cancel();
						DebugManager.printlni(TAG, "年审完成,进行跳转"
								+ mcash.getAfter_cash() + mcash.getSelect_cash());
						Toast.makeText(NewNFCFinActivity.this, "年审成功",
								Toast.LENGTH_SHORT).show();
						rfi.setCard_now_cash(mcash.getAfter_cash());
						rfi.setCard_name("哈哈");
						rfi.setCard_order_id(BrabeBexBase.order_id);
						rfi.setCard_charge_cash(mcash.getSelect_cash());
						rfi.setCard_no(mData.getCard_no());
						rfi.setFinishorno("YES");
						Intent intent = new Intent();
						intent.setClass(NewNFCFinActivity.this,
								NfReCompleActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("finishdata", rfi);
						bundle.putParcelable("nianShenRecord", nianShenRecord);
						intent.putExtras(bundle);
						NewNFCFinActivity.this.startActivity(intent);
						finish();
					} else if (strRet != null
							&& (strRet).equals("000000")
							&& (CityRechargeMess.recharge_result.equals("2"))) { // 2
																					// 可疑失败
						DebugManager.printlni(TAG, "写卡可疑或者失败");
						// The activity stays open; the next matching tap goes through onNewIntent
						// with step 6.
						Toast.makeText(NewNFCFinActivity.this, "请重新贴卡",
								Toast.LENGTH_SHORT).show();
						mTextTv.setText("请再次贴卡...");
						flag = 1;// 设置第二次再贴卡
					} else if (strRet != null
							&& (strRet).equals("000000")
							&& (CityRechargeMess.recharge_result.equals("1"))) { // 3
																					// 充值失败
						time.cancel();
						toast();
						DebugManager.printlni(TAG, "年审失败,进行跳转"
								+ mcash.getAfter_cash() + mcash.getSelect_cash());
						rfi.setCard_now_cash(mcash.getAfter_cash());
						rfi.setCard_name("哈哈");
						rfi.setCard_order_id(BrabeBexBase.order_id);
						rfi.setCard_charge_cash(mcash.getSelect_cash());
						rfi.setCard_no(mData.getCard_no());
						rfi.setFinishorno("NO");
						Intent intent = new Intent();
						intent.setClass(NewNFCFinActivity.this,
								NfReCompleActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("finishdata", rfi);
						bundle.putParcelable("nianShenRecord", nianShenRecord);
						intent.putExtras(bundle);
						NewNFCFinActivity.this.startActivity(intent);
						finish();
					} else if (strRet != null
							&& (strRet).equals("500009")) {
						time.cancel();
						toast();
						finish();
					} else if (strRet != null
							&& (strRet).equals("500010")) {
						time.cancel();
						toast();
						finish();
					} else if (strRet != null
							&& (strRet).equals("500005")) {
						time.cancel();
						toast();
						finish();
					} else if (strRet != null && (strRet).equals("6F0000")) { // 找
																				// 不到卡，没放到需要再贴卡

						Toast.makeText(NewNFCFinActivity.this, "找不到卡片,请重新贴卡",
								Toast.LENGTH_SHORT).show();
						mTextTv.setText("请再次贴卡...");
					} else if (strRet != null && (strRet).equals("012027")) {
						Toast.makeText(NewNFCFinActivity.this,
								"卡账户信息异常 ，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && (strRet).equals("012025")) { // 012025
																				// --余额不足没法年审
						DebugManager.printlni(TAG, "错误码" + strRet);
						Toast.makeText(NewNFCFinActivity.this, "通卡额度不足，请联系客服",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						time.cancel();
						toast();
						DebugManager.printlni(TAG, "年审失败,进行跳转"
								+ mcash.getAfter_cash() + mcash.getSelect_cash());
						rfi.setCard_now_cash(mcash.getAfter_cash());
						rfi.setCard_name("哈哈");
						rfi.setCard_order_id(BrabeBexBase.order_id);
						rfi.setCard_charge_cash(mcash.getSelect_cash());
						rfi.setCard_no(mData.getCard_no());
						rfi.setFinishorno("NO");
						Intent intent = new Intent();
						intent.setClass(NewNFCFinActivity.this,
								NfReCompleActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("finishdata", rfi);
						bundle.putParcelable("nianShenRecord", nianShenRecord);
						intent.putExtras(bundle);
						NewNFCFinActivity.this.startActivity(intent);
						finish();
					}

					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/* 屏蔽返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user cannot leave while the card operation is in progress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 倒计时：每秒刷新剩余秒数，结束时提示失败并关闭页面
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Skips the toast when the activity is already closing from a result branch.
			if (!isFinishing()) {
				toast();
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left; for example, 59400 ms shows "59".
			mTimeTv.setText(millisUntilFinished / 1000 + "");
		}
	}
}
