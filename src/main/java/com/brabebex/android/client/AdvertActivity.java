/*
 * Shows a web page full screen, taking its address from the launching intent's "url" extra and
 * rolling in with the roll_up animation. Links tapped in the page open in the same WebView, and
 * the back key steps back through that WebView's history before it closes the activity.
 */
package com.brabebex.android.client;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;

/**
 * 
 * @ClassName: AdvertActivity
 * @Description: 广告页面
 */
public class AdvertActivity extends MSubActivity {

	protected WebView mWebView;
	private static final String TAG = "HelpActivity";
	private String errorUrl = "file:///android_asset/error.html";
	private String url = "";
	private long timeout = 5000;// 等待超时
	private Timer timer;
	private String title;
	private TextView tv_loading;
	private ProgressBar pb_webview;
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");

		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout call.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.overridePendingTransition(R.anim.roll_up, R.anim.roll);
		setContentView(R.layout.layer_webview);

		url = getIntent().getStringExtra("url");
		mWebView = (WebView) this.findViewById(R.id.wv_myWebView);
		mWebView.loadUrl(url);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// Without a WebViewClient, a tapped link would be handed to another app instead of staying
		// in this view.
		mWebView.setWebViewClient(new HelloWebViewClient());

	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			// Returning true tells the WebView that this code already handled the navigation.
			return true;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. Other keys fall through to the default handling and
		// return its result.
		boolean retuns = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack())
				mWebView.goBack();
			else
				finish();
		} else {
			retuns = super.onKeyDown(keyCode, event);
		}
		return retuns;
	}
}
