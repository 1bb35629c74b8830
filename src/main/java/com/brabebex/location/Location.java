/*
 * Builds the location screen that a host embeds through getView: it inflates the layout, sets up a
 * Baidu LocationClient and wires the click handlers. init either looks up a position and shows a
 * list of place categories (handler message 0) or shows the nearby-results panel (message 1).
 * Tapping a category opens PoiDetailActivity with the select mode and the category text. The
 * constructor's order matters, because setListener registers on the client that initLBS creates.
 */
package com.brabebex.location;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.FlipperLayout;
import com.brabebex.android.client.LocationActivity;
import com.brabebex.android.client.MyLocationActivity;
import com.brabebex.android.client.PoiDetailActivity;
import com.brabebex.android.client.R;
import com.brabebex.android.client.RenRenData;

public class Location extends ActivityGroup
{
	private Activity mActivity;
	private BMapManager mapManager = null;
	private BMapApiDemoApp mApplication;
	/**
	 * Static and replaced by each new instance, so the handler and the list listener use the
	 * context of the instance constructed last.
	 */
	private static Context mContext;
	private View mLocation;
	ArrayAdapter<String> adapter; // POI适配器
	ListView poiList; // POI列表
	ArrayAdapter<String> adapterPoi;// POI类型适配器
	private LocationClientOption mOption; // 定位参数选项
	private LocationClient mClient; // 定位SDK的核心类
	LocationListener mLocationListener;
	Intent i;
	/**
	 * Sent as the selectMode extra; message 0 replaces it with the menu_my_loc string.
	 */
	String selectMode = "当前位置";// 当前选择模式，在跳转时传递
	String poiCity, poiDistrict, poiStreet, poiCompleteAdd;
	int poiPickPointLat, poiPickPointLon;
	SharedPreferences currentMsg;
	SharedPreferences.Editor editor;
	MapView mMapView;
	GeoPoint geoPoint;
	MapController mMapController;
	MKSearch mKSearch;
	
	/**
	 * Created without a Looper argument, so it is bound to the constructing thread, and messages
	 * sent from init's worker thread are handled there.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Opens LocationActivity, then fills poiList with 13 fixed category names.
			case 0:
				mContext.startActivity(new Intent(mContext, LocationActivity.class));
				selectMode = mContext.getResources().getString(R.string.menu_my_loc);
				
				String[] arr = new String[] { "快捷酒店", "星级酒店", "医院", "学校", "公交站", "美食", "银行", "超市", "ATM", "加油站", "KFC", "网吧", "公园" };
				// 生成动态数组，加入数据
				adapterPoi = new ArrayAdapter<String>(mContext, R.layout.poi_sortlist_item, R.id.item, arr);
				poiList.setAdapter(adapterPoi);
				poiList.setOnItemClickListener(listItemOnClick);
				break;
				
			case 1:
				// The update is skipped unless all three panel views are set; when it runs it
				// shows the end panel with the number of cached results.
				if (mStart != null && mEnd != null && mCount != null)
				{
					mStart.setVisibility(View.GONE);
					mEnd.setVisibility(View.VISIBLE);
					mCount.setText(RenRenData.mNearByResults.size() + "");
				}
				break;
			default:
				break;
			}
		}
	};

	// 点击POI类型后跳转到详情页
	AdapterView.OnItemClickListener listItemOnClick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{
			i = new Intent(mContext, PoiDetailActivity.class);
			// In this mode nothing is added beyond the common extras below.
			if (mContext.getResources().getString(R.string.menu_my_loc).equals(selectMode))
			{ 
				System.out.println(".........siqub");
			}
			// Only the map mode passes the picked point and its address parts.
			if (mContext.getResources().getString(R.string.poi_type_map).equals(selectMode))
			{
				i.putExtra("poiLat", poiPickPointLat);
				i.putExtra("poiLon", poiPickPointLon);
				i.putExtra("poiCity", poiCity);
				i.putExtra("poiDistrict", poiDistrict);
				i.putExtra("poiStreet", poiStreet);
				i.putExtra("poiCompleteAdd", poiCompleteAdd);
			}
			i.putExtra("selectMode", selectMode);
			// position indexes adapterPoi, so clicks depend on message 0 having set that adapter.
			i.putExtra("type", adapterPoi.getItem(position).toString());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
		}
	};
	private ImageView mFlip;
	private LinearLayout mNearBy;
	private LinearLayout mEnd;
	private ImageView mCheckIn;
	private LinearLayout mStart;
	private Button mCount;

	public Location(BMapApiDemoApp app, Context context, Activity activity)
	{
		mApplication = app;
		mContext = context;
		mActivity = activity;
		mLocation = LayoutInflater.from(context).inflate(R.layout.location, null);
		// initLBS comes first because setListener calls mClient, and findViewById must run before
		// the view listeners are attached.
		initLBS();
		findViewById();
		setListener();
	}
	
	private void findViewById()
	{
		mFlip = (ImageView) mLocation.findViewById(R.id.location_flip);
		mCheckIn = (ImageView) mLocation.findViewById(R.id.location_checkin);
		poiList = (ListView) mLocation.findViewById(R.id.poiList);
	}
	
	private void setListener()
	{
		mFlip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Does nothing until the host calls setOnOpenListener.
				if (mOnOpenListener != null)
				{
					mOnOpenListener.open();
				}
			}
		});
		
		mCheckIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mContext.startActivity(new Intent(mContext, MyLocationActivity.class));
			}
		});
		
		mClient.registerLocationListener(new BDLocationListener()
		{
			@Override
			public void onReceivePoi(BDLocation location)
			{
			}
			
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				// The fix is stored on the application object, which init checks before asking for
				// a new one.
				mApplication.mLocation = location.getAddrStr();
				mApplication.mLatitude = location.getLatitude();
				mApplication.mLongitude = location.getLongitude();				
				// init starts the client only to get a stored position, so one fix is enough.
				mClient.stop();
			}
		});
	}
	
	public void init()
	{
		// With no cached nearby results, a worker thread runs the location step and then posts 0;
		// otherwise 1 is posted at once.
		if (RenRenData.mNearByResults.size() == 0)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// A fresh request happens only when latitude and longitude are both 0 and the
					// address is null.
					if (mApplication.mLatitude == 0 && mApplication.mLongitude == 0
							&& mApplication.mLocation == null)
					{
						mClient.start();
						mClient.requestLocation();
					}
					
					// Sent right after the request is made, without waiting for the fix to arrive.
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
		else
		{
			handler.sendEmptyMessage(1);
		}
	}
	
	private void initLBS()
	{
		// Turns GPS on, uses bd09ll coordinates and the full address, sets a scan span of 100,
		// disables the cache and asks for up to 20 POIs within 1000 with extra info.
		mOption = new LocationClientOption();
		mOption.setOpenGps(true);
		mOption.setCoorType("bd09ll");
		mOption.setAddrType("all");
		mOption.setScanSpan(100);
		mOption.disableCache(true);
		mOption.setPoiNumber(20);
		mOption.setPoiDistance(1000);
		mOption.setPoiExtraInfo(true);
		mClient = new LocationClient(mContext, mOption);
	}
	
	public View getView()
	{
		return mLocation;
	}
	
	private FlipperLayout.OnOpenListener mOnOpenListener;
	
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener)
	{
		this.mOnOpenListener = onOpenListener;
	}
}
