/*
 * Runs a card payment screen. The amount typed into et_consume_money is stored in BaseMessage
 * globals, the city data is fixed, and MessToPosChong.sendPosSinIn starts the exchange while a
 * connect dialog is shown. mHandler is given to ProcessTorderel in onCreate and turns message
 * codes into UI. Every handled code first dismisses the connect dialog. Code -3 opens a confirm
 * dialog whose button calls sendDataBlock, -7 shows the balance with a button that calls toUpload,
 * and the rest show toasts or nothing. The head receiver is registered in onStart and onResume and
 * unregistered in onPause, so it is dropped whenever the screen leaves the foreground.
 */
package com.brabebex.android.client;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brabebex.android.BaseRecharge;
import com.brabebex.android.tcpclient.processdata.MessToPosChong;
import com.brabebex.android.tcpclient.processdata.ProcessTorderel;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.util.CityForSearch;
import com.lantatix.recharge.BrabeBexUtils;

public class ConsumeActivity extends MSubActivity {
    static final private String TAG = "ConsumeActivity";

    private ImageButton imageButton1;
    private Button btn_consume;
    private EditText et_consume_money;
    /**
     * Built in onCreate around mHandler; onStart, onResume and onPause all use it, so it must
     * exist before the first onStart.
     */
    ProcessTorderel processTorderel;

    BaseRecharge br = new BaseRecharge();
    private Dialog alertDialog;

    private String[] cityCode; // 城市编码
    private int selectedCityIndex = 0;

    /**
     * Created in onCreate; the handler's -3 and -7 cases build their dialogs through it.
     */
    MineAlert ma;

    private String[] operates;
    /**
     * Set only in case -3 and shown in that case's confirm dialog.
     */
    private String title_state;

