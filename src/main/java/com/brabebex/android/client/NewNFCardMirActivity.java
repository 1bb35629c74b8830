/*
 * Shows a transit card passed in the "cardinfo" extra, asks the server whether it may be
 * recharged, and sends the user on to the next recharge screen. onCreate saves the card's physical
 * number, fills the screen through showData and, when the card's city allows recharge and the open
 * flag is "02", starts an encrypted card check with go_check. The reply reaches the handle
 * Handler, which reads static values in CityRechargeMess and then either moves on or sets the
 * button text. recharge_can, set by showData, the handler and the maintenance lookup, decides what
 * onClick does. Tags are handled in onNewIntent only after onResume has set signfc to "off".
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.lantatix.mfcrecharge.BrabeBexUtilsMr;
import com.lantatix.mfcsocket.RSAUtilss;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.CardIso;
import com.lantatix.nfc.DataManager;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.DoInCard;
import com.brabebex.dosdk.card.BaseCityMess;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.DoPayUtil;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;
import com.bellerio.activity.TabTwoActivity;

/**
 * 读取卡片信息并验卡的activity
 */
public class NewNFCardMirActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate from getApplication(); onClick reads the signed-in user through it.
     */
    static BMapApiDemoApp app;
    private static final String TAG = "NewNFCardMirActivity";
    private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";//服务器异常城市记录的ID
    private static final String NEXT = "A0A1A2A3A4A5";
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    private ImageView one_back;
    private CardInfo mData;
    private Resources res;

    private Button btn_do_recharge;

    private TextView tv_none_hist;
    private TextView tv_card_no;
    private TextView tv_card_balance;
    private TextView tv_card_city;
    private LinearLayout layout_hist_list;

    /**
     * Decides what the recharge button does: true goes on toward recharging, false just closes the
     * screen. showData, the handle Handler and the maintenance lookup all overwrite it, so the
     * last one to run wins.
     */
    private boolean recharge_can = false;

    private BrabebexCity dcity; //易通城市实体
    private BrabeBexUtilsMr brabebexUtilsMr;

    /**
     * Gate for onNewIntent: tags are processed only when this is "off". It starts as "on" and only
     * onResume switches it, so no tag is read before the activity is resumed.
     */
    private String signfc = "on";
    //解析交易记录字符串需要的成员变量
    private String date = null,
                   time = null,
                   cash = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mir_nfcard);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
        brabebexUtilsMr = new BrabeBexUtilsMr(this);
        // May be null when the intent has no card, which leads to the "unknown card type" branch
        // below.
        mData = getIntent().getParcelableExtra("cardinfo");

        btn_do_recharge = (Button) findViewById(R.id.btn_do_recharge);

        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
        tv_none_hist = (TextView) findViewById(R.id.tv_none_hist);
        layout_hist_list = (LinearLayout) findViewById(R.id.layout_hist_list);
        one_back = (ImageView) findViewById(R.id.chat_flip);
        tv_card_city = (TextView) findViewById(R.id.tv_card_city);

        one_back.setOnClickListener(this);
        btn_do_recharge.setOnClickListener(this);

        app = (BMapApiDemoApp) this.getApplication(); //使用程序的全局变量

        Resources res = getResources();
        this.res = res;

        if (mData != null) {
            // Only a card with a name and a card number longer than six characters is shown and
            // checked; any other card leaves the screen blank and the button unchanged.
            if (mData.getCard_name() != null && mData.getCard_no().length() > 6) {
                // Saved in shared static state so that onNewIntent can tell later whether a newly
                // read tag is the same card.
                CityRechargeMess.wlnumber = mData.getCard_phyno(); //获得物理卡号
                DebugManager.printlni(TAG, ".............................M1卡物理卡号" + CityRechargeMess.wlnumber);
                showData();

                // The city code is the card name with "00" added, e.g. card name "2330" gives
                // "233000".
                boolean w = DoInCard.rechargeornot(mData.getCard_name() + "00");
                if (w) {
                    // Only open flag "02" sends a server check; "01" and any other value turn
                    // recharging off with a message on the button.
                    if (CityRechargeMess.open_card_sign.equals("01")) {
                        btn_do_recharge.setText("卡片未启用,请到通卡网点开卡");
                        recharge_can = false;
                    } else if (CityRechargeMess.open_card_sign.equals("02")) {
                        // The dialog stays up until the handle Handler or go_check's failure path
                        // dismisses it.
                        UIUtil.showConnectDialog(this, "正在努力验卡......");
                        go_check(1);
                    } else {
                        btn_do_recharge.setText("卡片数据异常,请到通卡网点核实");
                        recharge_can = false;
                    }
                }
            }
        } else {
            Toast.makeText(this, "未知卡类型", Toast.LENGTH_SHORT).show();
            // Finishing does not stop the rest of onCreate, so the NFC setup below still runs.
            this.finish();
            this.overridePendingTransition(0, R.anim.roll_down);
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag read by foreground dispatch come back to this same
        // instance through onNewIntent instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // signfc is still "on" here, so this call reads nothing; tags are handled only once
        // onResume has set it to "off".
        this.onNewIntent(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (signfc.equals("off")) {
            Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                // Logs the old card's records, so this runs before mData is replaced.
                DebugManager.printlnd(TAG, "取得卡片交易记录", mData.getCard_morin());
                // If the intent has no tag, mData becomes null and the calls below throw into the
                // catch, which reports a read failure and closes the screen.
                mData = p != null ? DataManager.load(p, res) : null;
                // Nothing is shown or restarted unless CardIso.add_card is non-empty.
                if (!TextUtils.isEmpty(CardIso.add_card)) {//查看卡片是否添加,如果添加则进行后序的处理
                    DebugManager.printlnd(TAG, "跳转后取得卡片名称", mData.getCard_name() + mData.getCard_no());
                    showData();
                    // Another card than the one checked is opened afresh, so it gets its own check.
                    if (!TextUtils.equals(mData.getCard_phyno(), CityRechargeMess.wlnumber)) {
                        // The new card replaces the "cardinfo" extra so that recreate() runs
                        // onCreate and its check again for that card.
                        setIntent(new Intent(getIntent()).putExtra("cardinfo", mData));
                        recreate();
                    }
                }
            } catch (Exception e) {
                // Any exception while loading or showing the card ends here and closes the
                // activity.
                Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
                this.finish();
                this.overridePendingTransition(0, R.anim.roll_down);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_do_recharge:
            // When recharge_can is false the button closes the screen, whatever text it shows.
            if (recharge_can) {
                // An empty or null pos_id is treated as not signed in and opens LoginTrueActivity.
                if (CityRechargeMess.pos_id != null && !CityRechargeMess.pos_id.equals("")) {

                    String check = app.getUser_2().getNfcid();

                    // The user's id must be non-empty and different from twelve zeros; otherwise a
                    // toast says the user did not register by phone.
                    if (!TextUtils.isEmpty(check) && !TextUtils.equals("000000000000", check)) {

                        // Card name "0500" takes its balance from hb_cash and opens
                        // NewNFCNextActivity; every other card uses cdye and opens
                        // NewNFCMirNextActivity.
                        if (mData.getCard_name() != null && mData.getCard_name().equals("0500")) {

                            // Long.parseLong throws NumberFormatException if the stored balance
                            // string is null or not a number.
                            mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.hb_cash)));
                            Intent intent = new Intent();
                            intent.setClass(this, NewNFCNextActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("cardinfo", mData);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }else {
                            mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.cdye)));
                            Intent intent = new Intent();
                            intent.setClass(this, NewNFCMirNextActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("cardinfo", mData);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            this.finish();
                        }
                    } else {
                        Toast.makeText(this, "非手机注册用户", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginTrueActivity.class);
                    startActivity(intent);
                    this.finish();
                }
            } else {
                this.finish();
                this.overridePendingTransition(0, R.anim.roll_down);
            }
            break;

        case R.id.chat_flip:
            this.finish();
            this.overridePendingTransition(0, R.anim.roll_down);
            break;

        }
    }

    /**
     * 显示卡片信息
     */
    private void showData() {
        // cityNo is only tested by an empty if, so it has no effect on what is shown.
        String cityNo = mData.getCard_no();

        if (TextUtils.isEmpty(cityNo)) {
        }
        DebugManager.printlni(TAG, "卡片记录" + mData.getCard_morin());
        // Old rows are removed first so that showing the data again, e.g. after a wrong password
        // reply, does not add duplicate rows.
        layout_hist_list.removeAllViews();
        if (!TextUtils.isEmpty(mData.getCard_morin())) {
            tv_none_hist.setVisibility(View.GONE);
            // Splits the record text on "<br />" into the shared BaseCityMess.s array; addListItem
            // skips element 0.
            BaseCityMess.s = mData.getCard_morin().split("<br />");
            addListItem(BaseCityMess.s, layout_hist_list);
        } else {
            tv_none_hist.setVisibility(View.VISIBLE);
        }

        //若是不在支持的手机型号列表中则代表是无法支持充值的
        String model = Build.MODEL;
        // Normalises the model name before it is compared, e.g. "LG-D855 X" loses "-", "LG" and
        // the space and becomes "D855X".
        String  newModel = model.replaceAll("_", "").
                                 replaceAll("-", "").
                                 replaceAll("LG", "").
                                 replaceAll(" ", "");
        DebugManager.printlnd(TAG, "获得手机型号", newModel);
        String[] supportPhoneModels = getResources().getStringArray(R.array.all_phone_model);
        // Each model that does not match writes the "not supported" text, and a match breaks out
        // of the loop, so the final state shows whether any entry matched. An empty model list
        // leaves the button and recharge_can unchanged.
        for (int i = 0; i < supportPhoneModels.length; i++) {
            if (newModel.equalsIgnoreCase(supportPhoneModels[i])) {
                DebugManager.printlnd(TAG, "获得手机型号", model);
                DebugManager.printlnd(TAG, "支持手机型号", supportPhoneModels[i]);
                btn_do_recharge.setText("我要充值");
                recharge_can = true;

                //检查当前城市是否支持充值
                boolean w = DoInCard.rechargeornot(mData.getCard_name() + "00");
                if (!w) {
                    btn_do_recharge.setText("该城市暂不支持充值");
                    recharge_can = false;
                }
                break;
            } else {
                btn_do_recharge.setText("对不起，该手机暂不支持充值");
                recharge_can = false;
            }
        }

    }

    /**
     * Builds one row per record, starting at index 1, so any text before the first "<br />" is
     * never shown.
     */
    private void addListItem(String[] s, LinearLayout root) {
        for (int i = 1; i < s.length; i++) {
            if (s != null) {
                DebugManager.printlni(TAG, "取得的数据长度" + s.length);
                View it = getItemView(s, i);
                if (it != null) {
                    root.addView(it);
                }
            }
        }
    }

    /**
     * 获取列表项
     */
    private View getItemView(String[] s, int i) {

        // Fixed positions: characters 0–9 give the date, 11–15 the time, and 17 up to 14
        // characters before the end the amount. A record too short for these positions throws
        // StringIndexOutOfBoundsException, which is not caught here.
        date = s[i].substring(0, 10);
        time = s[i].substring(11, 16);
        cash = s[i].substring(17, s[i].length() - 14);
        DebugManager.printlnd(TAG, "交易记录", "i===" + s[i] + "year" + date + "time" + time + "cash" + cash.substring(0));
        View itemView = View.inflate(this, R.layout.list_item_hist, null);
        TextView dateTv = (TextView) itemView.findViewById(R.id.tv_date);
        TextView timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        TextView chongzhiTv = (TextView) itemView.findViewById(R.id.tv_chongzhi);
        TextView cashTv = (TextView) itemView.findViewById(R.id.tv_cash);
        ImageView linIv = (ImageView) itemView.findViewById(R.id.iv_line);

        // The first row shown (index 1) hides its separator line so that lines appear only between
        // rows.
        if (i == 1) {
            linIv.setVisibility(View.GONE);

        } else {
            linIv.setVisibility(View.VISIBLE);
        }

        // Removes the first bracketed part from the amount shown, e.g. "-2.00[x]" becomes "-2.00";
        // end is indexOf("]")+1.
        int start = cash.indexOf("[");
        int end = cash.indexOf("]") + 1;

        if (start != -1) {
            DebugManager.printlni(TAG, "start = " + start + "end = " + end);
            DebugManager.printlni(TAG, "括号部分：" + cash.substring(start, end));
            String newCash = cash.replace(cash.substring(start, end), "");
            cashTv.setText(newCash + "元");
        } else {
            cashTv.setText(cash + "元");
        }

        dateTv.setText(date);
        timeTv.setText(time);
        // A leading "-" marks a spending record shown in black; anything else is shown as a top-up
        // in blue 0xFF299BE8. An empty amount would make substring(0, 1) throw.
        if (cash.substring(0, 1).equals("-")) {
            chongzhiTv.setText("消费");

            chongzhiTv.setTextColor(Color.BLACK);
            dateTv.setTextColor(Color.BLACK);
            timeTv.setTextColor(Color.BLACK);
            cashTv.setTextColor(Color.BLACK);
        } else {
            chongzhiTv.setText("充值");

            chongzhiTv.setTextColor(0xFF299BE8);
            dateTv.setTextColor(0xFF299BE8);
            timeTv.setTextColor(0xFF299BE8);
            cashTv.setTextColor(0xFF299BE8);
        }
        return itemView;
    }

    /**
     * 开启NFC前台分发
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Allows onNewIntent to handle tags from now on; it is never set back to "on".
        signfc = "off";
        if (nfcAdapter != null) {
            // Foreground dispatch sends matching tags here while the activity is resumed; onPause
            // turns it off.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        // Must be paired with the enable in onResume, since foreground dispatch may only stay on
        // while the activity is in the foreground.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /**
     * begin is passed unchanged to iPay. The server's answer does not come back from this method;
     * iPay delivers it to the handle Handler.
     */
    private void go_check(int begin) {
        //RSA加密
        byte[] byteEncrypt = null;
        String byteEncrypt1 = null;
        try {
            // Loads the public key into the static RSAUtilss.publicKey each time, so every check
            // uses the key from RSAUtilss.PUCLIC_KEY.
            RSAUtilss.publicKey = RSAUtilss.loadPublicKey(RSAUtilss.PUCLIC_KEY);
            byte[] recharin = DoPayUtil.NfcDataToByte(this.mData.getCard_data());
            byteEncrypt = RSAUtilss.encryptData(recharin, RSAUtilss.publicKey);
            byteEncrypt1 = RSAUtilss.bcd2Str(byteEncrypt);
            // For card name "3000", the card's ATS and twelve zeros are added after the encrypted
            // hex string.
            if (mData.getCard_name().equals("3000")) {
                byteEncrypt1 = byteEncrypt1 + this.mData.getCard_ats() + "000000000000";
            }
            // Replaces the record text in card_morin with the encrypted string; showData reads
            // this same field.
            this.mData.setCard_morin(byteEncrypt1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dcity = new BrabebexCity();
        this.dcity.setRequestype("");
        this.dcity.setUsertype("6");
        this.dcity.setMchnitid(this.mData.getCard_ats());
        this.dcity.setNfcid(CityRechargeMess.pos_id);
        this.dcity.setCityno(mData.getCard_name());
        // A zero top-up amount is sent, since this request only checks the card.
        this.dcity.setRecharge_cash("00000000");
        this.dcity.setCard_nu(mData.getCard_no());
        this.dcity.setFinal_cash("");
        this.dcity.setSpecial_data(byteEncrypt1);
        DebugManager.printlni(TAG, "组装特殊郁信息specialdata" + byteEncrypt1);
        // 需要分转换
        String virtualcash = String.valueOf(BrabeBexUtils.changeY2F(this.mData.getCard_cash()));
        // The card's cash goes through changeY2F and then addZeroE before it becomes nor_cash.
        this.dcity.setNor_cash(BrabeBexUtils.addZeroE(virtualcash));
        try {
            // If iPay throws, the dialog opened in onCreate is dismissed here and no reply will
            // reach the handler.
            brabebexUtilsMr.iPay(begin, dcity, BrabeBexId.PAY_REQUEST, handle);
        } catch (Exception e) {
            e.printStackTrace();
            UIUtil.dismissConnectDialog();
            Toast.makeText(NewNFCardMirActivity.this, "服务暂时不可用，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created in a field initializer, so it is tied to the thread that builds the activity. It
     * handles only what == 402, reading the result code from msg.obj; any other what value just
     * dismisses the dialog.
     */
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String strRet = (String) msg.obj;
                UIUtil.dismissConnectDialog();
                switch (msg.what) {
                case 402:
                    // "333333" and "000000" share the balance checks: a balance above 500000 or a
                    // zero balance on a card whose number starts with "0000" turns recharging off.
                    // Any other balance moves on to the next screen.
                    if (strRet != null && strRet.equals("333333")) {

                        if (CityRechargeMess.pos_id != null && !CityRechargeMess.pos_id.equals("")) {
                            // cdye is parsed again in each test; a non-numeric value throws and
                            // ends in the outer catch, which only logs it.
                            if (Long.parseLong(CityRechargeMess.cdye) > 500000) {
                                tv_card_balance.setText("剩余:" + BrabeBexUtils.feeToYuan(Long.valueOf(Long.parseLong(CityRechargeMess.cdye))) + "元");
                                tv_card_no.setText("" + CityRechargeMess.cfno);
                                btn_do_recharge.setText("卡片余额超限");
                                recharge_can = false;
                            } else if (Long.parseLong(CityRechargeMess.cdye) < 1 && CityRechargeMess.cfno.substring(0, 4).equals("0000")) {
                                tv_card_balance.setText("剩余:" + "未知余额");
                                btn_do_recharge.setText("该机型暂不支持");
                                recharge_can = false;
                            } else {

                                // Card "2330" goes to TabTwoActivity only when isSuppM1Month is
                                // set, marking it with isBengBuM1card and IS_CPU_CARD=false. Other
                                // cards go to NewNFCMirNextActivity.
                                if (mData.getCard_name().equals("2330") && CityRechargeMess.isSuppM1Month) {//蚌埠M1卡处理
                                    CityRechargeMess.isBengBuM1card = true;
                                    mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.cdye))); //设置卡片余额信息
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.setClass(NewNFCardMirActivity.this, TabTwoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("cardinfo", mData);
                                    bundle.putBoolean("IS_CPU_CARD", false);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    NewNFCardMirActivity.this.finish();
                                } else {

                                    mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.cdye)));
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.setClass(NewNFCardMirActivity.this, NewNFCMirNextActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("cardinfo", mData);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    NewNFCardMirActivity.this.finish();
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(NewNFCardMirActivity.this, LoginTrueActivity.class);
                            startActivity(intent);
                            NewNFCardMirActivity.this.finish();
                        }
                    } else if (strRet != null && strRet.equals("000000")) {//查询成功回调

                        // Unlike "333333", the "000000" reply first rejects a card whose status is
                        // "011002". When no one is signed in it shows the balance and asks for a
                        // login instead of opening the login screen.
                        if (CityRechargeMess.card_now_mess.equals("011002")) {
                            Toast.makeText(NewNFCardMirActivity.this, "卡片启用状态异常", Toast.LENGTH_LONG).show();
                            btn_do_recharge.setText("卡片启用状态异常");
                            recharge_can = false;
                        } else {
                            if (CityRechargeMess.pos_id != null && !CityRechargeMess.pos_id.equals("")) {
                                if (Long.parseLong(CityRechargeMess.cdye) > 500000) {
                                    tv_card_balance.setText("剩余:" + BrabeBexUtils.feeToYuan(Long.valueOf(Long.parseLong(CityRechargeMess.cdye))) + "元");
                                    tv_card_no.setText("" + CityRechargeMess.cfno);
                                    btn_do_recharge.setText("卡片余额超限");
                                    recharge_can = false;
                                } else if (Long.parseLong(CityRechargeMess.cdye) < 1 && CityRechargeMess.cfno.substring(0, 4).equals("0000")) {
                                    tv_card_balance.setText("剩余:" + "未知余额");
                                    btn_do_recharge.setText("该机型暂不支持");
                                    recharge_can = false;
                                } else {
                                    if (mData.getCard_name().equals("2330") && CityRechargeMess.isSuppM1Month) {//蚌埠M1卡处理
                                        CityRechargeMess.isBengBuM1card = true;
                                        mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.cdye))); //设置卡片余额信息
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.setClass(NewNFCardMirActivity.this, TabTwoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("cardinfo", mData);
                                        bundle.putBoolean("IS_CPU_CARD", false);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        NewNFCardMirActivity.this.finish();
                                    } else {
                                        mData.setCard_cash(BrabeBexUtils.feeToYuan(Long.parseLong(CityRechargeMess.cdye)));
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.setClass(NewNFCardMirActivity.this, NewNFCMirNextActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("cardinfo", mData);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        NewNFCardMirActivity.this.finish();
                                    }
                                }
                            } else {

                                tv_card_balance.setText("剩余:" + BrabeBexUtils.feeToYuan(Long.valueOf(Long.parseLong(CityRechargeMess.cdye))) + "元");
                                tv_card_no.setText("" + CityRechargeMess.cfno);
                                btn_do_recharge.setText("充值前请登录");
                                recharge_can = false;
                            }
                        }
                    } else if (strRet != null && strRet.equals("111111")) {//余额超限锁卡回调
                        tv_card_balance.setText("剩余:" + BrabeBexUtils.feeToYuan(Long.valueOf(Long.parseLong(CityRechargeMess.cdye))) + "元");
                        Toast.makeText(NewNFCardMirActivity.this, "卡片余额超限,已锁卡,请到通卡公司网点处理", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();
                    } else if (strRet != null && strRet.equals("011003")) {//卡片禁用回调
                        Toast.makeText(NewNFCardMirActivity.this, "卡片状态异常", Toast.LENGTH_LONG).show();
                        btn_do_recharge.setText("卡片已经被锁,请到一卡通网点处理");
                        recharge_can = false;
                    } else if (strRet != null && strRet.equals("222222")) {//黑名单卡回调
                        Toast.makeText(NewNFCardMirActivity.this, "卡片为黑名单卡，请到通卡公司网点处理", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();

                    } else if (strRet != null && strRet.equals("500005")) {//请求超时回调

                        Toast.makeText(NewNFCardMirActivity.this, "请求数据超时，请稍后重试", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();

                    } else if (strRet != null && strRet.equals("500006")) {//服务器不可用,维护回调
                        Toast.makeText(NewNFCardMirActivity.this, "服务暂时不可用，请稍后再试", Toast.LENGTH_SHORT).show();


                        NewNFCardMirActivity.this.finish();

                    } else if (strRet != null && strRet.equals("111000")) {//查询成功回调

                        Toast.makeText(NewNFCardMirActivity.this, "查询成功", Toast.LENGTH_SHORT).show();
                        // "111000" shows the hb_cash balance without the "剩余:" prefix the other
                        // branches use.
                        tv_card_balance.setText(BrabeBexUtils.feeToYuan(Long.valueOf(Long.parseLong(CityRechargeMess.hb_cash))) + "元");
                    } else if (strRet != null && strRet.equals("101010")) {
                        // 不做处理
                    } else if (strRet != null && strRet.equals("011125")) {//查询密码错误

                        Toast.makeText(NewNFCardMirActivity.this, "输入查询密码错误!", Toast.LENGTH_SHORT).show();
                        // Rebuilds the screen from mData; this also resets recharge_can from the
                        // phone and city checks.
                        showData();
                    } else if (strRet != null && strRet.equals("011001")) {//卡片异常处理

                        Toast.makeText(NewNFCardMirActivity.this, "该卡已过期,请联机交易验证激活", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();
                    } else if (strRet != null && strRet.equals("011002")) {//卡片异常处理

                        Toast.makeText(NewNFCardMirActivity.this, "该卡已过期,请联机交易验证激活", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();
                    } else if (strRet != null && strRet.equals("011024")) {//卡片异常处理

                        Toast.makeText(NewNFCardMirActivity.this, "该卡已经休眠,请联机交易验证激活", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();
                    } else if (strRet != null && strRet.equals("011014")) {//卡片异常处理
                        DebugManager.printlni(TAG, "错误码"+strRet);
                        Toast.makeText(NewNFCardMirActivity.this, "卡片数据异常", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();
                    } else {//服务器无响应工作回调
                        Toast.makeText(NewNFCardMirActivity.this, "服务暂时不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                        NewNFCardMirActivity.this.finish();
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
  
    /**
     * Shows a dialog and fetches one "ServerExceptionCity" record by its fixed object id in the
     * background. The callback matches the current city code against it and sets the button.
     */
    private void getCheackThread() {
        UIUtil.showConnectDialog(NewNFCardMirActivity.this, this.getResources().getString(R.string.dialog_note_checking));
        // Same city code as in onCreate, card name plus "00"; it is final so the callback can use
        // it.
        final String currendCityCode = mData.getCard_name() + "00";
        DebugManager.printlnd(TAG, "当前城市号==", currendCityCode);
        //查询服务器异常城市ID 
        AVQuery<AVObject> query = new AVQuery<AVObject>("ServerExceptionCity");
        final String cityObjId = EXCEPTION_CITY_OBJ_ID;
        query.getInBackground(cityObjId, new GetCallback<AVObject>() {
            
              public void done(AVObject object, AVException e) {
                  // Dismissed before the result is checked, so a failed lookup also closes the
                  // dialog.
                  UIUtil.dismissConnectDialog();
                  if (e == null) {
                      DebugManager.printlnd(TAG, "服务器异常的城市id是", object.getString("CityIds"));

                      String cityIds = object.getString("CityIds");
                      if (!TextUtils.isEmpty(cityIds)) {
                          // CityIds is a comma-separated list; e.g. "233000,330000" with card
                          // "2330" matches the first entry. Non-matching entries turn recharging
                          // on, and a match turns it off and stops the loop, so the result shows
                          // whether any entry matched.
                          String[] cityArray = cityIds.split(",");
                          for (int i = 0; i < cityArray.length; i++) {
                              if (cityArray[i].equals(currendCityCode)) {
                                  btn_do_recharge.setText("该城市系统正在临时维护中,请稍后重试！");
                                  recharge_can = false;
                                  break;
                              } else {
                                  btn_do_recharge.setText("我要充值");
                                  recharge_can = true;
                              }
                          }
                      } else {//CityIds is empty
                          btn_do_recharge.setText("我要充值");
                          recharge_can = true;
                      }
                  } else {
                      // On error the button and recharge_can stay as they were; only a log line is
                      // written.
                      DebugManager.printlne(TAG, "获取分数错误: " + e.getMessage());
                  }
              }


          });

    }
    

  
    /**
     * 转16进制, 以空格分隔
     * 0A 0B CD
     */
    public static String str2Hex(String str) {

        // Each byte becomes two uppercase hex digits and a space, e.g. "AB" gives "41 42".
        // str.getBytes() uses the platform default charset. A newline follows every index i > 0
        // where i % 16 == 0, and trim() removes the trailing space.
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder();
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // Masking with 0x0f0 before shifting keeps negative bytes in the range 0–15, so the
            // index into chars stays valid.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(" ");
            if (i != 0 && i % 16 == 0) {
                sb.append("\n");
            }
        }
        return sb.toString().trim();
    }

}
