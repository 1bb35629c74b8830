/*
 * Shows the annual-review help page on a portrait-locked screen with no title bar. A WebView with
 * JavaScript enabled loads help6.html under the base address HttpUser.mMyWeb, and the back arrow
 * closes the screen.
 */
package com.brabebex.nianshen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renriro.dosdk.net.HttpUser;

public class NianshenHelpActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NianshenActivity";
	private ImageView one_back;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_helpsy);
		initviews();
	}


	private void initviews() {
			one_back = (ImageView) findViewById(R.id.chat_flip);
			one_back.setOnClickListener(this);
	
			webview=(WebView) findViewById(R.id.web_view);
			//启用javascript   
		    webview.getSettings().setJavaScriptEnabled(true);           
		    //加载需要显示的网页   
		    webview.loadUrl(HttpUser.getInstance().mMyWeb+"dodopalapp/android/help6.html");
		    

		
	}



	@Override
	public void onClick(View v) {
		// Same back-arrow behaviour as the other annual-review screens: finish, with roll_down as
		// the exit animation.
		if (v.getId() == R.id.chat_flip) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		}
	}

}
