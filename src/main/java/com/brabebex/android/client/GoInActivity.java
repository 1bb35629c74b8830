/*
 * A menu screen with three entries that open the bus, subway and bus-arrival activities, plus a
 * back arrow that closes it. Only the bus entry is gated: it opens only once
 * BMapApiDemoApp.currlocation has been set, and otherwise shows a toast. The back key is also
 * handled here so that it closes the activity.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabebex.bus.BusActivity;

public class GoInActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "GoInActivity";
	private ImageView back_up;
	private RelativeLayout busin,subin,timein;	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_goin);
		back_up				=(ImageView)findViewById(R.id.back_upp);
		busin					=(RelativeLayout)findViewById(R.id.busin);
		subin					=(RelativeLayout)findViewById(R.id.subin);
		timein				=(RelativeLayout)findViewById(R.id.timein);
		back_up.setOnClickListener(this);
		busin.setOnClickListener(this);
		subin.setOnClickListener(this);
		timein.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.back_upp:
			finish();
			break;
		case R.id.busin:
			// The bus screen is the only destination that depends on a known location. Subway and
			// bus-arrival open regardless of location.
			if(BMapApiDemoApp.currlocation == null){
				Toast.makeText(GoInActivity.this, "尚未定位成功，请稍后再试！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(this, BusActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.subin:
			Intent intent1 = new Intent();
			intent1.setClass(this, SubwayActivity.class);
			startActivity(intent1);
			break;
		case R.id.timein:
			Intent  intent2 = new Intent();
			intent2.setClass(this, BustComeActivity.class);
			startActivity(intent2);
			break;
		
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// The back key closes this activity.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back press of a key repeat calls finish() and returns false. Repeated
		// back events and all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
}
