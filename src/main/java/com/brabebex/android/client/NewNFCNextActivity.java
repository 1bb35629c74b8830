/*
 * Shows a transit card's balance and number from the "cardinfo" intent extra and lets the user
 * pick a top-up amount, then runs a server card check and an Alipay payment. onCreate fills the
 * screen, presets the amount in rc and starts a coupon query. The amount buttons in onClick
 * rewrite rc. The recharge button calls go_check, which builds a BrabebexCity request and hands
 * it, with handle, to iPay. handle reacts to the check's result code by calling goAlipay. The
 * payment result comes back to handle on SDK_PAY_FLAG and opens a finish screen chosen by card
 * name. State is shared through static fields of BaseMessage, CityRechargeMess and UtilUrl.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BaseAlipay;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.MD5;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.BackCardNo;
import com.brabebex.util.CityUtils;
import com.brabebex.util.PayResult;
import com.brabebex.util.StringUtils;
import com.brabebex.util.UtilUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NewNFCNextActivity extends Activity implements View.OnClickListener {

	private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";

	private static final String SUPPORT_PHONE_OBJ_ID = "54926c90e4b0718021541113";

	private static final String TAG = "NewNFCNextActivity";

	/**
	 * Message code for the Alipay result, posted by the pay thread in goAlipay. It must differ
	 * from 402, the code handle treats as the card-check result.
	 */
	private static final int SDK_PAY_FLAG = 110000;

	private String signfc = "on";
	private TextView tv_card_name, tv_card_no, tv_card_balance, tv_card_amount;
	private Button mConfirm;
	private ImageView one_back;
	private BrabebexCity dcity;
	private CardInfo mData;
	private LinearLayout mLowCash = null;
	private LinearLayout sscash;
	private Button mTenYuanBtn = null;
	private Button mTwentyYuanBtn = null;
	private Button mFiftyYuanBtn = null;
	private Button mHundredYuanBtn = null;
	private Button mTwoHundredYuanBtn = null;
	private Button mFiveHundredYuanBtn = null;
	/**
	 * Amount label kept next to rc. It is written on each selection but not read anywhere in this
	 * class.
	 */
	private String mSelectCash = null;
	/**
	 * Holds the chosen top-up in four forms: a hex string, a zero-padded select string, the plain
	 * yuan string sent to Alipay, and the balance after top-up. Every amount button and preset
	 * must set all four together, because go_check and goAlipay read them.
	 */
	private RechargeCash rc;
	private BrabeBexUtils brabebexUtils;
	private PendingIntent pendingIntent;
	private LinearLayout ll_reminder_info;

	/**
	 * While true, the recharge button starts the check. While false, it only closes the screen.
	 */
	private boolean recharge_can = true;
	private MineAlert ma;
	/**
	 * Static reference to the application object, set in onCreate.
	 */
	static BMapApiDemoApp app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_nfc_next);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		// Resets a shared static flag in CityRechargeMess each time this screen is created.
		CityRechargeMess.isBbyuepiao = false;
		rc = new RechargeCash();
		ma = new MineAlert(this);
		brabebexUtils = new BrabeBexUtils(this);
		mData = (CardInfo) getIntent().getParcelableExtra("cardinfo");
		mConfirm = (Button) findViewById(R.id.btn_do_recharge);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
		one_back = (ImageView) findViewById(R.id.one_back);

		// Shared static switch, set to "off" as soon as this screen opens.
		UtilUrl.NFC_ON = "off";
		mTenYuanBtn = (Button) findViewById(R.id.btn_ten_yuan);
		mTwentyYuanBtn = (Button) findViewById(R.id.btn_twenty_yuan);
		mFiftyYuanBtn = (Button) findViewById(R.id.btn_fifty_yuan);
		mHundredYuanBtn = (Button) findViewById(R.id.btn_hundred_yuan);

		mTwoHundredYuanBtn = (Button) findViewById(R.id.btn_twohundred_yuan);
		mFiveHundredYuanBtn = (Button) findViewById(R.id.btn_fivehundred_yuan);
		mLowCash = (LinearLayout) findViewById(R.id.ll_cash);
		sscash = (LinearLayout) findViewById(R.id.ss_cash);

		// 提示信息
		ll_reminder_info = (LinearLayout) findViewById(R.id.ll_reminder_info);

		// The default selection is the ten-yuan button: orange text on bt_choose_pre marks the
		// selected button, and blue on bt_choose marks the rest.
		mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
		mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
		mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
		mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
		mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
		mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
		mTenYuanBtn.setTextColor(getResources().getColor(R.color.orange));
		mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
		mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
		mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
		mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
		mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));

		mSelectCash = "10";

		// Hex and select strings for 10 yuan; 0x3e8 is 1000, which matches the 1000 added to the
		// balance below.
		rc.setHex_cash("000003e8");

		rc.setSelect_cash("00001000");
		rc.setAlipay_cash("10");
		// The after-top-up balance can only be worked out when the card reported a balance.
		// Otherwise after_cash stays unset, and go_check later reads it as null.
		if (!TextUtils.isEmpty(mData.getCard_cash())) {
			DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000)))));
			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000))));
		}
		// Cards named "1755" default to the button in the fourth slot, with rc set for 50 (0x1388
		// = 5000). This overrides the ten-yuan default above.
		if (mData.getCard_name() != null && !TextUtils.isEmpty(mData.getCard_cash())) {
			if (mData.getCard_name().equals("1755")) {
				mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
				mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
				mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
				mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
				mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
				mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
				mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
				mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
				mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
				mHundredYuanBtn.setTextColor(getResources().getColor(R.color.orange));
				mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
				mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));

				rc.setHex_cash("00001388");

				rc.setSelect_cash("00005000");
				rc.setAlipay_cash("50");
				DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000)))));

				rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000))));
			}
		}
		mTenYuanBtn.setOnClickListener(this);
		mTwentyYuanBtn.setOnClickListener(this);
		mFiftyYuanBtn.setOnClickListener(this);
		mHundredYuanBtn.setOnClickListener(this);

		mTwoHundredYuanBtn.setOnClickListener(this);
		mFiveHundredYuanBtn.setOnClickListener(this);

		mConfirm.setOnClickListener(this);
		one_back.setOnClickListener(this);
		app = (BMapApiDemoApp) this.getApplication();
		// setData may call finish() when the card balance is empty. The listeners are attached
		// before it runs, so they exist whichever way setData goes.
		setData();

		// 发送接口查询关于本人是否有优惠卷
		DebugManager.printlni("BaseMessage.login_phone", BaseMessage.login_phone);
		// The coupon query runs only when a login phone is stored and passes the mobile-number
		// check.
		if (BaseMessage.login_phone != null) {
			if (StringUtils.isMobileNO(BaseMessage.login_phone)) {
				getYouHuiJuan();
			}
		}
	}

	// 标记为无优惠券，并在按钮上显示优惠图标
	private void getYouHuiJuanT() {
		// Sets the same state as the status-0 branch of getYouHuiJuan, but it does not show the
		// reminder panel.
		BaseMessage.isHasYouHui = false;

		Drawable nav_up = getResources().getDrawable(R.drawable.ic_shopping_center_hui);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		mTwoHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
		mFiveHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
	}

	// 查询关于本人是否有优惠卷
	private void getYouHuiJuan() {
		String activeid = "NC100017";
		// The request signature is the MD5 of phone, user id and activity id, joined in that
		// order. The server must build it in the same order.
		String sign = MD5.MD5Encode(BaseMessage.login_phone + BaseMessage.user_id + activeid);
		// The values are joined into the query string as they are, without URL encoding.
		String url = HttpUser.getInstance().mMyWeb + "fapayc/checkCoupon.action?userid=" + BaseMessage.user_id + "&mobiletel=" + BaseMessage.login_phone + "&activeid=" + activeid + "&sign=" + sign;

		UIUtil.showConnectDialog(this, "正在加载，请稍候...");
		DebugManager.printlni("NewNFCNextActivity", ">>>>>" + url);
		// 获取RequestQueue
		final RequestQueue mQueue = Volley.newRequestQueue(this);

		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				UIUtil.dismissConnectDialog();
				mQueue.stop();
				DebugManager.printlni("NewNFCNextActivity", "优惠券查询接口返回 " + response);
				try {
					JSONObject jo = new JSONObject(response);
					int status = jo.getInt("status");
					// Status 0 means there is no coupon. The coupon icon goes on the two largest
					// amount buttons, and the reminder panel is made visible.
					if (status == 0) {// 没有优惠券
						BaseMessage.isHasYouHui = false;
						Drawable nav_up = getResources().getDrawable(R.drawable.ic_shopping_center_hui);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						mTwoHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
						mFiveHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
						ll_reminder_info.setVisibility(View.VISIBLE);
					} else {// 有优惠券
						// Any non-zero status counts as having a coupon.
						BaseMessage.isHasYouHui = true;
					}
				} catch (JSONException e) {
					// A reply that can't be parsed is treated like "has coupon", so the icon and
					// reminder stay hidden.
					BaseMessage.isHasYouHui = true;
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.dismissConnectDialog();
				mQueue.stop();
				Log.e("TAG", error.getMessage(), error);
				// Network errors and timeouts also leave the user marked as having a coupon, and
				// the error text is shown in a toast.
				BaseMessage.isHasYouHui = true;
				Toast.makeText(NewNFCNextActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});

		// 设置10秒的超时上限，不重试
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));

		// 设置请求的tag标识
		stringRequest.setTag("my-tag");
		// Volley delivers both listeners on the main thread, so they can touch views directly.
		mQueue.add(stringRequest);
	}

	private void setData() {
		// card_no must contain a ':'. The part after it is passed as the second argument and the
		// part before it as the third. Without a colon, index 1 throws.
		String[] cardNoArray = mData.getCard_no().split(":");
		String cardNo = BackCardNo.backCardNo(mData.getCard_name(), cardNoArray[1], cardNoArray[0]);
		String cardName = CityUtils.setCardName(this, mData.getCard_name());
		// With no balance the card type is treated as unknown and the screen closes. The text is
		// still cleared, because finish() does not stop this method.
		if (TextUtils.isEmpty(mData.getCard_cash())) {
			Toast.makeText(this, "未知卡类型", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			tv_card_balance.setText("");
		} else {
			if (mData.getCard_name().equals("八达通卡（香港）")) {
				tv_card_balance.setText(mData.getCard_cash());
			} else if (mData.getCard_name().equals("1100")) {
				// Balance in cents minus a shared adjustment. For example "23.45" gives 2345; with
				// nianshenTZMoney at 500, dd is 1845, and 18.45 is formatted and shown with "元".
				int m = (int) Math.round(Double.valueOf(mData.getCard_cash()) * 100);
				int dd = m - CityRechargeMess.nianshenTZMoney;
				tv_card_balance.setText(DataUtil.toAmountString((float) dd / 100) + "元");
			} else {
				tv_card_balance.setText(mData.getCard_cash() + "元");
			}

			tv_card_name.setText(cardName);
			if (TextUtils.isEmpty(cardNo)) {
				cardNo = "卡号未知";
			}
			// Cards named "1755" never show the low-amount row.
			if ("1755".equals(mData.getCard_name())) {
				mLowCash.setVisibility(View.GONE);
			} else {
				// When daichong is "0", the amount comes from CityRechargeMess.amout and not from
				// the buttons: both button rows are hidden, and rc is preset for 50 or 100.
				if (CityRechargeMess.daichong.equals("0")) {
					sscash.setVisibility(View.GONE);
					mLowCash.setVisibility(View.GONE);

					// Same rc values as the fourth-slot button: 0x1388 is 5000, added to the
					// current balance.
					if ((CityRechargeMess.amout != null) && (CityRechargeMess.amout.equals("50"))) {
						rc.setHex_cash("00001388");
						rc.setSelect_cash("00005000");
						rc.setAlipay_cash("50");
						DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000))));

						rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000))));
						mConfirm.setText("为此卡代充" + CityRechargeMess.amout + "元");
					} else if ((CityRechargeMess.amout != null) && (CityRechargeMess.amout.equals("100"))) {
						mSelectCash = "100";
						// Same rc values as the fifth-slot button: 0x2710 is 10000.
						rc.setHex_cash("00002710");
						rc.setSelect_cash("00010000");
						rc.setAlipay_cash("100");
						DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 10000))));

						rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 10000))));
						mConfirm.setText("为此卡代充" + CityRechargeMess.amout + "元");
					} else {
						// Any other preset, including null, brings both rows back and asks the
						// user to pick an amount.
						sscash.setVisibility(View.VISIBLE);
						mLowCash.setVisibility(View.VISIBLE);
						Toast.makeText(NewNFCNextActivity.this, "代充金额不完整,请选择金额", Toast.LENGTH_LONG).show();
					}
				}
			}
			tv_card_no.setText(cardNo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_back:
			finish();
			this.overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.btn_do_recharge:
			// The checking dialog stays up until the handler's 402 case or a rejection in go_check
			// dismisses it.
			if (recharge_can) {
				UIUtil.showConnectDialog(NewNFCNextActivity.this, getResources().getString(R.string.dialog_note_checking));
				// 5 is passed through to iPay as its begin argument.
				go_check(5);
			} else {
				finish();
				this.overridePendingTransition(0, R.anim.roll_down);
			}
			break;
		case R.id.btn_ten_yuan:
			mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
			mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTenYuanBtn.setTextColor(getResources().getColor(R.color.orange));
			mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mSelectCash = "10";
			// Each amount case resets the six button styles, then writes mSelectCash and all four
			// rc fields. In each case the hex value and the amount added to after_cash are the
			// same number; here 0x3e8 is 1000.
			rc.setHex_cash("000003e8");

			rc.setSelect_cash("00001000");
			rc.setAlipay_cash("10");
			DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000))));

			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000))));
			break;
		case R.id.btn_twenty_yuan:
			mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
			mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

			mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.orange));
			mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mSelectCash = "20";
			// 0x7d0 is 2000, which matches the +2000 below.
			rc.setHex_cash("000007d0");
			rc.setSelect_cash("00002000");
			rc.setAlipay_cash("20");
			DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 2000))));

			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 2000))));
			break;
		case R.id.btn_fifty_yuan:
			mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
			mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.orange));
			mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mSelectCash = "30";
			// 0xbb8 is 3000; this button sends "30" to Alipay and adds 3000.
			rc.setHex_cash("00000bb8");
			rc.setSelect_cash("00003000");
			rc.setAlipay_cash("30");
			DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 3000))));

			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 3000))));
			break;
		case R.id.btn_hundred_yuan:
			mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
			mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mHundredYuanBtn.setTextColor(getResources().getColor(R.color.orange));
			mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mSelectCash = "50";
			// 0x1388 is 5000; Alipay gets "50".
			rc.setHex_cash("00001388");
			rc.setSelect_cash("00005000");
			rc.setAlipay_cash("50");
			DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000))));

			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000))));
			break;
		case R.id.btn_twohundred_yuan:
			mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
			mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.orange));
			mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mSelectCash = "100";
			// 0x2710 is 10000; Alipay gets "100".
			rc.setHex_cash("00002710");
			rc.setSelect_cash("00010000");
			rc.setAlipay_cash("100");
			DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 10000))));

			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf((Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 10000))));
			break;
		case R.id.btn_fivehundred_yuan:
			mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
			mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

			mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
			mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
			mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.orange));
			mSelectCash = "200";
			// 0x4e20 is 20000; Alipay gets "200", and 20000 is added to the balance.
			rc.setHex_cash("00004e20");
			rc.setSelect_cash("00020000");
			rc.setAlipay_cash("200");
			DebugManager.printlni(TAG, (BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 20000))));

			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 20000)));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it. This field is set up
	 * with the activity on the main thread, so messages from the pay thread are handled there and
	 * can update the UI.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				// Both cases expect msg.obj to be a String. A wrong type throws
				// ClassCastException, which the outer catch only prints.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// 获取接口返回数据
				case 402:
					UIUtil.dismissConnectDialog();
					// Both "000000" and "000022" go straight on to payment.
					if ((strRet != null) && strRet.equals("000000")) {
						DebugManager.printlni("NewNFCNextActivity", "验卡已经完成,这里进行跳转");
						// 调用支付宝支付
						goAlipay();
					} else if ((strRet != null) && strRet.equals("000022")) {
						goAlipay();
					} else if ((strRet != null) && strRet.equals("500007")) {
						// "500007" closes the screen. Any other code, including null, shows the
						// same toast but leaves the screen open, so the user can try again.
						Toast.makeText(NewNFCNextActivity.this, "获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
						NewNFCNextActivity.this.finish();
					} else {
						Toast.makeText(NewNFCNextActivity.this, "获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
					break;
				case SDK_PAY_FLAG: {
					// Parses the raw string returned by PayTask.pay into the fields used below.
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(NewNFCNextActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						// 按卡类型跳转到对应的完成界面
						try {
							// The finish screen depends on the card name: "1755" and "1100" each
							// have their own activity, and every other card uses the general one.
							// All three get the card and the rc amounts.
							if (mData.getCard_name().equals("1755")) {
								DebugManager.printlni("NewNFCNextActivity", "扣款完成，这里进行跳转");
								Intent intent = new Intent();
								intent.setClass(NewNFCNextActivity.this, NewNFCFinSZActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("cardinfo", mData);
								bundle.putParcelable("cashinfo", rc);
								intent.putExtras(bundle);
								startActivity(intent);
								NewNFCNextActivity.this.finish();
							} else if (mData.getCard_name().equals("1100")) {
								DebugManager.printlni("NewNFCNextActivity", "扣款完成，这里进行跳转");
								Intent intent = new Intent();
								intent.setClass(NewNFCNextActivity.this, NewNFCFinSYActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("cardinfo", mData);
								bundle.putParcelable("cashinfo", rc);
								intent.putExtras(bundle);
								startActivity(intent);
								NewNFCNextActivity.this.finish();
							} else {
								DebugManager.printlni("NewNFCNextActivity", "扣款完成，这里进行跳转");
								Intent intent = new Intent();
								intent.setClass(NewNFCNextActivity.this, NewNFCFinActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("cardinfo", mData);
								bundle.putParcelable("cashinfo", rc);
								intent.putExtras(bundle);
								startActivity(intent);
								NewNFCNextActivity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// "8000" means the result is still unconfirmed. The screen stays open and
						// nothing is recorded.
						Toast.makeText(NewNFCNextActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// Any other status closes this screen without opening a finish screen.
						Toast.makeText(NewNFCNextActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						NewNFCNextActivity.this.finish();
					}
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private void go_check(int begin) {
		// A fresh request object is built on each check. The empty strings and the fixed type and
		// merchant values are sent as they are.
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid("00000411101101000036");
		dcity.setNfcid("");
		dcity.setCityno(mData.getCard_name());
		// The amount fields come from rc, so go_check sends whatever the last button press or
		// preset stored there.
		dcity.setRecharge_cash(rc.getSelect_cash());
		dcity.setCard_nu("");
		dcity.setFinal_cash(rc.getAfter_cash());
		dcity.setHexcash(rc.getHex_cash());

		// Special data is derived from the card's name, physical number, ATS and card number.
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(), mData.getCard_phyno(), mData.getCard_ats(),
				mData.getCard_no()));
		DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
		// The current balance goes through the same conversion and formatting as after_cash.
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
		try {
			// after_cash is parsed as a number for the limit checks below. If it was never set,
			// parsing throws, and the outer catch only prints it.
			String cash = rc.getAfter_cash();
			// cardweifang is compared as the receiver, so it must not be null.
			if ((CityRechargeMess.cardweifang).equals("1")) {

				// With cardweifang "1", cards named "2610" have a fixed cap in the same units as
				// after_cash. For example "00020500" parses to 20500, which is over 20000, so it
				// is refused without calling iPay.
				if ((mData.getCard_name().equals("2610")) && (Double.valueOf(cash) > 20000)) {
					DebugManager.printlni(TAG, cash);
					UIUtil.dismissConnectDialog();
					Toast.makeText(NewNFCNextActivity.this, "充值后余额超限", Toast.LENGTH_LONG).show();
				} else {
					// Every other case asks CashLimte.ifRecharge whether the new balance is
					// allowed, and starts the server check only if it is.
					if (CashLimte.ifRecharge(mData.getCard_name(), Double.valueOf(cash))) {
						brabebexUtils.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
					} else {
						UIUtil.dismissConnectDialog();
						Toast.makeText(NewNFCNextActivity.this, "充值后余额超限", Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Without the cardweifang flag, only CashLimte.ifRecharge decides.
				if (CashLimte.ifRecharge(mData.getCard_name(), Double.valueOf(cash))) {
					DebugManager.printlni(TAG, mData.getCard_name() + Double.valueOf(cash));
					brabebexUtils.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
				} else {
					UIUtil.dismissConnectDialog();
					Toast.makeText(NewNFCNextActivity.this, "充值后余额超限", Toast.LENGTH_LONG).show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用支付宝支付
	 * 
	 */
	private void goAlipay() {
		// The order amount is rc's plain yuan string, such as "10" or "200".
		String orderInfo = BaseAlipay.getOrderInfo("brabebex", "Traffic Card Charge", rc.getAlipay_cash());

		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
		 */

		String signType = BaseAlipay.getSignType();

		// The order string is signed on the device with the type that BaseAlipay reports.
		String sign = BaseAlipay.sign(signType, orderInfo);

		/**
		 * 仅需对sign 做URL编码
		 */
		try {
			// UTF-8 is always supported, so this catch cannot run in practice.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String info = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + BaseAlipay.getSignType();

		// The full payment string is written to the debug log.
		DebugManager.printlnd(TAG, "info数据", info);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(NewNFCNextActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(info, true);

				// The raw result string travels to handle, which parses it in its SDK_PAY_FLAG
				// case.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handle.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		// A new thread is started for each payment.
		payThread.start();
	}

}
