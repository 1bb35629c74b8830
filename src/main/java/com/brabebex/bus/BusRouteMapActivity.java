package com.brabebex.bus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyBusLineItem;

import java.util.ArrayList;

/**
 * 一条公交换乘方案：地图上画出路线（起点"start"、终点"end"、方案"busPath"），下方按顺序列出步行与乘车的每一步。
 */
public class BusRouteMapActivity extends Activity {
	private MapView mMapView;
	private AMap aMap;
	private BusRouteOverlay busRouteOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_route_map);
		BusPath busPath = getIntent().getParcelableExtra("busPath");
		LatLonPoint start = getIntent().getParcelableExtra("start");
		LatLonPoint end = getIntent().getParcelableExtra("end");

		ImageView button_return = (ImageView) findViewById(R.id.button_busroute_return);
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView_route);
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, start, end);
		busRouteOverlay.addToMap();
		busRouteOverlay.zoomToSpan();

		// 每一步：先步行（有步行段时），再乘车
		ArrayList<String> steps = new ArrayList<String>();
		String title = null;
		for (BusStep busStep : busPath.getSteps()) {
			if (busStep.getWalk() != null && busStep.getWalk().getDistance() > 0) {
				steps.add(getString(R.string.bus_route_walk, (int) busStep.getWalk().getDistance()));
			}
			RouteBusLineItem line = busStep.getBusLine();
			if (line != null) {
				String name = MyBusLineItem.MyGetBusLineName(line.getBusLineName());
				steps.add(getString(R.string.bus_route_ride, name,
						line.getDepartureBusStation().getBusStationName(),
						line.getArrivalBusStation().getBusStationName(),
						line.getPassStationNum() + 1));
				title = title == null ? name : title + " -> " + name;
			}
		}
		if (title != null) {
			((TextView) findViewById(R.id.textview_busroute_title)).setText(title);
		}
		ListView listView = (ListView) findViewById(R.id.listview_busroute_step);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, steps));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
