/*
 * Hosts three bus query screens (transfer, line and station) and swaps them as tabs. Each tab
 * button replaces the content of fragment_busquery_func with its fragment, records the choice in
 * funcIndex and calls changeIndex to restyle the tab bar. The three fragments are created once in
 * onCreate and reused on every switch.
 */
package com.brabebex.android.travel.bus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabebex.android.client.R;

public class BusQueryActivity extends Activity {
	Button button_transfer;
	Button button_queryLine;
	Button button_queryStation;
	TextView textView_transfer;
	TextView textView_queryLine;
	TextView textView_queryStation;
	ImageView imageView_return;
	BusQueryLineFragment busQueryLineFragment;
	BusQueryStationFragment busQueryStationFragment;
	BusQueryTransferFragment busQueryTransferFragment;
	
	MyOnClickListener myOnClickListener;
	/**
	 * Selected tab: 1 transfer, 2 line, 3 station; starts at 1.
	 */
	int funcIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_busquery);
		// Each fragment instance is built once and reused, so switching tabs keeps it rather than
		// creating a new one.
		busQueryLineFragment= new BusQueryLineFragment();
		busQueryStationFragment= new BusQueryStationFragment();
		busQueryTransferFragment = new BusQueryTransferFragment();
		button_transfer=(Button) findViewById(R.id.button_busquery_transfer);
		button_queryLine=(Button) findViewById(R.id.button_busquery_busline);
		button_queryStation=(Button) findViewById(R.id.button_busquery_busstation);
		textView_transfer=(TextView) findViewById(R.id.textview_busquery_transfer);
		textView_queryLine=(TextView) findViewById(R.id.textview_busquery_busline);
		textView_queryStation=(TextView) findViewById(R.id.textview_busquery_busstation);
		imageView_return=(ImageView) findViewById(R.id.button_busquery_Return);
		myOnClickListener=new MyOnClickListener();
		button_transfer.setOnClickListener(myOnClickListener);
		button_queryLine.setOnClickListener(myOnClickListener);
		button_queryStation.setOnClickListener(myOnClickListener);
		imageView_return.setOnClickListener(myOnClickListener);
		funcIndex=1;
	}
	/**
	 * tab点击事件类
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Handles the return button and the three tab buttons; funcIndex counts from 1 while
		 * changeIndex counts from 0.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_busquery_Return:
				BusQueryActivity.this.finish();
				break;
			case R.id.button_busquery_transfer:
				getFragmentManager().beginTransaction().replace(R.id.fragment_busquery_func, busQueryTransferFragment)
						.commit();
				funcIndex=1;
				changeIndex(0);
				break;
			case R.id.button_busquery_busline:
				getFragmentManager().beginTransaction().replace(R.id.fragment_busquery_func, busQueryLineFragment)
						.commit();
				funcIndex=2;
				changeIndex(1);
				break;
			case R.id.button_busquery_busstation:
				getFragmentManager().beginTransaction().replace(R.id.fragment_busquery_func, busQueryStationFragment)
						.commit();
				funcIndex=3;
				changeIndex(2);
				break;
			default:
				break;
			}

		}
	}
	/**
	 * Highlights one tab: index 0 transfer, 1 line, 2 station. The chosen button gets blue_l5 text
	 * and a visible indicator; the other two get white text and INVISIBLE indicators, which keep
	 * their space so the bar does not shift. Any other index changes nothing.
	 */
	public void changeIndex(int index){
		switch (index) {
		case 0:
			button_transfer.setTextColor(getResources().getColor(
					R.color.blue_l5));
			textView_transfer.setVisibility(View.VISIBLE);
			button_queryLine.setTextColor(getResources().getColor(
					com.brabebex.nianshen.R.color.white));
			textView_queryLine.setVisibility(View.INVISIBLE);
			button_queryStation.setTextColor(getResources().getColor(
					com.brabebex.nianshen.R.color.white));
			textView_queryStation.setVisibility(View.INVISIBLE);
			break;
		case 1:
			button_queryLine.setTextColor(getResources().getColor(
					R.color.blue_l5));
			textView_queryLine.setVisibility(View.VISIBLE);
			button_transfer.setTextColor(getResources().getColor(
					com.brabebex.nianshen.R.color.white));
			textView_transfer.setVisibility(View.INVISIBLE);
			button_queryStation.setTextColor(getResources().getColor(
					com.brabebex.nianshen.R.color.white));
			textView_queryStation.setVisibility(View.INVISIBLE);
			break;
		case 2:
			button_queryStation.setTextColor(getResources().getColor(
					R.color.blue_l5));
			textView_queryStation.setVisibility(View.VISIBLE);
			button_transfer.setTextColor(getResources().getColor(
					com.brabebex.nianshen.R.color.white));
			textView_transfer.setVisibility(View.INVISIBLE);
			button_queryLine.setTextColor(getResources().getColor(
					com.brabebex.nianshen.R.color.white));
			textView_queryLine.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
}
