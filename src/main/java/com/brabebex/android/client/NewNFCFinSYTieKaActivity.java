/*
 * Runs a retry of a card top-up step while a countdown runs, then reports the outcome. onCreate
 * starts the timer and reads the card balance. A good response calls go_check(6), which builds a
 * BrabebexCity request and passes it with handle to brabebexUtils.iPay; handle then branches on
 * the returned string and static CityRechargeMess fields. From there it opens the completion
 * screen, retries, or ends the screen. When the card cannot be read, signfc switches to "off", so
 * the next tag delivered by foreground dispatch to onNewIntent is checked against
 * CityRechargeMess.wlnumber and retried.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;

public class NewNFCFinSYTieKaActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "NewNFCFinSZActivity";
    private NfcAdapter nfcAdapter;// 声明NfcAdapter对象
    private PendingIntent pendingIntent;// 声明PendingIntent对象
    private TextView mTextTv;
    private TextView mTimeTv;// 声明用于显示充值时间的TextView对象
    private TextView spaceshipTv;// 声明用于显示充值效果的TextView对象
    private Button dounknow;
    private RechargeCash mcash;
    private Button know, clickit;
    private Button success;
    private Button fail, clicfail;
    private Button clicunknow;
    private CardInfo mData;  // 用于声明Data来用于获取读取的信息
    private Resources res;// 声明资源文件
    public static AnimationDrawable animationDrawable;
    private TimeCount time;
    private int count;
    RechargeFiniInfo rfi;
    private BrabeBexUtils brabebexUtils;
    private BrabebexCity dcity;
    private ImageView spaceshipImage;
    /**
     * "on" means the current card is being worked with; "off" means waiting for a re-tap, which is
     * the only state in which onNewIntent reads a tag.
     */
    private String signfc = "on";

    /**
     * Only messages with what 402 are acted on, others fall through the switch untouched; msg.obj
     * is expected to be a String.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String strRet;
                strRet = (String) msg.obj;
                switch (msg.what) {
                    case 402:
                        // Success needs all three: the reply "000000", recharge_result "0" and
                        // nineteen_result "4".
                        if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("0") && CityRechargeMess.nineteen_result.equals("4")) {
                            toSuccess();
                        } else if (strRet != null && !strRet.equals("6F00") && CityRechargeMess.recharge_result.equals("0") && CityRechargeMess.nineteen_result.equals("3")) {
                            if (CityRechargeMess.nineteenComFlag) {
                                Toast.makeText(NewNFCFinSYTieKaActivity.this, "执行失败，继续执行第" + (CityRechargeMess.nineteenCountQi + 1) + "次。", Toast.LENGTH_SHORT).show();
                                go_check(6);
                            } else {
                                time.cancel();
                                Toast.makeText(NewNFCFinSYTieKaActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // Everything else, including a null reply: with nineteenComFlag set,
                            // the screen waits for the card to be tapped again instead of retrying
                            // at once.
                            if (CityRechargeMess.nineteenComFlag) {
                                Toast.makeText(NewNFCFinSYTieKaActivity.this, "找不到卡片,请重新贴卡", Toast.LENGTH_SHORT).show();
                                mTextTv.setText("请再次贴卡...");
                                signfc = "off";
                            } else {
                                // With recharge_result "0", a nineteenCount of 2 makes
                                // nineteen_result decide between the completion screen and the
                                // failure message; other counts go straight to the completion
                                // screen.
                                if (CityRechargeMess.recharge_result.equals("0") && CityRechargeMess.nineteenCount == 2) {
                                    if (CityRechargeMess.nineteen_result.equals("4")) {
                                        toSuccess();
                                    } else {
                                        time.cancel();
                                        Toast.makeText(NewNFCFinSYTieKaActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                } else if (CityRechargeMess.recharge_result.equals("0")) {
                                    
                                    toSuccess();
                                } else {
                                    time.cancel();
                                    Toast.makeText(NewNFCFinSYTieKaActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception here, such as a non-String msg.obj, ends the screen with the same
                // write-failure message.
                e.printStackTrace();
                time.cancel();
                Toast.makeText(NewNFCFinSYTieKaActivity.this, "充值成功,写卡失败，请联系通卡公司解决。", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    /**
     * Stops the countdown so onFinish cannot show its refund message after the completion screen
     * opens, then hands a filled RechargeFiniInfo to NfReCompleActivity under the key
     * "finishdata".
     */
    private void toSuccess() {
        time.cancel();
        DebugManager.printlni(TAG, "充值完成,进行跳转" + mcash.getAfter_cash() + mcash.getSelect_cash());
        // The balance string is parsed, cast to int and reduced by nianshenTZMoney; for example
        // "12.5" becomes 12, and with nianshenTZMoney 2 the stored balance is "10". The cast
        // truncates the fraction.
        int dd = (int) (Double.valueOf(mcash.getAfter_cash()) + 0.00) - CityRechargeMess.nianshenTZMoney;
        rfi.setCard_now_cash(dd + "");
        rfi.setCard_name("哈哈");
        rfi.setCard_order_id(BrabeBexBase.order_id);
        rfi.setCard_charge_cash(mcash.getSelect_cash());
        rfi.setCard_no(mData.getCard_no());
        rfi.setFinishorno("YES");
        Intent intent = new Intent();
        intent.setClass(NewNFCFinSYTieKaActivity.this, NfReCompleActivity.class);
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
        setContentView(R.layout.activity_recharge_fini);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
        brabebexUtils = new BrabeBexUtils(NewNFCFinSYTieKaActivity.this);
        mData = (CardInfo) getIntent().getParcelableExtra("cardinfo");
        mcash = (RechargeCash) getIntent().getParcelableExtra("cashinfo"); // 获取最终的充值金额
        // The count is in seconds and defaults to 6000 when the extra is absent.
        count = getIntent().getIntExtra("count", 6000);// 获取显示的时间
        spaceshipTv = (TextView) findViewById(R.id.dialog_tv);// 获取显示充值效果的TextView
        mTimeTv = (TextView) findViewById(R.id.time_tv);// 获取显示时间的TextView
        mTextTv = (TextView) findViewById(R.id.text_tv);// 获取显示提示文字的TextView
        rfi = new RechargeFiniInfo();
        // These static fields are shared with other classes and are reset on every creation of
        // this screen.
        CityRechargeMess.back_tag = "";
        CityRechargeMess.write_over = "0";
        CityRechargeMess.alllinenu = 0;
        mTextTv.setText("正在努力为您充值，请稍候...");
        // Seconds are turned into milliseconds with one tick per second; a count of 60 gives 60000
        // ms and about 60 updates of mTimeTv.
        time = new TimeCount(count * 1000, 1000);// 构造CountDownTimer对象
        time.start();// 开始计时
        // On a fresh instance signfc still holds its initial "on", so the balance check always
        // runs here.
        if (signfc.equals("on")) {
            Iso7816.Response after_cash = Iso7816.Tag.getBalance(true);
            // A good balance response is taken as the card still being readable and starts the
            // retry straight away.
            if (after_cash.isOkey()) {
                Toast.makeText(NewNFCFinSYTieKaActivity.this, "执行失败，继续执行第" + (CityRechargeMess.nineteenCountQi + 1) + "次。", Toast.LENGTH_SHORT).show();
                go_check(6);
            } else {
                mTextTv.setText("找不到卡片,请再次贴卡...");
                Toast.makeText(NewNFCFinSYTieKaActivity.this, "找不到卡片,请再次贴卡...", Toast.LENGTH_LONG).show();
                signfc = "off";
            }
        }

        Resources res = getResources();// 获取资源文件
        this.res = res;
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);// 获取本地NFC的适配器
        pendingIntent = PendingIntent.getActivity(// 通过Activity获取PendingIntent，其中第二个参数requestecode可以用于以后取消该PendingIntent方法，而flags则是用于说明PendingIntent的一些特性，当前为0，为一般的PendingIntent对象
                this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), // 当前Activity已在栈顶时复用该实例，不再新建
                0);
        // Feeds the launching intent through the tag path; it only does something when the balance
        // check above set signfc to "off".
        onNewIntent(getIntent()); // 获得Tag对象并更新标签
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (signfc.equals("off")) {
            // The tag comes from foreground dispatch, which reaches this method because the
            // pending intent reuses this instance through FLAG_ACTIVITY_SINGLE_TOP.
            Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                CardInfo mData1 = null;
                if (tag != null) {
                    mData1 = DataManager.load(tag, res);
                }
                // mData is replaced even when no tag was present; reading from a null mData throws
                // and lands in the catch below.
                mData = mData1;
                // Cards without a name or with a number of six characters or fewer are ignored
                // silently, leaving signfc "off" for another tap.
                if (mData.getCard_name() != null && mData.getCard_no().length() > 6) {
                    String wlnumber = mData.getCard_phyno();
                    // Only a card whose physical number matches the one stored in
                    // CityRechargeMess.wlnumber resumes the retry; signfc is set back to "on"
                    // first so further tags are ignored.
                    if (wlnumber != null && wlnumber.equals(CityRechargeMess.wlnumber)) {
                        signfc = "on";
                        Toast.makeText(NewNFCFinSYTieKaActivity.this, "执行失败，继续执行第" + (CityRechargeMess.nineteenCountQi + 1) + "次。", Toast.LENGTH_SHORT).show();
                        go_check(6);
                    } else {
                        Toast.makeText(NewNFCFinSYTieKaActivity.this, "非同一张卡,请重新贴卡", Toast.LENGTH_SHORT).show();
                        mTextTv.setText("请再次贴卡...");
                    }
                }
            } catch (Exception e) {
                // Any failure while loading the tag keeps signfc "off", so the next tap is tried
                // again.
                mTextTv.setText("找不到卡片,请再次贴卡...");
                Toast.makeText(NewNFCFinSYTieKaActivity.this, "找不到卡片,请再次贴卡...", Toast.LENGTH_LONG).show();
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
        // Resuming keeps the current re-tap state, so a retry already running is not restarted by
        // a tag dispatched after returning to the foreground.
        if (nfcAdapter != null) {
            // Routes tags matching DataManager's filters and tech lists to this activity while it
            // is in the foreground.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Dispatch is turned off before super.onPause, as NfcAdapter requires it to be
            // disabled before the pause completes.
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    // 充值
    private void go_check(int begin) {
        // The request is built from the current mData and mcash, so after a re-tap it uses the
        // card read in onNewIntent; every caller here passes 6 as begin.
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
        dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(), mData.getCard_phyno(), mData.getCard_ats(), mData.getCard_no()));
        DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
        // The card's balance goes through changeY2F and then addZeroE before being set as the
        // normal cash value.
        dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
        dcity.setHexcash(mcash.getHex_cash());
        try {
            brabebexUtils.iPay(begin, dcity, 622890, handle);
        } catch (Exception e) {
            // A failure starting iPay is only printed; the screen stays up and the countdown keeps
            // running until onFinish ends it.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so both callbacks may touch views directly.
     */
    class TimeCount extends CountDownTimer {// 定义一个计时器
        public TimeCount(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 结束计时后需要做的
        @Override
        public void onFinish() {
            // Set to 5 before the isFinishing check, so it changes even when the screen is already
            // closing.
            CityRechargeMess.nineteenCountQi = 5;
            // Skips the refund message and finish when the activity is already finishing.
            if (!isFinishing()) {
                Toast.makeText(NewNFCFinSYTieKaActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();// 提示计时结束
                finish();
            }
        }

        // 计时间隔发生时
        @Override
        public void onTick(final long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds left, truncated; 59400 ms left displays "59".
            mTimeTv.setText(millisUntilFinished / 1000 + "");
        }
    }

}
