/*
 * Binds a transit card to the logged-in user's account: the user picks a city from a fixed grid,
 * types the card number or reads it from an NFC card, requests an SMS code for the phone number,
 * then submits the code with the card. onClick routes the get-code button to getCode, which sends
 * the SMS request and, on status 0, sets isGetCode and starts the 60-second countdown. onClick
 * routes the next button to boundCard, which on success returns RESULT_OK and finishes. The
 * selected city lives in mLastItme, mCheckCity and mCheckCityCode and is mirrored into static
 * MessageData fields. NFC foreground dispatch runs between onResume and onPause, tag intents
 * arrive in onNewIntent, and both requests share one lazily created Volley queue that onDestroy
 * stops.
 */
package com.brabebex.android.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.BackCardNo;
import com.brabebex.util.CityUtils;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.MyDialog;
import com.brabebex.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardGetCodeActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "MyCardGetCodeActivity" ;
	private TextView mServiceAgreeTv ;  //服务协议
	private ClearEditText mPhoneNumCe ; //手机号
	private ClearEditText mDydNumCe ; //短信验证码
	private ClearEditText mCardNumCt ; //卡号
	private ImageView mFlip ;
	private Button mNextBtn ; //下一步
	private Button mGetCodeBtn ; //获取验证码
	private SimpleAdapter mCityAdapter; //城市适配器
	private TimeCount time;
	/**
	 * Set true only after getCode receives status 0 and never reset; it gates submission in
	 * onClick and makes backUp ask for confirmation.
	 */
	private boolean isGetCode = false ;
	private RequestQueue mQueue;
	private GridView mCityGrid = null;
	private BMapApiDemoApp app;
	/**
	 * -1 means no city is selected; otherwise it is an index into both mCity and mCityCode.
	 */
	private int mLastItme = -1 ;
	/**
	 * mCity and mCityCode are parallel arrays where the same index means the same city, so keep
	 * their lengths and order matched when editing either.
	 */
	private String mCity[] = new String[]{"青岛", "南昌", "绵阳", "北京", "潍坊"};
	private String mCityCode[] = new String[]{"266000", "330000","621000", "100000", "261000"};
	/**
	 * Null until a city is picked; onClick refuses to submit while mCheckCityCode is empty, and
	 * boundCard both signs it and sends it as yktid.
	 */
	private String mCheckCity = null;
	private String mCheckCityCode = null;
	private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private Resources res;
    CardInfo mData;
    /**
     * Starts as "on" and onResume switches it to "off"; onNewIntent reads tags only when it is
     * "off", so no tag is processed before the first resume.
     */
    String signfc = "on";
	

	
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.addcard_get_code);
        getIntent();
        
		// 60000 ms in total with a 1000 ms tick gives a once-a-second countdown on the get-code
		// button; it is started only by a successful getCode response.
		time = new TimeCount(60000, 1000);
		mFlip = (ImageView) findViewById(R.id.back_up);
		mServiceAgreeTv = (TextView) findViewById(R.id.tv_service_agreement);
		mPhoneNumCe = (ClearEditText) findViewById(R.id.ct_phone_num);
		mDydNumCe = (ClearEditText) findViewById(R.id.dyd_num);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mGetCodeBtn = (Button) findViewById(R.id.time_click);
		mFlip.setOnClickListener(this);
		mServiceAgreeTv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		app = (BMapApiDemoApp)getApplication();
		mCardNumCt = (ClearEditText) findViewById(R.id.ct_card_num);
		// The adapter must exist before initPhoneAndCity runs, because that method marks the
		// preselected city through ChangeRadioImg on this adapter.
		mCityAdapter = getRadioButtonAdapter(R.drawable.ic_checkbox,mCity);
		mCityGrid = (GridView) findViewById(R.id.gridview_chose_city);
		mCityGrid.setAdapter(mCityAdapter);
		mCityGrid.requestFocus();
		// A transparent selector lets the checkbox image, not the grid highlight, show the choice.
		mCityGrid.setSelector(new ColorDrawable(0));
		mCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the city that is already selected does nothing, so a choice can be
                // changed but never cleared.
                if(mLastItme!=position){
                    if(mLastItme >= 0){
                        ChangeRadioImg(mCityAdapter, mLastItme, false);
                    }
                    mLastItme = position;
                    ChangeRadioImg(mCityAdapter, position, true);
                    mCheckCity = mCity[position].trim();
                    mCheckCityCode = mCityCode[position].trim();
                    // The choice is also written to static MessageData fields, so the selected
                    // city is shared beyond this activity.
                    MessageData.cityName = mCheckCity;
                    MessageData.cityCode = mCheckCityCode;
                }
            }
            
        });
		initPhoneAndCity();
		res = getResources();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP sends NFC tag intents back to this instance through onNewIntent instead of
		// starting a new activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}
	
	private void initPhoneAndCity(){
        
		//设置已登陆账号
        getSharedPreferences("userInfo", MODE_PRIVATE);
        
        String phone=LoginUtils.getUserTel(this);
        
        // The phone field is filled and locked only when the stored number passes the mobile
        // check; otherwise the user types the number.
        if (phone!=null) { 
			if (StringUtils.isMobileNO(phone)) {
				mPhoneNumCe.setText(phone); 
	        	mPhoneNumCe.setFocusable(false);
	        	mPhoneNumCe.setEnabled(false);
			}
		}
        
        if (!BMapApiDemoApp.city.equals("")){
        	
        	for (int i = 0; i < mCity.length; i++) {
				// BMapApiDemoApp.city carries the suffix 市, so each short name gets that suffix
				// before the comparison. The five names are distinct, so at most one entry matches
				// and preselects its row.
				if ((mCity[i] + "市").equals(BMapApiDemoApp.city)) {
					mLastItme = i;
	                ChangeRadioImg(mCityAdapter, i, true);
	                mCheckCity = mCity[i].trim();
	                mCheckCityCode = mCityCode[i].trim();
	                MessageData.cityName = mCheckCity;
	                MessageData.cityCode = mCheckCityCode;
	                mCityGrid.setSelection(i);
				}
			}
        	
        }
    }
	
	/**
	 * Builds one map per name, each with the unchecked image; the from and to arrays bind
	 * itemRadioText to the text view and itemRadioImg to the image view, so row order follows
	 * radioNameArray.
	 */
	private SimpleAdapter getRadioButtonAdapter(int redioImage,String []radioNameArray) {        //初始化RadioButton适配器
        ArrayList<HashMap<String, Object>> data=new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < radioNameArray.length; i++) {
            HashMap<String, Object> map=new HashMap<String, Object>();
            map.put("itemRadioImg", redioImage);
            map.put("itemRadioText",radioNameArray[i]);
            data.add(map);
        }
        
        SimpleAdapter simperAdapter = new SimpleAdapter(MyCardGetCodeActivity.this,
                data, R.layout.item_radiobutton, new String[] {"itemRadioText","itemRadioImg"},
                new int[] {R.id.item_radiotext,R.id.item_radioimg});
        
        return simperAdapter;
    }
    
    private void ChangeRadioImg(SimpleAdapter adapter,int selectedItem,boolean on){     //改变RadioButton状态
        // SimpleAdapter.getItem returns the map held in the adapter's data list, so changing that
        // map and calling notifyDataSetChanged redraws the row with the new image.
        HashMap<String, Object> map=(HashMap<String, Object>) adapter.getItem(selectedItem);
        if(on){
            map.put("itemRadioImg", R.drawable.ic_checkbox_check);
        }else{
            map.put("itemRadioImg", R.drawable.ic_checkbox);
        }
        adapter.notifyDataSetChanged();
    }
	
	private void showData(){
		// The card number is split on ':' and the second part is passed to BackCardNo before the
		// first; for example, "A:B" gives the arguments B then A. Only the resulting number
		// reaches the screen, while the name and balance are only logged.
		String cardNoArray[] =  mData.getCard_no().split(":");
		String cardname = CityUtils.setCardName(this, mData.getCard_name());
		String cardnu = BackCardNo.backCardNo(mData.getCard_name(), cardNoArray[1], cardNoArray[0]);
		String cardcash = mData.getCard_cash();
		mCardNumCt.setText(cardnu);
		DebugManager.printlni(TAG, "数据为"+cardnu+cardcash+cardname);
	}
		
	protected void onNewIntent(Intent intent) {
        if (signfc.equals("off")) {
        	DebugManager.printlni(TAG, "取得12345");
		    Parcelable tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		    try {
		    	mData = tagFromIntent == null ? null : DataManager.load(tagFromIntent, res); //获取卡数据封装到类CardInfo
		    	// The number is shown only when the card has a name and its number is longer than
		    	// six characters.
		    	if (mData.getCard_name() != null && mData.getCard_no().length() > 6) {
		    		DebugManager.printlni(TAG, "跳转后取得卡片名称" + mData.getCard_name() + mData.getCard_no());
		    		showData();
				}
			} catch (Exception e) {
				Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
	    		finish();
	            overridePendingTransition(0,R.anim.roll_down);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			// The checks run in this order: a city is chosen, a card number is present, a code has
			// been requested, and the code is at least four characters. Only when all of them pass
			// does boundCard run.
			String CardNum = mCardNumCt.getText().toString().trim();
			if (TextUtils.isEmpty(mCheckCityCode)) {
				Toast.makeText(MyCardGetCodeActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(CardNum)) {
				Toast.makeText(MyCardGetCodeActivity.this, "卡号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (isGetCode) {
					String cd = mDydNumCe.getText().toString().trim();
					if (TextUtils.isEmpty(cd)||cd.length()<4) {
						Toast.makeText(MyCardGetCodeActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
					} else {
						try {
							boundCard(cd);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(MyCardGetCodeActivity.this, "请先获取验证码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.back_up:
			backUp();
			break;
		case R.id.time_click:
			// The phone number is validated before any request is sent; while the countdown runs,
			// the button is also unclickable.
			if (!StringUtils.isMobileNO(mPhoneNumCe.getText().toString())) {
				Toast.makeText(MyCardGetCodeActivity.this, R.string.phone_check_error, Toast.LENGTH_SHORT).show();
			} else {
				try {
					getCode(mPhoneNumCe.getText().toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	private void backUp(){
		// After a code has been requested, leaving needs confirmation; finish runs only if the
		// returned label equals the confirm button's text.
		if (isGetCode) {
			MyDialog.showAlertView(this, false, 0, "提示",
					"您已经获取验证码了，确定关闭？", 
					"先不", new String[] {"确定"}, new MyDialog.OnAlertViewClickListener() {
						@SuppressLint("ShowToast")
						@Override
						public void confirm(String result) {
							if (result.equals("确定")) {
								finish();
							}
						}
						@SuppressLint("ShowToast")
						@Override
						public void cancel() {
						}
					});
		} else {
			finish();
		}
	}
	private void getCode(String phone) throws UnsupportedEncodingException {

		UIUtil.showConnectDialog(this,getResources().getString(R.string.dialog_note_checking));
		// The request time is today's date string from VeDate with its dashes removed.
		String sendTime = VeDate.getStringToday().replace("-", "");
		CheckMatch cm = new CheckMatch();
		// The signature covers the shared key, the phone number and the send time. Only its last
		// ten characters are sent, so signStrS must return at least ten characters.
		String sign = cm.signStrS(HttpUser.getInstance().mMyCardUrlKey + phone+ sendTime);

		DebugManager.printlni(TAG, sendTime);
		DebugManager.printlni(TAG, phone);
		
		sign = sign.substring(sign.length()-10, sign.length()) ;
		String url =  HttpUser.getInstance().mMyCardUrl+"scoresys/sendSmscodetomobile.action?"
				+"&sign="+sign + "&mobiltel="+phone + "&sendtime="+sendTime + "&changeType=" +"0";
		DebugManager.printlni(TAG, "url === "+url);
		// The queue is created on first use and reused by boundCard; onDestroy stops it.
		if (mQueue == null) mQueue = Volley.newRequestQueue(this);

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						UIUtil.dismissConnectDialog();
						DebugManager.printlni(TAG, "response === "+response);
						try {
							JSONObject json = new JSONObject(response);
							int status = json.getInt("status");
							// Only status 0 enables submission and starts the countdown; each of
							// the other known codes shows a fixed message.
							if (status == 0) {
								isGetCode = true;
								time.start();
								Toast.makeText(MyCardGetCodeActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
							} else if (status == -1) {
								Toast.makeText(MyCardGetCodeActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
							} else if (status == 1) {
								Toast.makeText(MyCardGetCodeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
							} else if (status == 2) {
								Toast.makeText(MyCardGetCodeActivity.this, "密钥验证错误", Toast.LENGTH_SHORT).show();
							} else if (status == 23) {
								Toast.makeText(MyCardGetCodeActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
							} else if (status == 20) {
								Toast.makeText(MyCardGetCodeActivity.this,
										"验证码已发送，距离本次请求时间间隔不足60秒", Toast.LENGTH_SHORT)
										.show();
							} else {
								// Any unlisted status shows the server's errorreason; if that key
								// is missing, getString throws and the catch shows the network
								// error toast instead.
								String errorreason = json.getString("errorreason");
								Toast.makeText(MyCardGetCodeActivity.this, errorreason, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyCardGetCodeActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
					},new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							UIUtil.dismissConnectDialog();
							Toast.makeText(MyCardGetCodeActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
		// A ten-second timeout with zero retries and no backoff, so a request that times out is
		// not sent again.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0.0f));               
        stringRequest.setTag("my-tag"); 
        mQueue.add(stringRequest);
	}
	
	private void boundCard(String smscode) throws UnsupportedEncodingException {

		UIUtil.showConnectDialog(this,getResources().getString(R.string.dialog_note_checking));
		String cardNum = mCardNumCt.getText().toString().trim();
		
		String sendTime = VeDate.getStringToday().replace("-", "");
		CheckMatch cm = new CheckMatch();
		// The signature covers, in order, the key, user id, card number, city code and SMS code;
		// as in getCode, only its last ten characters are sent.
		String sign = cm.signStrS(HttpUser.getInstance().mMyCardUrlKey + BaseMessage.user_id+cardNum+mCheckCityCode+smscode);

		DebugManager.printlni(TAG, sendTime);
		DebugManager.printlni(TAG, smscode);
		
		sign = sign.substring(sign.length()-10, sign.length()) ;
		String url =  HttpUser.getInstance().mMyCardUrl+"scoresys/scoreuserBoundCardAction.action?"
				+"&sign="+sign + "&yktid="+mCheckCityCode + "&userid="+BaseMessage.user_id + "&cardno=" +URLEncoder.encode(cardNum, "UTF-8") + "&smscode=" + URLEncoder.encode(smscode, "UTF-8");
		DebugManager.printlni(TAG, "url === "+url);
		if (mQueue == null) mQueue = Volley.newRequestQueue(this);

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						UIUtil.dismissConnectDialog();
						DebugManager.printlni(TAG, "response === "+response);
						try {
							JSONObject json = new JSONObject(response);
							int status = json.getInt("status");
							if (status == 0) {
								Toast.makeText(MyCardGetCodeActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						        // RESULT_OK tells the calling activity that the card was bound.
						        setResult(RESULT_OK);
								finish();
							} else if (status == -1) {
								Toast.makeText(MyCardGetCodeActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
							} else if (status == 1) {
								Toast.makeText(MyCardGetCodeActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
							} else if (status == 2) {
								Toast.makeText(MyCardGetCodeActivity.this, "密钥验证错误", Toast.LENGTH_SHORT).show();
							} else if (status == 3) {
								Toast.makeText(MyCardGetCodeActivity.this, "用户校验不通过", Toast.LENGTH_SHORT).show();
							}  else if (status == 6) {
								Toast.makeText(MyCardGetCodeActivity.this, "短信验证码错误", Toast.LENGTH_SHORT).show();
							}  else if (status == 7) {
								Toast.makeText(MyCardGetCodeActivity.this, "短信动态验证码失效", Toast.LENGTH_SHORT).show();
							} else if (status == 16) {
								Toast.makeText(MyCardGetCodeActivity.this, "用户绑卡已经达到上限三张", Toast.LENGTH_SHORT).show();
							} else if (status == 17) {
								Toast.makeText(MyCardGetCodeActivity.this, "卡号已经被绑定", Toast.LENGTH_SHORT).show();
							} else if (status == 28) {
								Toast.makeText(MyCardGetCodeActivity.this, "当前卡号不符合规则", Toast.LENGTH_SHORT).show();
							} else if (status == 29) {
								Toast.makeText(MyCardGetCodeActivity.this, "当前城市不支持卡片绑定", Toast.LENGTH_SHORT).show();
							}  else if (status == 20) {
								Toast.makeText(MyCardGetCodeActivity.this,
										"验证码已发送，距离本次请求时间间隔不足60秒", Toast.LENGTH_SHORT)
										.show();
							} else {
								String errorreason = json.getString("errorreason");
								Toast.makeText(MyCardGetCodeActivity.this, errorreason, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyCardGetCodeActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
					},new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							UIUtil.dismissConnectDialog();
							Toast.makeText(MyCardGetCodeActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0.0f));               
        stringRequest.setTag("my-tag"); 
        mQueue.add(stringRequest);
	}
	
	/**
	 * Drives the get-code button: each tick disables it and shows the seconds left, and onFinish
	 * re-enables it so another code can be requested.
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			mGetCodeBtn.setText("重新获取");
			mGetCodeBtn.setClickable(true);
			mGetCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_blue_btn_seletor));
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			mGetCodeBtn.setClickable(false);
			mGetCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_daojishi));
			// Integer division truncates, so 45700 ms remaining shows as 45 seconds.
			mGetCodeBtn.setText("倒计时"+millisUntilFinished / 1000 + "秒");
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is handled, so key repeats do not open the
		// dialog again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backUp();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from updating the button after the activity is gone;
		// the shared request queue is stopped as well.
		time.cancel();
		if (mQueue != null) mQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugManager.printlni(TAG, "1234567890abcdefg");
		// From this point onNewIntent accepts tags.
		signfc = "off";
        if (nfcAdapter != null) //设备支持nfc 
             nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			// Foreground dispatch must be disabled before the activity pauses; onResume enables it
			// again.
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}
}
