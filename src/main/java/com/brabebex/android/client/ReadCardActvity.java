/*
 * Waits for an NFC card and opens a card screen that matches it. Foreground dispatch is enabled in
 * onResume and disabled in onPause, so tag intents come back to this activity through a clear-top
 * PendingIntent that targets itself. onNewIntent loads a CardInfo through DataManager and uses the
 * CardIso.add_card mode and the card name to choose the next activity. The help bar slides in and
 * out through two lazily loaded animations that share one listener. The top area's height is
 * scaled to the screen width.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.CardIso;
import com.lantatix.nfc.DataManager;
import com.brabebex.reutil.CityRechargeMess;
import com.bellerio.activity.TabTwoActivity;

public class ReadCardActvity extends Activity implements View.OnClickListener {
	private static final String TAG = "ReadCardActvity";

	private NfcAdapter nfc_adapter;
	private PendingIntent pendingIntent;
	private Resources res;
	static BMapApiDemoApp app;
	private Button mLocationCity;
	private ImageView mFlip;
	private View mViewBar = null;
	private LinearLayout mHelpLl;
	private LinearLayout mHelpInfoLl;
	private RelativeLayout mTopRl;
	private TextView mCallCustomerServiceTv;
	private boolean isFromStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readcard);
		DebugManager.printlni(TAG, "=====onCreate=====");
		// Sets a static flag on the application class to record that this screen has been started.
		BMapApiDemoApp.isStartReadCardActivity = true;
		app = (BMapApiDemoApp) this.getApplication();

		mLocationCity = (Button) findViewById(R.id.tv_city);
		// Read once at creation; it decides whether card screens are opened with startActivity or
		// with startActivityForResult and finish.
		isFromStart = CityRechargeMess.isfromStart;
		mViewBar = findViewById(R.id.ll_bottom_bar);
		mHelpLl = (LinearLayout) findViewById(R.id.ll_help);
		mFlip = (ImageView) findViewById(R.id.chat_flip);
		mHelpInfoLl = (LinearLayout) findViewById(R.id.ll_help_info);
		mTopRl = (RelativeLayout) findViewById(R.id.show_warm);
		mCallCustomerServiceTv = (TextView) findViewById(R.id.tv_call_customer_service);
		mCallCustomerServiceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mFlip.setOnClickListener(this);
		mHelpLl.setOnClickListener(this);
		mHelpInfoLl.setOnClickListener(this);
		mCallCustomerServiceTv.setOnClickListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		ViewGroup.LayoutParams pv = mTopRl.getLayoutParams();
		// Keeps a 480:415 aspect ratio with integer arithmetic: a width of 1080 gives 1080*415/480
		// = 933.
		pv.height = width*415/480;
		mTopRl.setLayoutParams(pv);
		

		res = getResources();
		nfc_adapter = NfcAdapter.getDefaultAdapter(this);
		// Request code 0 and flags 0. CLEAR_TOP lets a card tap come back to this activity through
		// onNewIntent. onCreate then passes its own launch intent to onNewIntent, so a card that
		// launched the activity is read as well.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);

		// if intent exist
		onNewIntent(getIntent());
	}

	/**
	 * Only logs the city it is given; nothing is stored.
	 */
	public static void setCtiy(String city) {
		DebugManager.printlni(TAG, "定位信息为" + city);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_flip:
			finish();
			break;
		case R.id.ll_help:
			// The bar is made visible before the enter animation starts, so the slide-in can be
			// seen from its first frame.
			mViewBar.setVisibility(View.VISIBLE);
			showBottomBar();
			break;
		case R.id.ll_help_info:
			hideBottomBar();
			break;
		case R.id.tv_call_customer_service:
			// ACTION_DIAL only fills in the number in the dialer; the user still has to place the
			// call, so no call permission is needed.
			String tel = "4001234567";
			Uri uri = Uri.parse("tel:" + tel);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;
		}
	}

	private Animation mAnimEnter;
	private Animation mAnimExit;
	/**
	 * One listener serves both animations and tells them apart by identity, so mAnimEnter and
	 * mAnimExit must stay as the same objects once loaded.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (animation == mAnimEnter) {
				mViewBar.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mAnimExit == animation) {
				// The bar is hidden only when the exit animation ends, so it stays visible while
				// it slides out.
				mViewBar.setVisibility(View.GONE);
			}
		}
	};

	private void hideBottomBar() {
		if (null == mAnimExit) {
			mAnimExit = AnimationUtils
					.loadAnimation(this, R.anim.push_down_out);
			mAnimExit.setAnimationListener(mAnimationListener);
		}
		// Skips the exit animation when the bar is not shown or is already running it, so repeated
		// taps do not restart the slide-out.
		if (mViewBar.isShown() && mViewBar.getAnimation() != mAnimExit) {
			mViewBar.startAnimation(mAnimExit);
		}
	}

	private void showBottomBar() {
		if (null == mAnimEnter) {
			mAnimEnter = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
			mAnimEnter.setAnimationListener(mAnimationListener);
		}
		// Runs on every call, even if the bar is already visible.
		mViewBar.startAnimation(mAnimEnter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getDefaultAdapter returns null on devices without NFC, so dispatch is skipped there and
		// card reading never happens.
		if (nfc_adapter != null)
			nfc_adapter.enableForegroundDispatch(this, pendingIntent,
					DataManager.FILTERS, DataManager.TECHLISTS);

		DebugManager.printlni(TAG, "======onResume()======");
	}

	@Override
	protected void onPause() {
		if (nfc_adapter != null) {
			// Foreground dispatch must be disabled before the activity leaves the foreground,
			// which is why this call comes before super.onPause.
			nfc_adapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extra is absent on a plain launch, leaving p and ci null, so nothing is loaded.
		Parcelable p = intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		CardInfo ci = null;
		try {
			if (p != null) {
				ci = DataManager.load(p, res);
			}
			// In FINDCARD mode the card name picks the screen: the name "2330" goes to
			// TabTwoActivity with IS_CPU_CARD set to true, and any other name goes to
			// NewNFCardActivity. Both use request code 3 when not started from the start flow.
			if (!TextUtils.isEmpty(CardIso.add_card) && CardIso.add_card.equals("FINDCARD")) {
				DebugManager.printlnd(TAG,"atrandchipno",
						ci.getCard_ats() + ci.getCard_phyno());
				if (ci.getCard_name().equals("2330")) {
					Intent in = new Intent(ReadCardActvity.this,
							TabTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("cardinfo", ci);
					bundle.putBoolean("IS_CPU_CARD", true);
					in.putExtras(bundle);
					if (isFromStart) {
						startActivity(in);
					} else {
						startActivityForResult(in, 3);
					}

				} else {
					Intent in = new Intent(ReadCardActvity.this,
							NewNFCardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("cardinfo", ci);
					in.putExtras(bundle);
					if (isFromStart) {
						startActivity(in);
					} else {
						startActivityForResult(in, 3);
					}
				}

			} else if (ci != null && CardIso.add_card.equals("MIRCARD")) {
				DebugManager.printlni(TAG, "启动M1逻辑,找到M1卡" + ci.getCard_ats());
				if (ci.getCard_name() != null) {
					Intent in = new Intent(ReadCardActvity.this,
							NewNFCardMirActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putParcelable("cardinfo", ci);
					in.putExtras(bundle);
					if (isFromStart) {
						startActivity(in);
					} else {
						startActivity(in);
						finish();
					}
				} else {
					// A card whose name could not be read only gets a failure toast.
					Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during loading or routing ends here. The toast appears only when the
			// intent carried a tag, so a plain launch intent fails silently.
			if (p != null) {
				Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
