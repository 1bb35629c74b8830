/*
 * Shows the travel home screen and opens the bus or subway page when the matching panel is tapped.
 */
package com.brabebex.android.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brabebex.android.client.R;
import com.brabebex.android.client.SubwayActivity;
import com.brabebex.bus.BusActivity;

/**
 * 出行主页面
 */
public class TravelActivity extends Activity implements View.OnClickListener{
	
	
	
	RelativeLayout layout_bus,layout_subway,layout_realtimeBus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up only after setContentView, because findViewById searches the
		// layout set there.
		setContentView(R.layout.activity_travel);
		
		layout_bus = (RelativeLayout) findViewById(R.id.layout_bus);
		layout_subway = (RelativeLayout) findViewById(R.id.layout_subway);
		layout_realtimeBus = (RelativeLayout) findViewById(R.id.layout_realtime_bus);
		
		layout_bus.setOnClickListener(this);
		layout_subway.setOnClickListener(this);
		layout_realtimeBus.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Each branch finishes this activity after starting the next one, so pressing back on the
		// bus or subway page does not return here.
		if(v.getId() == R.id.layout_bus){ 
			Intent intent = new Intent(this, BusActivity.class);
			startActivity(intent);
			finish();
		} 
		else if(v.getId() == R.id.layout_subway){
			Intent intent = new Intent(this, SubwayActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
