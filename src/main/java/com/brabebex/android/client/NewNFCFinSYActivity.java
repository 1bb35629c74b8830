/*
 * Runs one card recharge screen. onCreate starts a 60-second countdown, resets the retry counters
 * in CityRechargeMess and calls go_check(2), which builds a BrabebexCity request from the card and
 * cash Parcelables and hands it to BrabeBexUtils.iPay together with the handler. The handler reads
 * the reply code in message 402 together with static CityRechargeMess fields, and either opens the
 * completion, re-tap or unknown-result screen, retries, or shows a toast and finishes. Once the
 * activity has resumed, a tapped tag re-runs go_check(2) only if its physical number matches
 * CityRechargeMess.wlnumber. If the countdown runs out, the activity closes with the refund
 * message.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;

public class NewNFCFinSYActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "NewNFCFinActivity";
    /**
     * 显示的计时提醒
     */
    private TextView mTimeTv;
    /**
     * 显示的动态信息提醒
     */
    private TextView mTextTv;
    private TimeCount time;
    private PendingIntent pendingIntent;
    private CardInfo mData;
    private NfcAdapter nfcAdapter;
    private RechargeCash mcash;
    RechargeFiniInfo rfi;
    private Resources res;
    /**
     * Stays "on" until the first onResume sets it to "off". onNewIntent ignores tags while it is
     * "on", so the call from onCreate never processes the launch intent as a tap.
     */
    private String signfc = "on";
    private BrabeBexUtils brabebexUtils;
    private BrabebexCity dcity;
    public static AnimationDrawable animationDrawable;
    private TextView spaceshipTv;
    private ImageView spaceshipImage;
    private Button clickit;
    private Button know;
    private Button success;
    private Button fail;
    private Button clicfail;
    private Button clicunknow;
    private Button dounknow;

    /**
     * A no-argument Handler created during construction is bound to the main looper, so
     * handleMessage may touch views and start activities. Any exception thrown in it is printed
     * and swallowed, which leaves the screen open with the timer still running.
     */
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String strRet = (String) msg.obj;
                final int what = msg.what;
                switch (what) {
                    // Only what 402 is handled. Every other what value falls through to default
                    // and is ignored.
                    case 402: {
                        // onCreate sets nineteenCount to 1, so this branch is taken only when
                        // other code has set it to 2. Success here also needs nineteen_result to
                        // be "4".
                        if (CityRechargeMess.nineteenCount == 2) {
                            if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("0")
                                    && CityRechargeMess.nineteen_result.equals("4")) {
                                toSuccess();
                            } else if (strRet != null && strRet.equals("6F00")) {
                                time.cancel();
                                Toast.makeText(NewNFCFinSYActivity.this, "请再次帖卡，还有" + (4 - CityRechargeMess.nineteenCountQi) + "次机会。",
                                        Toast.LENGTH_SHORT).show();
                                DebugManager.printlni(TAG, "扣款完成，这里进行跳转");
                                Intent intent = new Intent();
                                intent.setClass(NewNFCFinSYActivity.this, NewNFCFinSYTieKaActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("cardinfo", mData);
                                bundle.putParcelable("cashinfo", mcash);
                                // count holds the seconds left, because onTick lowers it once per
                                // tick. After 15 ticks it passes 45.
                                bundle.putInt("count", count);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                // When nineteenComFlag is set, the request is resent with begin 6
                                // and the timer keeps running. The toast numbers that attempt as
                                // nineteenCountQi + 1.
                                if (CityRechargeMess.nineteenComFlag) {
                                    Toast.makeText(NewNFCFinSYActivity.this, "执行失败，继续执行第" + (CityRechargeMess.nineteenCountQi + 1) + "次。",
                                            Toast.LENGTH_SHORT).show();
                                    go_check(6);
                                } else {
                                    time.cancel();
                                    Toast.makeText(NewNFCFinSYActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("0")) {
                            toSuccess();
                        } else if (strRet != null && strRet.equals("500009") && CityRechargeMess.write_over.equals("11")) {
                            time.cancel();
                            rfi.setCard_now_cash(mcash.getAfter_cash());
                            rfi.setCard_order_id(BrabeBexBase.order_id);
                            rfi.setCard_name("");
                            Intent intent = new Intent();
                            intent.setClass(NewNFCFinSYActivity.this, NfReCompleActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("finishdata", rfi);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("1")) {
                            time.cancel();
                            Toast.makeText(NewNFCFinSYActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("2")) {
                            time.cancel();
                            Intent intent = new Intent();
                            intent.setClass(NewNFCFinSYActivity.this, NewNUnkowActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("8")) {
                            time.cancel();
                            Toast.makeText(NewNFCFinSYActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_LONG).show();
                            finish();
                        } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("3")) {
                            time.cancel();
                            Intent intent = new Intent();
                            intent.setClass(NewNFCFinSYActivity.this, NewNUnkowActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (strRet != null && strRet.equals("500009")) {
                            time.cancel();
                            Toast.makeText(NewNFCFinSYActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (strRet != null && strRet.equals("500010")) {
                            time.cancel();
                            Toast.makeText(NewNFCFinSYActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (strRet != null && strRet.equals("500005")) {
                            if (CityRechargeMess.recharge_result.equals("0")) {
                                toSuccess();
                            } else {
                                time.cancel();
                                Toast.makeText(NewNFCFinSYActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (strRet != null && strRet.equals("6F0000")) {
                            Toast.makeText(NewNFCFinSYActivity.this, "找不到卡片,请重新贴卡", Toast.LENGTH_SHORT).show();
                            mTextTv.setText("请再次贴卡...");
                        } else {
                            if (CityRechargeMess.recharge_result.equals("0")
                                    && CityRechargeMess.nineteenCount == 2) {
                                if (CityRechargeMess.nineteen_result.equals("4")) {
                                    toSuccess();
                                } else {
                                    time.cancel();
                                    Toast.makeText(NewNFCFinSYActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } else if (CityRechargeMess.recharge_result.equals("0")) {
                                toSuccess();
                            } else {
                                time.cancel();
                                Toast.makeText(NewNFCFinSYActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The timer is cancelled first so that onFinish cannot also fire its failure toast and finish.
     * The balance shown is the integer part of after_cash minus nianshenTZMoney: an after_cash of
     * "100.5" with nianshenTZMoney 20 gives 100 - 20 = 80, stored as "80".
     */
    private void toSuccess() {
        time.cancel();
        DebugManager.printlni(TAG, "充值完成,进行跳转" + mcash.getAfter_cash() + mcash.getSelect_cash());
        int first_yu = (int) (Double.valueOf(mcash.getAfter_cash()) + 0);
        int dd = first_yu - CityRechargeMess.nianshenTZMoney;
        rfi.setCard_now_cash(dd + "");
        rfi.setCard_name("哈哈");
        rfi.setCard_order_id(BrabeBexBase.order_id);
        rfi.setCard_charge_cash(mcash.getSelect_cash());
        rfi.setCard_no(mData.getCard_no());
        // "YES" marks the data as a finished recharge for NfReCompleActivity.
        rfi.setFinishorno("YES");// 充值完成状态
        Intent intent = new Intent();
        intent.setClass(NewNFCFinSYActivity.this, NfReCompleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("finishdata", rfi);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views are looked up after setContentView because findViewById would return null
        // before the layout is set.
        setContentView(R.layout.activity_recharge_fini);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        brabebexUtils = new BrabeBexUtils(this);
        // mData and mcash must be read before go_check, which dereferences both.
        mData = (CardInfo) getIntent().getParcelableExtra("cardinfo");
        mcash = getIntent().getParcelableExtra("cashinfo");
        spaceshipTv = (TextView) findViewById(R.id.dialog_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mTextTv = (TextView) findViewById(R.id.text_tv);
        rfi = new RechargeFiniInfo();
        mTextTv.setText("正在努力为您充值，请稍候...");
        // count is 60, so the timer runs for 60000 ms and ticks every 1000 ms.
        time = new TimeCount(count * 1000l, 1000l);
        time.start();
        // The retry counters are static and outlive earlier screens. Resetting them before the
        // first request means the handler starts in the nineteenCount == 1 path.
        CityRechargeMess.nineteenCountQi = 0;
        CityRechargeMess.nineteenCount = 1;
        if (signfc.equals("on")) {
            go_check(2);
        }
        res = getResources();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP sends a tag discovered while this activity is on top to onNewIntent of this
        // instance instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // signfc is still "on" at this point, so this call does nothing.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (signfc.equals("off")) {
            Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                // With no tag, card is null and the next call lands in the catch, which shows the
                // lost-card message. mData keeps the card this recharge began with.
                CardInfo card = (tag != null) ? DataManager.load(tag, res) : null;
                // A card with a null name, or with a number of 6 characters or fewer, is ignored
                // silently with no toast.
                if (card.getCard_name() != null) {
                    if (card.getCard_no().length() > 6) {
                        String wlnumber = card.getCard_phyno();
                        DebugManager.printlni("当前贴卡-wlnumber", wlnumber);
                        DebugManager.printlni("正确物理卡号", CityRechargeMess.wlnumber);
                        // Only the card that began the recharge, identified by its stored physical
                        // number, may resume it. A different card leaves mData unchanged and asks
                        // for another tap.
                        if (wlnumber != null && wlnumber.equals(CityRechargeMess.wlnumber)) {
                            mData = card;
                            // The request is resent with begin 2 and the freshly read card data,
                            // so the card cash sent in go_check is reread from the card.
                            go_check(2);
                        } else {
                            Toast.makeText(NewNFCFinSYActivity.this, "非同一张卡,请重新贴卡", Toast.LENGTH_SHORT).show();
                            mTextTv.setText("请再次贴卡...");
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(NewNFCFinSYActivity.this, "找不到卡片,请重新贴卡", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, tags delivered to onNewIntent are processed.
        signfc = "off";
        if (nfcAdapter != null) {
            // Foreground dispatch gives this activity priority over other apps for tags matching
            // the DataManager filters and tech lists.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Foreground dispatch must be disabled before super.onPause returns, so this call
            // comes first.
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /**
     * begin is passed straight to iPay. This class uses 2 for a first request or a new tap, and 6
     * for a retry.
     */
    private void go_check(int begin) {
        mTextTv.setText("正在努力为您充值，请稍候...");
        dcity = new BrabebexCity();
        dcity.setRequestype("");
        dcity.setUsertype("6");
        dcity.setMchnitid("00000411101101000036");
        dcity.setNfcid("");
        dcity.setCityno(mData.getCard_name());
        dcity.setRecharge_cash(mcash.getSelect_cash());
        dcity.setCard_nu("");
        dcity.setFinal_cash(mcash.getAfter_cash());
        String specialdata = SpeciaDataTran.get_specidata(mData.getCard_name(), mData.getCard_phyno(), mData.getCard_ats(), mData.getCard_no());
        dcity.setSpecial_data(specialdata);
        DebugManager.printlni("NewNFCFinActivity", "specialdata" + dcity.getSpecial_data());
        // The card's current cash from mData goes through changeY2F and then addZeroE before it is
        // sent.
        dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
        dcity.setHexcash(mcash.getHex_cash());
        try {
            int what = 622890;
            // If iPay throws, no message reaches the handler and only the countdown ends the
            // screen.
            brabebexUtils.iPay(begin, dcity, what, handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before onCreate even though this one appears later, so the timer is
     * built with 60.
     */
    private int count = 60;

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The guard skips the toast and finish when a result branch is already closing the
            // activity.
            if (!isFinishing()) {
                Toast.makeText(NewNFCFinSYActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            count--;
            // The value shown is rounded down, so 59999 ms displays 59.
            mTimeTv.setText(millisUntilFinished / 1000 + "");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave during a recharge. All other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
