/*
 * Lets the user pick a top-up amount for a transit card whose details arrive in the launching
 * intent as a CardInfo under "cardinfo", alongside static fields in CityRechargeMess and
 * BaseMessage. Each amount button rewrites the shared RechargeCash object with four matching
 * values: a hex amount, a padded amount, the Alipay amount and the balance after top-up. When a
 * logged-in mobile number is present, onCreate also queries a coupon endpoint through Volley, and
 * the reply sets the static BaseMessage.isHasYouHui flag. NFC foreground dispatch is enabled in
 * onResume and disabled in onPause. A single Handler gets both the Alipay result, posted from a
 * background thread, and the pre-check result (what 402); on confirmed payment it moves on to
 * NewNFCFinMirActivity with the card and amount data.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantatix.mfcrecharge.BrabeBexUtilsMr;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.lantatix.recharge.BaseAlipay;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.MD5;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.CityUtils;
import com.brabebex.util.PayResult;
import com.brabebex.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NewNFCMirNextActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "NewNFCMirNextActivity";
    static BMapApiDemoApp app;

    // 异常城市
    private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";

    private static final String SUPPORT_PHONE_OBJ_ID = "54926c90e4b0718021541113";

    /**
     * Holds the currently selected amount; it is rebuilt on every amount click and passed to the
     * next screen as "cashinfo" after a successful payment.
     */
    private RechargeCash rechargeCash = null;
    private BrabebexCity dcity = null;
    /**
     * Helper whose iPay call runs the pre-check and reports back through handle.
     */
    private BrabeBexUtilsMr brabebexUtilsMr = null;
    private MineAlert mineAlert = null;

    private Button mConfirm = null;
    private TextView tv_card_name = null;
    private TextView tv_card_no = null;
    private TextView tv_card_amount = null;
    private TextView tv_card_balance = null;

    private ImageView one_back = null;

    private String signfc = "on";
    String back_from;
    // 上一界面传过来的原卡信息
    private CardInfo mData;

    // 金额选择列表布局
    private LinearLayout mLowCash = null;
    private Button mTenYuanBtn = null;
    private Button mTwentyYuanBtn = null;
    private Button mFiftyYuanBtn = null;
    private Button mHundredYuanBtn = null;

    private Button mTwoHundredYuanBtn = null;
    private Button mFiveHundredYuanBtn = null;

    /**
     * Selected amount in the button's own units; only written, never read back within this class.
     */
    private String mSelectCash = null;

    // NFC模块，接收检测到的NFC tag
    private NfcAdapter nfcAdapter;
    /**
     * Built in onCreate and handed to enableForegroundDispatch so that detected tags come back to
     * this activity.
     */
    private PendingIntent pendingIntent;

    // 是否可充值
    private boolean recharge_can = true;

    /**
     * Message.what used only for Alipay results, so handleMessage can tell them from the 402
     * pre-check reply.
     */
    private static final int SDK_PAY_FLAG = 110000;
    private LinearLayout ll_reminder_info;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layer_nfc_next);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);

        // Static flag shared with other screens, reset each time this screen is created.
        CityRechargeMess.isBbyuepiao = false;

        rechargeCash = new RechargeCash();
        mineAlert = new MineAlert(this);
        brabebexUtilsMr = new BrabeBexUtilsMr(this);

        // 获取传递过来的数据
        mData = getIntent().getParcelableExtra("cardinfo");

        // The launching intent must carry a CardInfo with a non-null card name, or this line
        // throws; the card name "2330" alone sets the static isBengBuM1card flag.
        if (mData.getCard_name().equals("2330")) {
            CityRechargeMess.isBengBuM1card = true;
        } else {
            CityRechargeMess.isBengBuM1card = false;
        }

        // 获取控件
        mConfirm = (Button) findViewById(R.id.btn_do_recharge);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
        one_back = (ImageView) findViewById(R.id.one_back);

        mTenYuanBtn = (Button) findViewById(R.id.btn_ten_yuan);
        mTwentyYuanBtn = (Button) findViewById(R.id.btn_twenty_yuan);
        mFiftyYuanBtn = (Button) findViewById(R.id.btn_fifty_yuan);
        mHundredYuanBtn = (Button) findViewById(R.id.btn_hundred_yuan);
        mTwoHundredYuanBtn = (Button) findViewById(R.id.btn_twohundred_yuan);
        mFiveHundredYuanBtn = (Button) findViewById(R.id.btn_fivehundred_yuan);

        mLowCash = (LinearLayout) findViewById(R.id.ll_cash);
        ll_reminder_info = (LinearLayout) findViewById(R.id.ll_reminder_info);

        // Starting visual state: the ten button uses the selected background, to match the default
        // amount set further down.
        mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
        mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
        mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
        mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
        mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
        mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

        // 十元默认选中，颜色变成橙色
        mTenYuanBtn.setTextColor(getResources().getColor(R.color.orange));
        mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
        mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
        mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
        mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
        mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));

        // CityRechargeMess.cfno must already be set by an earlier screen; a null here throws.
        tv_card_no.setText(CityRechargeMess.cfno.trim());
        DebugManager.printlni(TAG, CityRechargeMess.cfno);

        // The card status from the static card_now_mess only raises a toast; none of these codes
        // stops the screen from continuing.
        if (CityRechargeMess.card_now_mess.equals("011024")) {

            Toast.makeText(this, "该卡已经休眠,请联机交易验证激活", Toast.LENGTH_LONG).show();
        }
        if (CityRechargeMess.card_now_mess.equals("011001")) {

            Toast.makeText(this, "该卡已过期,请联机交易验证激活", Toast.LENGTH_LONG).show();
        }
        // "011001" and "011002" show the same expired message.
        if (CityRechargeMess.card_now_mess.equals("011002")) {

            Toast.makeText(this, "该卡已过期,请联机交易验证激活", Toast.LENGTH_LONG).show();
        }
        back_from = "New";
        // The defaults here repeat what the ten button sets in onClick, so RechargeCash is
        // complete even if the user never taps an amount.
        mSelectCash = "10";
        rechargeCash.setHex_cash("000003e8");
        rechargeCash.setSelect_cash("00001000");
        rechargeCash.setAlipay_cash("10");
        try {
            DebugManager.printlni(TAG,
                    BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000)));
            // The after-top-up balance is the card cash passed through changeY2F, parsed as an
            // int, plus 1000, then through addZeroE; for example "2500" becomes 3500 before
            // padding. A value that doesn't parse throws NumberFormatException, which the catch
            // below handles.
            rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000)));

            // Card name "1755" switches the default to the 50 values (hex 00001388 is 5000), which
            // matches the amount list being hidden for that card in setData.
            if (mData.getCard_name() != null && mData.getCard_name().equals("1755")) {
                rechargeCash.setHex_cash("00001388");
                rechargeCash.setSelect_cash("00005000");
                rechargeCash.setAlipay_cash("50");
                DebugManager.printlni(TAG,
                        BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000)));
                rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000)));
            }
        } catch (RuntimeException e) {
            // If parsing fails, the hex, select and Alipay values from before the try are kept,
            // and after_cash is not set by this method.
            e.printStackTrace();
        }

        // 设置监听器
        mTenYuanBtn.setOnClickListener(this);
        mTwentyYuanBtn.setOnClickListener(this);
        mFiftyYuanBtn.setOnClickListener(this);
        mHundredYuanBtn.setOnClickListener(this);
        mTwoHundredYuanBtn.setOnClickListener(this);
        mFiveHundredYuanBtn.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        one_back.setOnClickListener(this);

        // setData may call finish() when the card cash is empty; onCreate still carries on with
        // the NFC setup after it returns.
        setData();

        // NFC模块，手机NFC检测tag
        res = getResources();
        // Returns null on devices without NFC, which is why onResume and onPause check for null.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag detected while this screen is on top come back to
        // the running instance through onNewIntent, instead of starting a new copy.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // Passes the launching intent through the same onNewIntent path that later tag intents
        // take.
        onNewIntent(getIntent());

        //掉有惠劵方法
        if(BaseMessage.login_phone != null  && StringUtils.isMobileNO(BaseMessage.login_phone)){
        	// The coupon query runs only when the static login phone is present and passes
        	// StringUtils.isMobileNO.
        	getYouHuiJuan();
        }
    }

    /**
     * 优惠券查询--临时
     */
    private void getYouHuiJuanT() {
    	
			BaseMessage.isHasYouHui = false;
			
			 Drawable nav_up= getResources().getDrawable(R.drawable.ic_shopping_center_hui);    
			 nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());    
			 mTwoHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
		     mFiveHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
	}

	/**
     * 必惠基金领取活动：
     * 刚进入页面时就调取活动查询接口，查询是否有必惠基金
     */
    private void getYouHuiJuan() {
        //必惠基金领取活动编号：NC100017
        String activeid = "NC100017";
        //签名
        String sign = MD5.MD5Encode(BaseMessage.login_phone+BaseMessage.user_id+activeid);
        // The sign is an MD5 of phone, user id and activity id concatenated in that order, and is
        // sent with the same three values as query parameters of checkCoupon.action.
        String url = HttpUser.getInstance().mMyWeb + "fapayc/checkCoupon.action?userid=" + BaseMessage.user_id + "&mobiletel="
                + BaseMessage.login_phone + "&activeid=" + activeid+"&sign="+sign;

        // The loading dialog is closed in both the success and error listeners, so every request
        // path closes it.
        UIUtil.showConnectDialog(this, "正在加载，请稍候...");
        DebugManager.printlni(TAG, ">>>>>" + url);
        // A new queue is created for each call and stopped in both listeners once the single
        // request is done.
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UIUtil.dismissConnectDialog();
                mQueue.stop();
                DebugManager.printlni(TAG, "优惠券查询接口返回 " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-integer "status" throws JSONException, which falls into the
                    // catch below.
                    int status = jsonObject.getInt("status");
                    // Status 0 means no coupon: the flag is cleared, the two largest amount
                    // buttons get the right-hand icon, and the reminder layout is shown.
                    if (0 == status) {//返回 不为 0 为有必惠基金
                    	 BaseMessage.isHasYouHui = false;
                    	 Drawable nav_up= getResources().getDrawable(R.drawable.ic_shopping_center_hui);    
                		 nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());    
                		 mTwoHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
                	     mFiveHundredYuanBtn.setCompoundDrawables(null, null, nav_up, null);
                    	 ll_reminder_info.setVisibility(View.VISIBLE);
                    }else{
                    	
                    	// Any non-zero status sets the flag to true.
                    	BaseMessage.isHasYouHui = true;
                    	
                    }
                } catch (JSONException e) {
                	
                	// A reply that isn't valid JSON sets the flag the same way as a non-zero
                	// status.
                	BaseMessage.isHasYouHui = true;
                	
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtil.dismissConnectDialog();
                mQueue.stop();
                Log.e("TAG", error.getMessage(), error);
                // A network error or timeout also sets the flag to true, so only an explicit
                // status 0 clears it.
                BaseMessage.isHasYouHui = true;
                Toast.makeText(NewNFCMirNextActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Ten-second timeout with zero retries and no backoff, so a slow server reaches the error
        // listener after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        stringRequest.setTag("my-tag");
        mQueue.add(stringRequest);
    }

    // 显示卡信息
    private void setData() {

        // 获取卡名称
        String cardName = CityUtils.setCardName(NewNFCMirNextActivity.this, mData.getCard_name());

        // Empty or null cash is treated as an unknown card type.
        String card_cash = mData.getCard_cash();

        if (TextUtils.isEmpty(card_cash)) {
            Toast.makeText(NewNFCMirNextActivity.this, "未知卡类型", Toast.LENGTH_SHORT).show();
            // finish() doesn't return from this method, so the line after it still runs and blanks
            // the balance before the screen closes.
            this.finish();
            overridePendingTransition(0, R.anim.roll_down);
            tv_card_balance.setText("");
        } else {
            // This card name, compared against the raw card name rather than the display name,
            // shows the cash text without the yuan suffix.
            if (mData.getCard_name().equals("八达通卡（香港）")) {
                tv_card_balance.setText(mData.getCard_cash());
            } else {
                tv_card_balance.setText(mData.getCard_cash() + "元");
            }

            tv_card_name.setText(cardName);

            // Card "1755" hides the ll_cash amount layout, in line with the 50 default chosen in
            // onCreate.
            if ("1755".equals(mData.getCard_name())) {
                mLowCash.setVisibility(View.GONE);
            } else {
                mLowCash.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        // Each amount case repeats the same pattern: every button is reset, the tapped one is
        // highlighted, and then all four RechargeCash values are rewritten together, so they
        // always describe one amount.
        switch (v.getId()) {
            case R.id.one_back:
                this.finish();
                overridePendingTransition(0, R.anim.roll_down);
                break;
            case R.id.btn_do_recharge:

                // The confirm button only shows an unsupported-card toast and closes the screen;
                // it doesn't start the pre-check or payment.
                Toast.makeText(NewNFCMirNextActivity.this, "暂不支持该卡类型，请更换cpu卡", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, R.anim.roll_down);
                break;
            case R.id.btn_ten_yuan:
                // 重设所有按钮背景
                mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
                mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

                // 选中按钮颜色变成橙色
                mTenYuanBtn.setTextColor(getResources().getColor(R.color.orange));
                mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));

                // 获取选择金额
                mSelectCash = "10";

                // 000003e8 is 1000 in hexadecimal, which is the same 1000 added to the converted
                // balance below; the other buttons follow this pattern, e.g. 00002710 is 10000.
                rechargeCash.setHex_cash("000003e8");
                rechargeCash.setSelect_cash("00001000");
                rechargeCash.setAlipay_cash("10");
                DebugManager.printlni(TAG,
                        BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000)));
                // Unlike in onCreate, a parse failure here isn't caught inside onClick.
                rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 1000)));

                break;
            case R.id.btn_twenty_yuan:
                mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
                mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

                // 设置按钮文字颜色
                mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.orange));
                mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));

                mSelectCash = "20";

                rechargeCash.setHex_cash("000007d0");
                rechargeCash.setSelect_cash("00002000");
                rechargeCash.setAlipay_cash("20");
                DebugManager.printlni(TAG,
                        BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 2000)));
                rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 2000)));
                break;
            case R.id.btn_fifty_yuan:
                mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
                mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

                // 设置按钮文字颜色
                mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.orange));
                mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));

                mSelectCash = "30";
                rechargeCash.setHex_cash("00000bb8");
                rechargeCash.setSelect_cash("00003000");
                rechargeCash.setAlipay_cash("30");
                DebugManager.printlni(TAG,
                        BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 3000)));
                rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 3000)));
                break;
            case R.id.btn_hundred_yuan:
                mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
                mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

                // 设置按钮文字颜色
                mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mHundredYuanBtn.setTextColor(getResources().getColor(R.color.orange));
                mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mSelectCash = "50";
                rechargeCash.setHex_cash("00001388");
                rechargeCash.setSelect_cash("00005000");
                rechargeCash.setAlipay_cash("50");
                DebugManager.printlni(TAG,
                        BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000)));
                rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 5000)));
                break;
            case R.id.btn_twohundred_yuan:
                mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);
                mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);

                // 设置按钮文字颜色
                mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.orange));
                mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mSelectCash = "100";
                rechargeCash.setHex_cash("00002710");
                rechargeCash.setSelect_cash("00010000");
                rechargeCash.setAlipay_cash("100");
                DebugManager.printlni(TAG,
                        BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 10000)));
                rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 10000)));
                break;
            case R.id.btn_fivehundred_yuan:
                mTenYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwentyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiftyYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mTwoHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose);
                mFiveHundredYuanBtn.setBackgroundResource(R.drawable.bt_choose_pre);

                // 设置按钮文字颜色
                mTenYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwentyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiftyYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mTwoHundredYuanBtn.setTextColor(getResources().getColor(R.color.blue_cash));
                mFiveHundredYuanBtn.setTextColor(getResources().getColor(R.color.orange));
                mSelectCash = "200";
                rechargeCash.setHex_cash("00004e20");
                rechargeCash.setSelect_cash("00020000");
                rechargeCash.setAlipay_cash("200");
                DebugManager.printlni(TAG,
                        BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 20000)));
                rechargeCash.setAfter_cash(BrabeBexUtils.addZeroE(String.valueOf(Integer.parseInt(BrabeBexUtils.changeY2F(mData.getCard_cash())) + 20000)));
                break;

            default:
                break;
        }
    }

    // 去预校验
    @SuppressWarnings("unused")
    private void go_check(int begin) {
        // Builds a BrabebexCity request from the card details and the current RechargeCash values,
        // then hands it to iPay with handle, so the reply arrives in handleMessage.
        dcity = new BrabebexCity();
        dcity.setRequestype("");
        dcity.setUsertype("6");
        dcity.setMchnitid(mData.getCard_ats());
        dcity.setNfcid("");
        dcity.setCityno(mData.getCard_name());
        dcity.setRecharge_cash(rechargeCash.getSelect_cash());
        dcity.setCard_nu(mData.getCard_no());
        dcity.setFinal_cash("");
        dcity.setHexcash(rechargeCash.getHex_cash());
        dcity.setSpecial_data(mData.getCard_morin());
        DebugManager.printlni(TAG, "specialdata" + dcity.getSpecial_data());
        // The current balance goes through changeY2F and addZeroE, the same conversion used for
        // after_cash but without adding the top-up.
        dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
        try {
            // Exceptions from iPay are only printed, so a failure here produces no message for the
            // handler and no feedback on screen.
            brabebexUtilsMr.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 调用支付宝
     */

    private void goAlipay() {

        // The Alipay amount comes from RechargeCash, so it reflects the last amount button pressed
        // or the default from onCreate.
        String orderInfo = BaseAlipay.getOrderInfo("paycard", "Traffic Card Charge", rechargeCash.getAlipay_cash());

        // 对订单做签名
        String signType = BaseAlipay.getSignType();
        String sign = BaseAlipay.sign(signType, orderInfo);
        try {
            // Only the sign is URL-encoded; UTF-8 is always supported, so the empty catch isn't
            // reached in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        // 仅需对sign 做URL编码
        final String info = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + BaseAlipay.getSignType();

        // The final order string is orderInfo, then &sign= with the quoted encoded sign, then &
        // and the sign-type string.
        DebugManager.printlnd(TAG, "info数据", info);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // 构造PayTask 对象
                PayTask alipay = new PayTask(NewNFCMirNextActivity.this);

                // 调用支付接口，获取支付结果
                String result = alipay.pay(info, true);
                // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread, and
                // the result string is posted to handle rather than touching views from that
                // thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                NewNFCMirNextActivity.this.handle.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        // The thread isn't kept or joined; the only link back is the message it posts.
        payThread.start();
    }

    // 开启NFC前台分发
    @Override
    protected void onResume() {
        super.onResume();
        signfc = "off";
        // Foreground dispatch is active only while resumed, and it filters tags with DataManager's
        // shared filters and tech lists.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Dispatch is disabled before super.onPause, matching the enable in onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
     * thread, even for the message posted from the payment thread.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {

                // msg.obj must be a String for both message types; any other type throws
                // ClassCastException, which the outer catch swallows.
                String strRet = (String) msg.obj;

                switch (msg.what) {

                    // 支付完成，处理交易
                    case SDK_PAY_FLAG: {
                        // PayResult parses the raw Alipay result string into a status code and a
                        // result text.
                        PayResult payResult = new PayResult((String) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();

                        DebugManager.printlni(TAG, "resultInfo：" + resultInfo);
                        DebugManager.printlni(TAG, "resultStatus：" + resultStatus);

                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // Status "9000" passes the card and the chosen amount on to
                            // NewNFCFinMirActivity and closes this screen, so Back doesn't return
                            // to the amount picker.
                            Toast.makeText(NewNFCMirNextActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                            // 跳转
                            try {
                                DebugManager.printlni(TAG, "扣款完成，这里进行跳转");
                                Intent intent = new Intent();
                                intent.setClass(NewNFCMirNextActivity.this, NewNFCFinMirActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("cardinfo", mData);
                                bundle.putParcelable("cashinfo", rechargeCash);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                NewNFCMirNextActivity.this.finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {

                                // Status "8000" leaves the screen open with no further action.
                                Toast.makeText(NewNFCMirNextActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(NewNFCMirNextActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                                // Any other status closes the screen after the failure toast.
                                NewNFCMirNextActivity.this.finish();
                            }
                        }
                        break;
                    }

                    // Result of the iPay pre-check started by go_check.
                    case 402: {
                        UIUtil.dismissConnectDialog();
                        // Both "000000" and "000022" go on to payment; the blacklist codes and
                        // "500007" close the screen.
                        if (strRet != null && strRet.equals("000000")) {
                            DebugManager.printlni(TAG, "验卡已经完成,这里去支付");
                            goAlipay();
                        } else if (strRet != null && strRet.equals("111111")) {
                            Toast.makeText(NewNFCMirNextActivity.this, "卡片为黑名单卡，请到通卡公司网点处理", Toast.LENGTH_SHORT).show();
                            NewNFCMirNextActivity.this.finish();
                        } else if (strRet != null && strRet.equals("000022")) {
                            goAlipay();
                        } else if (strRet != null && strRet.equals("500007")) {
                            Toast.makeText(NewNFCMirNextActivity.this, "获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            NewNFCMirNextActivity.this.finish();
                        } else if (strRet != null && strRet.equals("011003")) {
                            Toast.makeText(NewNFCMirNextActivity.this, "卡片为黑名单卡,请到天府通处理", Toast.LENGTH_SHORT).show();
                            NewNFCMirNextActivity.this.finish();
                        } else {
                            // Any other reply, including null, shows the order-failure toast but
                            // leaves the screen open, unlike "500007".
                            Toast.makeText(NewNFCMirNextActivity.this, "获取订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
