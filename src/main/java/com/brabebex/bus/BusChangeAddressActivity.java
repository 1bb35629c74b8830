/*
 * Lets the user pick a place by moving the map or by typing into an autocomplete box, then returns
 * that place to the caller. Startup and map drags start a reverse-geocode lookup through
 * LocationUtil, and typed text starts a suggestion search; both results come back as messages to
 * MyHander. currentLatLng and currentLocation hold the shared selection and are rewritten by each
 * path. A click on the marker or its view finishes the activity with result code 1, carrying
 * "locationStr", "lat" and "lng".
 */
package com.brabebex.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.help.Tip;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;
import com.brabebex.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class BusChangeAddressActivity extends Activity {
	private MapView mMapView;
	private AMap aMap;
	private Context context;

	// view初始化
	private View.OnClickListener mMyOnClickListener;

	/**
	 * The one marker on the map; both placement paths remove the previous marker before adding a
	 * new one.
	 */
	private Marker marker = null;

	private ArrayAdapter<String> arrayAdapter;

	private String[] listdata = new String[5];

	/**
	 * Suggestions from the latest non-empty search, kept in adapter row order; findTip searches it
	 * by name.
	 */
	private List<Tip> tips;

	/**
	 * The first non-empty text change only sets the flags and never searches; isNeedSuggest is
	 * cleared just before each setText from code so that the change it causes is skipped rather
	 * than sent as a search.
	 */
	private boolean isFirst = true;
	private boolean isNeedSuggest = true;

	private LocationUtil locationUtil;

	private MyHander myHander;

	/**
	 * The chosen point, set before each reverse-geocode lookup starts or when a suggestion is
	 * picked, and read when the result is returned.
	 */
	private LatLng currentLatLng;
	private String currentLocation;

	private AutoCompleteTextView autoCompleteTextView;

	private MyOnMapTouchListener mMyOnMapTouchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_change_address);
		context = this;
		// Starts from BMapApiDemoApp.currlocation, so the first lookup and the first marker
		// describe that position.
		currentLatLng = new LatLng(
				BMapApiDemoApp.currlocation.getLatitude(),
				BMapApiDemoApp.currlocation.getLongitude());
		myHander = new MyHander();
		locationUtil = new LocationUtil(this, myHander);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.editText_bus_changeAddress_autocomplete);
		mMapView = (MapView) findViewById(R.id.bmapView1);
		// MapView needs onCreate with the saved state before getMap is used; onResume, onPause and
		// onDestroy below forward the rest of the lifecycle.
		mMapView.onCreate(savedInstanceState);
		mMyOnMapTouchListener = new MyOnMapTouchListener();
		// 获取地图控制权
		aMap = mMapView.getMap();
		// 获取地图触屏监听器
		aMap.setOnMapTouchListener(mMyOnMapTouchListener);
		// 获取地图marker点击监听器
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Gives the same result as MyOnClickListener: code 1 with the place name and
				// coordinates. Returning true consumes the click.
				Intent intent = new Intent();
				intent.putExtra("locationStr",
						currentLocation);
				intent.putExtra("lat",
						currentLatLng.latitude);
				intent.putExtra("lng",
						currentLatLng.longitude);
				BusChangeAddressActivity.this.setResult(1, intent);
				BusChangeAddressActivity.this.finish();
				return true;
			}
		});
		// Resolving the start point posts MSG_ID_GET_REVERSE_GEOCODE_RESULT, which fills the text
		// box and places the first marker.
		locationUtil.initReverseGetGeoCoderSearch(currentLatLng);
		// 初始化view
		mMyOnClickListener = new MyOnClickListener();

		autoCompleteTextView.addTextChangedListener(new MyTextWatcher());
		// 列表项点击事件
		autoCompleteTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Maps the clicked row text back to its Tip by name, so when two tips
						// share a name the first one in tips is used.
						Tip tip = findTip((String) parent
								.getItemAtPosition(position));
						currentLocation = tip.getName();
						currentLatLng = new LatLng(tip
								.getPoint().getLatitude(), tip
								.getPoint().getLongitude());
						// Cleared so that the setText below does not fire a new suggestion search
						// for the chosen name.
						isNeedSuggest = false;
						autoCompleteTextView
								.setText(currentLocation);
						View view1 = View.inflate(context,
								R.layout.bus_map_marker, null);
						TextView tv = (TextView) view1
								.findViewById(R.id.textView_bus_currentLocation);
						tv.setText(currentLocation);
						view1.setOnClickListener(mMyOnClickListener);
						// Same marker steps as the reverse-geocode branch in MyHander: a view with
						// the place name, the old marker removed, and a new one added at
						// currentLatLng.
						if (marker != null) {
							marker.remove();
						}
						MarkerOptions markerOption = new MarkerOptions();
						markerOption
								.position(currentLatLng);
						markerOption.icon(BitmapDescriptorFactory
								.fromView(view1));
						marker = aMap
								.addMarker(markerOption);
					}
				});
	}

	// 文本框输入监听
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Suppose the handler sets "Station A" while isNeedSuggest is false: this change only
			// flips the flag back to true, and the user's next keystroke then reaches
			// initSuggestionSearchForPoi.
			if (!TextUtils.isEmpty(s)) {
				if (isFirst) {
					isFirst = false;
					isNeedSuggest = true;
				} else if (!isNeedSuggest) {
					isNeedSuggest = true;
				} else {
					// Only edits made after the flag has been reset get here, so text set from
					// code never starts a search.
					locationUtil.initSuggestionSearchForPoi(s.toString());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// viewClick监听
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("locationStr",
					currentLocation);
			intent.putExtra("lat", currentLatLng.latitude);
			intent.putExtra("lng",
					currentLatLng.longitude);
			BusChangeAddressActivity.this.setResult(1, intent);
			BusChangeAddressActivity.this.finish();
		}
	}

	// 接收消息
	private class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The handler was created on the main thread in onCreate, so these messages run on
			// that thread and may update views directly.
			super.handleMessage(msg);
			// 地址编码
			if (msg.what == LocationUtil.MSG_ID_GET_REVERSE_GEOCODE_RESULT) {
				// It carries the place name for currentLatLng; the coordinates were set
				// before the lookup was started.
				currentLocation = (String) msg.obj;
				isNeedSuggest = false;
				autoCompleteTextView.setText(currentLocation);
				// 设置Marker
				View view = View.inflate(context, R.layout.bus_map_marker,
						null);
				TextView tv = (TextView) view
						.findViewById(R.id.textView_bus_currentLocation);
				tv.setText(currentLocation);
				view.setOnClickListener(mMyOnClickListener);
				if (marker != null) {
					marker.remove();
				}
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(currentLatLng);
				markerOption.icon(BitmapDescriptorFactory.fromView(view));
				marker = aMap.addMarker(markerOption);
			}
			// 获取输入框智能提示列表
			else if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_POI_RESULT) {
				// It carries the suggestions; tips must stay in the same order as the
				// adapter rows because item clicks index into it by position.
				List<Tip> result = msg.getData().getParcelableArrayList("tips");
				// An empty result leaves the previous tips and dropdown in place.
				if (result.size() != 0) {
					tips = result;
					List<String> listString = new ArrayList<String>();
					for (int i = 0; i < tips.size(); i++) {
						listString.add(tips.get(i).getName());
					}
					// A new adapter for each result replaces the old suggestion list outright.
					ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
							BusChangeAddressActivity.this,
							R.layout.route_inputs, listString);
					autoCompleteTextView.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 地图触点监听
	private class MyOnMapTouchListener implements AMap.OnMapTouchListener {

		@Override
		public void onTouch(MotionEvent event) {
			// Only the finger lift counts, so a drag starts one lookup. The camera target is the
			// map centre, which becomes the new point before the lookup names it.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				currentLatLng = aMap.getCameraPosition().target;
				locationUtil.initReverseGetGeoCoderSearch(currentLatLng);
				Log.i("location", currentLatLng.toString());
			}
		}
	}

	/**
	 * Linear search by exact name that returns the first match, or null when no tip matches.
	 */
	private Tip findTip(String name) {
		for (Tip tip : tips) {
			if (name.equals(tip.getName())) {
				return tip;
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the map view pauses and resumes together with the activity.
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
