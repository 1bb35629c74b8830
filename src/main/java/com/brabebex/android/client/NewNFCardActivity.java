/*
 * Shows a card read over NFC and decides whether it may be recharged. onCreate takes a CardInfo
 * from the launching intent, and showData fills in the balance, number and history list. showData
 * then runs a chain of checks (phone model list, card code, a server maintenance list fetched with
 * AVQuery) that set the button text and the recharge_can flag. Pressing the button while
 * recharge_can is true either opens NewNFCNextActivity directly or calls go_check, which hands the
 * handle Handler to iPay; status strings arriving there either open NewNFCNextActivity or show an
 * error and finish. Much of the state lives in static fields of CityRechargeMess, CityUtils and
 * AssistUtil, so values set here outlast this activity.
 */
package com.brabebex.android.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.CardIso;
import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.DoInCard;
import com.brabebex.dosdk.card.BaseCityMess;
import com.brabebex.dosdk.card.BrabebexCity;
import com.renriro.dosdk.net.HttpUserNet;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.VeDate;
import com.brabebex.update.Config;
import com.brabebex.update.NetworkTool;
import com.brabebex.util.AssistUtil;
import com.brabebex.util.BackCardNo;
import com.brabebex.util.CityUtils;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.MyDialogInput;
import com.bellerio.activity.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取成功的卡片
 **/
