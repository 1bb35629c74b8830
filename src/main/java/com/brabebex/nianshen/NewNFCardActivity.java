/*
 * Shows a city transit card that was read over NFC, decides whether its 年审 can start, and hands
 * off to NianshenRegisterActivity. onCreate sets up NFC foreground dispatch and takes the CardInfo
 * from the "cardinfo" extra. showData, which onNewIntent also runs when a new card is tapped,
 * fills static CityRechargeMess fields from the card, calls check(), and sets recharge_can through
 * date, phone-model, service and maintenance checks. When recharge_can is true, pressing the
 * button queries the card's record over HTTP, then go_check(1) calls iPay, whose result arrives in
 * handle. Much of the state sits in static fields of CityRechargeMess, CityUtils and CardIso, not
 * in this class.
 */
package com.brabebex.nianshen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.brabebex.util.AssistUtil;
import com.brabebex.nianshen.util.BackCardNo;
import com.brabebex.nianshen.util.CityUtils;
import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.vo.NianShenRecord;
import com.brabebex.nianshen.xml.GetMessageForCharge;
import com.brabebex.nianshen.xml.XFNianShenRecord;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.dosdk.net.HttpUser;
import com.renriro.reutil.CheckMatch;
import com.renriro.reutil.CityRechargeMess;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.MyDialog;
import com.brabebex.android.client.UIUtil;
import com.belsazo.nfc.CardInfo;
import com.belsazo.nfc.CardIso;
import com.belsazo.nfc.DataManager;
import com.belsazo.nfc.SpeciaDataTran;
import com.belsazo.recharge.BrabeBexUtils;
import com.belsazo.recharge.DoInCard;
import com.belsazo.recharge.RechargeCash;

import java.util.List;

