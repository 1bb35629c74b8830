/*
 * Waits for a contactless card while in the foreground, reads it through IsoDep into BjCardInfo
 * and hands over to NfcCardDetailActivity. onResume and onPause turn NFC foreground dispatch on
 * and off, routing tags back to this activity through pendingIntent. onCreate also feeds its
 * launch intent to onNewIntent, so a tag that started the activity is processed. The rest of the
 * screen shows the current city, which other code can change through the static setCtiy, plus a
 * help bar that slides in and out.
 */
package com.brabebex.android.beijing.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.nfc.DataManager;
import com.brabebex.android.beijing.info.BjCardInfo;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;
import com.brabebex.reutil.CityRechargeMess;

public class NfcReadyActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ReadCardActvity";
    private LinearLayout mHelpLl;
    private LinearLayout mHelpInfoLl;
    private ImageView mFlip;
    private TextView mCallCustomerServiceTv;
    private RelativeLayout mTopRl;
    /**
     * Static so setCtiy can reach the view of the instance that holds it; it is null before
     * onCreate and after that instance's onDestroy.
     */
    private static TextView mLocationCity;
    private NfcAdapter nfc_adapter;
    private PendingIntent pendingIntent;
    private Resources res;
    private boolean isFromStart;
    private View mViewBar = null;
    private Animation mAnimEnter;
    private Animation mAnimExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readcard);
        mLocationCity = (TextView) findViewById(R.id.tv_city);
        // The city from BMapApiDemoApp is used only when the layout leaves the text empty.
        if (TextUtils.isEmpty(mLocationCity.getText().toString())) {
            mLocationCity.setText(BMapApiDemoApp.city);
        }
        isFromStart = CityRechargeMess.isfromStart;
        mViewBar = findViewById(R.id.ll_bottom_bar);
        mHelpLl = (LinearLayout) findViewById(R.id.ll_help);
        mFlip = (ImageView) findViewById(R.id.chat_flip);
        mHelpInfoLl = (LinearLayout) findViewById(R.id.ll_help_info);
        mTopRl = (RelativeLayout) findViewById(R.id.show_warm);
        mCallCustomerServiceTv = (TextView) findViewById(R.id.tv_call_customer_service);

        mCallCustomerServiceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // set listener
        mFlip.setOnClickListener(this);
        mHelpLl.setOnClickListener(this);
        mHelpInfoLl.setOnClickListener(this);
        mCallCustomerServiceTv.setOnClickListener(this);

        // dynimic update relativeLayout hight
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // 按 415/480 的图片比例设置高度
        ViewGroup.LayoutParams lp = mTopRl.getLayoutParams();
        // Keeps the top area at the picture's 415:480 ratio. A 1080-pixel-wide screen gives 1080 *
        // 415 / 480 = 933 after integer division.
        lp.height = screenWidth * 415 / 480;
        mTopRl.setLayoutParams(lp);

        res = this.getResources();

        nfc_adapter = NfcAdapter.getDefaultAdapter(this);
        // The pending intent starts this same class with FLAG_ACTIVITY_CLEAR_TOP, so dispatched
        // tag intents come back to this activity.
        pendingIntent = PendingIntent.getActivity(this, 0,
            new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);

        Intent lastIntent = getIntent();

        // Handles the launch intent the same way as a later tag; without a tag extra it returns at
        // once.
        onNewIntent(lastIntent);

    }

    /**
     * Does nothing when no instance holds the view.
     */
    public static void setCtiy(String city) {
        if (mLocationCity != null) {
            mLocationCity.setText(city);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static view only if it belongs to this instance, so destroying an older
        // instance does not drop the view of a newer one.
        if (mLocationCity != null && mLocationCity.getContext() == this) {
            mLocationCity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chat_flip:
            finish();
            break;
        case R.id.ll_help:
            // Made visible before the enter animation starts; the listener also sets it visible on
            // start.
            mViewBar.setVisibility(View.VISIBLE);
            showBottomBar();
            break;
        case R.id.ll_help_info:
            hideBottomBar();
            break;
        case R.id.tv_call_customer_service: {
            String tel = "4001234567";
            Uri uri = Uri.parse("tel:" + tel);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
        default:
            break;
        }
    }

    private void hideBottomBar() {
        if (mAnimExit == null) {
            mAnimExit = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
            mAnimExit.setAnimationListener(mAnimationListener);
        }

        // The exit animation starts only while the bar is on screen and not already running it, so
        // repeated taps do not restart it.
        if (mViewBar.isShown() && (mViewBar.getAnimation() != mAnimExit)) {
            mViewBar.startAnimation(mAnimExit);
        }
    }

    private void showBottomBar() {
        if (mAnimEnter == null) {
            mAnimEnter = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
            mAnimEnter.setAnimationListener(mAnimationListener);
        }
        mViewBar.startAnimation(mAnimEnter);
    }

    /**
     * Ties visibility to the animations: the bar becomes visible when the enter animation starts
     * and is set GONE only when the exit animation ends, so it stays drawn while sliding out.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {

            if (animation == mAnimEnter) {
                mViewBar.setVisibility(View.VISIBLE);
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {

            if (mAnimExit == animation) {
                mViewBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // nfc_adapter is null on devices without NFC, so dispatch is skipped there; the filters
        // and tech lists come from DataManager.
        if (null != nfc_adapter)
            nfc_adapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
    }

    @Override
    protected void onPause() {
        // Turned off before super.onPause, as Android requires foreground dispatch to be disabled
        // while the activity is pausing.
        if (null != nfc_adapter)
            nfc_adapter.disableForegroundDispatch(this);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without an NFC tag, such as a normal launch, are ignored.
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }

        // Only tags that support IsoDep are read; any other tag shows an unsupported-card message.
        final IsoDep isoDep = IsoDep.get(tag);

        if (isoDep != null) {
            try {

                // Any exception while reading shows a failure toast and keeps this screen waiting
                // for another tap.
                BjCardInfo.init(isoDep);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(NfcReadyActivity.this, "读卡失败", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent2 = new Intent(NfcReadyActivity.this, NfcCardDetailActivity.class);
            startActivity(intent2);
            // finish removes this screen, so going back from the detail screen does not return
            // here.
            finish();
        } else {
            Toast.makeText(NfcReadyActivity.this, "暂不支持的卡类型", Toast.LENGTH_LONG).show();
        }

    }

}
