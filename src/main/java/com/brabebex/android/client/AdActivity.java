/*
 * Shows an ad or service detail page in a WebView. The TYPE extra picks the path, AD_DES supplies
 * the cid, and the host comes from the brabebex.ads system property. A separate Volley request to
 * the carousel detail URL is made, and its response is only logged. The Back key and the return
 * button walk the WebView history, the close text finishes the activity, and a load error swaps
 * the WebView for the no-content layout. onDestroy cancels the tagged requests and stops the queue
 * created in getAdInfoData.
 */
package com.brabebex.android.client;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class AdActivity extends MSubActivity implements OnClickListener {
	private static final String TAG = "AdActivity";
	protected WebView mWebView;
	private static final String APP_CACAHE_DIRNAME = "/webcache"; // H5缓存文件夹
	private LinearLayout ll_nocontent;
	private ImageView button_busdetail_Return;
	private TextView mCloseTv;
	private String mAdUrl = "";
	private String mTitle = "";
	private String mType = "";
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG, "====================onCreate");
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_webview);
		TextView title = (TextView) findViewById(R.id.me_ti);
		mTitle = getIntent().getStringExtra("AD_DES");
		mType = getIntent().getStringExtra("TYPE");
		button_busdetail_Return = (ImageView) findViewById(R.id.button_busdetail_Return);
		mCloseTv = (TextView) findViewById(R.id.tv_close);
		mCloseTv.setVisibility(View.VISIBLE);
		button_busdetail_Return.setVisibility(View.VISIBLE);
		// TYPE must be present, because equals is called on it directly. A value other than "1" or
		// "2" leaves mAdUrl at its initial value.
		if (mType.equals("1")) {
			// cid is appended as-is. For example, AD_DES "12" gives the default host plus
			// index.php?r=default/blove/carouseldetail&cid=12.
			mAdUrl = System.getProperty("brabebex.ads", "http://ads.example/") + "index.php?r=default/blove/carouseldetail&cid=" + mTitle;
		} else if (mType.equals("2")) {
			mAdUrl = System.getProperty("brabebex.ads", "http://ads.example/") + "index.php?r=default/blove/serverdetail&cid=" + mTitle;
		}
		mWebView = (WebView) findViewById(R.id.wv_myWebView);
		// Creates mQueue and always requests the carousel path, whatever TYPE is.
		getAdInfoData(mTitle);
		mWebView.loadUrl(mAdUrl);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);
		// 设置优先加载
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 设置启用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// setDomStorage
		mWebView.getSettings().setDomStorageEnabled(true);
		// 设置可以使用数据库存储
		mWebView.getSettings().setDatabaseEnabled(true);
		ll_nocontent = (LinearLayout) findViewById(R.id.ll_nocontent);
		// The database and the app cache share one directory under the app's files dir.
		String appCacheDir = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		DebugManager.printlni(TAG, "cacheDirPath=" + appCacheDir);
		mWebView.getSettings().setDatabasePath(appCacheDir);
		mWebView.getSettings().setAppCachePath(appCacheDir);
		mWebView.getSettings().setAppCacheEnabled(true);// 应用可以有缓存

		// Every link loads in this same WebView; returning true keeps the system from handing it
		// to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			// override the method to make links go within the app instead of
			// launching an external app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Stops and blanks the page before hiding it, so ll_nocontent is all that stays
				// visible.
				view.stopLoading();
				view.clearView();
				mWebView.setVisibility(View.GONE);
				ll_nocontent.setVisibility(View.VISIBLE);
			}
		});
		webSettings.setAllowFileAccess(true);// 設置可以訪問文件
		// Only steps back in history; unlike the Back key, it does nothing when there is no
		// history.
		button_busdetail_Return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goBack();
			}
		});
		mCloseTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back key: it goes back a page when possible, otherwise it closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		// mQueue is still null if onCreate never reached getAdInfoData.
		if (mQueue != null) {
			mQueue.cancelAll("my-tag");
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void getAdInfoData(String cid) {
		String url_ad_info = System.getProperty("brabebex.ads", "http://ads.example/") + "index.php?r=default/blove/carouseldetail&cid=" + cid;
		Log.i(TAG, "url === " + url_ad_info);
		mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(url_ad_info, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both listeners dismiss the connect dialog; the response body is only logged.
				UIUtil.dismissConnectDialog();
				Log.i(TAG, "response===" + response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.dismissConnectDialog();
			}
		});
		// 10-second timeout, no retries and a backoff multiplier of 0.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
		// The tag must match the one cancelled in onDestroy.
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}
}
