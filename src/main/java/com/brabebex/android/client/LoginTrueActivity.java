/*
 * Runs the phone-number and password login screen. It checks the input and builds a signed
 * LoginVo, then sends it as a Volley GET. On success it stores the returned user in LoginUtils,
 * BaseMessage and the application, then fetches or registers a member token on a worker thread and
 * closes. The username, password and remember checkbox are kept in the "userInfo" preferences.
 * Register and password recovery both open CheakPhoneActivity; when it returns RESULT_OK with
 * BaseMessage.password set, the fields are refilled and login runs automatically. NFC foreground
 * dispatch is active only between onResume and onPause, so tags reach this screen while it is
 * visible.
 */
package com.brabebex.android.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.renriro.dosdk.net.HttpUserNet;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.LoginUser;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.Const;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.StringUtils;
import com.brabebex.vo.LoginVo;
import com.bellerio.activity.jpush.JPushUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTrueActivity extends MSubActivity implements View.OnClickListener {
	private ClearEditText login_username;  //用户电话名

	private static final String TAG = "LoginActivity";
	

	public static final String USERID_KEY = "userid";
	public static final String USERID_PAS = "userpas";

	public static String PREFS_NAME = "MyUserInfo";
	private Button login_btn_regist, login_btn_login;  // 注册按钮，登录按钮
	
	private CheckBox savepassword;
	private ClearEditText login_password;
	/**
	 * Preferences file "userInfo" with keys USER_NAME, PASSWORD and ISCHECK. onCreate reads them,
	 * getCode writes the credentials, and the checkbox listener writes ISCHECK.
	 */
	private SharedPreferences sp_for_login;
	private ImageView one_back;
	private TextView find_password;

	BMapApiDemoApp app;
	
	SharedPreferences.Editor editor;
	private RequestQueue mQueue;

	LoginUser loginser;
	/**
	 * The request built by the latest getCode call; loadByThread later reads its hashed password,
	 * so it must be set before a login succeeds.
	 */
	LoginVo lv;
	
	 /**
	  * The base comes from the system property brabebex.member.url, or the built-in default if
	  * unset; loadByThread appends "&uid=" and "&psw=" query parameters to it.
	  */
	 private String urllogin=System.getProperty("brabebex.member.url", "http://api.example/index.php?r=default/") + "member/token";  
	 
	 private Button find_pass; //申明登录界面的找回密码按钮。

	 private Boolean isRemember = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_login_true);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		app = (BMapApiDemoApp)this.getApplication();
		sp_for_login = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		savepassword = (CheckBox) findViewById(R.id.login_remember);
		login_btn_regist = (Button) findViewById(R.id.login_btn_regist);
		login_btn_login = (Button) findViewById(R.id.login_btn_login);
		one_back = (ImageView) findViewById(R.id.one_back);
		login_username = (ClearEditText) findViewById(R.id.login_username);
		login_password = (ClearEditText) findViewById(R.id.login_password);
		find_password= (TextView) findViewById(R.id.find_password);
		find_password.setOnClickListener(this);
		login_btn_regist.setOnClickListener(this);
		login_btn_login.setOnClickListener(this);
		one_back.setOnClickListener(this);
		// The username is always restored, but the password only when ISCHECK was saved as true.
		login_username.setText(sp_for_login.getString("USER_NAME", ""));
		if (sp_for_login.getBoolean("ISCHECK", false))
		{
			savepassword.setChecked(true);
			login_password.setText(sp_for_login.getString("PASSWORD", "")); // 写入界面显示
		}
		// Saves the checkbox state as soon as it changes, independent of any login attempt; the
		// credentials themselves are only written in getCode.
		savepassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (savepassword.isChecked())
				{
					DebugManager.printlni(TAG, "记住密码已选中");
					sp_for_login.edit().putBoolean("ISCHECK", true).commit();
				}  
				else
				{
					DebugManager.printlni(TAG, "记住密码没有选中");
					sp_for_login.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});
		//注册后跳转回来设置并传递默认的值 
		Bundle bdnder = new Bundle();
		// Extras passed by the caller override the values restored from preferences; a missing key
		// gives null, which leaves the field empty.
		bdnder = LoginTrueActivity.this.getIntent().getExtras();
		if (bdnder!= null) {
			login_username.setText(bdnder.getString("loginame"));
			login_password.setText(bdnder.getString("loginpwd"));
		}
		// Returns null on devices without NFC, which is why onResume and onPause check for null.
		nfc_adapter = NfcAdapter.getDefaultAdapter(this);
		// Tag intents relaunch this same activity class with SINGLE_TOP, so they go to the running
		// instance instead of stacking a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	@Override
	public void onClick(View v) {
		// Register and find-password open the same screen and differ only in the regisorfind
		// extra.
		switch (v.getId()) {
		case R.id.one_back:
			finish();
			break;
		case R.id.find_password:
			toGetMobile("finder");
			break;
		case R.id.login_btn_login:
			getCode();
			break;
		case R.id.login_btn_regist:
			toGetMobile("register");
			break;
		default:
			break;
		}
	}

	/*
	 * 跳转到手机号验证界面
	 * 用 regisorfind 区分注册和找回密码
	 */
	private void toGetMobile(String message) {
		Intent intent = new Intent();
		intent.putExtra("regisorfind", message);
		intent.setClass(this, CheakPhoneActivity.class);
		// Request code 1 is sent, but onActivityResult checks only resultCode.
		startActivityForResult(intent, 1);
	}

	/**
	 * 获取当前用户的token，没有时先注册用户
	 */
                        private void loadByThread() {
                                // Network calls run on a worker thread. It reads loginUser and lv,
                                // so it is only called from the success callback after both are
                                // set.
                                new Thread(new Runnable() {           
                                        @Override
                                        public void run() {
                                       	 String uid=loginUser.getUserid();
                                       	 String alway="&uid="+uid;
                                       	 String blway="&psw="+lv.getPassword();
                                       	 // For example, uid 42 gives urllogin + "&uid=42&psw="
                                       	 // followed by the doubly hashed password from getCode.
                                       	 String url=urllogin+alway+blway;
                                       	 String backcode=HttpUserNet.getUrlDatat(urllogin,url);
                                       	 
                                       	 // A null or empty reply skips parsing, but the screen is
                                       	 // still closed below.
                                       	 if (backcode!=null&&!backcode.equals("")) {  //为空时不解析
											DebugManager.printlni(TAG, "当前登录用户是否返回token"+backcode);
											JSONObject jsonObj;
											try {
												jsonObj = new JSONObject(backcode);
												String state=jsonObj.getString("state");
												// State "0" or "-1" registers the member and takes
												// the token from the registration reply. State "1"
												// takes the token directly. Any other state stores
												// nothing.
												if (state.equals("0")||state.equals("-1")) { //上传用户
													String name= loginUser.getUsername();
													String url_get=System.getProperty("brabebex.member.url", "http://api.example/index.php?r=default/") + "member/register";
													String always="&uid="+uid;
													String clway="&telephone="+BaseMessage.login_phone;
													String dlway="&pws="+lv.getPassword();
													
													/*
													 * 转中文编码
													 */
													String xmlUTF8 = null;
													try {
														// Percent-encodes the display name as UTF-8 so
														// non-ASCII characters survive in the query string.
														// UTF-8 is a required charset, so the catch is not
														// expected to run.
														xmlUTF8 = URLEncoder.encode(name, "UTF-8");
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}  
													String blways="&name="+xmlUTF8;

													// Parameters are appended in the order uid, name,
													// telephone, pws; telephone comes from
													// BaseMessage.login_phone, set in getCode.
													String urls=url_get+always+blways+clway+dlway;

													String regisback=HttpUserNet.getUrlDatat(name, urls);
													DebugManager.printlni(TAG, "当前注册用户是否返回token"+regisback);
													
													JSONObject json = new JSONObject(regisback);
													String statere=json.getString("state");
													if (statere.equals("1")) {//返回是否真的token;
														
														String token=json.getString("token");
														String pic=json.getString("pic");

														LoginUtils.setUserToken(LoginTrueActivity.this, token);
														LoginUtils.setUSER_FACE(LoginTrueActivity.this, pic);
														DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserId(LoginTrueActivity.this));
														DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserName(LoginTrueActivity.this));
														DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserNfcId(LoginTrueActivity.this));
														DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserTel(LoginTrueActivity.this));
														DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserToken(LoginTrueActivity.this));
														
														DebugManager.printlni(TAG, "返回token为"+token);
													}else {
														DebugManager.printlni(TAG, "没有token返回报错");
													}
													
												} else if(state.equals("1")) {//返回是否真的token;
													String token=jsonObj.getString("token");
													LoginUtils.setUserToken(LoginTrueActivity.this, token);
													
													String pic=jsonObj.getString("pic");
													LoginUtils.setUSER_FACE(LoginTrueActivity.this, pic);
													
													DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserId(LoginTrueActivity.this));
													DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserName(LoginTrueActivity.this));
													DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserNfcId(LoginTrueActivity.this));
													DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserTel(LoginTrueActivity.this));
													DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUserToken(LoginTrueActivity.this));
													DebugManager.printlni(TAG, "getUserid===="+LoginUtils.getUSER_FACE(LoginTrueActivity.this));
													
												}
												// 设置推送别名
												JPushUtils.setBieMing();


												
												DebugManager.printlni(TAG, "当前登录用户是否返回真实的token"+state);
												
												
											} catch (JSONException e) {
												e.printStackTrace();
											}


										}
										 // Closes the screen when the token exchange ends, whether
										 // or not a token was stored; the Handler message sent
										 // from onResponse may already have finished the activity.
										 finish();
										overridePendingTransition(0, R.anim.roll_down); //登录提交完成后的关闭动画效果
                                        }
                                }).start(); 
                        }


	private void getCode() {
		// The checks run in order: empty username, empty password, then a password shorter than 6
		// characters. The first failure shakes that field, shows a toast and stops the login.
		if (StringUtils.isEmpty(login_username.getText().toString())) {
			login_username.setShakeAnimation();
			Toast.makeText(LoginTrueActivity.this, R.string.login_check_nil,
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(login_password.getText().toString())) {
			login_password.setShakeAnimation();
			Toast.makeText(LoginTrueActivity.this, R.string.password_check_nil,	Toast.LENGTH_SHORT).show();
		} else if (login_password.getText().toString().length() < 6) {
			login_password.setShakeAnimation();   //设置不足的抖动动画效果
			Toast.makeText(LoginTrueActivity.this, R.string.password_check_less,  //提示密码输入不够
					Toast.LENGTH_SHORT).show();
		} 
		else {
			
			// Credentials are written only while the box is checked. Unchecking it does not erase
			// earlier values; they are just no longer shown, because onCreate restores the
			// password only when ISCHECK is true.
			if (savepassword.isChecked()) {
				editor = sp_for_login.edit();
				editor.putString("USER_NAME", login_username.getText().toString());
				editor.putString("PASSWORD", login_password.getText().toString());
				editor.commit();
			}
			CheckMatch cm=new CheckMatch();
			lv=new LoginVo();
			lv.setLoginname(login_username.getText().toString());//设置登录名;
			// Shared so that loadByThread can send it as the telephone when registering.
			BaseMessage.login_phone=lv.getLoginname();
			lv.setMchnitid(BaseMessage.commercialId_);//设置商户请求号
			// The password is passed through signStrS twice, and only this result is sent to the
			// server and kept in lv.
			lv.setPassword(cm.signStrS(cm.signStrS(login_password.getText().toString())));
			lv.setRequestype("UTLG");
			// The signature covers requestype, mchnitid, loginname and the hashed password joined
			// in exactly this order; any change to the order or to one of these values changes it.
			lv.setVerifystring(cm.signStr(lv.getRequestype()+lv.getMchnitid()+lv.getLoginname()+lv.getPassword()));//设置验证码
			DebugManager.printlni(TAG, lv.getVerifystring());
			try {
				getPhoneMessage(lv);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
	}

	//后台登录
	LoginUser loginUser;
	/**
	 * Sends the request asynchronously and always returns null; the parsed user arrives later in
	 * the loginUser field inside onResponse.
	 */
	public LoginUser getPhoneMessage(LoginVo lv) throws UnsupportedEncodingException {
		
			
			
				// The dialog opened here is dismissed in both the success and the error listener.
				UIUtil.showConnectDialog(this, "正在登录，请稍候...");
				// 构建请求地址
				String url = HttpUser.getInstance().useUrl + "requestype="
						+ lv.getRequestype() + "&mchnitid=" + lv.getMchnitid()
						+ "&loginname=" + lv.getLoginname() + "&password="
						+ lv.getPassword() + "&verifystring="+lv.getVerifystring();
				AVOSCLloudUtil.loginName=lv.getLoginname();
				DebugManager.printlni(TAG, "url====" + url);

				// The queue is created once on first use, reused for later attempts, and stopped
				// in onDestroy.
				if (mQueue == null) mQueue = Volley.newRequestQueue(this);
				StringRequest stringRequest = new StringRequest(url,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						UIUtil.dismissConnectDialog();
						DebugManager.printlni(TAG, "response>>>>>"+ response);
						loginUser = GetMessageForCharge.getLoginUser(response);

						// Backcode "000000" takes the success path and "000013" the
						// wrong-credentials path. Anything else, including a null loginUser, shows
						// the generic network error toast.
						if (loginUser != null && "000000".equals(loginUser.getBackcode())) {
							lv.setUserid(loginUser.getUserid());
							LoginUtils.saveUserInfo(loginUser, LoginTrueActivity.this);

							LoginUtils.setUserTel(LoginTrueActivity.this, login_username.getText().toString());  //保存登录手机号
							LoginUtils.setUSER_PASSWORD(LoginTrueActivity.this, login_password.getText().toString());  //保存登录密码
							// Falls back to BaseMessage.password when the password field is empty.
							if (TextUtils.isEmpty(login_password.getText().toString())) {  //注册后处理
								BaseMessage.password_recharge = BaseMessage.password;
								LoginUtils.setUSER_PASSWORD(LoginTrueActivity.this, BaseMessage.password);
							}else {
								BaseMessage.password_recharge = login_password.getText().toString();
								LoginUtils.setUSER_PASSWORD(LoginTrueActivity.this, login_password.getText().toString());
							}
							
							
							Log.d("test", "登录成功");
							
							
							//向云端上传数据
							AVOSCLloudUtil.loginfo(loginUser);
							UIUtil.dismissConnectDialog();
							Toast.makeText(LoginTrueActivity.this, "登录成功",Toast.LENGTH_SHORT).show();
							// 将用户信息保存到全局变量
							BMapApiDemoApp.setUser(loginUser);
							
							BaseMessage.user_id = loginUser.getUserid();
							DebugManager.printlni(TAG, loginUser.getNfcid()+loginUser.getPosid()+"");
							// The NFC id is passed through SpeciaDataTran.addZero with 12 and
							// shared as both BrabeBexBase.nfc_id and CityRechargeMess.pos_id.
							BrabeBexBase.nfc_id=SpeciaDataTran.addZero(loginUser.getNfcid(), 12);
							CityRechargeMess.pos_id = BrabeBexBase.nfc_id;
							Const.LOGIN_CONT = 1;
							// Started only after lv's userid and loginUser are set, because the
							// worker thread reads both.
							loadByThread();

							// Closes the screen through the Handler on the UI thread; the token
							// thread calls finish too when it ends.
							Message message = new Message();  //通知关闭登录界面
							message.what =1;
							handler.sendMessage(message);

							com.brabebex.android.beijing.application.MyApplication.initUserVar(); //初始化用户登录时候的各个信息和基本条件
						} 
						else if (loginUser != null && "000013".equals(loginUser.getBackcode())) {
							login_password.setShakeAnimation();   //判断错误时候抖动.
							Toast.makeText(LoginTrueActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(LoginTrueActivity.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
						}


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.dismissConnectDialog();
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(LoginTrueActivity.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
				// 设置超时时间
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
						0, 0.0f));
				// The tag lets requests in this queue be cancelled as a group with cancelAll.
				stringRequest.setTag("my-tag");
				mQueue.add(stringRequest);
		return null;
	}
	
			//NFC在当前界面及其子界面也接受使用
			private NfcAdapter nfc_adapter;
			private PendingIntent pendingIntent;

				@Override
				public void onResume() {
					super.onResume();
					if(nfc_adapter!=null)
					{
						DebugManager.printlni(TAG, "创建新的adapter");
						// DataManager.FILTERS and TECHLISTS decide which tag intents are routed to
						// this activity while it is in front.
						nfc_adapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
						
					}
				}
				
				@Override
				public void onPause() {
					super.onPause();
					if(nfc_adapter!=null)
					{
						// Foreground dispatch must be turned off before the activity leaves the
						// foreground, so it is paired with the enable call in onResume.
						nfc_adapter.disableForegroundDispatch(this);
					}
				
				}


	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. what 1 closes the screen
	 * with the roll_down animation; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				overridePendingTransition(0, R.anim.roll_down); //登录提交完成后的关闭动画效果

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			// Stops the dispatcher threads started by Volley.newRequestQueue for this activity.
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		
		super.onRestart();
		// On every restart, a non-null BaseMessage.register_number replaces the username and
		// clears the password field.
		if (BaseMessage.register_number!= null) {
			login_username.setText(BaseMessage.register_number);
			login_password.setText(null);
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK with a non-empty BaseMessage.password fills both fields and calls getCode,
		// which runs the same checks as a manual login, including the 6-character minimum.
		if (resultCode==RESULT_OK) {
			DebugManager.printlni(TAG, "********onActivityResult**********");
			//注册或找回密码后自动填入并登录
			if (!TextUtils.isEmpty(BaseMessage.password)) {
				login_password.setText(BaseMessage.password);
				login_username.setText(BaseMessage.register_number);
				getCode();
			}
		}
	}



	/**
	 * Sends a POST with HTTP credentials for any auth scope and returns the body with line breaks
	 * removed; for example, the lines "{" and "}" give "{}". Any exception is logged and null is
	 * returned.
	 */
	public static String invoke(String url,String uid,String password){  

		String result = null;
		try {  
			HttpPost httpPost = new HttpPost(url);  
			DefaultHttpClient httpClient = new DefaultHttpClient();  
			try {

			//设置用户名，密码  
			BasicCredentialsProvider bcp = new BasicCredentialsProvider();  
			bcp.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(uid, password));  
			httpClient.setCredentialsProvider(bcp);  

			HttpResponse httpResponse = httpClient.execute(httpPost);  
			//获取返回数据  
			StringBuilder json_builder = new StringBuilder();  
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));  
			try {

			String temp = reader.readLine();  
			while (temp != null) {  
				json_builder.append(temp);  
				temp = reader.readLine();  
			}  
			} finally {
				// Closes the reader even if reading fails; the outer finally then shuts down the
				// connection manager, so each call releases its own client.
				reader.close();
			}
			result = json_builder.toString();  
			Log.d(TAG, "result is ( " + result + " )");  
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		} catch (Exception e) {  
			Log.e(TAG, e.toString());  
		}  
		Log.d(TAG, "over");  
		return result;  
	}  
}
