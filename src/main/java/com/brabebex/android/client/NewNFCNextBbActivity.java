/*
 * Lets the user pick the start and end month of a monthly-pass recharge for an NFC card, prices
 * the choice and runs the pay flow. onCreate fills two drop-down lists of month labels from the
 * card's end date and the current date. A REFRESH_UI broadcast makes refreshUI read both fields,
 * validate them and store the amounts in rc and in shared CityRechargeMess fields. The pay button
 * sends a check request whose reply reaches handle as message 402. A success code starts the
 * signed payment on a worker thread, and its result returns to handle as SDK_PAY_FLAG to open the
 * finishing activity.
 */
package com.brabebex.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lantatix.mfcrecharge.BrabeBexUtilsMr;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BaseAlipay;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.PayResult;
import com.brabebex.util.StringUtils;
import com.bellerio.activity.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/*
 * 月票充值选择起止月份的页面
 */
public class NewNFCNextBbActivity extends BaseActivity {

	private static final String TAG = "NewNFCNextBbActivity";
	private BrabebexCity dcity;
	private TextView tv_card_type, tv_card_no, tv_recharge_cash;
	private DropEditText tv_start_date;
	private Button btn_do_recharge;
	private BrabeBexUtils brabebexUtils;
	private BrabeBexUtilsMr brabebexUtilsMr;
	private CardInfo mData;
	/**
	 * Read from the TOTAL_MONTH extra, or -1 when missing. The end list holds 12 minus this value
	 * entries, so -1 gives 13 entries and 12 or more gives an empty list.
	 */
	private int mTotalMonth = 0;
	/**
	 * Two-digit month and year read from CityRechargeMess.enddate as YYMM. endYear is raised to
	 * the current two-digit year when the card's year is older.
	 */
	private int endMonth = 0;
	private int endYear = 0;

