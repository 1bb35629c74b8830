/*
 * Shows the outcome of a card recharge passed in as the "finishdata" RechargeFiniInfo extra and,
 * after a success, may request a coupon. onCreate clears CityRechargeMess.pass_hb, binds the views
 * in initView and, when the extra is present, calls showData, which fills in the order number, the
 * amount and either the monthly-ticket period or the new balance. showData then calls
 * isSendBuildYHJ; when BaseMessage records no coupon and at least 100 yuan were charged,
 * buildYouHuiJuan sends a Volley request, and a status of 0 posts what 4 to handle for a toast.
 * loadByThread reports the recharge to a partner URL on a worker thread and answers through the
 * same handler with what 2 or 3, where 3 runs the coupon check again.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.lantatix.recharge.BrabeBexUtils;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.renriro.dosdk.net.HttpUserNet;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.brabebex.dosdk.util.MD5;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class NfReCompleActivity extends Activity implements
		android.view.View.OnClickListener {

	private final static String TAG = "NfReCompleActvity";
	private TextView tv_order_no; // 充值单号
	private TextView tv_card_no; // 卡号
	private TextView tv_recharge_amount; // 充值金额
	private TextView tv_card_balance; // 卡片余额
	private TextView tv_card_balance_title;

	RechargeFiniInfo mrfi;
	private LinearLayout ll_recharge_confirm;
	private LinearLayout ll_waring_failure;
	private Button mShareBtn; // 分享按钮 
	private SoundPool soundPool;
	/**
	 * Static, set from getApplication() in onCreate; showData and addCardData read the user from
	 * it.
	 */
	static BMapApiDemoApp app;
	private TextView showim; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_completed);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		showim= (TextView) findViewById(R.id.showim);
		CityRechargeMess.pass_hb = "";
		mrfi = new RechargeFiniInfo();
		// Without the extra, mrfi is null and showData is skipped, leaving the layout's defaults
		// on screen.
		mrfi = (RechargeFiniInfo) getIntent().getParcelableExtra("finishdata");
		initView();
		app = (BMapApiDemoApp) getApplication();
		if (mrfi != null) {
			showData();
		}
	}
	/**
	 * Skipped when BaseMessage.isHasYouHui is true. The charged amount, a string, is parsed as a
	 * long, converted by feeToYuan and parsed again as a double; a result of 100 or more requests
	 * a coupon, so 100.00 does and 99.99 does not.
	 */
	private void isSendBuildYHJ(){
		DebugManager.printlni("BaseMessage.isHasYouHui", BaseMessage.isHasYouHui+"");
		if(!BaseMessage.isHasYouHui){
			String money = BrabeBexUtils.feeToYuan(Long.valueOf(mrfi.getCard_charge_cash()));
			double mon = Double.valueOf(money);
			DebugManager.printlni("充值金额", mon+"");
			if (mon >= 100) {
				buildYouHuiJuan();
			}
		}
	}
	/**
	 * Runs on the main thread, so toasts can be shown from here; what 2 and 3 come from
	 * loadByThread and 4 from the coupon callback.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String obj = (String) msg.obj;
				switch (msg.what) {
				case 2:
					Toast.makeText(NfReCompleActivity.this,
							"充值成功，上传结果失败", Toast.LENGTH_LONG).show();
					break;
				case 3:// 上传成功
					// The coupon check runs again here once the upload has succeeded.
					isSendBuildYHJ();
					break;
				case 4:// 生成优惠券成功
					Toast.makeText(NfReCompleActivity.this,
							"充值成功，已经给您生成一张200元港币优惠券，可以在我的优惠券中查询",
							Toast.LENGTH_LONG).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 生成优惠券
	 */
	private void buildYouHuiJuan(){
		String activeid = "NC100017";// 生成优惠券活动ID
		String userid = BaseMessage.user_id;
		String mobiletel = BaseMessage.login_phone;
		// The sign is the MD5 of the phone, user id and activity id joined in that order, the same
		// three values that are sent as query parameters.
		String sign = MD5.MD5Encode(mobiletel + userid + activeid);
		String url = HttpUser.getInstance().mMyWeb
				+ "fapayc/producedCoupon.action?userid=" + userid
				+ "&mobiletel=" + mobiletel + "&activeid="
				+ activeid + "&sign=" + sign;
		DebugManager.printlni(TAG, "优惠券生成"+url);
		// A new queue is created for each call and stopped in both callbacks, so its worker
		// threads do not outlive the request.
		final RequestQueue mQueue = Volley.newRequestQueue(NfReCompleActivity.this);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mQueue.stop();
						DebugManager.printlni(TAG, "优惠券生成接口返回 " + response);
						try {
							// Only status 0 counts as success; any other value posts nothing, and
							// a body that is not JSON or has no "status" is only logged.
							int status = new JSONObject(response).getInt("status");
							if (status == 0) {
								Message msg = new Message();
								msg.what = 4;
								// Only the what code reaches the handler; the Message built above
								// carries nothing else.
								handle.sendEmptyMessage(msg.what);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mQueue.stop();
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// 10-second timeout, no retries and no backoff, so a slow or failed call ends in
		// onErrorResponse once.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0));
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}
	
	private void showData() {
		// 收入数据展示
		if (mrfi.getFinishorno().equals("YES")) // 充值成功
		{
			// Both amounts arrive as strings parsable as long and are converted with feeToYuan
			// before display.
			String money = BrabeBexUtils.feeToYuan(Long.parseLong(mrfi
					.getCard_charge_cash()));
			String card_now_cash = BrabeBexUtils.feeToYuan(Long
					.parseLong(mrfi.getCard_now_cash()));
			AVOSCLloudUtil.addCount(app.getUser_2());
			mShareBtn.setVisibility(View.VISIBLE);
			ll_waring_failure.setVisibility(View.GONE);
			tv_order_no.setText(mrfi.getCard_order_id());
			tv_recharge_amount.setText(money + "元");
			// For a monthly ticket, bBstartdate and bBenddate must hold at least six characters:
			// the first four are shown as the year and the next two as the month, each followed by
			// CityRechargeMess.rechcs in parentheses.
			if (CityRechargeMess.isBbyuepiao) {
				String startY = CityRechargeMess.bBstartdate.substring(0, 4);
				String startm = CityRechargeMess.bBstartdate.substring(4, 6);
				String endY = CityRechargeMess.bBenddate.substring(0, 4);
				String endm = CityRechargeMess.bBenddate.substring(4, 6);
				tv_card_balance_title.setText("本次充值月票信息：");
				tv_card_balance.setText(startY + "年" + startm + "月（"
						+ CityRechargeMess.rechcs + "次）" + " - " + '\n' + endY
						+ "年" + endm + "月（" + CityRechargeMess.rechcs + "次）");
			} else {
				tv_card_balance_title.setText("账户余额：");
				tv_card_balance.setText(card_now_cash + "元");
			}
			// daichong equal to "0" selects the 代充 label; any other value shows the plain success
			// label.
			if(CityRechargeMess.daichong.equals("0")){
				showim.setText("代充成功");
			}else{
				showim.setText("充值成功");
			}
			isSendBuildYHJ();
		}
	}

	private void initView() {
		mShareBtn = (Button) findViewById(R.id.btn_share); // 分享按钮
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_recharge_amount = (TextView) findViewById(R.id.tv_recharge_amount);
		tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
		tv_card_balance_title = (TextView) findViewById(R.id.tv_card_balance_title);
		ll_recharge_confirm = (LinearLayout) findViewById(R.id.ll_recharge_confirm);
		ll_waring_failure = (LinearLayout) findViewById(R.id.ll_waring_failure);
		// Every branch ends in finish(), so inceaCard does not change what the confirm area does.
		ll_recharge_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (inceaCard) {
					finish();
				} else {
					finish();
				}
				finish();
			}
		});

		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shares the two string resources as plain text through the system chooser, titled
				// with the activity title.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_extra_subject));
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.title_share_text));
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
		// 添加事件
		TextView ad_tv = (TextView) findViewById(R.id.tv_ad);
		ad_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给TextView加下划线
		ad_tv.getPaint().setAntiAlias(true);// 抗锯齿
		ad_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The base address comes from the system property brabebex.promo, with a built-in
				// default when it is unset.
				String url = System.getProperty("brabebex.promo", "http://promo.example/") + "activity/start/15cde463726c4442a0fa76b82c589c20";
				Uri uri = Uri.parse(url);
				Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(mIntent);
			}
		});

	}

	private void loadByThread() {
		// Network I/O runs off the main thread; the result reaches the UI only through handle.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlupresult = System.getProperty("brabebex.partner", "http://partner.example/") + "index.php?r=default/partner/changestate";
				String id = "&uid="+LoginUtils.getUserId(NfReCompleActivity.this);
				String hid = "&hid="+CityRechargeMess.hid;
				String amout = "&amount="+CityRechargeMess.amout;
				String token = "&token="+LoginUtils.getUserToken(NfReCompleActivity.this);
				// Query parameters are appended in the order uid, token, hid, amount; getUrlDatat
				// receives both the base and the full URL.
				String url = urlupresult+id+token+hid+amout;
				String result = HttpUserNet.getUrlDatat(urlupresult, url);
				try {
					// A state of "-1" posts what 2 and any other state what 3; a JSON error posts
					// nothing.
					if(new JSONObject(result).getString("state").equals("-1")){
						Message msg = new Message();
						msg.what = 2;
						handle.sendEmptyMessage(msg.what);
					}else{
						Message msg = new Message();
						msg.what = 3;
						handle.sendEmptyMessage(msg.what);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Read only by the confirm click listener in initView.
	 */
	boolean inceaCard = false;

	// 给卡片打标签
	private void addCardData() {
		// The dialog stays up until the save callback dismisses it; the activity closes whether
		// the save fails or succeeds.
		UIUtil.showConnectDialog(NfReCompleActivity.this, getResources()
				.getString(R.string.dialog_note_checking));
		AVObject testObject = new AVObject("CardTable");
		testObject.put("userId", app.getUser_2().getUserid());
		testObject.put("stringCardNo", mrfi.getCard_no().trim());
		testObject.put("cardName", mrfi.getCard_name());
		testObject.put("cityId", Integer.valueOf(""));
		testObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				UIUtil.dismissConnectDialog();
				if (e != null) {
					// 保存失败
					finish();
				} else {
					// 保存成功
					finish();
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The first back press closes the screen with the roll-down animation and returns false;
		// key repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();// 在这里调用
			overridePendingTransition(0, R.anim.roll_down);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Required by OnClickListener; the views register their own listeners in initView instead.
	 */
	@Override
	public void onClick(View v) {

	}
}
