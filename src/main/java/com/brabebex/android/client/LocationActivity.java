package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 我的位置：定位一次，显示地址和经纬度，并记在应用里（mLocation、mLatitude、mLongitude）。
 */
public class LocationActivity extends Activity {
	private LocationClient mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity);
		final BMapApiDemoApp app = (BMapApiDemoApp) getApplication();
		final TextView address = (TextView) findViewById(R.id.location_address);
		final TextView point = (TextView) findViewById(R.id.location_point);
		findViewById(R.id.location_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mClient = new LocationClient(this, option);
		mClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				app.mLocation = location.getAddrStr();
				app.mLatitude = location.getLatitude();
				app.mLongitude = location.getLongitude();
				address.setText(location.getAddrStr());
				point.setText(getString(R.string.rest_location_point, location.getLatitude(), location.getLongitude()));
				mClient.stop();
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		mClient.start();
		mClient.requestLocation();
	}

	@Override
	protected void onDestroy() {
		mClient.stop();
		super.onDestroy();
	}
}
