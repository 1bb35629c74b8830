/*
 * Hosts three bus query panels (transfer, line and station) as fragments that are swapped into one
 * container. onCreate creates each fragment once and registers a single click listener on the
 * three tab buttons and the return image. Each tab click replaces the container with its fragment,
 * records funcIndex, and calls changeIndex to recolour the tabs. changeIndex numbers the tabs 0 to
 * 2, while funcIndex numbers them 1 to 3. onCreate adds no fragment itself, so the container
 * changes only when a tab is clicked.
 */
package com.brabebex.bus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabebex.android.client.R;

public class BusQueryActivity extends Activity {
	// 控件定义
	Button button_transfer, button_queryLine, button_queryStation;
	TextView textView_transfer, textView_queryLine, textView_queryStation;
	ImageView button_busdetail_Return;
	MyOnClickListener myOnClickListener;
	// 全局变量
	BusQueryLineFragment busQueryLineFragment;
	BusQueryStationFragment busQueryStationFragment;
	BusQueryTransferFragment busQueryTransferFragment;
	// 功能区，1表示换乘，2表示查询线路，3表示查询站点
	int funcIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_busquery);
		// 初始化碎片
		busQueryLineFragment = new BusQueryLineFragment();
		busQueryStationFragment = new BusQueryStationFragment();
		busQueryTransferFragment = new BusQueryTransferFragment();
		// 初始化控件值
		button_transfer = (Button) findViewById(R.id.button_busquery_transfer);
		button_queryLine = (Button) findViewById(R.id.button_busquery_busline);
		button_queryStation = (Button) findViewById(R.id.button_busquery_busstation);
		button_busdetail_Return = (ImageView) findViewById(R.id.button_busdetail_Return);

		textView_transfer = (TextView) findViewById(R.id.textview_busquery_transfer);
		textView_queryLine = (TextView) findViewById(R.id.textview_busquery_busline);
		textView_queryStation = (TextView) findViewById(R.id.textview_busquery_busstation);

		button_busdetail_Return = (ImageView) findViewById(R.id.button_busdetail_Return);
		// 注册监听事件
		myOnClickListener = new MyOnClickListener();
		button_transfer.setOnClickListener(myOnClickListener);
		button_queryLine.setOnClickListener(myOnClickListener);
		button_queryStation.setOnClickListener(myOnClickListener);
		button_busdetail_Return.setOnClickListener(myOnClickListener);
		// 清理内存
		funcIndex = 1;
		Runtime.getRuntime().gc();
	}

	// 改变颜色变化函数
	public void changeIndex(int index) {
		switch (index) {
		case 0:
			// 换乘界面
			button_transfer.setTextColor(getResources().getColor(R.color.blue_l5));
			textView_transfer.setVisibility(View.VISIBLE);
			button_queryLine.setTextColor(getResources().getColor(R.color.white));
			textView_queryLine.setVisibility(View.INVISIBLE);
			button_queryStation.setTextColor(getResources().getColor(R.color.white));
			textView_queryStation.setVisibility(View.INVISIBLE);
			break;
		case 1:
			// 查询线路
			button_queryLine.setTextColor(getResources().getColor(R.color.blue_l5));
			textView_queryLine.setVisibility(View.VISIBLE);
			button_transfer.setTextColor(getResources().getColor(R.color.white));
			textView_transfer.setVisibility(View.INVISIBLE);
			button_queryStation.setTextColor(getResources().getColor(R.color.white));
			textView_queryStation.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// 查询站点
			button_queryStation.setTextColor(getResources().getColor(R.color.blue_l5));
			textView_queryStation.setVisibility(View.VISIBLE);
			button_transfer.setTextColor(getResources().getColor(R.color.white));
			textView_transfer.setVisibility(View.INVISIBLE);
			button_queryLine.setTextColor(getResources().getColor(R.color.white));
			textView_queryLine.setVisibility(View.INVISIBLE);
			break;
		}
	}

	// 内部类
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_busdetail_Return:
				BusQueryActivity.this.finish();
				break;
			case R.id.button_busquery_transfer:
				// replace swaps out whatever fragment is in the container, and commit schedules
				// the change rather than applying it immediately.
				getFragmentManager().beginTransaction().replace(R.id.fragment_busquery_func, busQueryTransferFragment).commit();
				// funcIndex is one higher than the changeIndex argument for the same tab: here 1
				// pairs with 0.
				funcIndex = 1;
				changeIndex(0);
				break;
			case R.id.button_busquery_busline:
				getFragmentManager().beginTransaction().replace(R.id.fragment_busquery_func, busQueryLineFragment).commit();
				funcIndex = 2;
				changeIndex(1);
				break;
			case R.id.button_busquery_busstation:
				getFragmentManager().beginTransaction().replace(R.id.fragment_busquery_func, busQueryStationFragment).commit();
				funcIndex = 3;
				changeIndex(2);
				break;
			}
		}
	}
}
