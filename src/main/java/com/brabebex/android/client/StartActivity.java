/*
 * Shows a full-screen splash picture and, five seconds later, sends the user on to the user guide
 * or the main screen. onCreate records the screen size, opens the "userInfo" preferences and
 * builds the image view. It then requests the splash picture URL for a city and schedules the
 * routing runnable on mHandler. The picture response stores the URL in preferences and loads it
 * through a lazily created ImageFetcher, falling back to the stored URL on any failure. When a
 * saved token exists, routing first restores that login into shared static state; pressing back
 * drops the pending routing runnable.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obnonia.commonlibs.cache.ImageCache;
import com.obnonia.commonlibs.cache.ImageFetcher;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.LoginUser;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.AssistUtil;
import com.brabebex.util.Const;
import com.brabebex.util.LoginUtils;
import com.brabebex.vo.LoginVo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 * 
 * @ClassName: StartActivity
 * 
 */
public class StartActivity extends Activity {

	public ProgressDialog pBar;
	private static final String TAG = "StartActivity";
	/**
	 * Preferences file "userInfo", read for the ISCHECK flag and the USER_NAME and PASSWORD
	 * entries.
	 */
	private SharedPreferences sp_for_login;
	BMapApiDemoApp app;
	/**
	 * mUserName and mPassWord are filled only when ISCHECK is set; the login success callback
	 * copies mPassWord into BaseMessage.
	 */
	private String mUserName;
	private String mPassWord;
	/**
	 * Stays null until the first loadImage call, so every lifecycle method checks it before use.
	 */
	private ImageFetcher mImageFetcher;

