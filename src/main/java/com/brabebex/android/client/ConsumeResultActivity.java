/*
 * Shows a finished transaction. onCreate reads the amount, prior balance, card number and later
 * balance from MessageData's static fields and writes each into a text view with a leading space.
 * Money values pass through BrabebexUtil.formatYuan and get the tv_text_yuan suffix, while the
 * card number is shown as is. Both the top-left title view and the back key call backActivity,
 * whose body is empty.
 */
package com.brabebex.android.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brabebex.android.tcpclient.util.MessageData;

public class ConsumeResultActivity extends MTitleSubActivity {
    static final private String TAG = "CosumeResultActivity";

    private TextView tv_transaction_money; // 交易金额
    private TextView tv_before_money; // 记录前余额
    private TextView tv_transaction_currency; // 交易日期
    private TextView tv_one_card_no; // 一卡通卡号
    private TextView tv_card_after_money; // 卡内交易后余额

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugManager.println(TAG, "====================onCreate");
        setContentView(R.layout.layer_mphone_order_result);
        setMyTitle();
        tv_transaction_money = (TextView) findViewById(R.id.tv_transaction_money);
        tv_before_money = (TextView) findViewById(R.id.tv_card_before_money);
        tv_one_card_no = (TextView) findViewById(R.id.tv_one_card_no);
        tv_card_after_money = (TextView) findViewById(R.id.tv_card_after_money);

        // Amounts go through BrabebexUtil.formatYuan before the yuan suffix is added.
        tv_transaction_money.setText(" "
                + BrabebexUtil.formatYuan(MessageData.total_free)
                + getString(R.string.tv_text_yuan));
        // The values are read only here, so changes to MessageData after onCreate do not reach the
        // screen.
        tv_before_money.setText(" " + BrabebexUtil.formatYuan(MessageData.befBal)
                + getString(R.string.tv_text_yuan));
        tv_one_card_no.setText(" " + MessageData.cardNo);
        tv_card_after_money.setText(" "
                + BrabebexUtil.formatYuan(MessageData.aftBal)
                + getString(R.string.tv_text_yuan));
    }

    /**
     * Called right after setContentView in onCreate and before the text views are filled; it sets
     * the custom title with the top-right view hidden.
     */
    private void setMyTitle() {
        setCustomTitle();
        setHideTopRightView(true);
        setTitle(R.string.title_transaction_result);
        setTopLeftViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });
    }

    private void backActivity() {
    }

    /**
     * Returning true marks the back key as handled, so the superclass handling is not reached for
     * it; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The lifecycle overrides here only log through DebugManager after calling the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
        DebugManager.println(TAG, "====================onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        DebugManager.println(TAG, "====================onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugManager.println(TAG, "====================onResume");

    }

    @Override
    public void onRestart() {
        super.onRestart();
        DebugManager.println(TAG, "====================onReStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugManager.println(TAG, "====================onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugManager.println(TAG, "====================onDestroy");
    }

}
