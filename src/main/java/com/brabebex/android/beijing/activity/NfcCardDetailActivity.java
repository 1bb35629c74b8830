/*
 * Shows the card just read over NFC: its number, its balance and its transaction history, and
 * decides whether the recharge button can be used. onCreate fills the views from the static
 * BjCardInfo fields, which must already be loaded. onNewIntent reads a newly tapped card and
 * refreshes the same views. When the card is valid and the user is logged in with a phone number,
 * it also copies the login values into BaseModel and enables recharging. Login problems open
 * MyAlterDialog, and the button the user picks comes back through MyHandler.
 */
package com.brabebex.android.beijing.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.beijing.application.MyApplication;
import com.brabebex.android.beijing.info.BjCardInfo;
import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.client.LoginTrueActivity;
import com.brabebex.android.client.R;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.LoginUtils;
import com.bellerio.activity.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nfc卡片详细信息
 */
public class NfcCardDetailActivity extends MyActivity implements View.OnClickListener {

    private TextView textview_city;
    private TextView textview_cardNo;
    private TextView textview_balance;
    private Button button_charge;
    private ListView listview_history;
    private TextView textview_noHistoryRecord;
    private ImageView imageview_back;
    /**
     * Rows for the history list. The adapter built in onCreate holds this same list, so later
     * refreshes must change its contents in place rather than assign a new list.
     */
    private ArrayList<HashMap<String, String>> historyDataList;
    private int resource = R.layout.list_item_history_adapter;
    /**
     * Each key in from is shown in the view id at the same index in to; for example, a row's
     * "money" value goes into R.id.tv_money, so both arrays must keep the same length and order.
     */
    private String from[] = new String[] { "date", "time", "type", "money" };
    private int to[] = new int[] { R.id.tv_date, R.id.tv_time, R.id.tv_type, R.id.tv_money };
    private MyHandler myHandler;
    private SimpleAdapter simpleAdapter;
    private LinearLayout layout_buttom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_card_detail);

        textview_city = (TextView) findViewById(R.id.tv_card_city);
        textview_cardNo = (TextView) findViewById(R.id.tv_card_no);
        textview_balance = (TextView) findViewById(R.id.tv_card_balance);
        button_charge = (Button) findViewById(R.id.btn_do_recharge);
        listview_history = (ListView) findViewById(R.id.listview_history);
        textview_noHistoryRecord = (TextView) findViewById(R.id.tv_none_hist);
        imageview_back = (ImageView) findViewById(R.id.chat_flip);
        layout_buttom = (LinearLayout) findViewById(R.id.panelContent);

        imageview_back.setOnClickListener(this);
      
        textview_city.setText(getResources().getString(R.string.name_bj));

        textview_cardNo.setText(BjCardInfo.cardNo);
        // The shown balance is (cardBalance - cardOverdraft) / 100 as a float; for example, a
        // balance of 1500 and an overdraft of 500 give 1000 / 100 = 10.0, followed by the yuan
        // string.
        textview_balance.setText(((Float.valueOf(BjCardInfo.cardBalance) - Float
                .valueOf(BjCardInfo.cardOverdraft)) / 100)
                + " "
                + getResources().getString(R.string.tv_text_yuan));
        historyDataList = BjCardInfo.cardRecordsToString();
        // The empty-history text is visible only when there are no records.
        textview_noHistoryRecord.setVisibility(historyDataList.isEmpty() ? View.VISIBLE : View.GONE);
        simpleAdapter = new SimpleAdapter(this, historyDataList, resource, from, to);
        listview_history.setAdapter(simpleAdapter);
                
        button_charge.setOnClickListener(this);

        myHandler = new MyHandler();
        // isValidCard returns null for a usable card and a message otherwise. For a bad card the
        // balance is blanked, the message is shown and recharging is disabled with the grey button
        // background.
        String errorString = BjCardInfo.isValidCard();
        if (errorString != null) {
            textview_balance.setText("");
            layout_buttom.setEnabled(false);
            Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
            button_charge.setEnabled(false);
			button_charge.setBackground(getResources().getDrawable(R.drawable.bt_recharge2));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen comes to the front, including on return from the login screen,
        // so the prompt repeats until pos_id is set and a phone number is stored. The login check
        // is tested before the phone check. initUserVar runs whether or not a dialog was shown.
        if (StringUtil.isEmpty(CityRechargeMess.pos_id)) {
            MyAlterDialog myAlterDialog = new MyAlterDialog(this, myHandler, "您尚未登录，不能充值，是否现在去登录？");
            myAlterDialog.show();
        } else if (StringUtil.isEmpty(LoginUtils.getUserTel(this))) {
            MyAlterDialog myAlterDialog = new MyAlterDialog(this, myHandler, "您的账户尚未绑定手机号，是否现在去绑定？");
            myAlterDialog.show();

        }
        MyApplication.initUserVar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_do_recharge) {
            // The choice screen replaces this one, so pressing back there does not return here.
            startActivity(new Intent(this, NfcChoiceMoneyActivity.class));
            finish();
        } else if (id == R.id.chat_flip) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing tag gives the unsupported-card toast. A tag without IsoDep support makes
        // IsoDep.get return null, and the intent is then ignored with no message.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep != null) {
                try {
                    // On a read failure the toast appears and the screen keeps the previous card's
                    // data.
                    BjCardInfo.init(isoDep);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "读卡失败", Toast.LENGTH_LONG).show();
                    return;
                }

                BaseModel.cardInfoInitFinished();


				textview_city.setText(getResources().getString(R.string.name_bj));

                textview_cardNo.setText(BjCardInfo.cardNo);

                textview_balance.setText(((Float.valueOf(BjCardInfo.cardBalance) - Float.valueOf(BjCardInfo.cardOverdraft)) / 100) + " "
        				+ getResources().getString(R.string.tv_text_yuan));
                // Clearing and refilling the adapter's own list, then calling
                // notifyDataSetChanged, is what makes the ListView show the new records.
                historyDataList.clear();
                historyDataList.addAll(BjCardInfo.cardRecordsToString());
                textview_noHistoryRecord.setVisibility(historyDataList.isEmpty() ? View.VISIBLE : View.GONE);
              
  				simpleAdapter.notifyDataSetChanged();

                // The checks run in order: card validity, then LoginUtils.getUserId (onResume
                // checks CityRechargeMess.pos_id instead), then phone. Only when all three pass
                // are the login values copied into BaseModel and the button explicitly enabled
                // with its normal background.
                String errorString = BjCardInfo.isValidCard();
                if (errorString != null) {
                	textview_balance.setText("");
                    layout_buttom.setEnabled(false);
                    Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
                    button_charge.setEnabled(false);
					button_charge.setBackground(getResources().getDrawable(R.drawable.bt_recharge2));
                } else if (StringUtil.isEmpty(LoginUtils.getUserId(this))) {
                    MyAlterDialog myAlterDialog = new MyAlterDialog(this, myHandler, "您尚未登录，不能充值，是否现在去登录？");
                    myAlterDialog.show();
                } else if (StringUtil.isEmpty(LoginUtils.getUserTel(this))) {

                    MyAlterDialog myAlterDialog = new MyAlterDialog(this, myHandler, "您的账户尚未绑定手机号，是否现在去绑定？");
                    myAlterDialog.show();
                } else {
                    BaseModel.put("userId", LoginUtils.getUserId(this));
                    BaseModel.put("posId", LoginUtils.getUserNfcId(this));
                    BaseModel.put("userpw", LoginUtils.getUSER_PASSWORD(this));
                    BaseModel.put("mobileNo", LoginUtils.getUserTel(this));
                    button_charge.setEnabled(true);
					button_charge.setBackground(getResources().getDrawable(R.drawable.recharge_bg_select));
                }

            }
        } else {
            Toast.makeText(this, "暂不支持的卡类型", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives dialog results. BUTTON_OK_CLICKED opens the login screen. BUTTON_CANCLE_CLICKED
     * copies the login values into BaseModel and leaves recharging disabled.
     */
    private class MyHandler extends Handler {

        /**
         * myHandler is created on the main thread in onCreate, so these messages run there and can
         * change button_charge directly. Opening the login screen does not finish this activity,
         * so onResume repeats the checks when the user comes back.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MyAlterDialog.BUTTON_OK_CLICKED) {// 跳转到登录页面
                Intent intent = new Intent(NfcCardDetailActivity.this, LoginTrueActivity.class);
                startActivity(intent);
            } else if (msg.what == MyAlterDialog.BUTTON_CANCLE_CLICKED) {
                BaseModel.put("userId", LoginUtils.getUserId(NfcCardDetailActivity.this));
                BaseModel.put("posId", LoginUtils.getUserNfcId(NfcCardDetailActivity.this));
                BaseModel.put("userpw", LoginUtils.getUSER_PASSWORD(NfcCardDetailActivity.this));
                BaseModel.put("mobileNo", LoginUtils.getUserTel(NfcCardDetailActivity.this));
                button_charge.setEnabled(false);
    			button_charge.setBackground(getResources().getDrawable(R.drawable.bt_recharge2));
            }
        }

    }

}