    /**
     * Codes with no case match nothing in the switch, so this handler leaves the connect dialog
     * open for them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                UIUtil.dismissConnectDialog();
                break;
            case -1:
                UIUtil.dismissConnectDialog();
                break;
            case -2:
                UIUtil.dismissConnectDialog();
                break;
            case -4:
                UIUtil.dismissConnectDialog();
                break;
            case -5:
                UIUtil.dismissConnectDialog();
                break;
            case -3:
                UIUtil.dismissConnectDialog();
                title_state = "设备正常";
                // mm takes the raw field text, so typing 12.5 shows 消费金额 ：12.5元 rather than the
                // converted value that check stored.
                String mm = "消费金额 ：" + et_consume_money.getText().toString() + "元";

                ma.createAlert("状态", "设备状态 ：" + title_state + "\n" + mm, "确定消费",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only when the user presses 确定消费, so the next command is
                                // sent only after confirmation.
                                sendDataBlock();
                            }
                        });
                break;
            case -7:
                UIUtil.dismissConnectDialog();
                // mm was declared in case -3, but all cases share the switch block's scope, so it
                // is reassigned here without a new declaration; the balance text comes from
                // BaseMessage.show_the_cash.
                mm = "卡内余额:" + BaseMessage.show_the_cash + "元";
                ma.createAlert("消费成功", mm, "上传交易结果", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toUpload();
                    }
                });
                break;
            case -6:
                UIUtil.dismissConnectDialog();
                break;
            case 1:
                UIUtil.dismissConnectDialog();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.dialog_message79),
                        Toast.LENGTH_LONG).show();
                break;
            // A null msg.obj prints as the text null, since it is joined to an empty string.
            case 2:
                UIUtil.dismissConnectDialog();
                // The duration passed here is the plain Toast.LENGTH_LONG constant.
                Toast.makeText(getApplicationContext(), msg.obj + "",
                        Toast.LENGTH_LONG).show();
                break;
            case 3:
                UIUtil.dismissConnectDialog();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.dialog_message_timeout),
                        Toast.LENGTH_LONG).show();
                break;
            case 4:
                UIUtil.dismissConnectDialog();
                Toast.makeText(getApplicationContext(), "未找到卡片",
                        Toast.LENGTH_LONG).show();
                break;
            case -8:
                UIUtil.dismissConnectDialog();
                Toast.makeText(getApplicationContext(), "上传结果成功",
                        Toast.LENGTH_LONG).show();
                break;
            case -9:
                UIUtil.dismissConnectDialog();
                Toast.makeText(getApplicationContext(), "上传结果失败",
                        Toast.LENGTH_LONG).show();
                break;
            case 11:
                UIUtil.dismissConnectDialog();
                Toast.makeText(ConsumeActivity.this, "卡内金额不足！",
                        Toast.LENGTH_LONG).show();
                break;
            case 12:
                UIUtil.dismissConnectDialog();
                Toast.makeText(ConsumeActivity.this, "前置失败！",
                        Toast.LENGTH_LONG).show();
                break;
            case 13:
                UIUtil.dismissConnectDialog();
                Toast.makeText(ConsumeActivity.this, "系统错误，请重试！",
                        Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugManager.println(TAG, "====================onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layer_consume);
        // The no-argument Handler binds to the looper of the thread running onCreate, so messages
        // passed through it are handled on the UI thread.
        processTorderel = new ProcessTorderel(mHandler);
        et_consume_money = (EditText) findViewById(R.id.et_consume_money);
        btn_consume = (Button) findViewById(R.id.btn_consume);
        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);

        ma = new MineAlert(this);

        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_consume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader link must report isConnAudio == 1; any other value shows a toast and
                // starts nothing.
                if (ResultContainer.isConnAudio == 1) {
                    check();
                } else {
                    UIUtil.ShowToast(ConsumeActivity.this,
                            getString(R.string.no_nofind_card));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugManager.println(TAG, "====================onStart");
        processTorderel.registerHeadReceive(ConsumeActivity.this);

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
        processTorderel.registerHeadReceive(ConsumeActivity.this);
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
        processTorderel.unregisterHeadReceive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugManager.println(TAG, "====================onDestroy");
    }

    /**
     * The amount is the yuan typed into et_consume_money, in fen, as the confirm dialog shows it;
     * the city is fixed at 重庆.
     */
    public void check() {
        // parseInt throws NumberFormatException if changeY2F does not return plain integer text,
        // so the amount field must hold something that converts.
        int co_cash = Integer.parseInt(BrabeBexUtils.changeY2F(et_consume_money.getText().toString()));

        BaseMessage.consume_begin = co_cash; // 赋值全局变量
        // consume_cash and consume_now start equal, both in the addZero form of the same amount,
        // while consume_begin keeps the plain int.
        BaseMessage.consume_cash = BaseMessage.addZero(String.valueOf(co_cash));
        BaseMessage.consume_now = BaseMessage.addZero(String.valueOf(co_cash));
        System.out.println("......." + BaseMessage.consume_cash);

        String cityname = "重庆";
        // This local cityCode hides the cityCode field, which this method leaves untouched.
        String cityCode = "4000";
        String shortcityCode = "400000";

        CityForSearch.getCurrentCity(cityname, cityCode, shortcityCode); // 对应城市信息，全局变量
        BaseMessage.action_code = "0"; // 消费
        BaseMessage.re_action = 103;
        // 打开连接窗口
        UIUtil.showConnectDialog(this,
                getResources().getString(R.string.dialog_note_checking));
        // Called last, after every BaseMessage global above is set; the connect dialog stays open
        // until a handler case dismisses it.
        MessToPosChong.sendPosSinIn(); // 开始交易 签到
    }

    /**
     * Confirm step reached from case -3: shows the connect dialog again, sets all_get_deal to 103
     * and sends a fixed eight-element command.
     */
    public void sendDataBlock() {
        UIUtil.showConnectDialog(this,
                getResources().getString(R.string.dialog_note_checking));
        System.out.println("发送取随机数(取得32位随机数)指令当前状态为103");
        BaseMessage.all_get_deal = 103;
        // Elements 1, 5 and 6 keep Java's default 0; only indexes 0, 2, 3, 4 and 7 are set.
        short oftenblocka[] = new short[8];
        oftenblocka[0] = 7;
        oftenblocka[2] = 5;
        oftenblocka[3] = 188;
        oftenblocka[4] = 132;
        oftenblocka[7] = 32;
        ProcessTorderel.sendByTordeRel(oftenblocka);

    }

    /**
     * Reached from the button of the case -7 dialog; whichever handler case arrives next closes
     * the connect dialog shown here, with -8 and -9 reporting upload success or failure.
     */
    public void toUpload() {

        UIUtil.showConnectDialog(this,
                getResources().getString(R.string.dialog_note_checking)); // 开始上传
        // 开始上传
        BaseMessage.action_for_charge = "1";
        ProcessTorderel.startUpLoad();

    }

}
