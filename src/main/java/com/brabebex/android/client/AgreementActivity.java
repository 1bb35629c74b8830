/*
 * Shows the user agreement page in a WebView with no title bar. The address comes from the system
 * property brabebex.paycard, or a built-in default when that property is unset.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * 
 * @ClassName: AgreementActivity
 * @Description: 用户使用协议页面
 */
public class AgreementActivity extends Activity {

	private static final String TAG = "AgreementActivity";
	private WebView mWebView;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_agreement);
		mWebView = (WebView) findViewById(R.id.wv_myWebView);
		mWebView.loadUrl(System.getProperty("brabebex.paycard", "https://www.paycard.example/"));
		// Style 0 is View.SCROLLBARS_INSIDE_OVERLAY, so scroll bars draw over the page content.
		mWebView.setScrollBarStyle(0);

	}

}
