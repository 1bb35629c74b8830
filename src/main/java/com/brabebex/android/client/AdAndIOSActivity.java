/*
 * Same WebView page shell as the ad screen, but the address comes from the source_url extra. Both
 * that address and every clicked link pass through isWebUrl, so only http and https pages ever
 * load. The return button and the Back key walk history, the close text finishes, and load errors
 * show the no-content layout.
 */
package com.brabebex.android.client;

import android.net.Uri;
import android.os.Bundle;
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

import com.android.volley.RequestQueue;

public class AdAndIOSActivity extends MSubActivity implements OnClickListener {
	private static final String TAG = "AdActivity";
	protected WebView mWebView;
	private static final String APP_CACAHE_DIRNAME = "/webcache"; // H5缓存文件夹
	private LinearLayout ll_nocontent;
	private ImageView button_busdetail_Return;
	private TextView mCloseTv;
	private String source_url = "";
	private String mTitle = "";
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG, "====================onCreate");
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_webview);
		TextView title = (TextView) findViewById(R.id.me_ti);
		mTitle = getIntent().getStringExtra("AD_DES");
		source_url = getIntent().getStringExtra("source_url");
		button_busdetail_Return = (ImageView) findViewById(R.id.button_busdetail_Return);
		mCloseTv = (TextView) findViewById(R.id.tv_close);
		mCloseTv.setVisibility(View.VISIBLE);
		button_busdetail_Return.setVisibility(View.VISIBLE);
		mWebView = (WebView) findViewById(R.id.wv_myWebView);
		// A null or non-web source_url, such as "tel:123", leaves the view without a page.
		if (isWebUrl(source_url)) {
			mWebView.loadUrl(source_url);
		}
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
		String appCacheDir = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		DebugManager.printlni(TAG, "cacheDirPath=" + appCacheDir);
		mWebView.getSettings().setDatabasePath(appCacheDir);
		mWebView.getSettings().setAppCachePath(appCacheDir);
		mWebView.getSettings().setAppCacheEnabled(true);// 应用可以有缓存

		mWebView.setWebViewClient(new WebViewClient() {
			// override the method to make links go within the app instead of
			// launching an external app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isWebUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Stops and blanks the failed page, then replaces the WebView with ll_nocontent.
				view.stopLoading();
				view.clearView();
				mWebView.setVisibility(View.GONE);
				ll_nocontent.setVisibility(View.VISIBLE);
			}
		});
		webSettings.setAllowFileAccess(true);// 設置可以訪問文件
		button_busdetail_Return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back in history only; it never closes the activity.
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
		// Back goes back a page when possible, else closes, and the event is always consumed.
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

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
