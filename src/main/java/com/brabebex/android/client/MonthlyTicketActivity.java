/*
 * Shows the monthly-pass status of the card passed in the launching Intent, and decides whether
 * the recharge button may forward to the amount-selection screen. refreshUI reads the card's
 * start, end and annual-check values from static CityRechargeMess fields. From them it derives
 * mTotalMonth, isCheckCard, the remaining-ride text and the month grids. When the device model is
 * supported, getCheackThread then asks a remote record whether the card's city is under
 * maintenance and sets recharge_can. refreshUI runs from onCreate for non-CPU cards when
 * CityRechargeMess.isSuppM1Month is set, and again on each refreshUI broadcast. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DebugManager;
import com.lantatix.recharge.BrabeBexUtils;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.CityUtils;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class MonthlyTicketActivity extends Activity {

	private TextView tv_card_shengyu;
	private TextView tv_card_type;
	private TextView tv_year_now;
	private TextView tv_year_next;
	private static final String TAG = "MonthlyTicketActivity";
	private GridView mCityGrid1 = null;
	private LinearLayout ll_jilu1;
	private LinearLayout ll_jilu2;
	private GridView mCityGrid2 = null;
	private SimpleAdapter mCityAdapter1, mCityAdapter2;
	private Button btn_do_recharge;
	private CardInfo mData;
	/**
	 * Month count worked out by refreshUI and handed to the next screen as TOTAL_MONTH; 12 or more
	 * blocks recharging, and it stays 0 if refreshUI never runs.
	 */
	private int mTotalMonth = 0;
	private boolean isCpuCard = false;
	/**
	 * Set by refreshUI when the annual-check month is exactly one month from the end month; while
	 * true, the click handler refuses to recharge.
	 */
	private boolean isCheckCard = false;
	/**
	 * Gate for the click handler; it starts false and only the getCheackThread callback sets it
	 * true, so the button does nothing until that query succeeds.
	 */
	private boolean recharge_can = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthly_ticket);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brabebex.android.client.refreshUI");
		// Lets another screen make this one recompute through refreshUI; it must stay paired with
		// unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);

		isCpuCard = getIntent().getBooleanExtra("IS_CPU_CARD", false);
		mData = getIntent().getParcelableExtra("cardinfo");
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_card_shengyu = (TextView) findViewById(R.id.tv_card_shengyu);
		tv_year_now = (TextView) findViewById(R.id.tv_year_now);
		tv_year_next = (TextView) findViewById(R.id.tv_year_next);
		ll_jilu1 = (LinearLayout) findViewById(R.id.ll_jilu1);
		ll_jilu2 = (LinearLayout) findViewById(R.id.ll_jilu2);
		btn_do_recharge = (Button) findViewById(R.id.btn_do_recharge);
		btn_do_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks below run in a fixed order: login, annual inspection, today's count,
				// month total, then card type; the first failing check ends the click with a
				// toast.
				if (recharge_can) {
					String check = LoginUtils.getUserNfcId(MonthlyTicketActivity.this);
					if (TextUtils.isEmpty(LoginUtils.getUserNfcId(MonthlyTicketActivity.this))) {
						Toast.makeText(MonthlyTicketActivity.this, "请先登录！", Toast.LENGTH_LONG).show();
						startActivity(new Intent(MonthlyTicketActivity.this, LoginTrueActivity.class));
						finish();
					} else if (TextUtils.isEmpty(check) || TextUtils.equals("000000000000", check)) {
						Toast.makeText(MonthlyTicketActivity.this, "非手机注册用户,请到我的--设置--绑定设备里进行设备绑定!", Toast.LENGTH_LONG).show();
					} else if (isCheckCard) {
						Toast.makeText(MonthlyTicketActivity.this, "此卡年检日期已到，需要进行年检！", Toast.LENGTH_SHORT).show();
					} else {
						// At most five recharges per day; for example, with TODAYCOUNT at 4 the
						// toast says recharge number 5 and the flow continues, while 5 stops it.
						if (AVOSCLloudUtil.TODAYCOUNT < 5) {
							Toast.makeText(MonthlyTicketActivity.this, "今日第" + (AVOSCLloudUtil.TODAYCOUNT + 1) + "次充值", Toast.LENGTH_SHORT).show();
							if (mTotalMonth >= 12) {
								Toast.makeText(MonthlyTicketActivity.this, "已不可再充值！", Toast.LENGTH_SHORT).show();
							} else {
								// CPU cards, and cards in cities without M1 monthly support, move
								// on with the card info and month total; an M1 card in a city that
								// supports M1 months only gets a toast here.
								if (isCpuCard || !CityRechargeMess.isSuppM1Month) {
									DebugManager.printlni(TAG, "跳转至月票选择金额页面");
									Intent intent = new Intent(MonthlyTicketActivity.this, NewNFCNextBbActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("cardinfo", mData);
									bundle.putInt("TOTAL_MONTH", mTotalMonth);
									bundle.putBoolean("IS_BENGBU_M1", false);
									intent.putExtras(bundle);
									MonthlyTicketActivity.this.startActivity(intent);
									MonthlyTicketActivity.this.finish();
								} else {
									DebugManager.printlni(TAG, "跳转至月票选择金额页面");
									Toast.makeText(MonthlyTicketActivity.this, "暂不支持该卡类型，请更换cpu卡", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(MonthlyTicketActivity.this, "今日5次充值次数已用完！", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
		if (!isCpuCard && CityRechargeMess.isSuppM1Month) {
			refreshUI();
		}
	}

	/**
	 * Builds one map per label and binds only the itemRadioText value to item_radiotext in
	 * item_jilubutton; an empty array gives an empty adapter.
	 */
	private SimpleAdapter getRadioButtonAdapter(int redioImage, String[] radioNameArray) {
		ArrayList<HashMap<String, Object>> simpdata = new ArrayList<HashMap<String, Object>>();//导入数据源 

		for (int i = 0; i < radioNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemRadioImg", redioImage);
			map.put("itemRadioText", radioNameArray[i]);
			simpdata.add(map);
		}
		return new SimpleAdapter(MonthlyTicketActivity.this, simpdata, R.layout.item_jilubutton, new String[] { "itemRadioText" }, new int[] { R.id.item_radiotext });
	}

	private android.content.BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Both the action and a REFRESH_UI extra equal to "refreshUI" are required before the
			// screen is recomputed.
			if (intent.getAction().equals("com.brabebex.android.client.refreshUI") && intent.getStringExtra("REFRESH_UI").equals("refreshUI")) {// 刷新界面
				DebugManager.printlni("TAG", "********刷新UI*******");
				refreshUI();

			}
		}
	};

	private void refreshUI() {
		String model = Build.MODEL;
		// Normalises the model name by removing underscores, hyphens, "LG" and spaces, then
		// compares it case-insensitively with R.array.all_phone_model; for example "LG-H870 DS"
		// becomes "H870DS".
		String newModel = model.replaceAll("_", "").replaceAll("-", "").replaceAll("LG", "").replaceAll(" ", "");
		// CityUtils.isSupport is static, so once any screen sets it true the list scan is skipped
		// for the rest of the process.
		if (!CityUtils.isSupport) {
			String[] supportPhoneModels = getResources().getStringArray(R.array.all_phone_model);
			for (int i = 0; i < supportPhoneModels.length; i++) {
				if (newModel.equalsIgnoreCase(supportPhoneModels[i])) {
					CityUtils.isSupport = true;
				}
			}
		}
		if (CityUtils.isSupport) {
			getCheackThread();
		} else {
			btn_do_recharge.setText("对不起，该手机暂不支持充值");
			recharge_can = false;
		}
		tv_card_type.setText(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.rechamt)) + "元" + CityRechargeMess.bbTypeName + "月票卡");
		int endDate = Integer.parseInt(CityRechargeMess.enddate);
		DebugManager.printlni(TAG, "endDate = " + endDate);
		int startDate = Integer.parseInt(CityRechargeMess.startdate);
		DebugManager.printlni(TAG, "startDate = " + startDate);
		int yearcheck = Integer.parseInt(CityRechargeMess.yearcheck);
		DebugManager.printlni(TAG, "yearcheck = " + yearcheck);
		int startMonth = Integer.parseInt(CityRechargeMess.startdate.substring(2, 4));
		DebugManager.printlni(TAG, "startMonth = " + startMonth);
		// Today's yyyy-MM-dd string without hyphens is yyyyMMdd, so characters 2 to 6 give a YYMM
		// integer. That matches the form of startdate and enddate, which "20" + value + "01" later
		// turns into yyyyMMdd.
		int nowDate = Integer.parseInt(VeDate.getStringDateShort().replace("-", "").substring(2, 6));
		DebugManager.printlni(TAG, "nowDate = " + nowDate);
		int yearNow = Integer.parseInt(VeDate.getStringDateShort().replace("-", "").substring(0, 4));
		DebugManager.printlni(TAG, "yearNow = " + yearNow);
		int nowMonth;
		int cdate;
		// If the card has not started yet, the count includes the start month (the +1), and
		// nowMonth is set one month before it so the grid labels begin at the start month.
		// Otherwise the count runs from the current month, and labels begin the month after it.
		if (startDate > nowDate) {
			cdate = endDate - startDate + 1;
			nowMonth = startMonth - 1;
			DebugManager.printlni(TAG, "cdate = " + cdate);
			DebugManager.printlni(TAG, "nowMonth = " + nowMonth);
		} else {
			cdate = endDate - nowDate;
			nowMonth = Integer.parseInt(VeDate.getStringDateShort().replace("-", "").substring(4, 6));
			DebugManager.printlni(TAG, "cdate = " + cdate);
			DebugManager.printlni(TAG, "nowMonth = " + nowMonth);
		}

		// Rebuilds first-of-month yyyyMMdd strings for the end month, the annual-check month and
		// the current month, which calculateMonthIn compares.
		String endDateS = "20" + CityRechargeMess.enddate + "01";
		DebugManager.printlni(TAG, "endDateS = " + endDateS);
		String endDateS1 = "20" + CityRechargeMess.yearcheck + "01";
		DebugManager.printlni(TAG, "endDateS1 = " + endDateS1);
		String startDateS = yearNow + VeDate.getStringDateShort().replace("-", "").substring(4, 6) + "01";
		DebugManager.printlni(TAG, "startDateS = " + startDateS);
		try {
			int totalMonth1 = StringUtils.calculateMonthIn(endDateS, startDateS);
			totalMonth1 = totalMonth1 + 1;
			DebugManager.printlni(TAG, "totalMonth1 = " + totalMonth1);
			int totalMonth2 = 0;
			DebugManager.printlni(TAG, "totalMonth2 = " + totalMonth2);
			int checkCard = StringUtils.calculateMonthIn(endDateS1, endDateS);
			DebugManager.printlni(TAG, "checkCard = " + checkCard);
			// Once the annual-check month has passed, totalMonth2 is the months since it;
			// otherwise it is 13 minus checkCard, so a checkCard of 4 gives 9.
			if (yearcheck < nowDate) {
				totalMonth2 = StringUtils.calculateMonthIn(endDateS1, startDateS);
				DebugManager.printlni(TAG, "totalMonth2 = " + totalMonth2);
			} else {
				totalMonth2 = 13 - checkCard;
				DebugManager.printlni(TAG, "totalMonth2 = " + totalMonth2);
			}
			if (checkCard == 1) {
				isCheckCard = true;
			} else {
				isCheckCard = false;
			}
			DebugManager.printlni(TAG, "totalMonth1 = " + totalMonth1);
			DebugManager.printlni(TAG, "totalMonth2 = " + totalMonth2);
			DebugManager.printlni(TAG, "checkCard = " + checkCard);
			// totalMonth2 above 11 selects totalMonth1 when positive, else 0. When the end month
			// is the current month, totalMonth1 is used. Otherwise a positive totalMonth2 wins,
			// then a positive totalMonth1, else 0.
			if (endDate == nowDate) {
				mTotalMonth = 1;
				if (totalMonth2 > 11) {
					if (totalMonth1 > 0) {
						mTotalMonth = totalMonth1;
					} else {
						mTotalMonth = 0;
					}
				} else {
					mTotalMonth = totalMonth1;
				}

			} else {
				if (totalMonth2 > 11) {
					if (totalMonth1 > 0) {
						mTotalMonth = totalMonth1;
					} else {
						mTotalMonth = 0;
					}
				} else if (totalMonth2 > 0) {
					mTotalMonth = totalMonth2;
				} else if (totalMonth1 > 0) {
					mTotalMonth = totalMonth1;
				} else {
					mTotalMonth = 0;
				}
			}
			DebugManager.printlni(TAG, "总月数 = " + mTotalMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//充值次数的计算
		if (!isCpuCard) {
			// For a non-CPU card inside its valid period, remaining rides are ypcs minus rechcs
			// for every month still ahead, capped at rechcs. With ypcs 100 and rechcs 40, one
			// month ahead gives 60, shown as 40; two months ahead give 20.
			if (cdate >= 0 && startDate <= nowDate && endDate >= nowDate) {
				int cdate1 = 0;
				try {
					cdate1 = StringUtils.calculateMonthIn("20" + endDate + "01", "20" + nowDate + "01");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int shengYuCs = Integer.parseInt(CityRechargeMess.ypcs) - Integer.parseInt(CityRechargeMess.rechcs) * (cdate1);

				if (shengYuCs > Integer.parseInt(CityRechargeMess.rechcs)) {
					tv_card_shengyu.setText(CityRechargeMess.rechcs + "次");
				} else {
					tv_card_shengyu.setText(shengYuCs + "次");
				}

			} else {
				tv_card_shengyu.setText("0 次");
			}
		} else {
			tv_card_shengyu.setText(CityRechargeMess.ypcs + "次");
		}

		// Grids appear only for a positive cdate. At 12 or more, the first grid holds months
		// nowMonth+1 to 12 and the second holds months 1 to the end month of next year. Otherwise
		// the first grid holds cdate months starting at nowMonth+1, so nowMonth 3 and cdate 4 give
		// months 4 to 7.
		if (cdate > 0) {
			ll_jilu1.setVisibility(View.VISIBLE);
			tv_year_now.setText(yearNow + "年月票记录");
			DebugManager.printlni(TAG, "endDate" + endDate);
			DebugManager.printlni(TAG, "nowDate" + nowDate);
			DebugManager.printlni(TAG, "cdate" + cdate);
			String[] mMonth1;

			if (cdate >= 12) {
				ll_jilu2.setVisibility(View.VISIBLE);
				tv_year_next.setText(yearNow + 1 + "年月票记录");
				mMonth1 = new String[12 - nowMonth];
				int endMonth = Integer.parseInt(CityRechargeMess.enddate.substring(2, 4));
				String[] mMonth2 = new String[endMonth];
				for (int i = 0; i < mMonth2.length; i++) {
					mMonth2[i] = (i + 1) + "月" + CityRechargeMess.rechcs + "次";
				}
				mCityAdapter2 = getRadioButtonAdapter(R.drawable.ic_yuepiaojilu_bg, mMonth2);
				mCityGrid2 = (GridView) findViewById(R.id.gridview_jilu2);
				mCityGrid2.setAdapter(mCityAdapter2);
				mCityGrid2.requestFocus();
				mCityGrid2.setSelector(new ColorDrawable(0)); //点击GridView不会变色
			} else {
				mMonth1 = new String[cdate];
				ll_jilu2.setVisibility(View.GONE);
			}

			for (int i = 0; i < mMonth1.length; i++) {
				mMonth1[i] = (nowMonth + 1 + i) + "月" + CityRechargeMess.rechcs + "次";
			}
			mCityAdapter1 = getRadioButtonAdapter(R.drawable.ic_yuepiaojilu_bg, mMonth1);
			mCityGrid1 = (GridView) findViewById(R.id.gridview_jilu1);
			mCityGrid1.setAdapter(mCityAdapter1);
			mCityGrid1.requestFocus();
			mCityGrid1.setSelector(new ColorDrawable(0)); //点击GridView不会变色
		} else {
			ll_jilu1.setVisibility(View.GONE);
			ll_jilu2.setVisibility(View.GONE);
		}

	}

	//注销广播
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/** 
	 * 服务器异常的城市查询.
	 */
	private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";

	/**
	 * The city code is the card name plus "00". The query fetches one fixed ServerExceptionCity
	 * object in the background and reads CityIds as a comma-separated list: a match disables
	 * recharging with a maintenance message, and an empty list enables it. The isAiXinKa flag
	 * overrides either outcome. After a failed query, recharge_can keeps its earlier value, and
	 * the connect dialog is dismissed in both branches.
	 */
	private void getCheackThread() {

		String currendCityCode = mData.getCard_name() + "00";//使用分配cityCode
		DebugManager.printlni(TAG, "当前城市号==" + currendCityCode);
		AVQuery<AVObject> query = new AVQuery<AVObject>("ServerExceptionCity");
		query.getInBackground(EXCEPTION_CITY_OBJ_ID, new GetCallback<AVObject>() {
			public void done(AVObject object, AVException e) {
				if (e == null) {
					// object 就是 id 为 EXCEPTION_CITY_OBJ_ID 的对象实例
					DebugManager.printlni(TAG, "服务器异常的城市id是" + object.getString("CityIds"));
					String cityIds = object.getString("CityIds");
					if (!TextUtils.isEmpty(cityIds)) {
						// Each entry that does not match re-enables the button, but the loop
						// breaks at the first match, so a match anywhere leaves recharging
						// disabled.
						String[] cityArray = cityIds.split(",");
						for (int i = 0; i < cityArray.length; i++) {
							if (cityArray[i].equals(currendCityCode)) {
								btn_do_recharge.setText("该城市系统正在临时维护中,请稍后重试！");
								recharge_can = false;
								break;
							} else {
								btn_do_recharge.setText("月票充值");
								recharge_can = true;
							}
						}
					} else {
						btn_do_recharge.setText("月票充值");
						recharge_can = true;
					}
					if (CityRechargeMess.isAiXinKa) {
						btn_do_recharge.setText("此卡为爱心卡，不用充值");
						recharge_can = false;
					}
					DebugManager.printlni(TAG, "dismissConnectDialog1");
					UIUtil.dismissConnectDialog();
				} else {
					DebugManager.printlne(TAG, "获取分数错误: " + e.getMessage());
					UIUtil.dismissConnectDialog();
					DebugManager.printlni(TAG, "dismissConnectDialog2");

					if (CityRechargeMess.isAiXinKa) {
						btn_do_recharge.setText("此卡为爱心卡，不用充值");
						recharge_can = false;
					}
				}
			}
		});
	}
}
