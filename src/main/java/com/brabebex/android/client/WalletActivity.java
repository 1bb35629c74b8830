/*
 * Shows a transit card's monthly-ticket amount, card number and balance, and decides whether the
 * wallet recharge button may hand the card on to the next recharge screen. For CPU cards, onCreate
 * first sends a card check through BrabeBexUtils.iPay, and the result arrives on the handle
 * Handler. A "000000" result there leads to refreshUI, which checks the phone model and then asks
 * a cloud table whether the card's city is under maintenance. That query sets recharge_can, and
 * the click listener reads it together with login state and a daily count of five. Non-CPU cards
 * skip the card check and go straight to refreshUI.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.lantatix.nfc.CardInfo;
import com.lantatix.recharge.BrabeBexUtils;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.update.Config;
import com.brabebex.util.AssistUtil;
import com.brabebex.util.CityUtils;
import com.brabebex.util.LoginUtils;

import java.io.File;

/**
 * 钱包充值 定额充值模式
 */
public class WalletActivity extends Activity {

    final private static String TAG = "WalletActivity"; // log tag

    private Button btn_do_recharge; // 充值按钮

    private TextView tv_card_type; // 充哪种月卡

    private TextView tv_card_no; // 卡号

    private TextView tv_card_balance; // 卡余额

    /**
     * Read from the "IS_CPU_CARD" extra; it picks between checking the card first or refreshing at
     * once, and only CPU cards may go on to the next screen.
     */
    private boolean isCpuCard = false; // 是否是cpu卡

    /**
     * Rebuilt on each go_check call and passed to iPay as the request body.
     */
    private BrabebexCity dcity; // 通卡公司请求参数

    /**
     * mData comes from the "cardinfo" extra; its card name serves as the city number, and it is
     * updated and handed on to the next screen on a successful click.
     */
    private BrabeBexUtils brabebexUtils;
    private CardInfo mData;

    /**
     * Starts false and is set only by refreshUI and the cloud query callback, so clicks do nothing
     * until the query has answered with recharge allowed.
     */
    private boolean recharge_can = false; // 手机是否支持钱包充值

