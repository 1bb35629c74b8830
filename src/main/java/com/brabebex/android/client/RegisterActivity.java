/*
 * Registers a user account from a form holding a user name, the password entered twice, an email
 * and a city chosen in a grid of radio-style cells. A tap on the register button runs getCode,
 * which validates the fields, starts a new RegisterVo and calls getNfcId. That Volley request
 * returns a posid, which is posted to the handle Handler, where the rest of the RegisterVo is
 * filled and signed before getPhoneMessage sends the registration request. Both requests share one
 * lazily built RequestQueue and the connect dialog, city choices go into the static MessageData
 * fields that the handler later reads, and a successful registration, the back arrow or a
 * RESULT_OK from a child activity all set RESULT_OK and finish.
 */
package com.brabebex.android.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.RegisterUser;
import com.brabebex.util.StringUtils;
import com.brabebex.vo.RegisterVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends MSubActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    private ImageView back_up;
    private SimpleAdapter mCityAdapter;
    private Dialog alertDialog;
    private String[] operates;
    private String[] city_code;
    private String user_name_this;
    private GridView mCityGrid = null;

    private int mLastItme = -1; // 用于记录上一个状态的Item
    private EditText password_edit,password_edit_again, email_edit, user_edit;
    private Button next_btn;
    /**
     * Index into operates and city_code for the dialog picker; it starts at 0, so the first dialog
     * in city mode pre-checks the first entry.
     */
    private int selectedCityIndex = 0;
    String user_name = null;
    /** 0 表示通过弹出选择框选择城市 */
    private int selectedType = 2;
    /**
     * Set in onCreate and read only for logging app.mCity in getPhoneMessage.
     */
    private static BMapApiDemoApp app;
    RegisterUser reuser;

    /**
     * Grid labels; each entry pairs by index with mCityCode, so both arrays must keep the same
     * length and order.
     */
    private String[] mCity = { "昆  明", "蚌  埠", "绵  阳", "沈  阳", "泉  州",
            "深  圳", "青  岛", "南  昌", "厦  门", "宁  波", "重  庆", "绍  兴",
            "台  州", "潍  坊", "常  熟", "成  都", "嘉  兴", "金  华", "清  远" };

    private String mCityCode[] = { "650000-1871", "233000-1552", "621000-1816",
            "110000-1124", "362000-1595", "518000-1755", "266000-1532",
            "330000-1791", "361000-1592", "310000-1574", "400000-1123",
            "312000-1575", "318000-1576", "261000-1536", "215500-1520",
            "610000-1128", "314000-1573", "321000-1579", "511500-1763" };
    /**
     * Stays null until the first grid tap, and getCode refuses to register while it is empty, so a
     * tap is required even though onCreate sets a default city code.
     */
    private String mCheckCity = null;

    private String mCheckCityCode = null;

    private RequestQueue mQueue;
    /**
     * Built fresh by each valid getCode call and completed later by the handle Handler when the
     * posid arrives, so a second tap before the first reply replaces the object the handler fills.
     */
    private RegisterVo rv;

    /**
     * Only what == 1 is acted on; obj then carries the posid string sent by getNfcId.
     */
    private Handler handle = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                String model_id;
                CheckMatch cm;
                String result = (String) msg.obj;
                switch (msg.what) {
                case 1:
                    model_id = (String) msg.obj;
                    // The posid from the first response is stored as the nfcid, while the posid
                    // field itself is set to a constant below.
                    rv.setNfcid(model_id);
                    cm = new CheckMatch();
                    rv.setRequestype("URGT");// 请求类型
                    rv.setEmail(email_edit.getText().toString());
                    try {
                        // Encoding twice turns each percent sign from the first pass into %25; for
                        // example 张 becomes %E5%BC%A0 and then %25E5%25BC%25A0. If encoding
                        // throws, user_name_this keeps its earlier value, null on first use, and
                        // that value feeds the signature and the URL.
                        user_name = URLEncoder
                                .encode(URLEncoder.encode(
                                        user_edit.getText().toString(), "utf-8"),
                                        "utf-8");
                        rv.setUsername(user_name);
                        user_name_this=user_name;
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    // The password goes through CheckMatch.signStrS twice and only that result is
                    // stored in rv; the plain text is read from the field again only after a
                    // successful registration.
                    rv.setPassword(cm.signStrS(cm.signStrS(password_edit
                            .getText().toString())));
                    // Holds the onCreate default until a grid tap or a dialog choice overwrites
                    // MessageData.cityCode.
                    rv.setCityno(MessageData.cityCode);
                    rv.setPosid("000000000000"); // 设备posid
                 
                    rv.setMobiltel(BaseMessage.register_number); // 设备绑定手机号
                    // The verify string signs the fields concatenated with no separators in this
                    // exact order, using user_name_this for the name; reordering, adding or
                    // dropping a field changes the signature, and getPhoneMessage sends these same
                    // values in the URL.
                    rv.setVerifystring(cm
                            .signStr(rv.getRequestype() + rv.getMchnitid()
                                    + rv.getEmail() + user_name_this + rv.getPassword()
                                    + rv.getPosid() + rv.getNfcid()
                                    + rv.getCityno() + rv.getMobiltel()));

                    // Logs the same signature but built from rv.getUsername(), which equals
                    // user_name_this whenever the encoding step succeeded.
                    DebugManager.printlni(
                            TAG,
                            cm.signStr(rv.getRequestype() + rv.getMchnitid()
                                    + rv.getEmail() + rv.getUsername()
                                    + rv.getPassword() + rv.getPosid()
                                    + rv.getNfcid() + rv.getCityno()
                                    + rv.getMobiltel()));

                    // Any exception from getPhoneMessage, including the declared
                    // UnsupportedEncodingException, is caught by the outer catch and only printed.
                    getPhoneMessage(rv);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * On a headset plug broadcast, sets ResultContainer.isConnAudio to 1 when the state extra is 1
     * and to 0 otherwise; getInt returns 0 for a missing extra, which counts as unplugged.
     */
    private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                DebugManager.printlni(TAG, "in"
                        + intent.getExtras().getInt("state"));
                DebugManager.printlni(TAG, "in"
                        + intent.getExtras().getInt("name"));
                DebugManager.printlni(TAG, "in"
                        + intent.getExtras().getInt("microphone"));
                int audio=intent.getExtras().getInt("state");
            	if(audio==1){
                    DebugManager.printlni(TAG, "inthis is headphone plugged");

                    ResultContainer.isConnAudio=1;

            	}else{

                    DebugManager.printlni(TAG, "outthis is headphone unplugged");

                    ResultContainer.isConnAudio=0;
            	}
            }
        }
    };
    /** 收到消息 0 时关闭连接对话框 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                UIUtil.dismissConnectDialog();
                break;
            default:
                break;
            }
        }
    };
  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugManager.printlni(TAG, "====================onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        app = (BMapApiDemoApp) this.getApplication();
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
 
        // Clears the stored phone number and resets the static city code on every creation, so
        // values left by an earlier screen do not carry into this registration.
        BaseMessage.register_phone = null;
        MessageData.cityCode = "400000-1123"; // 默认重庆市

        back_up = (ImageView) findViewById(R.id.chat_flip);
        password_edit = (EditText) findViewById(R.id.et_password);
        next_btn = (Button) findViewById(R.id.btn_register);
        back_up.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        email_edit = (EditText) findViewById(R.id.et_email);
        user_edit = (EditText) findViewById(R.id.et_user_name);
        password_edit_again=(EditText) findViewById(R.id.et_re_password);

        // Every cell starts with the unchecked image; ChangeRadioImg later swaps the image stored
        // in a cell's map.
        mCityAdapter = getRadioButtonAdapter(R.drawable.ic_checkbox, mCity);
        mCityGrid = (GridView) findViewById(R.id.gridview_chose_city);
        mCityGrid.setAdapter(mCityAdapter);
        mCityGrid.requestFocus();
        mCityGrid.setSelector(new ColorDrawable(0));//单击后无颜色改变
        mCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // mLastItme starts at -1, so the first tap has nothing to clear; tapping the
                // selected cell again does nothing, so a chosen city can be changed but not
                // cleared.
                if (mLastItme != position) {// 若不是同一个Item

                    if (mLastItme >= 0) { // 取消上一个选中项的选中状态
                        ChangeRadioImg(mCityAdapter, mLastItme, false);
                    }

                    mLastItme = position;
                    ChangeRadioImg(mCityAdapter, position, true);

                    // trim() strips only outer spaces, so 昆  明 keeps its two inner spaces in
                    // mCheckCity and MessageData.cityName.
                    mCheckCity = mCity[position].trim();
                    mCheckCityCode = mCityCode[position].trim();
                    MessageData.cityName=mCheckCity;
                    MessageData.cityCode=mCheckCityCode;
                }

            }
        });

    }

    /** 单选按钮适配器 */  
    private SimpleAdapter getRadioButtonAdapter(int redioImage,String[] radioNameArray){  
        // One map per name holds the image resource under itemRadioImg and the label under
        // itemRadioText; the from and to arrays below pair those keys with the text and image
        // views of item_radiobutton by position.
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();  
         for(int i=0;i<radioNameArray.length;i++)  
            {  
                HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("itemRadioImg", redioImage);
                map.put("itemRadioText", radioNameArray[i]);        
                data.add(map);  
            }  
        SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_radiobutton,  
                new String[] { "itemRadioText","itemRadioImg"},  
                new int[] { R.id.item_radiotext,R.id.item_radioimg});    
        return simperAdapter;  
    }
    /** 用于改变radio元素的选中状态，同进修改数据数据中的记录状态 */
    private void ChangeRadioImg(SimpleAdapter adapter, int selectedItem,
            boolean on) {

        // SimpleAdapter.getItem returns the map held in the adapter's list, so putting a new image
        // id into it changes that row's data, and notifyDataSetChanged redraws the grid with it.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) adapter
                .getItem(selectedItem);
        if (on) {
            map.put("itemRadioImg", R.drawable.ic_checkbox_check);
        } else {
            map.put("itemRadioImg", R.drawable.ic_checkbox);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The back arrow and a successful registration both return RESULT_OK, so the caller cannot
        // tell them apart by result code.
        switch (v.getId()) {
        case R.id.chat_flip:
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.btn_register:

            getCode();
            break;
        // Switches showAlert into city mode and loads parallel name and code arrays from
        // resources; selectedCityIndex indexes both, so the two arrays need matching lengths.
        case R.id.trade_type_selector:
            selectedType = 0;
            operates = getResources().getStringArray(R.array.city_name_register);
            city_code = getResources().getStringArray(R.array.city_code_register);
            showAlert(operates,
                    getString(R.string.dialog_title_choose_city));
            DebugManager.printlni(TAG, operates[selectedCityIndex]
                    + city_code[selectedCityIndex]);
            break;
        }
    }

    /**
     * Shows a single-choice list in a dialog; in city mode it pre-checks selectedCityIndex and, on
     * a tap, copies the checked name and code into MessageData. The dialog is kept in alertDialog
     * so the item listener can dismiss it.
     */
    private void showAlert(String[] operates, String title) {
        final ListView list = (ListView) LayoutInflater.from(this).inflate(
                R.layout.single_choice_list, null);
        list.setItemsCanFocus(false);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(
                this, R.layout.price_item_single_choice, operates);
        list.setAdapter(adapter1);

        if (selectedType == 0) {
            list.setItemChecked(selectedCityIndex, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 设置项点击监听
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                            int position, long id) {
                        alertDialog.dismiss();
                        if (selectedType == 0) {
                            // Reads the checked position from the list; in single-choice mode
                            // ListView marks the tapped row checked before it calls this listener.
                            selectedCityIndex = list.getCheckedItemPosition();
                            MessageData.cityName=operates[selectedCityIndex];
                            MessageData.cityCode=city_code[selectedCityIndex];
                            list.setItemChecked(selectedCityIndex, true);
                        }
                    }
                });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setInverseBackgroundForced(true);
        builder.setTitle(title);
        builder.setView(list);
        alertDialog = builder.show();
    }

    /**
     * Validation stops at the first failure and puts the error on the field concerned, in this
     * order: forbidden symbols, empty name, empty password, password under six characters,
     * passwords not matching, empty or malformed email, and finally no city tapped.
     */
    private void getCode() {
        // The class covers ASCII punctuation and full-width Chinese punctuation; letters, digits,
        // underscore, hyphen and spaces are not in it, so a name like a_b-1 passes while a.b does
        // not.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(user_edit.getText().toString());
        if (m.find()) {
            user_edit.setError("不能包含特殊符号！");
            // Clearing the text after a symbol match means the next tap hits the empty-name check
            // instead.
            user_edit.setText(null);
            return;
        }
        if (StringUtils.isEmpty(user_edit.getText().toString())) {
            user_edit.setError("用户名不能为空");
            return;
        }
        if (StringUtils.isEmpty(password_edit.getText().toString())) {
            password_edit.setError("密码不能为空");
            return;
        }
        // The length rule counts Java chars, and the match check compares the exact text, spaces
        // included.
        if (password_edit.getText().toString().length() < 6) {
            password_edit.setError("密码不能少于6位");
            return;
        }
        if(!password_edit.getText().toString().equals(password_edit_again.getText().toString())){
        	 password_edit.setError("两次密码不一致");
            return;
        }
        if (StringUtils.isEmpty(email_edit.getText().toString())) {
            email_edit.setError("邮箱不能为空");
            return;
        }
        if (!StringUtils.isEmail(email_edit.getText().toString())) {
            email_edit.setError("邮箱格式错误");
            return;
        }

        if (TextUtils.isEmpty(mCheckCity)) {
            Toast.makeText(this, "请选择一个城市！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The merchant id from BaseMessage.commercialId_ is the only field filled before getNfcId;
        // the rest is set in the handler once the posid arrives.
        rv = new RegisterVo();
        rv.setMchnitid(BaseMessage.commercialId_);
        try {
            getNfcId(rv);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /** 获取nfcid */
    public void getNfcId(RegisterVo rv) throws UnsupportedEncodingException {
        // Shows the connect dialog, which every response path dismisses; the query carries the
        // merchant id and its signStr signature.
        UIUtil.showConnectDialog(this,
                getResources().getString(R.string.dialog_note_checking));
        CheckMatch cm = new CheckMatch();

        String url = HttpUser.getInstance().getNfcId + "mchnitid="
                + rv.getMchnitid() + "&sign=" + cm.signStr(rv.getMchnitid());
        DebugManager.printlni(TAG, "***url**" + url);
        // The queue is created on first use and reused by getPhoneMessage, so both requests run
        // through one queue.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }

        StringRequest stringRequest = new StringRequest(url,

        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                DebugManager.printlni(TAG, "response==" + response);
                UIUtil.dismissConnectDialog();
                String retmsg = null, retcode;
                try {
                    JSONObject jb = new JSONObject(response);
                    // A missing retcode makes get throw JSONException, which is caught below with
                    // a generic toast; only the string 1 counts as success.
                    retcode = (String) jb.get("retcode");
                    // retmsg stays null when absent, so the failure toast then ends with the text
                    // null.
                    if (jb.has("retmsg")) {
                        retmsg = (String) jb.get("retmsg");
                    }
                    if (retcode != null && retcode.equals("1")) {

                        // The posid is handed to handle as message 1 instead of calling
                        // getPhoneMessage directly; handle then finishes filling rv and sends the
                        // registration.
                        String model_id = (String) jb.get("posid");
                        Message msg = handle.obtainMessage();
                        msg.what = 1;
                        msg.obj = model_id;
                        handle.sendMessage(msg);

                    } else {
                        Toast.makeText(RegisterActivity.this,
                                "获取nfcid失败," + retmsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this,
                            "获取nfcid失败", Toast.LENGTH_SHORT).show();
                }
            }
        },
        // end Listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Dismissing here as well as in onResponse keeps the dialog from staying
                        // up after a timeout or a network failure.
                        UIUtil.dismissConnectDialog();
                        Toast.makeText(RegisterActivity.this, "网络错误，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                        Log.e("TAG", error.getMessage(), error);

                    }
                });
        // end ErrorListener

        // 设置超时时间为10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                0.0F));

        // 缺省tag
        stringRequest.setTag("my-tag");
        // Volley delivers onResponse or onErrorResponse on the main thread, where the toasts and
        // the dialog calls belong.
        mQueue.add(stringRequest);

    }

    // 注册
    public void getPhoneMessage(RegisterVo rv) throws UnsupportedEncodingException {

        // Reads every field from rv except the user name, which comes from user_name_this and is
        // already URL encoded twice; the email, password hash and signature are appended without
        // further encoding.
        UIUtil.showConnectDialog(this,
                getResources().getString(R.string.dialog_note_checking));
        CheckMatch cm = new CheckMatch();

        DebugManager.printlni(TAG,
                "requestype=" + rv.getRequestype() + "&mchnitid="
                        + rv.getMchnitid() + "&email=" + rv.getEmail() + "&username=" + user_name_this
                        + "&password=" + "***" + "&posid="
                        + rv.getPosid() + "&nfcid=" + rv.getNfcid() + "&cityno="
                        + rv.getCityno() + "&mobiltel=" + rv.getMobiltel()
                        + "&verifystring=" + rv.getVerifystring());
        // Same fields in the same order as the masked log line above, but carrying the real
        // password hash.
        String url = HttpUser.getInstance().useUrl + "requestype="
                + rv.getRequestype() + "&mchnitid=" + rv.getMchnitid()
                + "&email=" + rv.getEmail() + "&username=" + user_name_this
                + "&password=" + rv.getPassword() + "&posid="
                + rv.getPosid() + "&nfcid=" + rv.getNfcid() + "&cityno="
                + rv.getCityno() + "&mobiltel=" + rv.getMobiltel()
                + "&verifystring=" + rv.getVerifystring();
        // 地址中含密码，只记录基础地址
        DebugManager.printlni(TAG, "***url**" + HttpUser.getInstance().useUrl);

        DebugManager.printlni(TAG, "app.mCity==" + app.mCity);
        DebugManager.printlni(TAG, "mCheckCity==" + mCheckCity);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }

        StringRequest stringRequest = new StringRequest(url,

        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugManager.printlni(TAG, "backxml==" + response);
                // GetMessageForCharge parses the response body into a RegisterUser; a null result
                // or a back code not listed below only dismisses the dialog and shows no message.
                RegisterUser re_get = GetMessageForCharge
                        .getRegisterUserFinal(response);

                UIUtil.dismissConnectDialog();
                // On 000000 the plain password from the field is kept in BaseMessage.password
                // before finishing, and the toast announces the login that follows.
                if (re_get != null && "000000".equals(re_get.getBackcode())) {
                	BaseMessage.password=password_edit.getText().toString();
                    Toast.makeText(RegisterActivity.this, "注册成功！正在为您登录...",
                            Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    
                } else if ((re_get != null)
                        && ("000010".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "注册失败!请重试",
                            Toast.LENGTH_SHORT).show();
                } else if ((re_get != null)
                        && ("000007".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "pos已被注册！",
                            Toast.LENGTH_SHORT).show();
                } else if ((re_get != null)
                        && ("000008".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "邮箱已被注册！",
                            Toast.LENGTH_SHORT).show();
                } else if ((re_get != null)
                        && ("000002".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "系统错误！",
                            Toast.LENGTH_SHORT).show();
                } else if ((re_get != null)
                        && ("000003".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "数据错误，请重试",
                            Toast.LENGTH_SHORT).show();
                } else if ((re_get != null)
                        && ("000001".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "无此商户信息或商户已停用",
                            Toast.LENGTH_SHORT).show();
                }else if ((re_get != null)
                        && ("000013".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "用户名或密码错误",
                            Toast.LENGTH_SHORT).show();
                }else if ((re_get != null)
                        && ("000018".equals(re_get.getBackcode()))) {
                    Toast.makeText(RegisterActivity.this, "绑定nfc/pos失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        },
        // end Listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        UIUtil.dismissConnectDialog();
                        Toast.makeText(RegisterActivity.this, "网络错误，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                        Log.e("TAG", error.getMessage(), error);

                    }
                });
        // end ErrorListener

        // 设置超时时间为10秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                0.0F));

        // 缺省tag
        stringRequest.setTag("my-tag");
        mQueue.add(stringRequest);

    }

   
    /**
     * The lifecycle callbacks from here to onDestroy only call super and log the step.
     */
    @Override
    public void onStart() {
        super.onStart();
        DebugManager.printlni(TAG, "====================onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugManager.printlni(TAG, "====================onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugManager.printlni(TAG, "====================onResume");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DebugManager.printlni(TAG, "====================onReStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugManager.printlni(TAG, "====================onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugManager.printlni(TAG, "====================onDestroy");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child activity that returns RESULT_OK makes this screen pass RESULT_OK on and close;
        // other result codes leave it open.
        super.onActivityResult(requestCode, resultCode, data);
        DebugManager.printlni(TAG, "***resultCode***" + resultCode);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }



}