public class NewNFCardActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NewNFCardActivity";
	// ServerExceptionCity 记录的对象 id
	private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";
	/**
	 * Static reference to the Application, cast to BMapApiDemoApp in onCreate; being static it is
	 * not tied to this activity instance.
	 */
	static BMapApiDemoApp app;
	public Context ctx;
	private Resources res;
	private CardInfo mData;

	private TextView tv_card_balance;
	private TextView tv_card_no;

	private Button btn_do_recharge;
	private ImageView one_back;
	private LinearLayout layout_hist_list;
	private TextView tv_none_hist;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * Gate for onNewIntent: it stays "on" until onResume sets it to "off", so tag intents are only
	 * parsed once the activity is in front with foreground dispatch enabled.
	 */
	private String signfc = "on";// 是否开启nfc功能
	private BrabeBexUtils brabebexUtils;
	private TextView tv_card_city;

	/**
	 * Scratch fields written by getItemView for each history row; every call overwrites them, so
	 * they only hold the last row parsed.
	 */
	private String date = null;
	private String time = null;
	private String cash = null;

	/**
	 * Display card number built by BackCardNo in showData; replaced with "卡号未知" when that yields
	 * empty text.
	 */
	String cardNo;
	private SharedPreferences sp_for_phone_model;
	/**
	 * Request object rebuilt from scratch on every go_check call and passed to iPay.
	 */
	private BrabebexCity dcity;

	private View dialogview;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_cancel_dialog;
	private TextView tv_sure_dialog;
	private Dialog dialog;
	private TextView extView2;
	private TextView extView3;
	private TextView extView4;
	private ImageView iv_fenge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_nfcard);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		brabebexUtils = new BrabeBexUtils(this);
		ctx = this.getBaseContext();

		// The confirm dialog view is inflated once here and reused; its TextViews are kept as
		// fields.
		dialogview = LayoutInflater.from(ctx).inflate(
				R.layout.bellerio_layout_dialogone, null);
		tv_one = (TextView) dialogview.findViewById(R.id.tv_one);
		tv_two = (TextView) dialogview.findViewById(R.id.tv_two);
		tv_cancel_dialog = (TextView) dialogview
				.findViewById(R.id.tv_cancel_dialog);
		tv_sure_dialog = (TextView) dialogview.findViewById(R.id.tv_sure_dialog);
		iv_fenge = (ImageView) dialogview.findViewById(R.id.iv_fenge);

		dialog = DialogUtil.getDialog(ctx, dialogview);

		// The CardInfo comes from the launching intent's "cardinfo" extra; every later step reads
		// and rewrites this one object.
		mData = (CardInfo) getIntent().getParcelableExtra("cardinfo");

		btn_do_recharge = (Button) findViewById(R.id.btn_do_recharge);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
		tv_none_hist = (TextView) findViewById(R.id.tv_none_hist);

		layout_hist_list = (LinearLayout) findViewById(R.id.layout_hist_list);
		one_back = (ImageView) findViewById(R.id.chat_flip);

		tv_card_city = (TextView) findViewById(R.id.tv_card_city);
		one_back.setOnClickListener(this);

		btn_do_recharge.setOnClickListener(this);
		app = (BMapApiDemoApp) this.getApplication();
		Resources res = getResources();
		this.res = res;
		// showData runs only when the card has a name and a number longer than six characters; an
		// empty cash value closes the screen whether or not showData ran.
		if (mData != null) {
			if (mData.getCard_name() != null
					&& mData.getCard_no().length() > 6) {
				showData();
			}
			if (TextUtils.isEmpty(mData.getCard_cash())) {
				gptoast("暂不支持的卡片", 0);
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
		} else {
			gptoast("暂不支持的卡片", 0);
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		}

		// The PendingIntent reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so tags
		// found while it is in front arrive through onNewIntent rather than a new instance; it is
		// registered in onResume.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// signfc is still "on" here because onResume has not run, so this call returns without
		// reading anything; the launching extra has already been handled above.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents arriving after onResume are parsed; a tag extra is loaded into a fresh
		// CardInfo through DataManager.load, and a missing tag sets mData to null.
		if (signfc.equals("off")) {
			Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try {
				DebugManager.printlnd("NewNFCardActivity", 
						"取得卡片交易记录", mData.getCard_morin());
				mData = tag != null ? DataManager.load(tag, res) : null;

				// The screen is redrawn only when CardIso.add_card is non-empty; any exception
				// while loading or logging closes the activity with a read-failure toast.
				if (!TextUtils.isEmpty(CardIso.add_card)) {
					DebugManager.printlnd("NewNFCardActivity", 
							"跳转后取得卡片名称", mData.getCard_name()
									+ mData.getCard_no());
					showData();

				}
			} catch (Exception e) {
				gptoast("读卡失败", 0);
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
		}
	}

	/**
	 * Set by showData, getCheackThread and the password dialog; onClick only starts a recharge
	 * when it is true and otherwise just closes the screen.
	 */
	private boolean recharge_can = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_do_recharge:
			DebugManager.printlni("caocaocao btn_do_recharge",
					recharge_can + "");
			if (recharge_can) {
				// A user with no stored NFC id is sent to LoginTrueActivity; an id equal to
				// "000000000000" gets a toast asking to bind the device instead of a recharge.
				if (!TextUtils.isEmpty(LoginUtils.getUserNfcId(this))) {
					String check = LoginUtils.getUserNfcId(ctx);
					if (TextUtils.isEmpty(check)
							|| TextUtils.equals("000000000000", check)) {
						Toast.makeText(
								this,
								"非手机注册用户,请到我的--设置--绑定设备里进行设备绑定!",
								Toast.LENGTH_LONG).show();
					} else {

						// At most five recharges a day by AVOSCLloudUtil.TODAYCOUNT: with a count
						// of 2 the toast reads 今日第3次充值, and a count of 5 or more blocks the
						// recharge.
						if (AVOSCLloudUtil.TODAYCOUNT < 5) {
							gptoast("今日第" + (AVOSCLloudUtil.TODAYCOUNT + 1)
									+ "次充值", 0);
							// Card code 0500 skips verification here: its cash is replaced by
							// CityRechargeMess.hb_cash converted with feeToYuan, and the card goes
							// straight to NewNFCNextActivity. Other cards show a progress dialog
							// and call go_check(1).
							if (mData.getCard_name() != null
									&& mData.getCard_name().equals("0500")) {
								mData.setCard_cash(BrabeBexUtils
										.feeToYuan(Long
												.parseLong(CityRechargeMess.hb_cash)));
								Intent intent = new Intent();
								intent.setClass(this, NewNFCNextActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("cardinfo", mData);
								intent.putExtras(bundle);
								this.startActivity(intent);
								finish();
							} else {

								UIUtil.showConnectDialog(NewNFCardActivity.this,
										"正在努力验卡......");
								go_check(1);
							}
						} else {
							gptoast("今日5次充值次数已用完！", 0);
						}

					}

				} else {
					Intent intent = new Intent();
					intent.setClass(this, LoginTrueActivity.class);
					this.startActivity(intent);
					finish();
				}

			} else {
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
			break;
		case R.id.chat_flip:
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		default:
			break;
		}
	}

	/**
	 * Pending orders parsed by loadByThread on a worker thread; the list is filled before message
	 * 4 is posted, so the handler sees it complete.
	 */
	private ArrayList<DaiChongInfo> mDaiChongList = new ArrayList<DaiChongInfo>();

	/*
	 * 0代表检测更新，1代表开始验卡，2代表上传结果失败，3代表上传结果成功，4代表显示代充订单
	 */
	private Handler handle = new Handler() {
		// Runs on the main thread. msg.obj is cast to String for every message, and any exception
		// inside a branch is printed and swallowed, so the activity stays open.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 0:
					// Forces an update only when the server version code is higher than the
					// installed one and forceUpdate is 1; an equal or lower code, or forceUpdate
					// 0, leaves the screen as it is.
					int vercode = Config.getVerCode(NewNFCardActivity.this);
					
					if (AssistUtil.getNewVerCode() > vercode
							&& AssistUtil.getForceUpdate() == 1) {
						
						// 删除下载目录里的旧安装包
						String path = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS).getPath();
						// Old packages in the download subdirectory of the public Downloads folder
						// are deleted before the update dialog offers a new one.
						File delFile = new File(path + "/" + "BrabebexDownLoad");
						if (delFile.isDirectory()) { // 判断File本身是否是一个目录
							File[] files = delFile.listFiles(); // 得到文件下的所有文件
							for (int i = 0; i < files.length; i++) {
								files[i].delete();
							}
						}												
												
						VersionInfo versionInfo = new VersionInfo();
						versionInfo.setForce_update(AssistUtil.getForceUpdate());
						// The download URL is the base read from a system property (with a
						// built-in default), then driver/apk/, then the apk name taken from
						// ver.json.
						versionInfo.setUrl(System.getProperty("brabebex.appvendor", "http://www.app-vendor.example/") + "driver/apk/" + AssistUtil.getApkname());
						versionInfo.setVersion_name(AssistUtil.getNewVerName());
						versionInfo.setUpdate_content(AssistUtil.getUpdataContent());
						UpdaterUI updaterUi = new UpdaterUI(NewNFCardActivity.this,
								R.layout.update_dialog);
						// Cancelling the forced-update dialog sets MainActivity.isExit and
						// finishes this activity.
						updaterUi.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								MainActivity.isExit = true;
								NewNFCardActivity.this.finish();
							}
						});
						updaterUi.show(versionInfo);
					} 
					break;
				// Message 1 means no pending orders; it starts verification with begin 1, as the
				// recharge button does.
				case 1:
					UIUtil.showConnectDialog(NewNFCardActivity.this,
							"正在努力验卡......");
					go_check(1);
					break;
				case 2:
					gptoast("充值成功，上传结果失败");
					break;
				case 3:
					gptoast("充值成功，上传结果成功");
					break;
				case 4:
					// Each pending order becomes one label; for example, username A and amount 20
					// give 给（A）代充 20元. The labels keep the list order, so the chosen index maps
					// back to the same order.
					final String[] array = new String[mDaiChongList.size()];
					for (int i = 0; i < mDaiChongList.size(); i++) {
						array[i] = "给（" + mDaiChongList.get(i).getUsername()
								+ "）代充 " + mDaiChongList.get(i).getAmount()
								+ "元";
					}
					MyDialogInput.showAlertView(NewNFCardActivity.this,
							false, 0, "提示", "您有" + mDaiChongList.size()
									+ "笔代充订单", "忽略代充", array,
							new MyDialogInput.OnAlertViewClickListener() {

								@Override
								public void confirm(String result, String pass) {

								}

								@Override
								public void confirm1(String result, int index) {
									DebugManager.printlni("NewNFCardActivity", 
											"*******result********" + result);
									DebugManager.printlni("NewNFCardActivity", 
											"*******index********" + index);
									// Choosing an order copies its hid and amount into
									// CityRechargeMess and sets daichong to "0" before
									// go_check(1). Ignoring the orders runs go_check(1) with
									// daichong unchanged.
									if (result.equals(array[index])) {
										CityRechargeMess.hid = mDaiChongList
												.get(index).getHid();
										CityRechargeMess.amout = mDaiChongList
												.get(index).getAmount();
										DebugManager.printlni("NewNFCardActivity", 
												"*******去代充********"
														+ result);
										DebugManager.printlni("NewNFCardActivity", 
												"*******去代充********"
														+ CityRechargeMess.hid);
										DebugManager.printlni("NewNFCardActivity", 
												"*******去代充********"
														+ CityRechargeMess.amout);
										// 代充
										CityRechargeMess.daichong = "0";
										go_check(1);
									}
								}

								@Override
								public void cancel() {
									DebugManager.printlni("NewNFCardActivity", 
											"*******忽略代充********");
									go_check(1);
								}
							});
					DialogUtil.getDialog(NewNFCardActivity.this, dialogview);
					break;
				// This message only closes the progress dialog.
				case UPDate_MESS:
					UIUtil.dismissConnectDialog();
					DebugManager.printlni("NewNFCardActivity",
							"dismissConnectDialog4");
					break;
				// A status string arrives in msg.obj: 000000 means the card passed and opens
				// NewNFCNextActivity with the current mData, and 111000 refreshes the balance from
				// hb_cash. 101010 and 011125 keep the screen open. Every other value, including
				// unknown codes and null, shows its message and finishes.
				case 402:
					UIUtil.dismissConnectDialog();
					DebugManager.printlni("NewNFCardActivity", "dismissConnectDialog3");
					if (strRet != null && strRet.equals("000000")) {
						DebugManager.printlni("NewNFCardActivity", "验卡已经完成,这里进行跳转");
						Intent intent = new Intent();
						intent.setClass(NewNFCardActivity.this,
								NewNFCNextActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("cardinfo", mData);

						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if (strRet != null && strRet.equals("500005")) {
						gptoast(
								"请求数据超时，请稍后重试", 0);
						finish();
					} else if (strRet != null && strRet.equals("500006")) {
						gptoast(
								"服务暂时不可用，请稍后再试", 0);
						finish();
					} else if (strRet != null && strRet.equals("111000")) {
						gptoast(
								"查询成功", 0);
						tv_card_balance
								.setText(BrabeBexUtils.feeToYuan(Long
										.parseLong(CityRechargeMess.hb_cash))
										+ "元");
					} else if (strRet != null && strRet.equals("101010")) {
						DebugManager.printlni("caocaocao", "101010");
						DebugManager.printlni("caocaocao", recharge_can + "");
					} else if (strRet != null && strRet.equals("011125")) {

						// A wrong query password redraws the screen through showData, which can
						// prompt for the password again.
						Toast.makeText(NewNFCardActivity.this,
								"输入查询密码错误!", Toast.LENGTH_SHORT).show();
						showData();
					} else if (strRet != null && strRet.equals("012099")) {
						Toast.makeText(NewNFCardActivity.this,
								"该卡当日充值达到上限！", Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("011003")) {
						Toast.makeText(NewNFCardActivity.this,
								"该卡为黑名单卡，请联系当地通卡公司",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("012047")) {
						Toast.makeText(NewNFCardActivity.this,
								"该卡为挂失卡，请联系当地通卡公司",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("012077")) {
						Toast.makeText(NewNFCardActivity.this,
								"该卡为已退卡，请联系当地通卡公司",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("012111")) {
						Toast.makeText(NewNFCardActivity.this,
								"该卡为坏卡，请联系当地通卡公司",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("012112")) {
						Toast.makeText(NewNFCardActivity.this,
								"该学生已经毕业，不能充值",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("012113")) {
						Toast.makeText(NewNFCardActivity.this,
								"该卡账户中【预充值金额】异常，请联系当地通卡公司",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("012085")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡帐户信息不存在，请联系当地帖卡公司", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (strRet != null && strRet.equals("011001")) {
						Toast.makeText(NewNFCardActivity.this,
								"卡片有效期过期，请联系当地通卡公司", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (strRet != null && strRet.equals("011002")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡片未启用，请联系当地通卡公司", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (strRet != null && strRet.equals("012114")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"手机时间错误，请同步到北京时间", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (strRet != null && strRet.equals("011006")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡交易后金额超限", Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("011017")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡暂不支持交易 ", Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("011022")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡片已停用，请联系当地通卡公司", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (strRet != null && strRet.equals("011051")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡启用标志非法，请联系当地通卡公司", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (strRet != null && strRet.equals("012008")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"返回报文不可解析，请联系当地通卡公司",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("020036")) {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"请您登录之后，再做充值", Toast.LENGTH_SHORT).show();
						finish();
					}else {
						DebugManager.printlni("NewNFCardActivity", "错误码" + strRet);
						gptoast("服务暂时不可用，请稍后再试", 0);
						finish();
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

	// 利用异步加载
	private void loadByThread() {

		// Asks the agent-check endpoint for pending orders on a worker thread. State -1 sets
		// daichong to "1" and posts message 1, and state 1 fills mDaiChongList and posts message
		// 4. Any other state, or a JSON error, posts nothing and leaves the screen as it is.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// uid and token are appended as query parameters to the URL, which is passed both
				// alone and in its full form.
				String urlcheckre = System.getProperty("brabebex.rechargepartner", "http://recharge-partner.example/") + "index.php?r=default/agent/check";
				String uid = "&uid=" + LoginUtils.getUserId(NewNFCardActivity.this);
				String token = "&token=" + LoginUtils.getUserToken(NewNFCardActivity.this);
				String backcode = HttpUserNet.getUrlDatat(urlcheckre,
						(urlcheckre + uid + token));
				DebugManager.printlni("NewNFCardActivity",  "...........返回的信息"
						+ backcode);

				try {
					JSONObject json = new JSONObject(backcode);

					String statere = json.getString("state");
					DebugManager.printlni("NewNFCardActivity",  ".....state......"
							+ statere);
					if (statere.equals("-1")) {
						CityRechargeMess.daichong = "1";
						Message msg = new Message();
						msg.what = 1;
						handle.sendEmptyMessage(msg.what);
					} else if (statere.equals("1")) {
						mDaiChongList.clear();
						JSONArray jsonArray = json.getJSONArray("list");
						DebugManager.printlni("NewNFCardActivity",  ".....state......"
								+ jsonArray);
						// Each list entry must carry amount, hid and username. A missing key
						// throws JSONException, which stops the parse with the entries added so
						// far left in the list and no message posted.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.opt(i);
							DaiChongInfo daichong = new DaiChongInfo();
							daichong.setAmount(jsonObject.getString("amount"));
							daichong.setHid(jsonObject.getString("hid"));
							daichong.setUsername(jsonObject
									.getString("username"));

							mDaiChongList.add(daichong);
						}
						Message msg = new Message();
						msg.what = 4;
						handle.sendEmptyMessage(msg.what);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * 向界面填充数据
	 * 
	 */
	String backabc = "";

	private void showData() {

		// 获得手机型号
		String model = Build.MODEL;
		// The model is normalised before it is matched against the all_phone_model array:
		// underscores, hyphens, spaces and the letters LG are stripped, so A-1_B 2 becomes A1B2,
		// and the match ignores case.
		String newModel = model.replaceAll("_", "").replaceAll("-", "")
				.replaceAll("LG", "").replaceAll(" ", "");

		// This method only ever sets CityUtils.isSupport to true, so once a match is found the
		// scan is skipped while the flag stays set.
		if (!CityUtils.isSupport) {
			String[] supportPhoneModels = getResources().getStringArray(
					R.array.all_phone_model);
			for (int i = 0; i < supportPhoneModels.length; i++) {
				if (newModel.equalsIgnoreCase(supportPhoneModels[i])) {
					CityUtils.isSupport = true;
				}
			}
		}

		// The card number is expected as two parts split on a colon; the second part, kept in
		// backabc, drives the card-type checks below.
		String[] cardNoArray = mData.getCard_no().split(":");
		backabc = cardNoArray[1];

		// If characters 4 to 7 of the second part read 6210, the card is treated as code 6210 and
		// DataManager.card_ats is cleared; for example, 12346210xx gives the substring 6210.
		if (backabc.length() > 8) {
			String mianyang = backabc.substring(4, 8);
			DebugManager.printlni("NewNFCardActivity", "mianyang ==== " + mianyang);
			if (mianyang.equals("6210")) {

				mData.setCard_name("6210");
				DataManager.card_ats = "";
			}
		}

		if (cardNoArray[1] == null || cardNoArray[1].equals("null"))
		{
			Toast.makeText(NewNFCardActivity.this, "卡片数据异常",
					Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else {

			try {
				// If BackCardNo throws, the screen closes and the method returns before check() or
				// any UI update.
				cardNo = BackCardNo.backCardNo(mData.getCard_name(),
						cardNoArray[1], cardNoArray[0]);
			} catch (Exception e) {
				Toast.makeText(NewNFCardActivity.this, "卡片数据异常",
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(0, R.anim.roll_down);
				return;
			}
			// check() runs before the balance is drawn and may start a background version check
			// and a begin-0 verification for certain card codes.
			check();// 校验

			DebugManager.printlni("NewNFCardActivity", 
					".............................卡号为" + cardNo);
			CityRechargeMess.wlnumber = mData.getCard_phyno();
			// Only codes 0500 and 4000 store the display number in CityRechargeMess.card_no; the
			// physical number is stored for every card.
			if (mData.getCard_name() != null && (mData.getCard_name().equals("0500") || mData.getCard_name().equals("4000"))) {
				CityRechargeMess.card_no = cardNo;
			}

			String cardName = CityUtils.setCardName(this, mData.getCard_name());

			tv_card_city.setText(cardName);

			if (TextUtils.isEmpty(mData.getCard_cash())) {
				gptoast("未知卡类型", 0);
				finish();
				overridePendingTransition(0, R.anim.roll_down);
				tv_card_balance.setText("");
			} else {
				// 八达通卡的余额不加“元”
				if (mData.getCard_name().equals("八达通卡（香港）")) {
					tv_card_balance.setText(mData.getCard_cash());
				} else {

					tv_card_balance.setText(mData.getCard_cash() + "元");
				}
				if (TextUtils.isEmpty(cardNo)) {
					cardNo = "卡号未知";
				}
				tv_card_no.setText(cardNo);

				DebugManager.printlni("NewNFCardActivity", 
						"卡片记录" + mData.getCard_morin());

				// History rows are rebuilt from card_morin split on <br />; the split result is
				// also kept in BaseCityMess.s.
				layout_hist_list.removeAllViews();
				if (!TextUtils.isEmpty(mData.getCard_morin())) {
					tv_none_hist.setVisibility(View.GONE);
					BaseCityMess.s = mData.getCard_morin().split("<br />");
					addListItem(BaseCityMess.s, layout_hist_list);
				} else {

					tv_none_hist.setVisibility(View.VISIBLE);
				}

				// For code 1100 the annual-check card type decides the outcome. Types 0007 and
				// 0042 are refused, with an annual-check hint when getDateFromToday(30) is after
				// nianshenDate. Types outside 0001, 0004, 0041 and 0070 are refused. Allowed types
				// show the balance minus nianshenTZMoney.
				if (mData.getCard_name().equals("1100")) {

					if (CityRechargeMess.nianshenCardType.equals("0004")
							&& VeDate.getDateFromToday(30).after(
									VeDate.strToDate1(CityRechargeMess.nianshenDate))) {
						gptoast("此卡可以进行年审了,在年审期内。", 0);
					}
					if (CityRechargeMess.nianshenCardType.equals("0007")
							|| CityRechargeMess.nianshenCardType.equals("0042")) {

						if (VeDate.getDateFromToday(30).after(
								VeDate.strToDate1(CityRechargeMess.nianshenDate))) {
							gptoast("此卡不支持充值，你可以进行年审了。", 0);
						} else {
							gptoast("此卡不支持充值", 0);
						}

						finish();
						overridePendingTransition(0, R.anim.roll_down);
						tv_card_balance.setText("");
						return;
					}

					if (!CityRechargeMess.nianshenCardType.equals("0001")
							&& !CityRechargeMess.nianshenCardType.equals("0004")
							&& !CityRechargeMess.nianshenCardType.equals("0041")
							&& !CityRechargeMess.nianshenCardType.equals("0070")) {

						gptoast("此卡不支持充值", 0);
						finish();
						overridePendingTransition(0, R.anim.roll_down);
						tv_card_balance.setText("");

						return;
					} else {// 显示的余额扣除 nianshenTZMoney

						// Worked in cents: a cash value of 12.34 and a nianshenTZMoney of 500 give
						// 1234 - 500 = 734, which is shown from 7.34.
						int dd = ((int) Math.round(Double.valueOf(mData.getCard_cash()) * 100))
								- CityRechargeMess.nianshenTZMoney;
						tv_card_balance.setText(DataUtil.toAmountString(dd / 100f)
								+ "元");
					}
				}

				if (mData.getCard_name().equals("3620")) {
					gptoast("该城市暂不支持月票卡充值", 0);
				}
				DebugManager.printlnd("NewNFCardActivity", 
						"获得手机型号", newModel);
				DebugManager.printlne("NewNFCardActivity", 
						"是否支持手机==============" + CityUtils.isSupport);

				// The button can only be enabled through this chain: isZhongyintong must be 6A82,
				// the phone model must be supported, and rechargeornot must accept the card code
				// plus 00. Every refusal sets recharge_can to false.
				if (!CityRechargeMess.isZhongyintong.equals("6A82")) {
					btn_do_recharge.setText("暂不支持该类型卡充值");
					recharge_can = false;
				} else {
					if (CityUtils.isSupport) {

						DebugManager.printlnd("NewNFCardActivity", "获得手机型号",
								model);
						// 支持充值卡片判断
						if (DoInCard.rechargeornot(mData.getCard_name() + "00")) {
							// Code 3150 is refused before any number-based check.
							if (mData.getCard_name().equals("3150")) {
								btn_do_recharge.setText("该城市暂不支持充值");
								recharge_can = false;
							} else if ((mData.getCard_name().equals("2610") && (backabc
									.substring(20, 24).equals("0200"))
									|| mData.getCard_name().equals("2610") && backabc
											.substring(20, 24).equals("0300"))) {
								// Card 2610 with characters 20 to 23 of the number part equal to
								// 0200 or 0300 is refused above a balance of 190; otherwise
								// cardweifang is set to 1 before the server check.
								if (backabc.substring(20, 24).equals("0200")
										|| backabc.substring(20, 24)
												.equals("0300")) {
									// 判断当前余额
									String cash = mData.getCard_cash();
									if (Double.valueOf(cash) > 190) {
										btn_do_recharge.setText("该卡余额已经接近最大，不可充值");
										recharge_can = false;
									} else {
										CityRechargeMess.cardweifang = "1";
										getCheackThread();
									}
								}
							} else

							if (backabc.length() > 6) {
								// Other cards are refused when the number part ends in 111111.
								// Anything else, including a part of six characters or fewer, goes
								// to getCheackThread, which settles the final button state
								// asynchronously.
								if (backabc.substring(backabc.length() - 6,
										backabc.length()).equals("111111")) {
									btn_do_recharge.setText("该卡片不支持充值");
									recharge_can = false;
								} else {

									getCheackThread();
								}
							} else {

								getCheackThread();
							}
							// 河北一卡通查询密码
							if (mData.getCard_name() != null
									&& mData.getCard_name().equals("0500")
									&& cardNoArray[1].equals("0000")) {
								// Card 0500 whose number part is exactly 0000 asks for a query
								// password. Any non-empty entry is stored in pass_hb and verified
								// with go_check(1), and cancelling closes the screen. Other 0500
								// cards are refused and the screen closes.
								MyDialogInput
										.showAlertView(
												NewNFCardActivity.this,
												false,
												0,
												"请输入六位查询密码",
												"取消",
												new String[] { "确定" },
												new MyDialogInput.OnAlertViewClickListener() {

													public void confirm1(
															String result,
															int index) {

													}

													@SuppressLint("ShowToast")
													public void confirm(
															String result,
															String pass) {
														if (result
																.equals("确定")) {
															recharge_can = true;

															if (!TextUtils
																	.isEmpty(pass)) {
																CityRechargeMess.pass_hb = pass;
																UIUtil.showConnectDialog(
																		NewNFCardActivity.this,
																		"正在努力验卡......");
																go_check(1);
															} else {
																Toast.makeText(
																		NewNFCardActivity.this,
																		"密码格式不正确,请输入六位密码",
																		Toast.LENGTH_LONG)
																		.show();
															}
														}
													}

													@SuppressLint("ShowToast")
													public void cancel() {
														NewNFCardActivity.this
																.finish();
													}
												});
							} else if (mData.getCard_name() != null
									&& mData.getCard_name().equals("0500")
									&& !cardNoArray[1].equals("0000")) {
								DebugManager.printlnd("NewNFCardActivity", "河北一卡通", cardNoArray[1]);
								btn_do_recharge.setText("该城市暂不支持充值");
								recharge_can = false;
								finish();
							}

						} else {
							btn_do_recharge.setText("该城市暂不支持充值");
							recharge_can = false;
						}
					} else {
						btn_do_recharge.setText("对不起，该手机暂不支持充值");
						recharge_can = false;
					}

				}

			}
		}

	}

	/**
	 * Always shows a long toast.
	 */
	private void gptoast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	/**
	 * leng is passed straight to Toast, so 0 means Toast.LENGTH_SHORT.
	 */
	private void gptoast(String string, int leng) {
		Toast.makeText(this, string, leng).show();
	}

	/**
	 * 动态布局加载ListItem
	 * 
	 */
	private void addListItem(String[] s, LinearLayout parentView) {
		// Starts at index 1, so the text before the first <br /> is never shown as a row.
		for (int i = 1; i < s.length; i++) {
			if (s != null) {
				DebugManager.printlni("NewNFCardActivity", "取得的数据长度" + s.length);
				View itemView = getItemView(s, i);
				if (itemView != null) {
					parentView.addView(itemView);
				}
			}
		}
	}

	/**
	 * 获得Item视图
	 */
	private View getItemView(String[] s, int i) {
		// Rows have a fixed layout: characters 0 to 9 are the date, 11 to 15 the time, and from 17
		// up to the last 14 characters the amount. A row therefore needs at least 32 characters
		// for every substring here, and for the sign check, to succeed.
		date = s[i].substring(0, 10);
		time = s[i].substring(11, 16);
		cash = s[i].substring(17, s[i].length() - 14);// 去掉末尾14个字符

		DebugManager.printlnd("NewNFCardActivity", 
				"交易记录","i===" + s[i] + "year" + date + "time" + time + "cash"
						+ cash.substring(0));

		View itemView = View.inflate(this, R.layout.list_item_hist, null);

		TextView dateTv = (TextView) itemView.findViewById(R.id.tv_date);
		TextView timeTv = (TextView) itemView.findViewById(R.id.tv_time);
		TextView chongzhiTv = (TextView) itemView.findViewById(R.id.tv_chongzhi);
		TextView cashTv = (TextView) itemView.findViewById(R.id.tv_cash);
		ImageView linIv = (ImageView) itemView.findViewById(R.id.iv_line);
		// The first row hides its divider line.
		if (i == 1) {
			linIv.setVisibility(View.GONE);
		} else {
			linIv.setVisibility(View.VISIBLE);
		}
		// A bracketed part of the amount is removed before display, so -2.00[x] is shown as
		// -2.00元.
		int start = cash.indexOf("[");
		int end = cash.indexOf("]") + 1;
		if (start != -1) {
			DebugManager.printlni("NewNFCardActivity", "start = " + start + "end = " + end);
			DebugManager.printlni("NewNFCardActivity", 
					"括号部分：" + cash.substring(start, end));

			String newCash = cash.replace(cash.substring(start, end), "");
			cashTv.setText(newCash + "元");
		} else {
			cashTv.setText(cash + "元");
		}

		dateTv.setText(date);
		timeTv.setText(time);

		// A leading minus marks a payment (消费, black); anything else is a top-up (充值, blue
		// 0xFF299BE8).
		if (cash.substring(0, 1).equals("-")) {
			chongzhiTv.setText("消费");
			chongzhiTv.setTextColor(Color.BLACK);
			dateTv.setTextColor(Color.BLACK);
			timeTv.setTextColor(Color.BLACK);
			cashTv.setTextColor(Color.BLACK);
		} else {
			chongzhiTv.setText("充值");
			chongzhiTv.setTextColor(0xFF299BE8);
			dateTv.setTextColor(0xFF299BE8);
			timeTv.setTextColor(0xFF299BE8);
			cashTv.setTextColor(0xFF299BE8);
		}

		return itemView;
	}

	/**
	 * 开启代理分发
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Each time the screen comes back to the front, the order flag is reset to "1", the
		// previous recharge result is cleared and NFC intents start being parsed.
		CityRechargeMess.daichong = "1";
		signfc = "off";
		CityRechargeMess.recharge_result = "";
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					DataManager.FILTERS, DataManager.TECHLISTS);
	}

	@Override
	protected void onPause() {
		// Foreground dispatch is disabled before super.onPause, matching the enable call in
		// onResume.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	/**
	 * 验卡上传结果到服务器
	 */
	private void go_check(int begin) {
		dcity = new BrabebexCity();
		dcity.setRequestype("");

		dcity.setUsertype("6");

		dcity.setMchnitid("YOUR_MERCHANT_ID");

		dcity.setNfcid(LoginUtils.getUserNfcId(this));

		dcity.setCityno(mData.getCard_name());
		// The amount field is one 分 (00000001) for code 3210 with begin 1 and for code 1128 with
		// any begin; otherwise it is all zeros. For example, check() calling go_check(0) for card
		// 3210 sends 00000000.
		if ((begin == 1 && mData.getCard_name().equals("3210"))|| mData.getCard_name().equals("1128") ) {
			DebugManager.printlni("NewNFCardActivity", 
					"*************金华验卡传递1分*************");
			dcity.setRecharge_cash("00000001");
		} else {
			// 非金华卡
			DebugManager.printlni("NewNFCardActivity", 
					"*************非金华传全0*************");
			dcity.setRecharge_cash("00000000");
		}
		dcity.setCard_nu("");
		dcity.setFinal_cash("");
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(),
				mData.getCard_phyno(), mData.getCard_ats(), mData.getCard_no()));
		DebugManager.printlni("NewNFCardActivity", 
				"组装特殊郁信息specialdata" + dcity.getSpecial_data());
		// The card's current cash goes through changeY2F and is then padded by addZeroE.
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String
				.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));

		try {
			// If iPay throws, the progress dialog is dismissed and a service-unavailable toast is
			// shown.
			brabebexUtils.iPay(begin, dcity, 622890, handle); 
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.dismissConnectDialog();
			gptoast("服务暂时不可用，请稍后再试", 0);
		}

	}

	/**
	 * 查询服务器维护中的城市，并据此设置充值按钮
	 * 
	 */
	private void getCheackThread() {
		// 展示读卡的对话框
		UIUtil.showConnectDialog(NewNFCardActivity.this, getResources()
				.getString(R.string.dialog_note_checking));
		// The server list holds city codes as the card code plus 00; for example, card 2610 is
		// looked up as 261000.
		final String currendCityCode = mData.getCard_name() + "00";
		DebugManager.printlnd("NewNFCardActivity", "当前城市号==", currendCityCode);
		// Fetches one AVObject by its fixed id from the ServerExceptionCity class in the
		// background; the callback sets the button directly.
		AVQuery<AVObject> query = new AVQuery<AVObject>("ServerExceptionCity");
		query.getInBackground(EXCEPTION_CITY_OBJ_ID,
				new GetCallback<AVObject>() {
					public void done(final AVObject object, AVException e) {
						if (e == null) {
							DebugManager.printlnd("NewNFCardActivity", 
									"服务器异常的城市id是",
									object.getString("CityIds"));
							final String cityIds = object.getString("CityIds");
							if (!TextUtils.isEmpty(cityIds)) {
								String[] cityArray = cityIds.split(",");
								// Each non-matching entry rewrites the button using the same card
								// rules, and a match breaks out. With CityIds 110000,261000 and
								// card 2610, entry 0 enables the button, then entry 1 marks
								// maintenance and stops the loop.
								ExceptionCityLoop: for (int i = 0; i < cityArray.length; i++) {
									if (cityArray[i].equals(currendCityCode)) {
										btn_do_recharge
												.setText("该城市系统正在临时维护中,请稍后重试！");
										recharge_can = false;
										break ExceptionCityLoop;
									} else {
										if (backabc.length() > 6) {
											if (backabc.substring(
													backabc.length() - 6,
													backabc.length()).equals(
													"111111")) {
												btn_do_recharge
														.setText("该卡片不支持充值");
												recharge_can = false;
											} else

											if (mData.getCard_name().equals(
													"3150")) {
												btn_do_recharge
														.setText("该城市暂不支持充值");
												recharge_can = false;
											} else {

												btn_do_recharge.setText("我要充值");
												recharge_can = true;
											}
										} else {
											btn_do_recharge.setText("我要充值");
											recharge_can = true;
										}
									}
								}
							} else {
								btn_do_recharge.setText("我要充值");
								recharge_can = true;
							}

							// When CityRechargeMess.isAiXinKa is set, the button is disabled after
							// the list check, whether the query succeeded or failed.
							if (CityRechargeMess.isAiXinKa) {
								btn_do_recharge.setText("此卡为爱心卡，不用充值");
								recharge_can = false;
							}
							
							DebugManager.printlni("NewNFCardActivity", "dismissConnectDialog1");
							UIUtil.dismissConnectDialog();
						} else {
							DebugManager.printlne("NewNFCardActivity", 
									"获取分数错误: " + e.getMessage());
							UIUtil.dismissConnectDialog();
							DebugManager.printlni("NewNFCardActivity", "dismissConnectDialog2");
							if (CityRechargeMess.isAiXinKa) {
								btn_do_recharge.setText("此卡为爱心卡，不用充值");
								recharge_can = false;
							}
						}
					}
				});
	}

	/**
	 * Message code for the handler branch that only closes the progress dialog.
	 */
	private static final int UPDate_MESS = 619068;

	/**
	 * 从服务器获取新版本信息
	 */
	private void getUpdataThread() {
		new Thread() {

			public void run() {
				// Looper.prepare lets code on this worker thread create Handlers; success is
				// reported through handle message 0.
				Looper.prepare();
				boolean result = getServerVerCode();
				if (result) {
					handle.sendEmptyMessage(0);
				} else {
					DebugManager.printlne("NewNFCardActivity", "检测版本更新失败");
				}
			}
		}.start();
	}

	/**
	 * 获取服务器上最新版
	 */
	public static boolean getServerVerCode() {
		// Reads ver.json as a JSON array and copies its first object into AssistUtil. A missing or
		// wrongly typed field resets the version to -1 and returns false, and a network or parse
		// error does the same reset. An empty array returns true with AssistUtil untouched.
		boolean b = false;
		try {
			String verjson = NetworkTool.getContent(System.getProperty("brabebex.appvendor", "http://www.app-vendor.example/") + "/driver/apk/ver.json");
			JSONArray array = new JSONArray(verjson);
			DebugManager.printlnd("MoreMainActivity", "AssisUtil>>>>", "json = " + array);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					AssistUtil.setNewVerCode(Integer.parseInt(obj
							.getString("verCode")));
					AssistUtil.setNewVerName(obj.getString("verName"));
					AssistUtil.setApkname(obj.getString("apkname"));
					AssistUtil.setUpdataContent(obj
							.getString("updataContent"));
					AssistUtil.setForceUpdate(obj.getInt("forceUpdate"));
				} catch (Exception e) {
					AssistUtil.setNewVerCode(-1);
					AssistUtil.setNewVerName("");
					DebugManager.printlne("NewNFCardActivity", "检测版本更新失败");
					return false;
				}
			}
			b = true;
		} catch (Exception e) {
			b = false;
			AssistUtil.setNewVerCode(-1);
			AssistUtil.setNewVerName("");
		}
		return b;
	}

	/**
	 * 查询前检查网络与版本，部分城市卡先行验卡
	 */
	public void check() {
		// Only users with an NFC id reach this; without a network connection only a toast is
		// shown.
		if (!TextUtils.isEmpty(LoginUtils.getUserNfcId(this))) {
			if (!AssistUtil.isConnect(this)) {
				gptoast("当前没有网络！无法进行充值", 0);
			} else {
				getUpdataThread();

				// These card codes get a begin-0 verification as soon as the card is shown,
				// provided rechargeornot accepts the code plus 00.
				if ((mData.getCard_name().equals("3300")
						|| mData.getCard_name().equals("3610")
						|| mData.getCard_name().equals("4000")
						|| mData.getCard_name().equals("2660")
						|| mData.getCard_name().equals("3120")
						|| mData.getCard_name().equals("2155")
						|| mData.getCard_name().equals("3140")
						|| mData.getCard_name().equals("5115")
						|| mData.getCard_name().equals("1100")
						|| mData.getCard_name().equals("3620")
						|| mData.getCard_name().equals("6210") || mData
						.getCard_name().equals("6500"))
						&& DoInCard.rechargeornot(mData.getCard_name() + "00")) {
					go_check(0);
				}
			}

		}
	}

}