    /**
     * Object id of the one record read from the "ServerExceptionCity" class in getCheackThread.
     */
    private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        isCpuCard = getIntent().getBooleanExtra("IS_CPU_CARD", false);
        mData = (CardInfo) getIntent().getParcelableExtra("cardinfo");
        brabebexUtils = new BrabeBexUtils(this);
        DebugManager.printlni(TAG, "***isCpuCar***" + isCpuCard);
        DebugManager.printlni(TAG, "***getCard_cash***" + mData.getCard_cash());
        btn_do_recharge = (Button) findViewById(R.id.btn_do_recharge); // 钱包充值
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
        btn_do_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recharge_can is false the click is ignored with no message; the button
                // text already says why.
                if (recharge_can) { // 手机型号支持
                    String check = LoginUtils.getUserNfcId(WalletActivity.this);
                    // An empty id means no login, so the user goes to the login screen and this
                    // activity closes.
                    if (TextUtils.isEmpty(LoginUtils.getUserNfcId(WalletActivity.this))) {
                        Toast.makeText(WalletActivity.this, "请先登录！", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(WalletActivity.this, LoginTrueActivity.class));
                        finish();
                    } else if (!TextUtils.isEmpty(check) && !TextUtils.equals("000000000000", check)) {
                        // Only counts 0 to 4 pass; the toast shows the count plus one, so a count
                        // of 2 shows the third recharge of today, and a count of 5 or more shows
                        // the limit message.
                        if (AVOSCLloudUtil.TODAYCOUNT < 5) {
                            Toast.makeText(WalletActivity.this, "今日第" + (AVOSCLloudUtil.TODAYCOUNT + 1) + "次充值", Toast.LENGTH_SHORT).show();
                            if (isCpuCard) { // CPU卡
                                DebugManager.printlni(TAG, "验卡已经完成,这里进行跳转");
                                // The card's cash and number are overwritten from the values
                                // CityRechargeMess holds after the card check, so the next screen
                                // gets the checked data, with the face number prefixed by "0000:".
                                mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.now_cash_bb)));
                                mData.setCard_no("0000:" + CityRechargeMess.card_face_no);
                                Intent intentCup = new Intent();
                                intentCup.setClass(WalletActivity.this, NewNFCNextActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putParcelable("cardinfo", mData);
                                intentCup.putExtras(bundle1);
                                startActivity(intentCup);
                                finish();
                            } else {
                                Toast.makeText(WalletActivity.this, "暂不支持该卡类型，请更换cpu卡", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(WalletActivity.this, "今日5次充值次数已用完！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WalletActivity.this, "非手机注册用户,请到我的--设置--绑定设备里进行设备绑定!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // CPU cards are checked first, and refreshUI then runs only after a "000000" result in the
        // handler; other cards refresh at once.
        if (isCpuCard) { // 对cpu卡进行验卡
            go_check(0);
        } else {
            refreshUI();
        }
    }

    /**
     * 验卡状态
     * 
     * @param begin 0表示验卡，1表示充值
     */
    private void go_check(int begin) {
        // The loading dialog is closed in the handler's 402 or PAY_CANCEL case, or in the catch
        // below if the request cannot be sent.
        UIUtil.showConnectDialog(this, "正在加载，请稍候...");
        dcity = new BrabebexCity();
        // Fixed request fields; the city number comes from the card name, the user id from the
        // login store, and the fields left empty are not filled here.
        dcity.setRequestype("");
        dcity.setUsertype("6");
        dcity.setMchnitid("00000411101101000036");
        dcity.setNfcid(LoginUtils.getUserNfcId(this));
        dcity.setCityno(mData.getCard_name());
        if ((begin == 1) && mData.getCard_name().equals("3210")||mData.getCard_name().equals("1128")) {
            DebugManager.printlni(TAG, "*************金华验卡传递1分*************");
            dcity.setRecharge_cash("00000001");
        } else {
            DebugManager.printlni(TAG, "*************非金华传全0*************");
            dcity.setRecharge_cash("00000000");
        }
        dcity.setCard_nu("");
        dcity.setFinal_cash("");
        dcity.setSpecial_data("");
        dcity.setNor_cash("");
        try {
            // The result is delivered later as a Message to handle, with the result code as a
            // String in msg.obj.
            brabebexUtils.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to send the request closes the dialog and the activity, since no result
            // will come back.
            UIUtil.dismissConnectDialog();
            Toast.makeText(WalletActivity.this, "服务暂时不可用，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Created as a field, so it is bound to the main thread's looper and can touch views and show
     * toasts directly.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // A non-String obj throws ClassCastException, which the outer catch logs, so the
                // message is dropped.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                case 0:
                    int vercode = Config.getVerCode(WalletActivity.this);
                    // Acts only when the known newest version code is above the installed one and
                    // the force-update flag is exactly 1.
                    if ((AssistUtil.getNewVerCode() > vercode) && (AssistUtil.getForceUpdate() == 1)) { // 只针对指定版本进行本地删除相关ＡＰＫ动作处理
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                        // Every file directly inside the download subfolder is deleted before the
                        // update dialog opens; subfolders are not walked.
                        File delFile = new File(path + "/BrabebexDownLoad");// 把在下载目录里的文件删除,防止重复下载的占用手机空间
                        if (delFile.isDirectory()) {
                            File[] files = delFile.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                files[i].delete();
                            }
                        }
                        // 弹出APK更新对话框
                        VersionInfo versionInfo = new VersionInfo();
                        versionInfo.setForce_update(AssistUtil.getForceUpdate());
                        // The base address can be replaced through a system property, and the APK
                        // name is appended under "driver/apk/".
                        versionInfo.setUrl(System.getProperty("brabebex.downloads", "http://downloads.example/") + "driver/apk/" + AssistUtil.getApkname());
                        versionInfo.setVersion_name(AssistUtil.getNewVerName());
                        versionInfo.setUpdate_content(AssistUtil.getUpdataContent());
                        UpdaterUI updaterUi = new UpdaterUI(WalletActivity.this, R.layout.update_dialog);
                        // Cancelling the forced update sets the main screen's exit flag and closes
                        // this activity.
                        updaterUi.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                MainActivity.isExit = true;
                                finish();
                            }
                        });
                        updaterUi.show(versionInfo);
                    }
                    break;
                // Codes 2 and 3 only report whether uploading a finished recharge result worked;
                // neither closes the activity.
                case 2:
                    Toast.makeText(WalletActivity.this, "充值成功，上传结果失败", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(WalletActivity.this, "充值成功，上传结果成功", Toast.LENGTH_LONG).show();
                    break;
                // Result of a card check or recharge request: "000000" continues to refreshUI,
                // "101010" is only logged, and every other code, null included, shows a message
                // and closes the activity.
                case 402:
                    UIUtil.dismissConnectDialog();
                    DebugManager.printlni(TAG, "dismissConnectDialog3");
                    if ((strRet != null) && strRet.equals("000000")) {
                        refreshUI();
                    } else if ((strRet != null) && strRet.equals("500005")) {
                        Toast.makeText(WalletActivity.this, "请求数据超时，请稍后重试", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("500006")) {
                        Toast.makeText(WalletActivity.this, "服务暂时不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("101010")) {
                        DebugManager.printlni("caocaocao", "101010");
                    } else if ((strRet != null) && strRet.equals("012099")) {
                        Toast.makeText(WalletActivity.this, "该卡当日充值达到上限！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011003")) {
                        Toast.makeText(WalletActivity.this, "该卡为黑名单卡，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012047")) {
                        Toast.makeText(WalletActivity.this, "该卡为挂失卡，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012077")) {
                        Toast.makeText(WalletActivity.this, "该卡为已退卡，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012111")) {
                        Toast.makeText(WalletActivity.this, "该卡为坏卡，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012112")) {
                        Toast.makeText(WalletActivity.this, "该学生已经毕业，不能充值", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012113")) {
                        Toast.makeText(WalletActivity.this, "该卡账户中【预充值金额】异常，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012085")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "该卡帐户信息不存在，请联系当地帖卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011001")) {
                        Toast.makeText(WalletActivity.this, "卡片有效期过期，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011002")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "该卡片未启用，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012114")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "手机时间错误，请同步到北京时间", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011006")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "该卡交易后金额超限", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011017")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "该卡暂不支持交易 ", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011022")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "该卡片已停用，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011051")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "该卡启用标志非法，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("012008")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "返回报文不可解析，请联系当地通卡公司", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("011014")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "卡片数据异常", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ((strRet != null) && strRet.equals("020036")) {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "请您登录之后，再做充值", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        DebugManager.printlni(TAG, "错误码" + strRet);
                        Toast.makeText(WalletActivity.this, "服务暂时不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                // On a cancelled request only the dialog is closed; the activity stays open with
                // its views unfilled.
                case BrabeBexId.PAY_CANCEL:
                    UIUtil.dismissConnectDialog();
                    DebugManager.printlni(TAG, "dismissConnectDialog4");
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新页面信息
     */
    private void refreshUI() {
        // The model name loses underscores, hyphens, spaces and "LG" before the lookup, so
        // "Nexus_5-X" becomes "Nexus5X" and "LG-D855" becomes "D855"; the match ignores case.
        String newModel = Build.MODEL.replaceAll("_", "").replaceAll("-", "").replaceAll("LG", "").replaceAll(" ", "");
        // CityUtils.isSupport is static, so once one match sets it true the list is not scanned
        // again while the process lives.
        if(!CityUtils.isSupport){
        	String arr[] = this.getResources().getStringArray(R.array.all_phone_model);
            for (int i = 0; i < arr.length; i++) {
                if (newModel.equalsIgnoreCase(arr[i])) {
                    CityUtils.isSupport = true;
                }
            }
        }
        // Only a supported model goes on to the cloud maintenance check; otherwise the button is
        // disabled here.
        if (CityUtils.isSupport) {
            getCheackThread();
        } else if (!CityUtils.isSupport) {
            btn_do_recharge.setText("对不起，该手机暂不支持充值");
            recharge_can = false;
        }

        // Tells other components to refresh, sent through the application object rather than this
        // activity.
        Intent i = new Intent("com.brabebex.android.client.refreshUI");
        i.putExtra("REFRESH_UI", "refreshUI");
        BMapApiDemoApp.getInstance_2().sendBroadcast(i);
        // The amount and balance are stored as digit strings and shown through feeToYuan; the
        // label joins the amount, "元", the ticket type name and "月票卡".
        tv_card_type.setText(BrabeBexUtils.feeToYuan(Long.valueOf(Long.parseLong(CityRechargeMess.rechamt))) + "元" + CityRechargeMess.bbTypeName + "月票卡");
        tv_card_no.setText(CityRechargeMess.card_face_no.trim());
        tv_card_balance.setText(BrabeBexUtils.feeToYuan(Long.valueOf(Long.parseLong(CityRechargeMess.now_cash_bb))));
    }

    /**
     * Sets recharge_can from a cloud record listing cities under maintenance, and closes the
     * checking dialog in both the success and error branches.
     */
    private void getCheackThread() {
        UIUtil.showConnectDialog(this,getResources().getString(R.string.dialog_note_checking));
        // Cloud city ids carry two extra digits, so a card name of "3210" is compared as "321000".
        final String currendCityCode = mData.getCard_name() + "00";
        DebugManager.printlnd(TAG, "当前城市号==", currendCityCode);
        AVQuery<AVObject> query = new AVQuery<AVObject>("ServerExceptionCity");
        query.getInBackground(EXCEPTION_CITY_OBJ_ID, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject object, AVException e) {
                if (e == null) {
                    DebugManager.printlnd(TAG, "服务器异常的城市id是", object.getString("CityIds"));
                    String cityIds = object.getString("CityIds");
                    if (!TextUtils.isEmpty(cityIds)) {
                        // Each entry that does not match sets the button back to enabled, and a
                        // match disables it and stops the loop, so the result is disabled if any
                        // entry matches; for "110000,321000" and city "321000" the first entry
                        // enables and the second disables.
                        String[] cityArray = cityIds.split(",");
                        for (int i = 0; i < cityArray.length; i++) {
                            if (cityArray[i].equals(currendCityCode)) {
                                btn_do_recharge.setText("该城市系统正在临时维护中,请稍后重试！");
                                recharge_can = false;
                                break;
                            } else {
                                btn_do_recharge.setText("钱包充值");
                                recharge_can = true;
                            }
                        }
                    } else {
                        btn_do_recharge.setText("钱包充值");
                        recharge_can = true;
                    }
                    // A love card overrides the maintenance result and always disables recharge.
                    if (CityRechargeMess.isAiXinKa) {
                        btn_do_recharge.setText("此卡为爱心卡，不用充值");
                        recharge_can = false;
                    }
                    DebugManager.printlni(TAG, "dismissConnectDialog1");
                    UIUtil.dismissConnectDialog();
                } else {
                    // On a query error the button text is left unchanged and recharge_can keeps
                    // its earlier value, false on a new activity, unless the love-card rule
                    // applies.
                    DebugManager.printlne(TAG, "获取分数错误: " + e.getMessage());
                    UIUtil.dismissConnectDialog();
                    DebugManager.printlni(TAG, "dismissConnectDialog2");
                    if (CityRechargeMess.isAiXinKa) { // 只要是爱心卡，就不能操作充值,这个如果服务器出现问题或网络不通的情况下
                        btn_do_recharge.setText("此卡为爱心卡，不用充值");
                        recharge_can = false;
                    }

                }
            }
        });
    }
}
