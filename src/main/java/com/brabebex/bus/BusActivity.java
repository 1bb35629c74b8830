/*
 * A screen that lists bus lines near a location and lets the user switch a line's shown direction
 * by swiping it. When created, it shows a loading dialog and asks LocationUtil to search for bus
 * stations around the current location. Results come back as messages to MyHandler, which closes
 * the dialog and rebuilds the rows from the static BusLineInfoList.busInfoList. The address-choice
 * dialog sends its picks through the same handler, and each pick starts another search. A swipe
 * looks up the reverse line at the same index in reverseBusInfoList. Both the return button and
 * the back key go through finish, which opens MainActivity.
 */
package com.brabebex.bus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import com.brabebex.android.client.MainActivity;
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

@SuppressLint("HandlerLeak")
public class BusActivity extends Activity implements SlideCutListView.RemoveListener {

	private MyOnClickListener myOnClickListener;
	private MyHandler myHandler;
	private SlideCutListView listView;
	/**
	 * The rows follow the order of BusLineInfoList.busInfoList, so a list position doubles as an
	 * index into busInfoList and reverseBusInfoList.
	 */
	private ArrayList<HashMap<String, Object>> listData = null;
	
	private MySimpleAdapter simpleAdapter;

	private int resource = R.layout.bus_busdetail_adapter;

	/**
	 * Pairs with "from" by index: the i-th key fills the i-th view id. Both arrays must keep the
	 * same length and order.
	 */
	private int[] to = { R.id.textView_lineName, R.id.textView_direction,
			R.id.textView_station, R.id.textView_first, R.id.textView_last };
	private String[] from = { "lineName", "direction", "stationName",
			"firstExpressTime", "lastExpressTime" };
	
	private Button button_funcList;
	private ImageView button_query;
	private ImageView button_return;
	private ImageView button_funcList1;

