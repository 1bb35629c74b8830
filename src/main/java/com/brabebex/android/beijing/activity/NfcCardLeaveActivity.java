/*
 * Waits for the same card to be tapped again during a countdown, then either returns a result code
 * to the caller or checks a pending charge with the server. onNewIntent reads the tapped card into
 * BjCardInfo and BaseModel and compares its number with the one passed in the starting intent.
 * MyHandler gets both the timer ticks and the network replies. Each exit shown goes through
 * finish, which also stops the timer.
 */
package com.brabebex.android.beijing.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.beijing.info.BjCardInfo;
import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.paramodel.BackModel;
import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.paramodel.RequestModel;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.beijing.util.MyTimer;
import com.brabebex.android.client.R;

public class NfcCardLeaveActivity extends MyActivity {

    /**
     * These are the values of the "type" extra. They choose what a matching tap does and whether a
     * timeout shows a toast.
     */
    public static final int TYPE_FROM_CHARGING = 0;
    public static final int TYPE_RECHARGE_APPLY = 1;
    public static final int TYPE_RECHARGE = 2;
    public static final int TYPE_CHARGE_START = 3;

    private MyHandler myHandler;
    private MyVolley myVolley;
    private MyTimer myTimer;

    /**
     * onCreate overwrites this with the "type" extra, which defaults to TYPE_FROM_CHARGING when
     * absent.
     */
    private int type = TYPE_RECHARGE_APPLY;

    private String preCardNo;
    private String preOrderId;
    private String preTradeMoney;
    private String preTradeDate;
    private String preTempOrderId;
    /**
     * Once the check is sent, further taps of the same card while the reply is pending send
     * nothing.
     */
    private boolean checkSent;
    
    
    private TextView textView_timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_card_leave);


        textView_timer = (TextView) findViewById(R.id.tv_second);

        myHandler = new MyHandler();
        myVolley = new MyVolley(this, myHandler);
        // Counts from 30. Each tick arrives as MSG_ID_TIME_STICK and the end as MSG_ID_TIME_OUT, both
        // handled in MyHandler.
        myTimer = new MyTimer(myHandler, 30, this);
        myTimer.start();

        type = getIntent().getIntExtra("type", TYPE_FROM_CHARGING);
        
        // orderId and txnAmt go into BaseModel for the check request. tradeDate and tempOrderId
        // are only passed on to NfcRechargingActivity.
        preCardNo = getIntent().getStringExtra("cardNo");
        preOrderId = getIntent().getStringExtra("orderId");
        preTradeMoney = getIntent().getStringExtra("txnAmt");
        preTradeDate = getIntent().getStringExtra("tradeDate");
        preTempOrderId = getIntent().getStringExtra("tempOrderId");
    }

  
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep != null) {
                try {
                    BjCardInfo.init(isoDep);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "读卡失败", Toast.LENGTH_LONG).show();
                    return;
                }

                BaseModel.cardInfoInitFinished();

                // If the cardNo extra is null, no tap can match, so only the same-card toast
                // appears until the timer runs out.
                if (null != preCardNo && preCardNo.equals(BaseModel.get("cardNo"))) {
                    if (type == TYPE_CHARGE_START) {
                        // Result 2 means a charge start and 1 means charging. The two recharge
                        // types go to the server check instead.
                        setResult(2);
                        finish();
                    } else if (type == TYPE_FROM_CHARGING) {
                        setResult(1);
                        finish();
                    } else if (!checkSent) {
                        // One check per screen: its answer closes the screen either way.
                        checkSent = true;
                        BaseModel.put("orderId", preOrderId);
                        BaseModel.put("txnAmt", preTradeMoney);
                        // The request is signed first, then its URL and query string are logged
                        // and sent through myVolley. The reply reaches MyHandler as
                        // MSG_ID_REQUEST_SUCCESS or MSG_ID_REQUEST_ERROR.
                        RequestModel.ChargeCheckRequestModel chargeCheckRequestModel = new RequestModel.ChargeCheckRequestModel();
                        chargeCheckRequestModel.doSign();
                        Lg.i("getOrderList", chargeCheckRequestModel.getRequestURL()
                                + chargeCheckRequestModel.toHttpString());
                        myVolley.request(chargeCheckRequestModel.getRequestURL() + chargeCheckRequestModel.toHttpString());
                    }
                } else {
                    Toast.makeText(this, "请使用同一张卡片!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "暂不支持的卡类型", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stopping the timer here means each exit path shown also ends the countdown.
        myTimer.stop();
    }

    /**
     * 对方返回信息的处理
     */
    private class MyHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MsgID.MSG_ID_TIME_STICK:// 倒计时变化
                // The timer puts the remaining seconds in the message data under "time".
                textView_timer.setText(String.valueOf(msg.getData().getInt("time")));
                break;
            case MsgID.MSG_ID_REQUEST_SUCCESS:// 请求成功
                BackModel.ChargeCheckBackModel chargeCheckBackModel = new BackModel.ChargeCheckBackModel();
                chargeCheckBackModel.fromJsonString(msg.obj.toString());
                // The success path calls no setResult, so the caller gets the default
                // RESULT_CANCELED, which is 0. A rejected check shows the server's errMsg and
                // returns 0 explicitly.
                if (chargeCheckBackModel.isOk()) {
                    Intent myIntent = new Intent(NfcCardLeaveActivity.this, NfcRechargingActivity.class);
                    myIntent.putExtra("type", type);
                    myIntent.putExtra("tradeDate", preTradeDate);
                    myIntent.putExtra("tempOrderId", preTempOrderId);
                    startActivity(myIntent);
                    finish();
                } else {
                    Toast.makeText(NfcCardLeaveActivity.this, chargeCheckBackModel.errMsg, Toast.LENGTH_SHORT).show();
                    setResult(0);
                    finish();
                }

                break;

            case MsgID.MSG_ID_REQUEST_ERROR:// 请求失败
                Toast.makeText(NfcCardLeaveActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                setResult(0);
                finish();
                break;
            case MsgID.MSG_ID_TIME_OUT:// 倒计时结束
                // Only the recharge types show a toast; every type returns 0.
                if (type == TYPE_RECHARGE_APPLY || type == TYPE_RECHARGE) {
                    Toast.makeText(NfcCardLeaveActivity.this, "您未贴卡，补充失败!", Toast.LENGTH_LONG).show();
                }
                setResult(0);
                finish();
                break;
            }
        }

    }

}
