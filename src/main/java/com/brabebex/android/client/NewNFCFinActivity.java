/*
 * Runs the in-progress screen of a card recharge. It reads the card and cash details from the
 * launching intent, starts a 60-second countdown and at once sends a pay request through
 * BrabeBexUtils.iPay, with the Handler below as its callback. The Handler combines the returned
 * code in msg.obj with static fields of CityRechargeMess to open NfReCompleActivity or
 * NewNUnkowActivity, ask for another tap, or show a message and close. While the activity is
 * resumed, NFC foreground dispatch sends newly tapped cards to onNewIntent, which resends the
 * request only for the same physical card or for card_name "2330".
 */
package com.brabebex.android.client;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.android.client.BrabebexSwitch;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;

public class NewNFCFinActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "NewNFCFinActivity";
    public static AnimationDrawable animationDrawable;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private Resources res;
    private CardInfo mData;
    private RechargeCash mcash;
    private TextView spaceshipTv;
    private ImageView spaceshipImage;
    private TextView mTimeTv;
    private TextView mTextTv;
    private TimeCount time;
    private LinearLayout debugLl;
    private Button clickit;
    private Button clickitF;
    private Button clickitSUnknow; //加值可疑
    private Button clickitFUnknow; //未加值可疑
    private Button success;
    private Button fail;
    private Button dounknow;
    private Button clicunknow;
    private Button clicfail;
    private Button know;
    private BrabeBexUtils brabebexUtils;
    private BrabebexCity dcity;
    /**
     * Gate for onNewIntent. It starts as "on", so tags are ignored until onResume switches it to
     * "off", and no shown code sets it back.
     */
    private String signfc = "on";
    /**
     * Result object that is filled in before NfReCompleActivity opens and passed to it under the
     * "finishdata" key.
     */
    RechargeFiniInfo rfi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_fini);
        // 设置加载进入动画
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        brabebexUtils = new BrabeBexUtils(this);
        // getParcelableExtra returns null when the extra is absent; go_check reads mData and mcash
        // outside its try block, so a missing "cardinfo" or "cashinfo" makes onCreate throw.
        mData = (CardInfo) getIntent().getParcelableExtra("cardinfo");
        mcash = (RechargeCash) getIntent().getParcelableExtra("cashinfo");
        spaceshipTv = (TextView) findViewById(R.id.dialog_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv); // 充值界面倒计时
        mTextTv = (TextView) findViewById(R.id.text_tv); // 充值界面正在为您充值信息
        debugLl = (LinearLayout) findViewById(R.id.ll_debug);
        //四个测试button
        clickit = (Button) findViewById(R.id.clickit);
        clickitF = (Button) findViewById(R.id.clickit_f);
        clickitSUnknow = (Button) findViewById(R.id.clickit_s_unknow);
        clickitFUnknow = (Button) findViewById(R.id.clickit_f_unknow);
        rfi = new RechargeFiniInfo();
        mTextTv.setText("正在努力为您充值，请稍候...");
        // 60000 ms in total with 1000 ms ticks, so onTick counts mTimeTv down from about 60, and
        // onFinish fires after roughly a minute unless the timer is cancelled.
        time = new TimeCount(60000, 1000);
        time.start();
        // signfc is still "on" here, so this block always runs. Both branches hide the debug panel
        // and send the request, so the four test buttons stay hidden whatever
        // BrabebexSwitch.bDebugManager holds.
        if (signfc.equals("on")) {
            //判断是否处于debug模式，如果没有则直接充值
            if (BrabebexSwitch.bDebugManager) {
                debugLl.setVisibility(View.GONE);
                go_check(2);
            } else {
                debugLl.setVisibility(View.GONE);
                if (signfc.equals("on")) {
                    go_check(2);
                }
            }
        }
        //测试使用
        clickit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugManager.printlni("NewNfcFinActivity", "点击click开始圈存           成功0");
                // Each test button stores a different value from "0" to "3" in the shared static
                // debug_stat before resending the same request.
                CityRechargeMess.debug_stat = "0";
                go_check(2);
            }
        });
        clickitF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugManager.printlni("NewNfcFinActivity", "点击click开始圈存           失败");
                CityRechargeMess.debug_stat = "1";
                go_check(2);
            }
        });
        clickitSUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugManager.printlni("NewNfcFinActivity", "点击click开始圈存             加值可疑");
                CityRechargeMess.debug_stat = "2";
                go_check(2);
            }
        });
        clickitFUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugManager.printlni("NewNfcFinActivity", "点击click开始圈存              未加值可疑");
                CityRechargeMess.debug_stat = "3";
                go_check(2);
            }
        });
        // Kept in the field because onNewIntent passes it to DataManager.load when a tag arrives.
        Resources res = getResources();
        this.res = res;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP delivers a tag found while this activity is on top to
        // onNewIntent of this same instance instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // signfc is still "on" at this point, so this call returns before reading anything from
        // the launching intent.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //判断是处于读取卡状态还是未处于读取卡状态
        //如果时不处于读取卡状态则不执行
        if (!signfc.equals("off")) {
            return;
        }
        // 是否是同一张卡,同一张卡则继续充值,不是同一张卡则提示重新贴卡
        Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        try {
            CardInfo nc = null;
            if (tag != null) {
                nc = DataManager.load(tag, res);
            }
            // A missing tag leaves nc null; the next line then throws and the catch closes the
            // screen instead of retrying. mData takes only a card that the load goes on with.
            // Only cards whose number is longer than 6 characters are checked; shorter ones are
            // ignored and the screen keeps waiting.
            if (nc.getCard_name() != null && nc.getCard_no().length() > 6) {
                String wlnumber = nc.getCard_phyno();
                // The same card means a physical id equal to CityRechargeMess.wlnumber; a null
                // physical id counts as a different card.
                if (wlnumber != null && wlnumber.equals(CityRechargeMess.wlnumber)) {
                    //相同卡则继续充值
                    mData = nc;
                    go_check(2);
                } else {
                    //非同一张卡,如果是公交卡，则卡可以不同
                    if ("2330".equals(nc.getCard_name())) {
                        mData = nc;
                        go_check(2);
                        return;
                    }
                    //不同卡则提示请用同一张卡
                    Toast.makeText(this, "非同一张卡,请重新贴卡", Toast.LENGTH_SHORT).show();
                    // The timer keeps running, so a user who never taps the right card reaches the
                    // timeout message.
                    mTextTv.setText("请再次贴卡...");
                }
            }
        } catch (Exception e) {
            // 读卡出错则退出，不再充值
            finish();
            overridePendingTransition(0, R.anim.roll_down);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From the first resume on, onNewIntent processes tapped tags.
        signfc = "off";
        if (nfcAdapter != null) {
            // DataManager.FILTERS and DataManager.TECHLISTS decide which tags reach this activity
            // while it is in the foreground.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Foreground dispatch may only be active while the activity is resumed, so it is
            // turned off here, before super.onPause().
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /**
     * Builds a fresh BrabebexCity request from mData and mcash on every call, so a resend after a
     * tap uses the card just read. begin goes to iPay unchanged, and each caller here passes 2.
     * Results reach the activity through handle.
     */
    private void go_check(int begin) {
        mTextTv.setText("正在努力为您充值，请稍候...");
        dcity = new BrabebexCity();
        dcity.setRequestype("");
        dcity.setUsertype("6");
        dcity.setMchnitid("MERCHANT_ID_PLACEHOLDER");
        dcity.setNfcid("");
        dcity.setCityno(mData.getCard_name());
        dcity.setRecharge_cash(mcash.getSelect_cash());
        dcity.setCard_nu("");
        dcity.setFinal_cash(mcash.getAfter_cash());
        //设置特殊域
        dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(), mData.getCard_phyno(), mData.getCard_ats(),
                mData.getCard_no()));
        DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
        // The card balance goes through changeY2F, then String.valueOf, then addZeroE, in that
        // order.
        dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
        dcity.setHexcash(mcash.getHex_cash());
        // An exception while starting the payment is only printed; the timer keeps running, so the
        // screen later closes on timeout.
        try {
            brabebexUtils.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during field initialisation on the thread that builds the activity, so it runs on
     * that thread's Looper and can touch views and start activities. Only msg.what 402 is acted
     * on; other codes are ignored.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The branches below test strRet in order and the first match wins; several of
                // them also need CityRechargeMess.recharge_result to hold a given value.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 402:
                        // For example, "000000" with recharge_result "0" goes to toSuccess, while
                        // "000000" with "1" or "8" ends with the refund message.
                        if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("0")) {
                            toSuccess();
                        } else if (strRet != null && strRet.equals("500009") && CityRechargeMess.write_over.equals("11")) {
                            time.cancel();
                            //设置充值信息
                            //设置金额
                            rfi.setCard_now_cash(mcash.getAfter_cash());
                            //设置订单号
                            rfi.setCard_order_id(BrabeBexBase.order_id);
                            //设置城市名称
                            rfi.setCard_name("");
                            Intent it = new Intent();
                            it.setClass(NewNFCFinActivity.this, NfReCompleActivity.class);
                            Bundle bd = new Bundle();
                            bd.putParcelable("finishdata", rfi);
                            it.putExtras(bd);
                            startActivity(it);
                            finish();
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("1")) {
                            time.cancel();
                            //交易失败
                            Toast.makeText(NewNFCFinActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("2")) {
                            time.cancel();
                            //交易结果不确定
                            if (mData.getCard_name().equals("3300") || mData.getCard_name().equals("3610")
                                    || mData.getCard_name().equals("4000") || mData.getCard_name().equals("2660")
                                    || mData.getCard_name().equals("3120") || mData.getCard_name().equals("2155")
                                    || mData.getCard_name().equals("3140") || mData.getCard_name().equals("5115")
                                    || mData.getCard_name().equals("1100") || mData.getCard_name().equals("3620")
                                    || mData.getCard_name().equals("6500")) {
                                Intent it = new Intent();
                                it.setClass(NewNFCFinActivity.this, NewNUnkowActivity.class);
                                startActivity(it);
                                finish();
                            } else {
                                Toast.makeText(NewNFCFinActivity.this, "抱歉暂时无法核实交易记过,请联系客服确认信息", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("8")) {
                            time.cancel();
                            Toast.makeText(NewNFCFinActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_LONG).show();
                            finish();
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("3")) {
                            time.cancel();
                            Intent it = new Intent();
                            it.setClass(NewNFCFinActivity.this, NewNUnkowActivity.class);
                            startActivity(it);
                            finish();
                        } else if (strRet != null && strRet.equals("500009")) {
                            time.cancel();
                            Toast.makeText(NewNFCFinActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (strRet != null && strRet.equals("500010")) {
                            time.cancel();
                            Toast.makeText(NewNFCFinActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (strRet != null && strRet.equals("500005")) {
                            // 500005 counts as success when recharge_result is "0" and as a
                            // failure otherwise.
                            if (CityRechargeMess.recharge_result.equals("0")) {
                                toSuccess();
                            } else {
                                time.cancel();
                                Toast.makeText(NewNFCFinActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            //找不到卡片
                        } else if (strRet != null && strRet.equals("6F0000")) {
                            Toast.makeText(NewNFCFinActivity.this, "找不到卡片,请重新贴卡", Toast.LENGTH_SHORT).show();
                            mTextTv.setText("请再次贴卡...");
                        } else if (strRet != null && strRet.equals("012025")) {
                            //显示错误码
                            DebugManager.printlni(TAG, "错误码" + strRet);
                            time.cancel();
                            Toast.makeText(NewNFCFinActivity.this, "通卡额度不足，请联系客服", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (CityRechargeMess.recharge_result.equals("0")) {
                            toSuccess();
                        } else {
                            time.cancel();
                            Toast.makeText(NewNFCFinActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Cancels the timer first, so onFinish cannot show the refund message afterwards. It then
     * fills rfi with the balance, order id, charge, card number and the "YES" flag, hands rfi to
     * NfReCompleActivity and closes this screen.
     */
    private void toSuccess() {
        time.cancel();
        DebugManager.printlni(TAG, "充值完成,进行跳转" + mcash.getAfter_cash() + mcash.getSelect_cash());
        //设置充值信息
        //设置金额
        rfi.setCard_now_cash(mcash.getAfter_cash());
        //设置城市名称
        rfi.setCard_name("哈哈");
        //设置订单号
        rfi.setCard_order_id(BrabeBexBase.order_id);
        rfi.setCard_charge_cash(mcash.getSelect_cash());
        rfi.setCard_no(mData.getCard_no());
        rfi.setFinishorno("YES");
        Intent intent = new Intent();
        intent.setClass(NewNFCFinActivity.this, NfReCompleActivity.class);
        Bundle bd = new Bundle();
        bd.putParcelable("finishdata", rfi);
        intent.putExtras(bd);
        startActivity(intent);
        finish();
    }

    /**
     * Inner (non-static), so its callbacks can reach mTimeTv, isFinishing and finish of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Prevents a second toast and finish when an outcome branch has already closed the
            // screen.
            if (!isFinishing()) {
                Toast.makeText(NewNFCFinActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the remainder; for example 42500 ms remaining shows "42".
            mTimeTv.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this screen while the recharge runs; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽硬件返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