	private LocationUtil locationUtil;
	private MySharedPreferences mySharedPreferences;
	private ArrayList<MyAddress> myAddresses;
	private BusChoiceAddressDialog busChoiceAddress;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus);
		// The dialog stays open until MyHandler gets an error or a bus-line result.
		UIUtil.showConnectDialog(this, "正在努力加载中......");
		mySharedPreferences=new MySharedPreferences(BusActivity.this);
		// Loaded once here. getListDatas lists these after three fixed entries, and that offset of
		// 3 is what the handler's index - 3 relies on.
		myAddresses=mySharedPreferences.getUserAddress();
		listView = (SlideCutListView) findViewById(R.id.listView_main);
		button_query = (ImageView) findViewById(R.id.button_bus_query);
		button_return = (ImageView) findViewById(R.id.button_bus_return);
		button_funcList = (Button) findViewById(R.id.button_bus_funclist);
		button_funcList1=(ImageView) findViewById(R.id.button_bus_funclist1);
		myOnClickListener = new MyOnClickListener();
		button_query.setOnClickListener(myOnClickListener);
		button_return.setOnClickListener(myOnClickListener);
		button_funcList.setOnClickListener(myOnClickListener);
		button_funcList1.setOnClickListener(myOnClickListener);
		myHandler = new MyHandler();
		// LocationUtil reports back through this handler. The handler is created on the UI thread,
		// so handleMessage runs there and can touch views.
		locationUtil = new LocationUtil(BusActivity.this, myHandler);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BusActivity.this,
						BusLineDitalActivity.class);
				intent.putExtra("type", 1);
				// The reverse entry at a position can be null, as removeItem checks, so line2 may
				// carry null.
				intent.putExtra("line1", BusLineInfoList.busInfoList.get(position));
				intent.putExtra("line2", BusLineInfoList.reverseBusInfoList.get(position));
				startActivity(intent);
			}
		});
		listView.setRemoveListener(this);
		// Must run after myHandler exists, because the dialog receives it.
		initChoiceDialog();
		locationUtil.initPoi(BMapApiDemoApp.currlocation,
				getResources().getString(R.string.bus_busstation));
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (locationUtil==null) {
			locationUtil=new LocationUtil(BusActivity.this, myHandler);
		}
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_bus_query:
				Intent intent=new Intent(BusActivity.this, BusQueryActivity.class);
				startActivity(intent);
				// Cleared when leaving for the query screen. onResume creates a new instance on
				// return.
				locationUtil=null;
				break;
			case R.id.button_bus_return:
				finish();
				break;
			case R.id.button_bus_funclist:
			case R.id.button_bus_funclist1:
				busChoiceAddress.show();
				break;
			default:
				break;
			}
		}

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The error message's obj must be non-null for toString. initAdapter still runs, so an
			// empty result clears any old rows.
			if (msg.what == LocationUtil.MSG_ID_ERROR) {
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),msg.obj.toString(), Toast.LENGTH_LONG).show();
				initAdapter();
			}else if (msg.what == LocationUtil.MSG_ID_GET_LOCATION) {
				
			}else if (msg.what == LocationUtil.MSG_ID_GET_BUSLINE_RESULT) {
				UIUtil.dismissConnectDialog();
				initAdapter();
			}else if (msg.what == LocationUtil.MSG_ID_CHOICE_ADDRESS_CLICK) {
				// Dialog positions: 0 opens the address-change screen with request code 0; 1
				// searches again at the current location; 2 does nothing; 3 and above map to saved
				// address index - 3, matching the order built in getListDatas.
				int index=msg.getData().getInt("index");
				if (index==0) {
					Intent intent=new Intent(BusActivity.this, BusChangeAddressActivity.class);
					startActivityForResult(intent, 0);
				}else if (index==1) {
					UIUtil.showConnectDialog(BusActivity.this,getResources().getString(R.string.dialog_note_checking));
					locationUtil.initPoi(BMapApiDemoApp.currlocation,
							getResources().getString(R.string.bus_busstation));
				}else if (index==2) {
					
				}else {
					UIUtil.showConnectDialog(BusActivity.this,getResources().getString(R.string.dialog_note_checking));
					locationUtil.initPoi(mySharedPreferences.getUserAddressLatLng(index-3),
							getResources().getString(R.string.bus_busstation));
				}
			}
		}
	}

	/**根据位置信息初始化列表 */
	private void initAdapter() {
		// An empty result empties the rows, as the search emptied the lines they index; the
		// loading dialog has already been closed.
		if (BusLineInfoList.busInfoList != null
				&& BusLineInfoList.size() != 0) {
			// The same list object is refilled in place because the adapter keeps a reference to
			// it. Replacing the list would leave the adapter showing the old one.
			if (listData==null) {
				listData = new ArrayList<HashMap<String, Object>>();
			}else {
				listData.clear();
			}
			for (MyBusLineItem busLineItem : BusLineInfoList.busInfoList) {
				HashMap<String, Object> busInfoMap = new HashMap<String, Object>();
				busInfoMap.put("lineName", busLineItem.getBusLineName());
				// The direction text is prefix + terminal station + suffix. removeItem builds this
				// same string to tell whether a row shows the forward direction.
				busInfoMap.put("direction",getResources().getString(R.string.bus_to)
						+busLineItem.getTerminalStation()+getResources().getString(R.string.bus_dir));
				busInfoMap.put("stationName", busLineItem.getBusCompany());
				busInfoMap.put("firstExpressTime",
						busLineItem.getFirstBusTimeString());
				busInfoMap.put("lastExpressTime",
						busLineItem.getLastBusTimeString());
				listData.add(busInfoMap);
			}
			// The adapter is created and attached only once. Later results only notify it.
			if (simpleAdapter==null) {
				simpleAdapter = new MySimpleAdapter(this, listData, resource,from, to);
				listView.setAdapter(simpleAdapter);
			}else {
				simpleAdapter.notifyDataSetChanged();
			}
		} else if (listData != null) {
			// simpleAdapter is non-null here, because listData is only created in the branch
			// above, which creates the adapter on the same pass.
			listData.clear();
			simpleAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	/**实例化更换地址对话框*/
	private void initChoiceDialog() {
		busChoiceAddress=null;
		ArrayList<String> listDatas=getListDatas();
		busChoiceAddress=new BusChoiceAddressDialog(this, myHandler, listDatas);
	}
	
	/** 获取更换地址数据 */
	private ArrayList<String> getListDatas(){
		ArrayList<String> listDatas=new ArrayList<String>();
		String[] defaultData={getResources().getString(R.string.bus_change_address),getResources().getString(R.string.bus_nearly_bus)
				,getResources().getString(R.string.bus_recent_use_address)};
		for (String tempDate : defaultData) {
			listDatas.add(tempDate);
		}
		// Saved address j lands at dialog position j + 3, after the three fixed entries.
		for (int i = 3; i < myAddresses.size()+3; i++) {
			listDatas.add(myAddresses.get(i-3).location);
		}
		return listDatas;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is done when the change-address screen is cancelled or returns no data.
		if (data==null||resultCode==RESULT_CANCELED) {
			
		}else {
			// When an extra is missing, the matching coordinate of the current location is used,
			// so BMapApiDemoApp.currlocation must be set.
			double lat = data.getDoubleExtra("lat", BMapApiDemoApp.currlocation.getLatitude());
			double lng = data.getDoubleExtra("lng", BMapApiDemoApp.currlocation.getLongitude());
			String location = data.getStringExtra("locationStr");
			// The location object exists only to carry lat and lng into initPoi.
			AMapLocation aMapLocation=new AMapLocation(new String());
			aMapLocation.setLatitude(lat);
			aMapLocation.setLongitude(lng);
			//保存该地址到sharedPreferences
			MyAddress myAddress=new MyAddress(location, lat, lng);
			Log.i("location result address", myAddress.toString());
			mySharedPreferences.newAddress(myAddress);
			UIUtil.showConnectDialog(BusActivity.this,getResources().getString(R.string.dialog_note_checking));
			locationUtil.initPoi(aMapLocation,
					getResources().getString(R.string.bus_busstation));
			// Adds the new address text to the choice dialog so it can be picked again without
			// reopening the screen.
			busChoiceAddress.updateAdapter(location);
		}
	}


	/**
	 * A swipe in either direction toggles the row. If it shows the forward text, it switches to
	 * the reverse line at the same position; otherwise it switches back to forward. When the
	 * reverse line is null, a toast is shown, the flag is reset and the row is left unchanged. The
	 * row to rewrite is the first one whose lineName matches the chosen line, not necessarily the
	 * swiped position.
	 */
	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		//修改数据显示内容
		String forwardDirection=getResources().getString(R.string.bus_to)
				+BusLineInfoList.busInfoList.get(position).getTerminalStation()+getResources().getString(R.string.bus_dir);
		// Compares the row's shown text with the forward text. A match means the row is showing
		// forward now, so the next state is reverse.
		BusLineInfoList.isShowReverse=forwardDirection.equals(listData.get(position).get("direction"));
		Log.i("BusLineInfoList.isShowReverse", BusLineInfoList.isShowReverse?"true":"false");
		BusLineItem busLineItem;
		if (BusLineInfoList.isShowReverse) {
			busLineItem=BusLineInfoList.reverseBusInfoList.get(position);
			Log.i("busLineItem == null", busLineItem==null?"true":"false");
			if (busLineItem==null) {
				Toast.makeText(BusActivity.this, getResources().getString(R.string.bus_no_reverse), Toast.LENGTH_LONG).show();
				BusLineInfoList.isShowReverse=false;
				return ;
			}
		}else {
			busLineItem=BusLineInfoList.busInfoList.get(position);
		}
		for (int i=0; i<listData.size(); i++){
			HashMap<String, Object> tempListData=listData.get(i);
			if (tempListData.get("lineName").toString().equals(busLineItem.getBusLineName())) {
				tempListData.put("direction", getResources().getString(R.string.bus_to)
						+busLineItem.getTerminalStation()+getResources().getString(R.string.bus_dir));
				listData.set(i, tempListData);
				simpleAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public void finish() {
		// Every exit, including the return button and the back key, opens MainActivity with
		// isFromStartActivity set to true before this activity closes.
		Intent mIntent=new Intent(BusActivity.this, MainActivity.class);
		mIntent.putExtra("isFromStartActivity", true);
		startActivity(mIntent);
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeatCount == 0 acts only on the first key-down of a held back key, so finish
		// is not called again by auto-repeat.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shades rows in a repeating cycle of eight: l1, l2, l3, l4, l5, l4, l3, l2. Position 9 gives
	 * 9 % 8 = 1, which is blue_l2.
	 */
	private class MySimpleAdapter extends SimpleAdapter{  
	    //签名由SimpleApater指定  
	    public MySimpleAdapter(Context context,  
	            List<? extends Map<String, ?>> data, int resource,  
	            String[] from, int[] to) {  
	        super(context, data, resource, from, to);  
	    }  
	  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        // The colour is set on every call because recycled views keep the colour of the row
	        // they last showed.
	        View view = super.getView(position, convertView, parent);  
	        switch (position % 8) {
			case 0:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l1));
				break;
			case 1:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l2));
				break;
			case 2:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l3));
				break;
			case 3:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l4));
				break;
			case 4:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l5));
				break;
			case 5:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l4));
				break;
			case 6:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l3));
				break;
			case 7:
				view.setBackgroundColor(getResources().getColor(R.color.blue_l2));
				break;

			default:
				break;
			}
	        return view;  
	    }  
	  
	} 
}
