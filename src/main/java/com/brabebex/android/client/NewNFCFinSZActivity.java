/*
 * Runs the NFC card recharge step and waits for its outcome, leaving the screen itself after 60
 * seconds if no outcome arrives. onCreate reads the card and cash extras and resets the shared
 * static CityRechargeMess fields. It then starts the countdown, checks the card balance over
 * Iso7816, and calls go_check, which builds a BrabebexCity request and passes it to
 * BrabeBexUtils.iPay with the handler. The handler reads the returned code together with
 * CityRechargeMess state, then opens a completion or unknown-result screen, retries go_check, or
 * shows a failure toast and closes. Once onResume has set signfc to "off", each newly tapped tag
 * reaches onNewIntent, which reloads the card data and runs go_check again.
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
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.MyDialog;

public class NewNFCFinSZActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NewNFCFinSZActivity";
    private CardInfo mData;

    private RechargeCash mcash;

    /**
     * Holds "on" until the first onResume and "off" afterwards, so onCreate does the balance check
     * and onNewIntent handles tags only after the activity has resumed.
     */
    private String signfc = "on";
    private BrabeBexUtils brabebexUtils;
    private TextView mTextTv, mTimeTv;
    private Button know, fail, success, clicfail, clicunknow, clickit, dounknow;
    private Resources res;
    private TextView spaceshipTv;
    private ImageView spaceshipImage;
    /**
     * Static, so the field is shared across every instance of this activity.
     */
    public static AnimationDrawable animationDrawable;
    private BrabebexCity dcity;
    private TimeCount time;

    private NfcAdapter nfcAdapter;

    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_fini);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
        this.brabebexUtils = new BrabeBexUtils(this);
        // The card and cash objects from the starting intent are read by go_check and the handler,
        // so both extras must be present.
        this.mData = this.getIntent().getParcelableExtra("cardinfo");
        mcash = getIntent().getParcelableExtra("cashinfo");

        spaceshipTv = (TextView) findViewById(R.id.dialog_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mTextTv = (TextView) findViewById(R.id.text_tv);
        rfi = new RechargeFiniInfo();

        // Resets the static recharge state before the payment starts, so the handler's write_over
        // checks do not see values left by an earlier run.
        CityRechargeMess.back_tag = "";
        CityRechargeMess.write_over = "0";
        CityRechargeMess.alllinenu = 0;
        mTextTv.setText("正在努力为您充值，请稍候...");
        // The timer runs for 60000 ms and ticks every 1000 ms; when it ends, onFinish closes the
        // screen, which bounds the whole recharge attempt, retries included.
        time = new TimeCount(1000 * 60, 1000);
        time.start();

        if (this.signfc.equals("on")) {
            // The request only goes out if the card answers the balance query; otherwise the user
            // is asked to tap the card again, and the tag then arrives through onNewIntent.
            Iso7816.Response after_cash = Iso7816.Tag.getBalance(true);
            if (after_cash.isOkey()) {
                go_check(2);
            } else {
                mTextTv.setText("找不到卡片,请再次贴卡...");
                Toast.makeText(NewNFCFinSZActivity.this, "找不到卡片,请再次贴卡...", Toast.LENGTH_LONG).show();

            }
        }
        res = this.getResources();

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes foreground dispatch deliver tags to this running instance
        // through onNewIntent rather than starting a new one.
        final Intent intent = new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // signfc is still "on" at this point, so this call returns without doing anything.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (this.signfc.equals("off")) {
            Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                // When there is no tag, mData becomes null and the next call throws; the catch
                // then closes the screen with the roll-down animation.
                mData = tag != null ? DataManager.load(tag, res) : null;
                if (mData.getCard_name() != null) {
                    // A recharge is attempted only when the card has a name and its number is
                    // longer than six characters.
                    if (mData.getCard_no().length() > 6) {
                        go_check(2);
                    }
                }
            } catch (Exception e) {
                this.finish();
                overridePendingTransition(0, R.anim.roll_down);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        signfc = "off";
        if (nfcAdapter != null) {
            // Foreground dispatch is enabled only while the activity is resumed and is disabled
            // again in onPause, as NfcAdapter requires.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    // Builds the recharge request from the card data and starts the payment flow
    private void go_check(final int begin) {

        // The request reuses the current mData and mcash, so a card reloaded in onNewIntent
        // replaces the card fields sent.
        this.mTextTv.setText("正在努力为您充值，请稍候...");
        dcity = new BrabebexCity();
        dcity.setRequestype("");
        dcity.setUsertype("6");
        dcity.setMchnitid("00000411101101000036");
        dcity.setNfcid("");
        dcity.setCityno(mData.getCard_name());
        dcity.setRecharge_cash(mcash.getSelect_cash());
        dcity.setCard_nu("");
        dcity.setFinal_cash(mcash.getAfter_cash());
        // Special data is derived from four card values: name, physical number, ATS and card
        // number.
        dcity.setSpecial_data(SpeciaDataTran.get_specidata(mData.getCard_name(), mData.getCard_phyno(), mData.getCard_ats(),
                mData.getCard_no()));
        DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
        // The card balance passes through changeY2F and then addZeroE before being sent as the
        // normal cash field.
        dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
        dcity.setHexcash(mcash.getHex_cash());

        try {
            // Callers pass 2 on the first attempt and for code "999999", 9 for "777777", and 8
            // from the dialog's cancel. An exception here is only printed, which leaves the
            // countdown to close the screen.
            brabebexUtils.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created in onCreate and filled by the handler just before it goes to the completion screen.
     */
    RechargeFiniInfo rfi;
    /**
     * Created in a field initializer on the UI thread, so messages are handled on the main looper
     * and may touch views.
     */
    private Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String strRet = (String) msg.obj;
                // Only message 402 is acted on; any other what value is ignored.
                switch (msg.what) {
                case 402:
                    // Branch order matters. For example, "500009" with write_over "11" takes the
                    // completion branch before the generic "500009" failure branch. Any other
                    // non-null code with write_over "11" is treated as complete, so the "8" and
                    // "2" results are reached only when write_over is not "11". A null code falls
                    // through to the final failure branch.
                    if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("0")) {
                        time.cancel();
                        DebugManager.printlni(TAG,
                                "充值完成,进行跳转" + mcash.getAfter_cash() + mcash.getSelect_cash());
                        rfi.setCard_now_cash(mcash.getAfter_cash());
                        // Unlike the "500009" branch, this branch also sets the charged amount,
                        // card number and finish flag.
                        rfi.setCard_name("哈哈");
                        rfi.setCard_order_id(BrabeBexBase.order_id);
                        rfi.setCard_charge_cash(mcash.getSelect_cash());
                        rfi.setCard_no(mData.getCard_no());
                        rfi.setFinishorno("YES");
                        Intent intent = new Intent();
                        intent.setClass(NewNFCFinSZActivity.this, NfReCompleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("finishdata", rfi);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("500009") && CityRechargeMess.write_over.equals("11")) {
                        time.cancel();
                        rfi.setCard_now_cash(mcash.getAfter_cash());
                        rfi.setCard_order_id(BrabeBexBase.order_id);
                        rfi.setCard_name("");
                        Intent intent = new Intent();
                        intent.setClass(NewNFCFinSZActivity.this, NfReCompleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("finishdata", rfi);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("1")) {
                        time.cancel();
                        Toast.makeText(NewNFCFinSZActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("999999")) {
                        // Retries without cancelling the timer, so repeated retries still end when
                        // the 60 seconds run out.
                        go_check(2);
                    } else if (strRet != null && strRet.equals("777777")) {
                        go_check(9);
                    } else if (strRet != null && CityRechargeMess.write_over.equals("11")) {
                        time.cancel();
                        DebugManager.printlni(TAG,
                                "充值完成,进行跳转" + mcash.getAfter_cash() + mcash.getSelect_cash());
                        rfi.setCard_now_cash(mcash.getAfter_cash());
                        rfi.setCard_name("哈哈");
                        rfi.setCard_order_id(BrabeBexBase.order_id);
                        rfi.setCard_charge_cash(mcash.getSelect_cash());
                        rfi.setCard_no(mData.getCard_no());
                        rfi.setFinishorno("YES");
                        Intent intent = new Intent();
                        intent.setClass(NewNFCFinSZActivity.this, NfReCompleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("finishdata", rfi);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("8")) {
                        time.cancel();
                        Toast.makeText(NewNFCFinSZActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_LONG).show();
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("000000") && CityRechargeMess.recharge_result.equals("2")) {
                        time.cancel();
                        Intent intent = new Intent();
                        intent.setClass(NewNFCFinSZActivity.this, NewNUnkowActivity.class);
                        startActivity(intent);
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("500009")) {
                        time.cancel();
                        Toast.makeText(NewNFCFinSZActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("500010")) {
                        time.cancel();
                        Toast.makeText(NewNFCFinSZActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("500005")) {
                        time.cancel();
                        Toast.makeText(NewNFCFinSZActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                        NewNFCFinSZActivity.this.finish();
                    } else if (strRet != null && strRet.equals("6F0000")) {
                        Toast.makeText(NewNFCFinSZActivity.this, "找不到卡片,请重新贴卡", Toast.LENGTH_SHORT).show();
                        mTextTv.setText("请再次贴卡...");
                    } else if (strRet != null && strRet.equals("111111")) {
                        // Confirm does nothing; only cancel retries, with begin value 8.
                        MyDialog.showAlertView(NewNFCFinSZActivity.this, false, 0,
                                "二次取tag", "", "确定", null, new MyDialog.OnAlertViewClickListener() {

                                    @Override
                                    public void confirm(String conmessage) {
                                    }

                                    @Override
                                    public void cancel() {
                                        go_check(8);
                                    }

                                });
                    } else {
                        // Any code not matched above, null included, is treated as a failed
                        // recharge.
                        time.cancel();
                        Toast.makeText(NewNFCFinSZActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
                        NewNFCFinSZActivity.this.finish();
                    }

                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Inner class, so its callbacks can reach the activity's views and finish().
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Closing on timeout gives no failure message, unlike the handler's failure branches.
            NewNFCFinSZActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction; 45900 ms remaining is shown as "45".
            mTimeTv.setText(millisUntilFinished / 1000 + "");

        }
    }

}
