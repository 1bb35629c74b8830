/*
 * Lets a logged-in user register a transit card by typing or NFC-reading its number and picking
 * one of five cities from a radio-style grid, then passes both to MyCardGetCodeActivity. NFC tags
 * reach onNewIntent through foreground dispatch, which onResume turns on and onPause turns off.
 * Tag handling stays off until the first onResume sets signfc to "off". A card that reads
 * correctly fills the number field through showData. City picks are copied into static MessageData
 * fields, and a successful result from the next screen is passed back to this activity's caller.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.util.BackCardNo;
import com.brabebex.util.CityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class AddCardNfcActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AddCardNfcActivity";
    
    public static final String INSTALL_TEMP_APK_NAME = "/temp.apk";
    
    private ImageView one_back;
    private TextView mUserNameTv;
    private Button surebtn;
    private GridView mCityGrid = null;
    /**
     * Index of the currently checked grid item; -1 means no city has been chosen yet.
     */
    private int mLastItme = -1;
    /**
     * mCity and mCityCode are parallel arrays: the label at index i pairs with the code at index
     * i, so both must keep the same length and order.
     */
    private String[] mCity = { "青  岛", "南  昌", "绵  阳", "北  京", "潍  坊" };
    private String[] mCityCode = { "266000", "330000", "621000", "100000", "261000" };
    private String mCheckCity = null;
    private String mCheckCityCode = null;
    private SimpleAdapter mCityAdapter;
    private ClearEditText mCardNumCt;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    static BMapApiDemoApp app;
    private Resources res;
    CardInfo mData;
    /**
     * Gate for onNewIntent: tags are read only while this is "off", which onResume sets; nothing
     * in this class sets it back to "on".
     */
    String signfc = "on";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addcard);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
        app = (BMapApiDemoApp) this.getApplication();

        res = getResources();
        one_back = (ImageView) findViewById(R.id.one_back);
        mUserNameTv = (TextView) findViewById(R.id.tv_user_name);
        surebtn = (Button) findViewById(R.id.next_btn);
        mCardNumCt = (ClearEditText) findViewById(R.id.ct_phone_num);
        one_back.setOnClickListener(this);
        surebtn.setOnClickListener(this);
        mUserNameTv.setText(app.getUser_2().getUsername());

        setup();
        mCityAdapter = getRadioButtonAdapter(R.drawable.ic_checkbox, mCity);
        mCityGrid = (GridView) findViewById(R.id.gridview_chose_city);
        mCityGrid.setAdapter(mCityAdapter);
        mCityGrid.requestFocus();
        mCityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the item that is already checked changes nothing. Example: with index 2
                // checked, tapping index 0 resets index 2's icon, checks index 0 and stores that
                // pair's label and code.
                if (mLastItme != position) {
                    if (mLastItme >= 0) {
                        ChangeRadioImg(mCityAdapter, mLastItme, false);
                    }
                    mLastItme = position;
                    ChangeRadioImg(mCityAdapter, position, true);
                    // trim removes only leading and trailing whitespace, so the spacing inside a
                    // label stays in mCheckCity.
                    mCheckCity = mCity[position].trim();
                    mCheckCityCode = mCityCode[position].trim();

                    // These are static fields, so the chosen city stays visible to other screens
                    // after this one closes.
                    MessageData.cityName = mCheckCity;
                    MessageData.cityCode = mCheckCityCode;
                }
            }
        });
    }

    /**
     * Builds one row map per name, each starting with the same unchecked image; the from and to
     * arrays pair by index, so the text key binds to item_radiotext and the image key to
     * item_radioimg.
     */
    private SimpleAdapter getRadioButtonAdapter(int redioImage, String[] radioNameArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < radioNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemRadioImg", redioImage);
            map.put("itemRadioText", radioNameArray[i]);
            data.add(map);
        }
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
                R.layout.item_radiobutton, new String[] { "itemRadioText", "itemRadioImg" },
                new int[] { R.id.item_radiotext, R.id.item_radioimg });

        return simperAdapter;
    }

    private void ChangeRadioImg(SimpleAdapter adapter, int selectedItem, boolean on) {

        // SimpleAdapter.getItem returns the row map from the backing list, so editing it in place
        // changes what that row shows once notifyDataSetChanged redraws the grid.
        HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(selectedItem);

        if (on) {
            map.put("itemRadioImg", R.drawable.ic_checkbox_check);
        } else {
            map.put("itemRadioImg", R.drawable.ic_checkbox);
        }

        adapter.notifyDataSetChanged();
    }

    private void showData() {
        // card_no must hold at least one ':', or indexing [1] throws, which onNewIntent catches as
        // a failed read. Part 1 is passed before part 0 to BackCardNo.backCardNo.
        String[] cardNoArray = mData.getCard_no().split(":");
        String cardname = CityUtils.setCardName(this, mData.getCard_name());
        String cardnu = BackCardNo.backCardNo(mData.getCard_name(), cardNoArray[1], cardNoArray[0]);
        String cardcash = mData.getCard_cash();
        // Only the number reaches the screen; cardcash and cardname are only logged.
        mCardNumCt.setText(cardnu);

        DebugManager.printlni(TAG, "数据为"+cardnu+cardcash+cardname);
    }

    private void setup() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP sends dispatched tag intents to this running instance's
        // onNewIntent instead of starting a new copy; getDefaultAdapter returns null on devices
        // without NFC, which onResume and onPause check for.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Handles the launching intent as well, but during onCreate signfc is still "on", so
        // nothing is read here.
        onNewIntent(getIntent());
    }

    protected void onNewIntent(Intent intent) {
        if (signfc.equals("off")) {
            DebugManager.printlni(TAG, "取得12345");
            Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                if (tag != null) {
                    // DataManager.load parses the tag using the app resources; any exception
                    // thrown while reading or checking the card goes to the catch below.
                    mData = DataManager.load(tag, res);
                } else {
                    mData = null;
                }
                // Fills the field only when the card has a name and a number longer than six
                // characters; other reads are ignored without a message.
                if (mData.getCard_name() != null && mData.getCard_no().length() > 6) {
                    DebugManager.printlni(TAG, "跳转后取得卡片名称"+mData.getCard_name()+mData.getCard_no());
                    showData();
                } 
            } catch (Exception e) {
                // A failed read closes the screen with the same roll-down exit animation the back
                // key uses.
                Toast.makeText(AddCardNfcActivity.this, "读卡失败", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, R.anim.roll_down);
                return;
            }
           
        } 

    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)  {
        boolean b = false;
        // Key code 4 is KEYCODE_BACK; only the first press (repeat count 0) closes the screen with
        // the roll-down animation, and the method then returns false. Every other key goes to the
        // default handling.
        if (keyCode==4&&event.getRepeatCount()==0) {
            finish();
            overridePendingTransition(0, R.anim.roll_down);
        }else{
            b = super.onKeyDown(keyCode,event);
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.one_back:
            // Unlike the back key, this exits without overriding the transition animation.
            finish();
            break;
        case R.id.next_btn:
            // The checks run in order: an empty number shows one toast and a missing city shows
            // another; the next screen starts only when both are present.
            String cardNum = mCardNumCt.getText().toString().trim();
            if (TextUtils.isEmpty(cardNum)) {
                Toast.makeText(AddCardNfcActivity.this, "卡号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if(TextUtils.isEmpty(mCheckCityCode)) {
                    Toast.makeText(AddCardNfcActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    DebugManager.printlni(TAG, "citycode==========" + mCheckCityCode);
                    Intent intent = new Intent();
                    intent.putExtra("cardNum", cardNum);
                    // The city code is sent under the extra key "yktid"; request code 1 is the one
                    // onActivityResult handles.
                    intent.putExtra("yktid", mCheckCityCode);
                    intent.setClass(AddCardNfcActivity.this, MyCardGetCodeActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
            break;
        }
    }

    public boolean isRight() {
        boolean t = false;
        String str = android.os.Build.MODEL;
        DebugManager.printlnd("AddCardNfcActivity", "手机型号", str);
        if (str != null) {
            // True only when the model string has both the prefix and the suffix checked here; a
            // null model gives false.
            if (str.startsWith("LG") && str.endsWith("Ne")) {
                t = true;
            }
        }
        return t;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugManager.printlni(TAG, "1234567890abcdefg");
        signfc = "off";
        if (nfcAdapter != null) {
            // Foreground dispatch gives this activity priority for tags that match
            // DataManager.FILTERS and TECHLISTS while it is in front.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS,
                    DataManager.TECHLISTS);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Dispatch has to be switched off before the activity finishes pausing, so this runs
            // before super.onPause.
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 is handled: a successful registration passes RESULT_OK on to this
        // screen's caller and closes it, while a cancel leaves this screen open.
        if (resultCode == RESULT_OK) {
            DebugManager.printlni("AddCardNfcActivity", "=======onActivityResult=======");
            switch (requestCode) {
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;

            }
        }
    }

}
