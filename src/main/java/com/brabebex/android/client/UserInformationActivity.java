/*
 * Profile screen that shows the logged-in user's details and the city found from the device
 * location. onCreate makes sure the application holds a BMapManager, binds the views and click
 * handlers, and either opens the login screen or fills in name, id, phone and card fields. Between
 * onStart and onStop a location listener is registered. Each fix is stored and passed to reverse
 * geocoding, whose callback writes the city label. onDestroy destroys and clears the shared
 * manager, so the next onCreate builds a new one.
 */
package com.brabebex.android.client;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.init.LoginUser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class UserInformationActivity extends MapActivity implements View.OnClickListener{
	private static final String TAG = "UserInformationActivity";
	private TextView username,userid,userphone,usercity,city_name,nfc_id;
	private RelativeLayout trade_type_selector,bing_information,local_city,you_card,change_pos;
	private ImageView back_up;
	private Button right_btn_line;
	private String cityName;
	LoginUser loginser;
	BMapApiDemoApp app;
	private MKSearch mMKSearch;
	/**
	 * Latest fix in degrees under the keys "longitude" and "latitude"; each new location
	 * overwrites both.
	 */
	private HashMap<String, Double> mCurLocation = new HashMap<String, Double>();
	/** 定位监听 */
	private LocationListener mLocationListener = new LocationListener()
	{
	
		@Override
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				try
				{						
					// GeoPoint takes micro-degrees, so degrees are scaled by 1e6 and truncated;
					// for example, 121.5 becomes 121500000.
					int lon = (int) (location.getLongitude() * 1e6);
					int lat = (int) (location.getLatitude() * 1e6);
					mCurLocation.put("longitude", location.getLongitude());
					mCurLocation.put("latitude", location.getLatitude());
					GeoPoint pt = new GeoPoint(lat, lon);					//定位到地址
					// The lookup runs asynchronously and its answer arrives in
					// MySearchListener.onGetAddrResult. mMKSearch is set at the end of onCreate,
					// which runs before onStart registers this listener.
					mMKSearch.reverseGeocode(new GeoPoint(lat, lon));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		//窗口动画打开
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		app = (BMapApiDemoApp)this.getApplication();
		/** 初始化定位服务 */
		if (app.mBMapMan == null) {
			// The manager lives on the application object and is built only when absent; onDestroy
			// sets it back to null.
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(BMapApiDemoApp.mStrKey,new BMapApiDemoApp.MyGeneralListener());
		}
		/** 图层 */
		username = (TextView) findViewById(R.id.user_name);
		userid = (TextView) findViewById(R.id.user_id);
		userphone = (TextView) findViewById(R.id.user_phone);
		city_name = (TextView) findViewById(R.id.city_name);
		nfc_id = (TextView) findViewById(R.id.nfc_id);
		trade_type_selector = (RelativeLayout) findViewById(R.id.trade_type_selector);
		bing_information = (RelativeLayout) findViewById(R.id.bing_information);
		local_city = (RelativeLayout) findViewById(R.id.local_city);
		you_card = (RelativeLayout) findViewById(R.id.you_card);
		change_pos = (RelativeLayout)findViewById(R.id.change_pos);
		back_up = (ImageView) findViewById(R.id.back_up);
		right_btn_line = (Button)findViewById(R.id.right_btn_line);
		/** 点击事件 */
		change_pos.setOnClickListener(this);
		right_btn_line.setOnClickListener(this);
		trade_type_selector.setOnClickListener(this);
		bing_information.setOnClickListener(this);
		local_city.setOnClickListener(this);
		you_card.setOnClickListener(this);
		back_up.setOnClickListener(this);
		/**登入判断 */
		if(BaseMessage.user_id==null){
			// Without a user id the login screen is started, but this activity still finishes its
			// setup below and stays underneath.
			Intent intent = new Intent();
			intent.setClass(UserInformationActivity.this, LoginTrueActivity.class);
			startActivity(intent);
		}else{
			//登入加载数据
			loginser = app.getUser_2();
			if(loginser!=null){
				try {//			 用户名
					// The stored name is URL-encoded UTF-8 and is decoded for display; if decoding
					// throws, the label keeps its layout text.
					username.setText(URLDecoder.decode(loginser.getUsername(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}//			用户账号
				userid.setText(loginser.getUserid());
				userphone.setText(BaseMessage.login_phone);
				// A missing NFC id, or one of twelve zeros, falls back to showing the POS id
				// instead.
				if(loginser.getNfcid()==null || loginser.getNfcid().equals("000000000000")){
					nfc_id.setText(loginser.getPosid());
				}else{
					nfc_id.setText(loginser.getNfcid());
				}
			}
		}
		/** 定位服务 */
		mMKSearch = new MKSearch();
		// The search object has to be initialised with the map manager before reverseGeocode is
		// called from the location listener.
		mMKSearch.init(app.mBMapMan, new MySearchListener());
	}

	/**
 * 搜索检索事件
 *
 */
private class MySearchListener implements MKSearchListener {
		
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			if(iError==0 && result!=null){
				cityName = result.addressComponents.city;
				Bundle data = new Bundle();
				// end is -1 for a null name or one without "市", and the name is then kept whole;
				// for example, "上海市" puts "上海" into data, while the label gets the full cityName.
				int end = cityName == null ? -1 : cityName.lastIndexOf("市");
				data.putString("cityName", end < 0 ? cityName : cityName.substring(0,end));
				city_name.setText(cityName);
			}else{
				// Any nonzero error code or a null result ends up here.
				Toast.makeText(UserInformationActivity.this, "获取地理信息失败", Toast.LENGTH_LONG).show();
				city_name.setText("为定位到当前城市");
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the rows for bound information and bus card only
		// show a toast.
		switch (v.getId()) {
		case R.id.trade_type_selector:
			// Opens phone verification with the extra "regisorfind" set to "seter".
			toGetMobile("seter");
			break;
		case R.id.right_btn_line:
			Intent intent = new Intent();
			intent.setClass(UserInformationActivity.this, MessageReminderActivity.class);
			startActivity(intent);
			break;
		case R.id.bing_information://暂时不支持修改
			Toast.makeText(UserInformationActivity.this, "绑定信息暂时不支持更改", Toast.LENGTH_SHORT).show();
			break;
		case R.id.you_card:
			Toast.makeText(UserInformationActivity.this, "当前城市不支持公交卡下载", Toast.LENGTH_SHORT).show();
			break;
		case R.id.change_pos:
			Intent intent_car = new Intent();
			intent_car.setClass(UserInformationActivity.this, ChangePosActivity.class);
			startActivity(intent_car);
			break;
		case R.id.back_up:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**注册定位事件 */
	private void registerLocationListener()
	{
		// The listener is added before the manager is started, so fixes start reaching it once
		// start runs.
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);//		注册定位事件
		if (app.mBMapMan != null)
		{
			app.mBMapMan.start();
		}
	}
	/**打开定位 */
	@Override
	protected void onStart()
	{
		super.onStart();

		registerLocationListener();
	}

	/**关闭定位 */
	@Override
	protected void onStop()
	{
		super.onStop();

		unRegisterLocationListener();
	}

	/**关闭定位事件 */
	private void unRegisterLocationListener()
	{
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);//取消注册定位事件
		if (app.mBMapMan != null)
		{
			app.mBMapMan.stop();
		}
	}

	/**释放地图管理器 */
	@Override
	protected void onDestroy()
	{
		// Destroying and clearing the shared manager forces the next onCreate to create and init a
		// fresh one.
		if (app.mBMapMan != null)
		{
			app.mBMapMan.destroy();
			app.mBMapMan = null;
		}
		super.onDestroy();
	}

	/** 不显示路线 */
	@Override
	protected boolean isRouteDisplayed()
	{
		// MapActivity requires this method; false reports that no route is displayed.
		return false;
	}
	
	/** 跳转到短信验证 */
	private void toGetMobile(String message){
		Intent intent = new Intent();
		intent.putExtra("regisorfind", message);
		intent.setClass(UserInformationActivity.this, CheakPhoneActivity.class);
		startActivity(intent);
	}
	
}
