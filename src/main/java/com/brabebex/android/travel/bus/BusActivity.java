/*
 * Lists bus lines near a location, filled asynchronously: onCreate shows a loading dialog and asks
 * LocationUtil to search bus stations around the current position, handing it MyHandler so results
 * come back as messages. MSG_ID_GET_BUSLINE_RESULT dismisses the dialog and builds list rows from
 * the shared BusLineInfoList, MSG_ID_ERROR shows an error toast, and MSG_ID_CHOICE_ADDRESS_CLICK
 * carries the row picked in the address dialog. A new address chosen through
 * BusChangeAddressActivity comes back in onActivityResult, which saves it and reruns the search.
 * Swiping a row switches that line's direction text between its two directions.
 */
package com.brabebex.android.travel.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.busline.BusLineItem;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;
import com.brabebex.busvariable.BusLineInfoList;
import com.brabebex.busvariable.MyAddress;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;
import com.brabebex.util.MySharedPreferences;
import com.brabebex.util.SlideCutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The swipe callback of SlideCutListView is used to switch a line's direction, not to remove rows.
 */
public class BusActivity extends Activity implements SlideCutListView.RemoveListener {
	// 展示公交信息的ListView
	private SlideCutListView listView;
	// 各种点击按钮
	private ImageView button_query, button_return, button_funcList1;
	private Button button_funcList;
	// 按钮的监听类
	private MyOnClickListener myOnClickListener;
	// 切换地址的弹出窗口
	private BusChoiceAddressDialog busChoiceAddress;
	// 获取当前位置的类
	private LocationUtil locationUtil;
	// SimpleAdapter适配器的数据集合
	private ArrayList<HashMap<String, Object>> listData = null;
	// SimpleAdapter的适配文件
	private int resource = R.layout.bus_busdetail_adapter;
	/**
	 * This array is parallel to from: the key at from[i] is shown in the view with id to[i], so
	 * both arrays must keep the same order and length.
	 */
	private int[] to = { R.id.textView_lineName, R.id.textView_direction,
			R.id.textView_station, R.id.textView_first, R.id.textView_last };
	private String[] from = { "lineName", "direction", "stationName",
			"firstExpressTime", "lastExpressTime" };
	private MySimpleAdapter simpleAdapter;
	// SharedPreferences
	private MySharedPreferences mySharedPreferences;
	// 最近使用位置的集合
	private ArrayList<MyAddress> myAddresses;
	// 消息机
	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus);

		// 展示未加载处理框
		UIUtil.showConnectDialog(this, "正在努力加载中......");

		// 初始化SharedPreferences
		mySharedPreferences = new MySharedPreferences(this);
		// Loaded only here, so the address dialog built from this list reflects the saved
		// addresses as they were when the activity was created.
		myAddresses = mySharedPreferences.getUserAddress();

		listView = (SlideCutListView) findViewById(R.id.listView_main);
		// 实例化四个按钮，为四个按钮设置监听事件
		button_query = (ImageView) findViewById(R.id.button_bus_query);
		button_return = (ImageView) findViewById(R.id.button_bus_return);
		button_funcList = (Button) findViewById(R.id.button_bus_funclist);
		button_funcList1 = (ImageView) findViewById(R.id.button_bus_funclist1);
		myOnClickListener = new MyOnClickListener();
		button_query.setOnClickListener(myOnClickListener);
		button_return.setOnClickListener(myOnClickListener);
		button_funcList.setOnClickListener(myOnClickListener);
		button_funcList1.setOnClickListener(myOnClickListener);
		// 设置数据加载完成之后发送消息的Handler
		myHandler = new MyHandler();

		// 根据数据加载状态来进行处理
		// 发送数据加载完成的消息
		locationUtil = new LocationUtil(getApplicationContext(), myHandler);

		// 点击事件的处理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BusActivity.this,
						BusLineDitalActivity.class);
				intent.putExtra("type", 1);
				// The tapped position indexes both the forward and reverse lists, which relies on
				// initAdapter having built the rows in the same order as busInfoList.
				intent.putExtra("line1", BusLineInfoList.busInfoList.get(position));
				intent.putExtra("line2", BusLineInfoList.reverseBusInfoList
						.get(position));
				BusActivity.this.startActivity(intent);
			}
		});

		// 侧滑切换方向的监听
		listView.setRemoveListener(BusActivity.this);

		// 切换地址 ListView的初始化
		initChoiceDialog();
		// 开始重新加载当前位置的公交信息
		locationUtil.initPoi(BMapApiDemoApp.currlocation,
				getResources().getString(R.string.bus_busstation));
	}

	// 想要重新关联适配器
	private void initAdapter() {
		// With no lines found, the rows are emptied, as the search emptied the lines they index;
		// the loading dialog has already been dismissed by the handler before this call.
		if (BusLineInfoList.busInfoList == null
				|| BusLineInfoList.size() == 0) {
			if (listData != null) {
				listData.clear();
				simpleAdapter.notifyDataSetChanged();
			}
			return;
		}

		// The same list instance is reused because the adapter keeps a reference to it; clearing
		// and refilling it and then calling notifyDataSetChanged updates the rows.
		if (listData == null) {
			listData = new ArrayList<HashMap<String, Object>>();
		} else {
			listData.clear();
		}

		for (MyBusLineItem busLineItem : BusLineInfoList.busInfoList) {
			HashMap<String, Object> busInfoMap = new HashMap<String, Object>();
			busInfoMap.put("lineName", busLineItem.getBusLineName());
			busInfoMap
					.put("direction",
							getResources().getString(R.string.bus_to)
									+ busLineItem.getTerminalStation()
									+ getResources()
											.getString(R.string.bus_dir));
			busInfoMap.put("stationName", busLineItem.getBusCompany());
			busInfoMap.put("firstExpressTime",
					busLineItem.getFirstBusTimeString());
			busInfoMap.put("lastExpressTime",
					busLineItem.getLastBusTimeString());
			listData.add(busInfoMap);
		}

		// The adapter is created and attached only on the first successful load; later loads just
		// notify it.
		if (simpleAdapter == null) {
			simpleAdapter = new MySimpleAdapter(BusActivity.this, listData,
					resource, from, to);
			listView.setAdapter(simpleAdapter);
		}

		else {
			simpleAdapter.notifyDataSetChanged();
		}
	}

	private void initChoiceDialog() {
		busChoiceAddress = null;
		ArrayList<String> listDatas = getListDatas();
		busChoiceAddress = new BusChoiceAddressDialog(BusActivity.this,
				myHandler, listDatas);
	}

	// 获取列表的显示数据
	private ArrayList<String> getListDatas() {
		ArrayList<String> listDatas = new ArrayList<String>();
		String[] dataStrings = { getResources().getString(R.string.bus_change_address),
				getResources().getString(R.string.bus_nearly_bus),
				getResources().getString(R.string.bus_recent_use_address) };
		for (String dataString : dataStrings)
			listDatas.add(dataString);

		// Entries 0 to 2 are fixed menu items, so saved addresses start at index 3; the handler
		// subtracts the same offset, e.g. row 4 maps to saved address 1.
		for (int i = 3; i < myAddresses.size() + 3; i++) {
			listDatas.add(myAddresses.get(i - 3).location);
		}

		return listDatas;
	}

	/**
	 * 当从切换位置的弹出页面回来的时候需要做出哪些相应的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is done when the chooser was cancelled (result code 0) or returned no intent.
		if (data == null || resultCode == 0)
			return;

		// Missing coordinates fall back to the current location.
		double lat = data.getDoubleExtra("lat",
				BMapApiDemoApp.currlocation.getLatitude());
		double lng = data.getDoubleExtra("lng",
				BMapApiDemoApp.currlocation.getLongitude());
		String location = data.getStringExtra("locationStr");
		// This object only carries the chosen coordinates to initPoi.
		AMapLocation aMapLocation = new AMapLocation(new String());
		aMapLocation.setLatitude(lat);
		aMapLocation.setLongitude(lng);

		MyAddress myAddress = new MyAddress(location, lat, lng);
		DebugManager.printlni("location result address", myAddress.toString());
		// 先保存最新使用的车站信息
		mySharedPreferences.newAddress(myAddress);

		// 展示未加载完成的页面.
		UIUtil.showConnectDialog(this, getResources()
				.getString(R.string.dialog_note_checking));
		// 更新公交信息
		locationUtil.initPoi(aMapLocation, getResources().getString(
				R.string.bus_busstation));
		// 并且更新切换车站的弹出页面的adapter文件
		busChoiceAddress.updateAdapter(location);
	}

	// 处理加载结果与地址切换的消息
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Error message: msg.obj must be non-null, because its text is shown in the toast.
			if (msg.what == LocationUtil.MSG_ID_ERROR) {
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				initAdapter();
			}

			// 更新已经完成
			else if (msg.what == LocationUtil.MSG_ID_GET_LOCATION) {

			}

			// 数据加载完成
			else if (msg.what == LocationUtil.MSG_ID_GET_BUSLINE_RESULT) {
				// 先关闭加载页面
				UIUtil.dismissConnectDialog();
				initAdapter();
			}

			// 公交路线更改地址
			else if (msg.what == LocationUtil.MSG_ID_CHOICE_ADDRESS_CLICK) {
				// The index is the position tapped in the address dialog, laid out as in
				// getListDatas.
				int index = msg.getData().getInt("index");
				// 更改地址
				if (index == 0) {
					Intent intent = new Intent(BusActivity.this,
							BusChangeAddressActivity.class);
					// Request code 0; the chosen address returns through onActivityResult.
					BusActivity.this.startActivityForResult(intent, 0);
				}
				// 重新加载当前定位的公交信息
				else if (index == 1) {
					UIUtil.showConnectDialog(BusActivity.this, getResources()
							.getString(R.string.dialog_note_checking));
					locationUtil.initPoi(BMapApiDemoApp.currlocation,
							getResources().getString(R.string.bus_busstation));
				}
				// 最近使用地址的标题项
				else if (index == 2) {

				}
				// 重新加载公交信息
				else {
					UIUtil.showConnectDialog(BusActivity.this, getResources()
							.getString(R.string.dialog_note_checking));
					// Subtracts the three fixed rows to reach the saved address, using the same
					// offset as getListDatas.
					locationUtil.initPoi(
							mySharedPreferences
									.getUserAddressLatLng(index - 3),
							getResources().getString(R.string.bus_busstation));
				}
			}
		}
	}

	// 按位置交替设置背景色的适配器
	private class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			// Colours repeat every 8 rows, rising from blue_l1 to blue_l5 and back: positions 0 to
			// 7 map to l1, l2, l3, l4, l5, l4, l3, l2, so position 13 (13 % 8 = 5) gets blue_l4.
			switch (position % 8) {
			case 0:
				view.setBackgroundColor(getResources().getColor(
						R.color.blue_l1));
				break;

			case 1:
			case 7:
				view.setBackgroundColor(getResources().getColor(
						R.color.blue_l2));
				break;

			case 2:
			case 6:
				view.setBackgroundColor(getResources().getColor(
						R.color.blue_l3));
				break;

			case 3:
			case 5:
				view.setBackgroundColor(getResources().getColor(
						R.color.blue_l4));
				break;

			case 4:
				view.setBackgroundColor(getResources().getColor(
						R.color.blue_l5));
				break;

			default:
				break;
			}

			return view;
		}
	}

	// 点击事件监听，进入公交查询页面或者返回键返回上一页
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_bus_return:
				BusActivity.this.finish();
				break;

			case R.id.button_bus_query:
				Intent intent = new Intent(BusActivity.this,
						BusQueryActivity.class);
				BusActivity.this.startActivity(intent);
				break;

			case R.id.button_bus_funclist:
			case R.id.button_bus_funclist1:
				// Both function-list controls open the same address dialog.
				busChoiceAddress.show();
				break;

			default:
				break;
			}
		}

	}

	// 侧滑切换路线方向的处理
	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		// The swiped row shows its reverse line when it now shows the forward one, else the forward
		// line.
		String forwardDirection = getResources().getString(R.string.bus_to)
				+ BusLineInfoList.busInfoList.get(position).getTerminalStation()
				+ getResources().getString(R.string.bus_dir);
		BusLineInfoList.isShowReverse = forwardDirection.equals(listData.get(position).get("direction"));
		DebugManager.printlni("BusLineInfoList.isShowReverse",
				BusLineInfoList.isShowReverse ? "true" : "false");

		// 查看当前要改动的选项
		BusLineItem busLineItem;

		// 显示反向路径
		if (BusLineInfoList.isShowReverse) {
			// A line with no reverse route has a null entry here; a toast is shown and the row
			// text is left unchanged.
			busLineItem = BusLineInfoList.reverseBusInfoList.get(position);
			DebugManager.printlni("busLineItem == null", busLineItem == null ? "true" : "false");
			if(busLineItem == null){
				Toast.makeText(BusActivity.this, getResources().getString(R.string.bus_no_reverse), Toast.LENGTH_LONG).show();
				BusLineInfoList.isShowReverse = false;
				return;
			}
		}

		// 显示正向路径
		else {
			busLineItem = BusLineInfoList.busInfoList.get(position);
		}

		// 更新对应线路的方向文字
		for (int i = 0; i < listData.size(); i++) {
			HashMap<String, Object> tempListData = listData.get(i);
			if (tempListData.get("lineName").toString()
					.equals(busLineItem.getBusLineName())) {
				tempListData.put("direction",
						getResources().getString(R.string.bus_to)
								+ busLineItem.getTerminalStation()
								+ getResources().getString(R.string.bus_dir));
				listData.set(i, tempListData);
				simpleAdapter.notifyDataSetChanged();
				break;
			}
		}

	}

}