	private ImageView show_iv;
	/**
	 * width and height are set in onCreate before any image loads and become the ImageFetcher's
	 * target size.
	 */
	private int width;
	private int height;
	/**
	 * One Volley queue shared by both request methods, created by whichever runs first and stopped
	 * in onDestroy.
	 */
	private RequestQueue mQueue;
	/**
	 * Created during construction on the main thread, so the delayed routing runnable also runs
	 * there.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG, "====================onCreate");
		// 去掉标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// requestFeature above has to run before any content is added, which is why both window
		// calls come before init adds the image view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DebugManager.printlni(TAG, "屏幕分辨率高度" + dm.heightPixels);
		DebugManager.printlni(TAG, "屏幕分辨率宽度" + dm.widthPixels);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Publishes the screen height into shared static state.
		BaseMessage.phone_heigh = dm.heightPixels;
		sp_for_login = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		app = (BMapApiDemoApp) this.getApplication();
		// init starts the picture request and initView starts the 5 s timer; the two run
		// independently, so routing does not wait for the picture.
		init();
		initView();
	}

	private void init() {
		show_iv = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// No setContentView is called, so this ImageView is the whole content and fills the
		// window.
		addContentView(show_iv, params);
		// Fixed city code, sent as the city query parameter.
		getAdInfoData("110000");
	}

	// 延时跳转到下一界面
	private void initView() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With ISCHECK set, the decision moves to checktoKen, which looks at the stored
				// token rather than the name and password read here.
				if (sp_for_login.getBoolean("ISCHECK", false)) {
					mUserName = sp_for_login.getString("USER_NAME", "");
					mPassWord = sp_for_login.getString("PASSWORD", "");
					checktoKen();
				} else {
					// Without remembered login the stored NFC id is cleared before leaving.
					LoginUtils.setUserNfcId(StartActivity.this, null);
					// A first start goes to the guide with CLEAR_TOP; otherwise it goes to the
					// main screen. Both carry isFromStartActivity=true and finish this screen.
					if (AssistUtil.isFirstStart(StartActivity.this)) {
						Intent intent = new Intent(StartActivity.this,
								UserGuideActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("isFromStartActivity", true);
						startActivity(intent);
						StartActivity.this.finish();
					} else {
						Intent intent = new Intent();
						intent.setClass(StartActivity.this, MainActivity.class);
						intent.putExtra("isFromStartActivity", true);
						startActivity(intent);
						StartActivity.this.finish();
					}
				}
			}
		}, 5000); // 5s后执行
	}

	/**
	 * Restores the session from locally stored values without a network call. This happens only if
	 * the token is non-null and non-empty; otherwise it behaves like the not-remembered branch.
	 */
	private void checktoKen() {
		String token = LoginUtils.getUserToken(StartActivity.this);
		if (token != null && !token.equals("")) {
			BaseMessage.user_id = LoginUtils.getUserId(StartActivity.this);
			LoginUser user = new LoginUser();
			user.setNfcid(LoginUtils.getUserNfcId(StartActivity.this));
			DebugManager.printlni(TAG,
					LoginUtils.getUserNfcId(StartActivity.this));
			// The NFC id, passed through addZero with width 12, becomes the shared pos_id.
			CityRechargeMess.pos_id = SpeciaDataTran.addZero(user.getNfcid(),
					12);
			user.setTelnum(LoginUtils.getUserTel(StartActivity.this));
			BaseMessage.login_phone = LoginUtils.getUserTel(this);
			user.setUserid(LoginUtils.getUserId(StartActivity.this));
			user.setPassword(LoginUtils.getUSER_PASSWORD(StartActivity.this));
			// Makes the rebuilt user the application-wide current user before navigating.
			BMapApiDemoApp.setUser(user);
			Toast.makeText(this, "检测已经登录状态", Toast.LENGTH_LONG).show();
			// The routing that follows is the same in both token branches; only the restored state
			// differs.
			if (AssistUtil.isFirstStart(StartActivity.this)) {
				Intent intent = new Intent(StartActivity.this,
						UserGuideActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isFromStartActivity", true);
				startActivity(intent);
				StartActivity.this.finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, MainActivity.class);
				intent.putExtra("isFromStartActivity", true);
				startActivity(intent);
				StartActivity.this.finish();
			}
		} else {
			LoginUtils.setUserNfcId(StartActivity.this, null);
			if (AssistUtil.isFirstStart(StartActivity.this)) {
				Intent intent = new Intent(StartActivity.this,
						UserGuideActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isFromStartActivity", true);
				startActivity(intent);
				StartActivity.this.finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, MainActivity.class);
				intent.putExtra("isFromStartActivity", true);
				startActivity(intent);
				StartActivity.this.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Passing null clears every pending runnable and message, so routing never starts
			// after the user backs out. The key is still passed to super.
			mHandler.removeCallbacksAndMessages(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 自动登录方法
	private void doLogin(String name, String pwd) {
		CheckMatch cm = new CheckMatch();
		final LoginVo lv = new LoginVo();
		lv.setLoginname(name);
		BaseMessage.login_phone = lv.getLoginname();
		lv.setMchnitid(BaseMessage.commercialId_);
		lv.setPassword(cm.signStrS(cm.signStrS(pwd)));
		lv.setRequestype("UTLG");
		lv.setVerifystring(cm.signStr(lv.getRequestype() + lv.getMchnitid()
				+ lv.getLoginname() + lv.getPassword()));
		try {
			getPhoneMessage(lv);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用登录接口，结果在回调中处理，始终返回null
	 * **/
	public LoginUser getPhoneMessage(final LoginVo lv)
			throws UnsupportedEncodingException {
		// Parameters are appended directly after HttpUser's useUrl, in the order requestype,
		// mchnitid, loginname, password, verifystring.
		String url = new StringBuilder(
				String.valueOf(HttpUser.getInstance().useUrl))
				.append("requestype=").append(lv.getRequestype())
				.append("&mchnitid=").append(lv.getMchnitid())
				.append("&loginname=").append(lv.getLoginname())
				.append("&password=").append(lv.getPassword())
				.append("&verifystring=").append(lv.getVerifystring())
				.toString();
		DebugManager.printlni(TAG, "当前用户登录" + lv.getLoginname());
		AVOSCLloudUtil.loginName = lv.getLoginname();
		// Reuses the queue if getAdInfoData already created it.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						DebugManager.printlni(TAG, "response>>>>>" + response);
						LoginUser user = GetMessageForCharge
								.getLoginUser(response);
						// Backcode "000000" means success and restores the user into shared static
						// state. "000013" shows a wrong name or password message, and any other
						// result, including a null parse, shows a network error.
						if (user != null
								&& "000000".equals(user.getBackcode())) {
							lv.setUserid(user.getUserid());
							BaseMessage.password_recharge = mPassWord;
							// The padded NFC id is stored once and reused below as pos_id.
							BrabeBexBase.nfc_id = SpeciaDataTran.addZero(
									user.getNfcid(), 12);
							AVOSCLloudUtil.loginfo(user);
							Toast.makeText(StartActivity.this, "登录成功",
									Toast.LENGTH_SHORT).show();
							BMapApiDemoApp.setUser(user);
							BaseMessage.user_id = user.getUserid();
							CityRechargeMess.pos_id = BrabeBexBase.nfc_id;
							DebugManager.printlni(TAG, user.getNfcid()
									+ user.getPosid());
							// Set only on the success path.
							Const.LOGIN_CONT = 1;
						} else if (user != null
								&& "000013".equals(user.getBackcode())) {
							Toast.makeText(StartActivity.this, "用户名或密码错误",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(StartActivity.this, "网络错误,请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
						// Every response outcome, success or not, ends on the main screen.
						Intent intent = new Intent();
						intent.setClass(StartActivity.this, MainActivity.class);
						intent.putExtra("isFromStartActivity", true);
						startActivity(intent);
						StartActivity.this.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(StartActivity.this, "网络错误,请稍后重试",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(StartActivity.this, MainActivity.class);
						intent.putExtra("isFromStartActivity", true);
						startActivity(intent);
						StartActivity.this.finish();
					}
				});
		// 2.5 s timeout, zero retries and a zero backoff multiplier, so a slow server goes
		// straight to the error listener.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 2 + 500, 0,
				0.0f));
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
		// Always null; the outcome is delivered only through the callbacks above.
		return null;
	}

	private void getAdInfoData(String city) {
		// The base address comes from the system property brabebex.startpage, with a built-in
		// default.
		String url = System.getProperty("brabebex.startpage", "http://startpage.example/") + "index.php?r=default/app/leaderpage&city="
				+ city;
		DebugManager.printlni(TAG, "url === " + url);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						UIUtil.dismissConnectDialog();
						DebugManager.printlni(TAG, "response===" + response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							int state = json.getInt("state");
							DebugManager.printlni(TAG, "state === " + state);
							// State 1 carries a new picture URL, which is saved and then shown.
							// Any other state shows the server's message and reuses the last saved
							// URL, with R.drawable.start passed as the fallback resource.
							if (state == 1) {
								String pic = json.getString("pic");
								DebugManager.printlni(TAG, "pic === " + pic);
								LoginUtils
										.setStartPicUrl(StartActivity.this, pic);
								loadImage(pic, show_iv, R.drawable.start);
								DebugManager.printlni(TAG,
										"loadImage>>>>>>>>>>>1");
							} else {
								String message = json.getString("message");
								String url = LoginUtils
										.getStartPicUrl(StartActivity.this);
								loadImage(url, show_iv, R.drawable.start);
								DebugManager.printlni(TAG,
										"loadImage>>>>>>>>>>>2");
								Toast.makeText(StartActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							String url = LoginUtils
									.getStartPicUrl(StartActivity.this);
							loadImage(url, show_iv, R.drawable.start);
							DebugManager.printlni(TAG,
									"loadImage>>>>>>>>>>>3");
							UIUtil.dismissConnectDialog();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.dismissConnectDialog();
						String url = LoginUtils
								.getStartPicUrl(StartActivity.this);
						loadImage(url, show_iv, R.drawable.start);
						DebugManager.printlni(TAG, "loadImage>>>>>>>>>>>4");
					}
				});
		// 10 s timeout with no retries; this is longer than the login request's 2.5 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 0,
				0.0f));
		// Both requests share this tag so onDestroy can cancel them together.
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Pending requests are cancelled before the queue is stopped, so no callback touches a
			// destroyed activity.
			mQueue.cancelAll("my-tag");
			mQueue.stop();
		}
		if (mImageFetcher != null) {
			mImageFetcher.closeCache();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the JPushInterface.onResume call in onResume.
		JPushInterface.onPause(this);
		if (mImageFetcher != null) {
			// Pausing stops background image work early and flushes the cache; onResume turns the
			// early exit off again.
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		if (mImageFetcher != null) {
			mImageFetcher.setExitTasksEarly(false);
		}
	}

	/**
	 * Creates the fetcher and cache on first use, then hands the data, target view and fallback
	 * resource to ImageFetcher.
	 */
	public void loadImage(Object data, ImageView imageView, int resid) {
		if (mImageFetcher == null) {
			initCache();
		}
		mImageFetcher.loadImage(data, imageView, resid);
	}

	private void initCache() {
		// Cache parameters under the name "images".
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "images");
		cacheParams.setMemCacheSizePercent(0.25f); // 内存缓存占25%

		// The fetcher is sized to the full screen dimensions recorded in onCreate and fades images
		// in once loaded.
		mImageFetcher = new ImageFetcher(this, width, height);
		mImageFetcher.setImageFadeIn(true);
		mImageFetcher.addImageCache(cacheParams);
	}
}