public class NewNFCardActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NewNFCardActivity";
	/**
	 * Object id of the one record in the "ServerExceptionCity" class that getCheackThread fetches;
	 * the record's CityIds field lists cities under maintenance.
	 */
	private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";// 服务异常城市的对象id
	private TextView tv_card_no, tv_card_balance, tv_card_city;
	private Button btn_do_recharge;
	private CardInfo mData;
	private RequestQueue mQueue;
	private NianShenRecord nianShenRecord;
	private List<NianShenRecord> nsrList;
	private RechargeCash rc;
	private String date = null;
	private String time = null;
	private String cash = null;
	private ImageView one_back;
	/**
	 * Part of the card number after the colon, set by showData; getCheackThread tests its last six
	 * characters.
	 */
	String backabc = "";
	private SharedPreferences sp_for_phone_model;
	private NfcAdapter nfcAdapter;
	private Resources res;
	private BrabeBexUtils brabebexUtils;
	private BrabebexCity dcity;
	private PendingIntent pendingIntent;
	private static IntentFilter[] mFilters;
	private NfcAdapter nfc_adapter;
	/**
	 * Gates the main button: when true it runs getNianShenRecord, when false it closes the screen.
	 * Only the callback in getCheackThread ever sets it to true.
	 */
	private boolean recharge_can = false;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_nfcardsy);
		// Resets the shared static amount to zero each time the screen is created, so a value from
		// an earlier screen is not carried in.
		CityRechargeMess.nianshenTZMoney = 0;
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		res = getResources();
		nfc_adapter = NfcAdapter.getDefaultAdapter(this);
		// Without NFC hardware no pendingIntent is built; onResume and onPause test the same
		// nfc_adapter, so they skip dispatch too.
		if (nfc_adapter == null) {
			Toast.makeText(NewNFCardActivity.this, "您的手机没有NFC芯片，只提供年审申请！",
					Toast.LENGTH_SHORT).show();
		} else {
			// 创建一个发送Activity消息的NfcPendingIntent
			final IntentFilter ndef = new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED);
			final IntentFilter ten = new IntentFilter(
					NfcAdapter.ACTION_TAG_DISCOVERED);
			try {
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[] { ndef, ten };
			// The PendingIntent targets this same class; onResume hands it to
			// enableForegroundDispatch so tag intents come back here and are handled in
			// onNewIntent.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
		}

		brabebexUtils = new BrabeBexUtils(this);
		mData = getIntent().getParcelableExtra("cardinfo");
		btn_do_recharge = (Button) this.findViewById(R.id.btn_do_recharge);
		tv_card_no = (TextView) this.findViewById(R.id.tv_card_no);
		tv_card_balance = (TextView) this.findViewById(R.id.tv_card_balance);
		one_back = (ImageView) this.findViewById(R.id.chat_flip);
		tv_card_city = (TextView) this.findViewById(R.id.tv_card_city);
		one_back.setOnClickListener(this);
		btn_do_recharge.setOnClickListener(this);
		Resources res = this.getResources();
		this.res = res;
		if (mData != null) {
			// showData splits the number on ":" and reads index 1, so it needs a number longer
			// than six characters that contains a colon; a shorter number skips the display
			// entirely.
			if (mData.getCard_name() != null
					&& mData.getCard_no().length() > 6) {
				showData();
			}
			// An empty balance marks the card as unsupported, whatever showData decided.
			if (TextUtils.isEmpty(mData.getCard_cash())) {
				recharge_can = false;
				btn_do_recharge.setText("暂不支持的卡片");
			}
		} else {
			recharge_can = false;
			btn_do_recharge.setText("暂不支持的卡片");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_flip) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else if (v.getId() == R.id.btn_do_recharge) {

			// With recharge_can false the main button acts as a close button, the same as the back
			// image.
			if (recharge_can) {
				getNianShenRecord();
			} else {
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}

		}
	}

	/**
	 * 显示卡片信息并判断是否可以年审
	 */
	private void showData() {
		// 获取手机型号
		String model = android.os.Build.MODEL;
		// Removes underscores, hyphens, "LG" and spaces so Build.MODEL can be compared with
		// R.array.all_phone_model; e.g. "LG-D858 HK" becomes "LGD858 HK", then "D858 HK", then
		// "D858HK".
		String newModel = model.replaceAll("_", "").replaceAll("-", "")
				.replaceAll("LG", "").replaceAll(" ", "");
		// 判断是否支持NFC手机
		if (!CityUtils.isSupport) {
			String[] phoneModeArray = NewNFCardActivity.this.getResources()
					.getStringArray(R.array.all_phone_model);
			for (int i = 0; i < phoneModeArray.length; i++) {
				if (newModel.equalsIgnoreCase(phoneModeArray[i])) {// 有一个支持即可
																	// 就是支持NFC手机
					CityUtils.isSupport = true;
				}
			}
		}
		// card_no is expected as "prefix:number"; both halves go to BackCardNo.backCardNo together
		// with the city code, and without a colon index 1 throws ArrayIndexOutOfBoundsException.
		String[] backCard_no = mData.getCard_no().split(":");
		backabc = backCard_no[1];
		CityRechargeMess.cardNo = BackCardNo.backCardNo(mData.getCard_name(),
				backCard_no[1], backCard_no[0]);
		// check() may start go_check(0) before the rest of the display and gating below have run.
		check();
		DebugManager.printlni(TAG, "............................." + backabc);
		CityRechargeMess.wlnumber = mData.getCard_phyno();
		if (mData.getCard_name() != null
				&& mData.getCard_name().equals("0500")) {
			CityRechargeMess.card_no = CityRechargeMess.cardNo;
		}
		String cityName = CityUtils.setCardName(NewNFCardActivity.this,
				mData.getCard_name());
		tv_card_city.setText(cityName);
		if (TextUtils.isEmpty(mData.getCard_cash())) {
			btn_do_recharge.setText("未知卡类型。");
			recharge_can = false;
			tv_card_balance.setText("");
		} else {
			// 年审到期时间显示
			String sb = CityRechargeMess.nianshenDate;
			if (sb != null && !sb.equals("")) {
				// The first eight characters are read as yyyyMMdd and shown as yyyy-MM-dd; a
				// non-empty value shorter than eight characters throws
				// StringIndexOutOfBoundsException.
				String str = sb.substring(0, 4) + "-" + sb.substring(4, 6)
						+ "-" + sb.substring(6, 8);
				tv_card_balance.setText(str);
			} else {
				tv_card_balance.setText("无");
			}

			if (TextUtils.isEmpty(CityRechargeMess.cardNo)) {
				// The placeholder is stored as well as shown, so getNianShenRecord would send it
				// as cardcoverno.
				CityRechargeMess.cardNo = "卡号未知";
			}
			tv_card_no.setText(CityRechargeMess.cardNo);

			DebugManager.printlnd(TAG, "获得手机型号", newModel);
			DebugManager.printlne(TAG, "是否支持手机==============" + CityUtils.isSupport);
			// Only city code "1100" goes on to gating; any other code is reported as a failed read
			// and disables the button.
			if (mData.getCard_name().equals("1100")) {
				// Only the types "04", "07" and "42" qualify; each replaces the city name set
				// above with its own label.
				if (CityRechargeMess.nianshenCardType.equals("04")
						|| CityRechargeMess.nianshenCardType.equals("07")
						|| CityRechargeMess.nianshenCardType.equals("42")) {
					if (CityRechargeMess.nianshenCardType.equals("04")) {
						tv_card_city.setText("沈阳关爱卡");
					} else if (CityRechargeMess.nianshenCardType.equals("07")) {
						tv_card_city.setText("沈阳夕阳红卡");
					} else if (CityRechargeMess.nianshenCardType.equals("42")) {
						tv_card_city.setText("沈阳爱心卡");
					}
					// 判断是否在年审期限内
					if (VeDate.getDateFromToday(30).after(
							VeDate.strToDate1(CityRechargeMess.nianshenDate))) {
						if (CityUtils.isSupport) {

							DebugManager.printlnd(TAG, "获得手机型号", model);

							// rechargeornot takes the city code with "00" appended, e.g. "1100"
							// becomes "110000"; check and getCheackThread build the same form.
							if (DoInCard.rechargeornot(mData.getCard_name()
									+ "00")) {// 年审服务是否关闭，true为开启，false为关闭
								// From here the button state is settled later, in a background
								// callback.
								getCheackThread();
							} else {
								btn_do_recharge.setText("该城市暂不支持年审");
								recharge_can = false;
							}
						} else {
							btn_do_recharge.setText("对不起，该手机暂不支持年审");
							recharge_can = false;
						}
					} else {
						recharge_can = false;
						btn_do_recharge.setText("此卡不在年审期限内，不能进行年审。");
					}
				} else {
					btn_do_recharge.setText("此卡不支持年审");
					recharge_can = false;
				}
			} else {
				Toast.makeText(NewNFCardActivity.this, "获取卡信息失败,请重新获取",
						Toast.LENGTH_SHORT).show();
				recharge_can = false;
				btn_do_recharge.setText("获取卡信息失败,请重新获取。");
				tv_card_balance.setText("");
			}

		}
	}

	/**
	 * 发送请求，获取年审的具体信息
	 */
	private void getNianShenRecord() {
		// The dialog is dismissed on the error, non-"000000" and status "1" paths; on the go_check
		// paths it stays up until handle dismisses it.
		UIUtil.showConnectDialog(NewNFCardActivity.this, "正在获取年审信息，请稍候...");
		new CheckMatch();
		String url = HttpUser.getInstance().QUERY_NIANSHENRECORDALL
				+ "cardcoverno="
				+ CityRechargeMess.cardNo
				+ "&validity="
				+ CityRechargeMess.nianshenDate;
		DebugManager.printlnd(TAG, "信息", url);
		// The RequestQueue is created on the first button press and reused after that.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DebugManager.printlni("查询返回数据 ", response);
						XFNianShenRecord xfnsr = GetMessageForCharge
								.getXFNianShenRecord(response);
						if (xfnsr != null) {
							// "000000" means the query succeeded; only the first record in the
							// list is examined.
							if (xfnsr.getMessagecode().equals("000000")) {
								nsrList = xfnsr.getTradelist();
								if (nsrList != null && nsrList.size() != 0) {
									nianShenRecord = nsrList.get(0);
									// Status "1" ends the flow with a toast; any other status,
									// null included, continues to go_check(1).
									if (nianShenRecord.getCardstatus() != null
											&& nianShenRecord.getCardstatus()
													.equals("1")) {
										Toast.makeText(
												NewNFCardActivity.this,
												"审核通过,不需要年审。", Toast.LENGTH_SHORT)
												.show();
										DebugManager.printlni("审核通过,不需要年审",
												xfnsr.getMessagecode());
										UIUtil.dismissConnectDialog();
									} else {
										DebugManager
												.printlni(
														"审核失败或者适合未初始化，需要提交信息",
														nianShenRecord
																.getCardstatus());
										go_check(1);
									}
								} else {
									DebugManager.printlni("无数据，需要提交信息",
											xfnsr.getMessagecode());
									// nianShenRecord is not assigned here, so it keeps any earlier
									// value (null on the first press) and is passed on like that.
									go_check(1);
								}

							} else {
								Toast.makeText(
										NewNFCardActivity.this,
										"查询单当前卡记录，错误码："
												+ xfnsr.getMessagecode(),
										Toast.LENGTH_SHORT).show();
								UIUtil.dismissConnectDialog();
							}
						} else {
							UIUtil.dismissConnectDialog();
							Toast.makeText(NewNFCardActivity.this, "服务暂时不可用，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.dismissConnectDialog();
						Toast.makeText(NewNFCardActivity.this, "网络错误,请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
		// 10 s timeout, zero retries, zero backoff: a single attempt.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);// 一定要相加入队列中
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		DebugManager.printlni(TAG, "====================onResume");
		// Cleared every time the screen returns to the foreground.
		CityRechargeMess.nianshenDateOld = "";
		if (nfc_adapter != null) {
			DebugManager.printlni(TAG, "创建新的adapter");
			// Dispatch uses the DataManager filter and tech lists and is switched off again in onPause,
			// as NfcAdapter requires foreground dispatch to be disabled before the activity
			// pauses.
			nfc_adapter.enableForegroundDispatch(this, pendingIntent,
					DataManager.FILTERS, DataManager.TECHLISTS);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		DebugManager.printlni(TAG, "====================onPause");
		if (nfc_adapter != null) {
			nfc_adapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents that carry no tag leave info null.
		Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		try {
			CardInfo info = null;
			if (tag != null) {
				info = DataManager.load(tag, res);
			}
			String cityName;
			// Nothing happens unless the static CardIso.add_card holds "FINDCARD".
			if (!TextUtils.isEmpty(CardIso.add_card)
					&& CardIso.add_card.equals("FINDCARD")) {
				MyDialog.dismissdialog();
				if (info == null) {// 判断是否读到城市卡
					recharge_can = false;
				} else {
					cityName = info.getCard_name();
					if (cityName.equals("1100")) {
						// The new card replaces mData, and showData runs again, repeating check()
						// and all the gating.
						this.mData = info;
						showData();
					} else {
						recharge_can = false;
						Toast.makeText(NewNFCardActivity.this, "此卡非沈阳卡，不支持年审",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			// Any exception from loading the tag or from showData ends up here as a read-failure
			// toast.
			e.printStackTrace();
			Toast.makeText(NewNFCardActivity.this, "读卡失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 朵朵年审(是否能验卡)
	 */
	private void go_check(int begin) {

		// begin is passed straight to iPay: check() passes 0 when the card loads, and the button
		// path passes 1.
		dcity = new BrabebexCity();
		dcity.setRequestype("");// 请求类型
		dcity.setUsertype("6");// 用户类型
		dcity.setMchnitid("00000411101101000036");// 商户id
		dcity.setNfcid(CityRechargeMess.pos_id);// 终端id

		dcity.setCityno(mData.getCard_name());// 城市号
		// The amount is fixed at eight zeros, so this request carries no top-up.
		dcity.setRecharge_cash("00000000");
		dcity.setCard_nu("");
		dcity.setFinal_cash("");
		// The special data is built from the city code, physical id, ATS and full card number.
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(),
				mData.getCard_phyno(), mData.getCard_ats(), mData.getCard_no()));
		DebugManager.printlni(TAG, "组装特殊郁信息specialdata"
				+ dcity.getSpecial_data());
		String cash = BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils
				.changeY2F(mData.getCard_cash())));
		dcity.setNor_cash(cash);

		try {
			// Results come back as Messages to handle; exceptions are only printed.
			brabebexUtils.iPay(begin, dcity, 622890, handle);
		} catch (Exception e) {
			e.printStackTrace();
			UIUtil.dismissConnectDialog();
			Toast.makeText(NewNFCardActivity.this, "服务暂时不可用，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 朵朵支付处理类
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// strRet is a result code; the dialog is dismissed for every message, not only for
				// code 402.
				String strRet = (String) msg.obj;
				UIUtil.dismissConnectDialog();
				switch (msg.what) {

				/** ================年审前期验卡请求返回================ */
				case 402:
					// "000000" and "2020" both open NianshenRegisterActivity with the card and
					// record; "101010" is ignored and leaves the screen open; every other code,
					// null included, shows a toast and finishes.
					if (strRet != null && strRet.equals("000000")) {
						DebugManager.printlni(TAG, "验卡已经完成,这里进行跳转");
						Intent intent = new Intent();
						intent.setClass(NewNFCardActivity.this, NianshenRegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("cardinfo", mData);
						bundle.putParcelable("nianShenRecord", nianShenRecord);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing after the start keeps Back from returning to this screen.
						finish();
					} else if (strRet != null
							&& strRet.equals("500005")) {// 服务器请求超时
						Toast.makeText(NewNFCardActivity.this, "请求数据超时，请稍后重试",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("101010")) {
					} else if (strRet != null && strRet.equals("2020")) {
						Intent intent = new Intent();
						intent.setClass(NewNFCardActivity.this,
								NianshenRegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("cardinfo", mData);
						bundle.putParcelable("nianShenRecord", nianShenRecord);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if (strRet != null && strRet.equals("012085")) {
						DebugManager.printlni(TAG, "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡没有账户信息，请联系当地帖卡公司", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else if (strRet != null && strRet.equals("011002")) {
						DebugManager.printlni(TAG, "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this,
								"该卡片未启用，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("012114")) {
						DebugManager.printlni(TAG, "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this, "手机时间错误，请同步到北京时间",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("011003")) {
						DebugManager.printlni(TAG, "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this, "该卡为黑名单卡， 请联系当地通通卡公司",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						DebugManager.printlni(TAG, "错误码" + strRet);
						Toast.makeText(NewNFCardActivity.this, "服务暂时不可用，请稍后再试",
								Toast.LENGTH_SHORT).show();
						finish();
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 获取后台设置是否可以使用APP进行年审
	private void getCheackThread() {
		UIUtil.showConnectDialog(this,
				getResources().getString(R.string.dialog_note_checking));
		final String currendCityCode = mData.getCard_name() + "00";
		DebugManager.printlnd(TAG, "当前城市号==", currendCityCode);
		AVQuery<AVObject> query = new AVQuery<AVObject>(
				"ServerExceptionCity");
		// The lookup runs in the background; until it finishes, recharge_can keeps its previous
		// value.
		query.getInBackground(EXCEPTION_CITY_OBJ_ID, new GetCallback<AVObject>() {
			@Override
			public void done(AVObject avObject, AVException e) {
				UIUtil.dismissConnectDialog();
				// If the lookup fails, a log line is written and the button is disabled.
				if (e == null) {
					DebugManager.printlnd(TAG, "服务器异常的城市id是",
							avObject.getString("CityIds"));
					String largestRank = avObject.getString("CityIds");
					if (!TextUtils.isEmpty(largestRank)) {
						// An exact match returns at once with the button disabled. Otherwise each
						// non-matching id rewrites the button, so the last id checked decides;
						// e.g. with "210000,110000" and code "110000", the first id enables the
						// button and the second disables it and returns.
						String[] ids = largestRank.split(",");
						for (int i = 0; i < ids.length; i++) {
							if (ids[i].equals(currendCityCode)) {
								btn_do_recharge.setText("该城市系统正在临时维护中,请稍后重试！");
								recharge_can = false;
								return;
							} else {
								// Needs backabc to have at least six characters; a number ending
								// in "111111" is refused.
								if (backabc.substring(backabc.length() - 6,
										backabc.length()).equals("111111")) {
									btn_do_recharge.setText("该卡片不支持年审");
									recharge_can = false;
								} else {
									btn_do_recharge.setText("我要年审");
									recharge_can = true;
								}
							}
						}
					} else {
						// An empty list enables the button without the "111111" test.
						btn_do_recharge.setText("我要年审");
						recharge_can = true;
					}
				} else {
					DebugManager.printlne(TAG, "获取分数错误: " + e.getMessage());
					btn_do_recharge.setText("网络错误,请稍后重试");
					recharge_can = false;
				}
			}
		});
	}
	public void check() {
		// With no network only a toast is shown; recharge_can is left untouched.
		if (!AssistUtil.isConnect(this)) {
			Toast.makeText(this, "当前没有网络！无法进行年审", Toast.LENGTH_SHORT).show();
		} else {
			if (DoInCard.rechargeornot(mData.getCard_name() + "00")) {// 年审服务是否关闭，true为开启，false为关闭
				// Any reply from iPay with what 402 goes through the same handler cases as the
				// button path.
				go_check(0);
			}
		}
	}
}