	private DropEditText mEndDateDE;
	private RechargeCash rc;
	/**
	 * refreshUI fills these with yyyyMM01 strings, or with just "01" when a field was empty. The
	 * empty string means refreshUI has not run yet.
	 */
	private String startDate = "";
	private String endDate = "";
	private int rechargeCash = 0;
	private boolean isBengbuM1 = false;
	/**
	 * nowDate1 is the current yyyyMM and endDate1 is the card's 20YYMM. They are compared as
	 * integers to tell whether the card's end month is already past.
	 */
	private int nowDate1 = 0;
	private int endDate1 = 0;
	/**
	 * Only refreshUI sets this, once both dates are chosen; the pay button refuses to go on while
	 * it is false.
	 */
	private boolean isRightDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bb_next);
		setTitle(R.string.app_title, true, 1, R.drawable.ic_btn_back, false, 0, R.string.kong);
		registerBack();

		// rc collects the amounts refreshUI computes and is passed to the finishing activity after
		// payment.
		rc = new RechargeCash();
		brabebexUtils = new BrabeBexUtils(this);
		brabebexUtilsMr = new BrabeBexUtilsMr(this);
		mData = getIntent().getParcelableExtra("cardinfo");
		// Replaces the card balance carried in the intent with CityRechargeMess.now_cash_bb
		// formatted by feeToYuan. The after-recharge and current-balance amounts are computed from
		// this value.
		mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.now_cash_bb)));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brabebex.android.client.REFRESH_UI");
		// refreshUI runs only from this receiver, so the dates and amounts the pay button checks
		// stay empty until this broadcast arrives. onDestroy unregisters it.
		registerReceiver(receiver, filter);
		mTotalMonth = getIntent().getIntExtra("TOTAL_MONTH", -1);
		// Chooses between the two check paths and the two finishing activities.
		isBengbuM1 = getIntent().getBooleanExtra("IS_BENGBU_M1", false);
		mEndDateDE = (DropEditText) findViewById(R.id.de_end_date);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_recharge_cash = (TextView) findViewById(R.id.tv_recharge_cash);
		tv_start_date = (DropEditText) findViewById(R.id.tv_start_date);
		btn_do_recharge = (Button) findViewById(R.id.btn_do_recharge);
		tv_card_type.setText(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.rechamt)) + "元" + CityRechargeMess.bbTypeName + "月票卡");
		tv_card_no.setText(CityRechargeMess.card_face_no.trim());

		btn_do_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// refreshUI turns an empty field into "01", so both that and the empty string
				// count as no selection.
				if (TextUtils.isEmpty(startDate) || startDate.equals("01")) {
					Toast.makeText(NewNFCNextBbActivity.this, "请选择开始月份！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(endDate) || endDate.equals("01")) {
					Toast.makeText(NewNFCNextBbActivity.this, "请选择结束月份！", Toast.LENGTH_SHORT).show();
				} else if (!isRightDate) {
					Toast.makeText(NewNFCNextBbActivity.this, "日期选择错误！", Toast.LENGTH_SHORT).show();
				} else {
					// The card kind decides the path: M1 cards go through BrabeBexUtilsMr with 2,
					// others through BrabeBexUtils with 5. Both replies arrive at handle.
					CityRechargeMess.isBbyuepiao = true;
					if (isBengbuM1) {
						go_check_mr(2);
					} else {
						go_check(5);
					}
				}
			}
		});
		DebugManager.printlni(TAG, "总月数：" + mTotalMonth);
		// enddate is read as YYMM: characters 0-1 are the year and 2-3 the month.
		endMonth = Integer.parseInt(CityRechargeMess.enddate.substring(2, 4));
		endYear = Integer.parseInt(CityRechargeMess.enddate.substring(0, 2));
		// Drops the last two characters of the dash-free current date, so a yyyyMMdd string
		// becomes yyyyMM. endDate1 prefixes 20 to the card's YYMM so the two match in form.
		nowDate1 = Integer.parseInt(VeDate.getStringDateShort().replace("-", "").substring(0, VeDate.getStringDateShort().replace("-", "").length() - 2));
		endDate1 = Integer.parseInt("20" + CityRechargeMess.enddate);
		// Characters 2 to length-4 of a yyyyMMdd string are the two-digit year. endData2 is
		// enddate without its month, which is the card's two-digit year.
		int nowYear = Integer.parseInt(VeDate.getStringDateShort().replace("-", "").substring(2, VeDate.getStringDateShort().replace("-", "").length() - 4));
		int endData2 = Integer.parseInt(CityRechargeMess.enddate.substring(0, CityRechargeMess.enddate.length() - 2));
		DebugManager.printlni(TAG, "nowYear：" + nowYear);
		DebugManager.printlni(TAG, "endData2：" + endData2);
		// When the card's year is behind the current year, labels use the current year but keep
		// the month taken from the card.
		if (endData2 < nowYear) {
			endYear = nowYear;
		}
		DebugManager.printlni(TAG, "*********现在日期：********" + Integer.parseInt(VeDate.getStringDateShort().replace("-", "")));
		DebugManager.printlni(TAG, "*********结束日期：********" + Integer.parseInt("20" + CityRechargeMess.enddate + "01"));
		tv_start_date.setAdapter(new BaseAdapter() {
			private List<String> mList = new ArrayList<String>() {
				{
					// If the card's end month is past, the start list offers 12 minus mTotalMonth
					// months beginning with the current month; otherwise it offers only the month
					// after the card's end month. E.g. current month 11 and mTotalMonth 9 give
					// months 11 and 12, then 01 of the following year.
					if (nowDate1 > endDate1) {
						int month = 13 - mTotalMonth;
						int nowMonth = Integer.parseInt(String.valueOf(nowDate1).substring(4, 6));
						for (int i = 1; i < month; i++) {
							int endMontht = nowMonth + i - 1;
							// Months past 12 roll into endYear + 1 with 12 subtracted.
							// Single-digit months get a leading zero so every label reads
							// 20YY年MM月.
							if (endMontht >= 13) {
								int endYt = endYear + 1;
								int endMt = endMontht - 12;
								if (endMt < 10) {
									add("20" + endYt + "年" + "0"+endMt + "月");
								} else {
									add("20" + endYt + "年" + endMt + "月");
								}
							} else {
								if (endMontht < 10) {
									add("20" + endYear + "年" + "0"+endMontht + "月");
								} else {
									add("20" + endYear + "年" + endMontht + "月");
								}
							}
						}
					} else {
						// For a card ending in December, the only start choice is January of the
						// next year.
						if (endMonth + 1 == 13) {
							int endYearT = endYear + 1;
							add("20" + endYearT + "年01月");
						} else {
							int endMontht = endMonth + 1;
							if (endMontht < 10) {

								add("20" + endYear + "年" + "0"+endMontht + "月");
							} else {
								add("20" + endYear + "年" + endMontht + "月");
							}
						}
					}

				}

			};

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(NewNFCNextBbActivity.this);
				tv.setText(mList.get(position));
				return tv;
			}
		});

		mEndDateDE.setAdapter(new BaseAdapter() {
			private List<String> mList = new ArrayList<String>() {
				{
					// The end list starts from the current month when the card's end month is
					// past, else from the month after it. E.g. endMonth 11 and mTotalMonth 9 loop
					// i = 1..3 for months 12, 13 and 14, shown as 12 of endYear, then 01 and 02 of
					// endYear + 1.
					int month = 13 - mTotalMonth;
					int endMontht;
					for (int i = 1; i < month; i++) {
						if(nowDate1 > endDate1){
							endMontht = Integer.parseInt(String.valueOf(nowDate1).substring(4, 6)) + i - 1;
						}else{
							endMontht = endMonth + i;
						}
						if (endMontht >= 13) {
							int endYt = endYear + 1;
							int endMt = endMontht - 12;
							if (endMt < 10) {
								add("20" + endYt + "年" + "0"+endMt + "月");
							} else {
								add("20" + endYt + "年" + endMt + "月");
							}
						} else {
							if (endMontht < 10) {

								add("20" + endYear + "年" + "0"+endMontht + "月");
							} else {
								add("20" + endYear + "年" + endMontht + "月");
							}
						}
					}

				}

			};

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(NewNFCNextBbActivity.this);
				tv.setText(mList.get(position));
				return tv;
			}
		});

	}

	/*
	 * 刷新界面
	 */
	private void refreshUI() {
		int rechargeMonth = 0;
		// Stripping 年 and 月 from a 20YY年MM月 label and appending 01 gives a yyyyMMdd string; an
		// empty field gives just "01".
		startDate = tv_start_date.getText().toString().replace("年", "").replace("月", "") + "01";
		endDate = mEndDateDE.getText().toString().replace("年", "").replace("月", "") + "01";
		try {
			// Eight-digit yyyyMMdd values compare as integers in date order. If either field is
			// still empty, the validity flag keeps its previous value and the calculation below
			// still runs.
			if (!(startDate.equals("01")) && !(endDate.equals("01"))) {
				// 判断结束日期是否大于开始日期日期
				if (Integer.parseInt(endDate) < Integer.parseInt(startDate)) {
					Toast.makeText(NewNFCNextBbActivity.this, "日期选择错误！", Toast.LENGTH_SHORT).show();
					isRightDate = false;
					return;
				}
				isRightDate = true;
			}
			// Adding one makes the count include the start month as well as the end month.
			rechargeMonth = StringUtils.calculateMonthIn(endDate, startDate);
			rechargeMonth = rechargeMonth + 1;
			// rechamt is the per-month price. E.g. three months at 5000 give rechargeCash 15000,
			// which is then shown through feeToYuan.
			int cardType = Integer.parseInt(CityRechargeMess.rechamt);
			rechargeCash = rechargeMonth * cardType;

			String rechargeCashStr = String.valueOf(rechargeCash);
			tv_recharge_cash.setText(BrabeBexUtils.feeToYuan(Long.parseLong(rechargeCashStr)) + "元");

			// Three forms of the same amount are built here. Two are the hex and decimal strings,
			// both padded by StringUtils.addZeroE. The third is the feeToYuan string minus its
			// last three characters, which goAlipay sends as the payment amount.
			String hexCash = StringUtils.addZeroE(Integer.toHexString(rechargeCash));
			String selectCash = StringUtils.addZeroE(rechargeCashStr);
			String alipayCash = BrabeBexUtils.feeToYuan(Long.parseLong(rechargeCashStr)).substring(0, BrabeBexUtils.feeToYuan(Long.parseLong(rechargeCashStr)).length() - 3);
			DebugManager.printlni(TAG, "hexCash:" + hexCash);
			DebugManager.printlni(TAG, "selectCash:" + selectCash);
			DebugManager.printlni(TAG, "alipayCash:" + alipayCash);
			// Cutting the trailing 01 stores yyyyMM in the shared CityRechargeMess fields.
			CityRechargeMess.bBstartdate = startDate.substring(0, startDate.length() - 2);
			CityRechargeMess.bBenddate = endDate.substring(0, endDate.length() - 2);
			DebugManager.printlni(TAG, "bBstartdate:" + CityRechargeMess.bBstartdate);
			DebugManager.printlni(TAG, "bBenddate:" + CityRechargeMess.bBenddate);

			rc.setHex_cash(hexCash);
			rc.setSelect_cash(selectCash);
			rc.setAlipay_cash(alipayCash);
			// The balance after recharge is the current balance converted by changeY2F plus
			// rechargeCash, padded by BrabeBexUtils.addZeroE.
			rc.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + rechargeCash)));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		DebugManager.printlni(TAG, "startDate" + startDate);
		DebugManager.printlni(TAG, "endDate" + endDate);
		DebugManager.printlni(TAG, "rechargeMonth" + rechargeMonth);
		DebugManager.printlni(TAG, "rechargeCash" + rechargeCash);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * Builds the check request for non-M1 cards from the card data and the rc amounts set by
	 * refreshUI, then passes it to BrabeBexUtils.iPay, which reports to handle. The loading dialog
	 * shown here is dismissed only in the 402 branch.
	 */
	private void go_check(int begin) {
		UIUtil.showConnectDialog(this, "正在加载请稍候...");
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid("00000411101101000036");
		dcity.setNfcid("");
		dcity.setCityno(mData.getCard_name());
		dcity.setRecharge_cash(rc.getSelect_cash());
		dcity.setCard_nu("");
		// Final cash is the post-recharge balance, and nor_cash below is the current balance
		// converted by changeY2F and padded.
		dcity.setFinal_cash(rc.getAfter_cash());
		dcity.setHexcash(rc.getHex_cash());
		// SpeciaDataTran derives the special data from the card's name, physical number, ATS and
		// number.
		dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(), mData.getCard_phyno(), mData.getCard_ats(), mData.getCard_no()));
		DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
		try {
			rc.getAfter_cash();
			brabebexUtils.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike go_check, this M1 variant puts the card's ATS in the merchant field and sends the
	 * card number. It uses card_morin as special data, leaves final cash empty and goes through
	 * BrabeBexUtilsMr.
	 */
	private void go_check_mr(int begin) {
		UIUtil.showConnectDialog(this, "正在加载请稍候...");
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid(mData.getCard_ats());
		dcity.setNfcid("");
		dcity.setCityno(mData.getCard_name());
		dcity.setRecharge_cash(rc.getSelect_cash());
		dcity.setCard_nu(mData.getCard_no());
		dcity.setFinal_cash("");
		dcity.setHexcash(rc.getHex_cash());
		dcity.setSpecial_data(mData.getCard_morin());
		DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
		try {
			brabebexUtilsMr.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int SDK_PAY_FLAG = 110000;

	/**
	 * This Handler is created on the main thread with the activity, so the check reply and the
	 * payment result posted from the worker thread are both handled on the UI thread.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// msg.obj is a result-code string for 402 and the raw payment result for
				// SDK_PAY_FLAG; the outer catch logs any cast or parse failure.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 402:
					UIUtil.dismissConnectDialog();
					DebugManager.printlni(TAG, "strRet" + strRet);
					// 000000 and 000022 both lead to payment, while 011003 (blacklisted card) and
					// 500007 close the screen. Any other code shows the failure message but leaves
					// the screen open.
					if (strRet != null && strRet.equals("000000")) {
						DebugManager.printlni(TAG, "验卡已经完成,这里进行跳转");
						goAlipay();
					} else if (strRet != null && strRet.equals("000022")) {
						goAlipay();
					} else if (strRet != null && strRet.equals("011003")) {
						Toast.makeText(NewNFCNextBbActivity.this, "卡片为黑名单卡,请到通卡中心处理", Toast.LENGTH_SHORT).show();
						finish();
					} else if (strRet != null && strRet.equals("500007")) {
						Toast.makeText(NewNFCNextBbActivity.this, "获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(NewNFCNextBbActivity.this, "获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
					break;
				/*
				 * 支付宝支付状态检查
				 */
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// On success the next screen depends on the card kind, and it receives the
						// card info and the rc amounts.
						try {
							DebugManager.printlni(TAG, "扣款完成，这里进行跳转");
							if (isBengbuM1) {
								Intent intent = new Intent();
								intent.setClass(NewNFCNextBbActivity.this, NewNFCFinMirActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("cardinfo", mData);
								bundle.putParcelable("cashinfo", rc);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							} else {

								Intent intent = new Intent();
								intent.setClass(NewNFCNextBbActivity.this, NewNFCFinActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("cardinfo", mData);
								bundle.putParcelable("cashinfo", rc);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							// A pending payment only shows a notice; unlike the failure branch, it
							// does not finish.
							Toast.makeText(NewNFCNextBbActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(NewNFCNextBbActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the order with rc's payment amount and signs it, then runs the SDK's blocking pay
	 * call on a new thread.
	 */
	private void goAlipay() {
		String orderInfo = BaseAlipay.getOrderInfo("brabebex", "Traffic Card Charge", rc.getAlipay_cash());

		// 对订单做签名
		String sign = BaseAlipay.sign(BaseAlipay.getSignType(), orderInfo);
		String sign1 = sign;
		// If URL encoding fails, the unencoded signature is used, because sign1 starts as that
		// value.
		try {
			sign1 = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}

		// 完整的符合支付宝参数规范的订单信息
		final String info = orderInfo + "&sign=" + "\"" + sign1 + "\"" + "&" + BaseAlipay.getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(NewNFCNextBbActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(info, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Sending through handle moves result processing back to the UI thread as
				// SDK_PAY_FLAG.
				handle.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// refreshUI runs only when both the action and the REFRESH_UI_BB extra match.
			if (intent.getAction().equals("com.brabebex.android.client.REFRESH_UI") && intent.getStringExtra("REFRESH_UI_BB").equals("refreshUI_BB")) {
				DebugManager.printlni(TAG, "********GUANGBO*******");
				refreshUI();
			}

		}
	};
}
