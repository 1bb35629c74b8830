/*
 * Shows one bus line on an AMap map with a station list and a selector between two directions, and
 * marks the device's location. onCreate reads the two lines and a type flag from the launching
 * Intent, draws the first line as an overlay, fills the Gallery and ListView through initAdapter,
 * and wires listeners. The Gallery swaps the overlay between the two lines; list taps move the
 * camera to a station of the first line. Location fixes and camera changes both rebuild the
 * position marker, whose drawn size depends on fix accuracy and the map's metres-per-pixel, so
 * myPostion is the state they share.
 */
package com.brabebex.android.travel.bus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineDitalActivity extends Activity implements
		AMapLocationListener, AMap.OnCameraChangeListener {
	private MapView mMapView;
	private Context context;
	private AMap aMap;
	/**
	 * Holds the one overlay currently on the map; it is removed before each replacement so two
	 * lines never overlap.
	 */
	private BusLineOverlay busLineOverlay;
	private MyOnMarkerClickListener myOnMarkerClickListener;
	private MyBusLineItem myBusLineItem1;
	private MyBusLineItem myBusLineItem2;
	private LocationUtil locationUtil;
	private LocationManagerProxy mLocationManagerProxy;
	private MyOnclickListener myOnclickListener;
	private ImageView button_return;
	private ImageView button_share;
	private TextView textview_busLine;
	private SlidingDrawer slidingDrawer;
	private ImageView button_handle;
	private ListView listView;
	private Gallery gallery;
	private ArrayList<HashMap<String, String>> listDataTop;
	private ArrayList<HashMap<String, Object>> listDataButtom;
	private SimpleAdapter adapterTop;
	private MySimpleAdapter adapterButtom;
	private int resourceTop = R.layout.bus_busdetail_businfo_adapter;
	private int[] toTop = { R.id.textView_busquery_detailDirection,
			R.id.textView_busquery_detailPrice };
	private String[] fromTop = { "direction", "price" };
	private int resourceButtom = R.layout.bus_busdetail_buttom_adapter;
	private int[] toButtom = { R.id.imageView_busquery_busline,
			R.id.textView_busquery_busline };
	private String[] fromButtom = { "image", "busStation" };
	/**
	 * The single popup bubble shown over a tapped marker; replaced on each tap.
	 */
	private Marker myMarker = null;
	/**
	 * Marker for the device position; rebuilt on every fix and every camera change.
	 */
	private Marker myPostion = null;
	/**
	 * Accuracy of the last fix, reused when the position icon is rebuilt on camera changes.
	 */
	private float myPostionAccuracy = 0;
	/**
	 * Row of the first line's station list to highlight; stays -1 (no highlight) unless type is 1
	 * and a station name matches.
	 */
	private int currentStationIndex = -1;
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_dital);

		context = this;
		textview_busLine = (TextView) findViewById(R.id.textView_busdetail_Title);
		button_return = (ImageView) findViewById(R.id.button_busdetail_Return);
		button_share = (ImageView) findViewById(R.id.button_busdetail_Share);
		button_handle = (ImageView) findViewById(R.id.my_image);
		gallery = (Gallery) findViewById(R.id.gallery);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
		listView = (ListView) findViewById(R.id.listview_mycontent);
		myOnclickListener = new MyOnclickListener();
		button_return.setOnClickListener(myOnclickListener);
		button_share.setOnClickListener(myOnclickListener);
		// The extras must carry parcelable "line1" and "line2" and an int "type"; if there are no
		// extras, getExtras() returns null and this line throws.
		myBusLineItem1 = new MyBusLineItem(
				(BusLineItem) getIntent().getExtras().getParcelable("line1"));
		myBusLineItem2 = new MyBusLineItem(
				(BusLineItem) getIntent().getExtras().getParcelable("line2"));
		textview_busLine.setText(myBusLineItem1.getBusLineName());
		type = getIntent().getExtras().getInt("type");
		// Finds the first station whose name equals the line's getBusCompany() value; with no
		// match the index stays -1.
		if (type == 1) {
			for (int i = 0; i < myBusLineItem1.getBusStations().size(); i++) {
				BusStationItem busStationItem = myBusLineItem1.getBusStations()
						.get(i);
				DebugManager.printlni(
						"compare",
						busStationItem.getBusStationName() + " "
								+ myBusLineItem1.getBusCompany());
				if (busStationItem.getBusStationName().equals(
						myBusLineItem1.getBusCompany())) {
					currentStationIndex = i;
					break;
				}
			}
		}

		mMapView = (MapView) findViewById(R.id.bmapView_detail);
		// MapView needs the activity lifecycle forwarded to it (here and in onResume, onPause and
		// onDestroy), otherwise the map neither renders nor releases its resources.
		mMapView.onCreate(savedInstanceState);
		myOnMarkerClickListener = new MyOnMarkerClickListener();

		aMap = mMapView.getMap();
		aMap.setOnMarkerClickListener(myOnMarkerClickListener);
		aMap.setOnCameraChangeListener(this);

		mLocationManagerProxy = LocationManagerProxy
				.getInstance(BusLineDitalActivity.this);
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		// GPS is switched off, so position fixes come only from the network-based provider
		// requested above.
		mLocationManagerProxy.setGpsEnable(false);

		busLineOverlay = new BusLineOverlay(BusLineDitalActivity.this, aMap,
				myBusLineItem1);
		busLineOverlay.addToMap();
		busLineOverlay.zoomToSpan();

		initAdapter();

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Gallery position 0 is the first line and any other position is the second,
				// matching the row order built in initAdapter.
				busLineOverlay.removeFromMap();
				if (position == 0) {
					busLineOverlay = new BusLineOverlay(context, aMap,
							myBusLineItem1);
				} else {
					busLineOverlay = new BusLineOverlay(context, aMap,
							myBusLineItem2);
				}
				busLineOverlay.addToMap();
				busLineOverlay.zoomToSpan();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Always indexes the first line's stations, since the list rows are built only from
			// myBusLineItem1.
			LatLonPoint latLonPoint = myBusLineItem1.getBusStations()
					.get(position).getLatLonPoint();
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()));
			aMap.moveCamera(cameraUpdate);
		}
	});

		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				button_handle.setImageResource(R.drawable.down_handle_1);
			}
		});

		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				button_handle.setImageResource(R.drawable.down_handle_2);
			}
		});
	}


	@Override
	protected void onDestroy() {
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destory();
		super.onDestroy();
		mMapView.onDestroy();
		mMapView = null;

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

	public class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_busdetail_Return:
				BusLineDitalActivity.this.finish();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Builds the two adapters: the Gallery gets one row per direction (terminal station plus
	 * first/last bus times and base price), and the ListView gets one row per station of the first
	 * line.
	 */
	private void initAdapter() {

		listDataTop = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> adapterData1 = new HashMap<String, String>();
		adapterData1.put("direction", myBusLineItem1.getTerminalStation());
		adapterData1.put("price", getResources().getString(R.string.bus_first_last_bus)
				+ myBusLineItem1.getFirstBusTimeString()
				+ " - " + myBusLineItem1.getLastBusTimeString()
				+ getResources().getString(R.string.bus_price)
				+ myBusLineItem1.getBasicPrice()
				+ getResources().getString(R.string.bus_yuan));
		listDataTop.add(adapterData1);
		// The second direction row is added only when myBusLineItem2 is not null, so the Gallery
		// then has one item.
		if (myBusLineItem2 != null) {
			HashMap<String, String> adapterData2 = new HashMap<String, String>();
			adapterData2.put("direction", myBusLineItem2.getTerminalStation());
			adapterData2.put("price",
					getResources().getString(R.string.bus_first_last_bus)
							+ myBusLineItem2.getFirstBusTimeString() + " - "
							+ myBusLineItem2.getLastBusTimeString()
							+ getResources().getString(R.string.bus_price)
							+ myBusLineItem2.getBasicPrice()
							+ getResources().getString(R.string.bus_yuan));
			listDataTop.add(adapterData2);
		}

		adapterTop = new SimpleAdapter(this, listDataTop, resourceTop, fromTop,
				toTop);
		// 创建适配器
		gallery.setAdapter(adapterTop);

		listDataButtom = new ArrayList<HashMap<String, Object>>();
		for (BusStationItem busStation : myBusLineItem1.getBusStations()) {
			HashMap<String, Object> lineInfo = new HashMap<String, Object>();
			lineInfo.put("image", com.brabebex.nianshen.R.drawable.ic_launcher);
			// The station whose name equals getBusCompany() gets the walking distance from
			// getDistance() appended, between the walk and metre strings; all other rows show the
			// bare name.
			lineInfo.put(
					"busStation",
					busStation.getBusStationName().equals(
							myBusLineItem1.getBusCompany())
							? busStation.getBusStationName()
							+ getResources().getString(R.string.bus_walk_tile)
							+ myBusLineItem1.getDistance()
							+ getResources().getString(R.string.bus_miter)
							: busStation.getBusStationName());
			listDataButtom.add(lineInfo);
		}
		adapterButtom = new MySimpleAdapter(this, listDataButtom,
				resourceButtom, fromButtom, toButtom);
		// 创建适配器
		listView.setAdapter(adapterButtom);

	}

	public class MyOnMarkerClickListener implements AMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker arg0) {
			// Taps on the device-position marker and on the bubble itself are ignored; any other
			// marker gets a text bubble with its title.
			if (!arg0.equals(myPostion) && !arg0.equals(myMarker)) {
				if (myMarker != null) {
					myMarker.remove();
				}

				View popview = LayoutInflater.from(BusLineDitalActivity.this)
						.inflate(R.layout.marker_pop_singleline, null);
				TextView addrTv = (TextView) popview
						.findViewById(R.id.show_title);
				addrTv.setText(arg0.getTitle());
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(arg0.getPosition());
				// A vertical anchor of 1.35 lifts the bubble above the tapped marker instead of
				// covering it.
				markerOption.anchor(0.5f, 1.35f);
				markerOption
						.icon(BitmapDescriptorFactory.fromView(popview));
				myMarker = aMap.addMarker(markerOption);

			}

			// Returning true consumes the tap, so the map's own info window and camera move do not
			// run.
			return true;
		}

	}

	/**
	 * Decorates station rows: the first row uses node1 images, the last node3, the rest node2; the
	 * highlighted row uses the "_1" variants, a blue background and no number, while other rows
	 * show their 1-based position.
	 */
	private class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view
					.findViewById(R.id.imageView_busquery_busline);
			DebugManager.printlni("location position", position + ","
					+ currentStationIndex);
			// Example: with 10 stations and currentStationIndex 4, row 4 gets node2_1 and an empty
			// label, and row 9 shows "10" with node3.
			if (position == currentStationIndex && currentStationIndex != -1) {
				view.setBackgroundResource(R.color.blue_down_select);
				tv.setText("");
				if (position == 0) {
					tv.setBackgroundResource(R.drawable.node1_1);
				} else if (listDataButtom != null
						&& position == listDataButtom.size() - 1) {
					tv.setBackgroundResource(R.drawable.node3_1);
				} else {
					tv.setBackgroundResource(R.drawable.node2_1);
				}

			} else {
				tv.setText(String.valueOf(position + 1));
				view.setBackgroundResource(R.color.nocolor);
				if (position == 0) {
					tv.setBackgroundResource(R.drawable.node1);
				} else if (listDataButtom != null
						&& position == listDataButtom.size() - 1) {
					tv.setBackgroundResource(R.drawable.node3);
				} else {
					tv.setBackgroundResource(R.drawable.node2);
				}
			}

			return view;
		}

	}

	/**
	 * This and the three callbacks below satisfy the platform listener interface; only the
	 * AMapLocation overload below acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location arg0) {


	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {


	}

	@Override
	public void onProviderEnabled(String provider) {


	}

	@Override
	public void onProviderDisabled(String provider) {


	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Removes the previous marker first so only one position marker exists.
		if (myPostion != null) {
			myPostion.remove();
		}
		MyPositionView myPositionView = new MyPositionView(
				BusLineDitalActivity.this);
		// Accuracy (the fix's error radius in metres) sets the outer circle; dividing by
		// metres-per-pixel then gives its size on screen.
		myPostionAccuracy = location.getAccuracy();
		myPositionView.setRadius(location.getAccuracy());
		myPositionView
				.setRadiusScale(aMap.getScalePerPixel());
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(new LatLng(location.getLatitude(), location
				.getLongitude()));
		markerOption.icon(BitmapDescriptorFactory.fromView(myPositionView));
		myPostion = aMap.addMarker(markerOption);
		DebugManager.printlni("radius", " " + location.getAccuracy());
	}

	/**
	 * Draws the position icon: an outer ring of radius radius/radiusScale, a filled centre dot of
	 * radius centerRadius with a white edge, and a translucent band between them.
	 */
	class MyPositionView extends View {

		/**
		 * radius is kept between 25 and 300 by the setters; radiusScale is the divisor from map
		 * units to pixels.
		 */
		private float radius = 25;
		private float radiusScale = 1;
		private float strokeWidth = 2;
		private float centerRadius = 20;
		private Paint paint = new Paint();

		public MyPositionView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);

		}

		public MyPositionView(Context context) {
			this(context, null);
		}

		public MyPositionView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		/**
		 * Stores the radius, then clamps it when radius/radiusScale leaves [25, 300]. With
		 * radiusScale 1, an input of 10 becomes 25, 500 becomes 300 and 100 stays 100; a clamp
		 * also resets radiusScale to 1.
		 */
		public void setRadius(float radius_) {
			radius = radius_;
			float scale = radius / radiusScale;
			if (scale < 25) {
				radius_ = 25;
				radiusScale = 1;
			} else if (scale > 300) {
				radius_ = 300;
				radiusScale = 1;
			}
			radius = radius_;
		}

		/**
		 * Accepts a new scale only while radius/scale stays in [25, 300]. Example: radius 100 and
		 * scale 2 give 50, so the scale is kept; scale 10 gives 10, so radius becomes 25 and the
		 * scale falls back to 1.
		 */
		public void setRadiusScale(float scale) {
			radiusScale = scale;
			float scale_ = radius / radiusScale;
			if (scale_ < 25) {
				radius = 25;
				scale = 1;
			} else if (scale_ > 300) {
				radius = 300;
				scale = 1;
			}
			radiusScale = scale;

		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
			paint.setAntiAlias(true);
			// 画外圈
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(radius / radiusScale, radius / radiusScale, radius
					/ radiusScale, paint);
			// 画小圈
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(radius / radiusScale, radius / radiusScale,
					centerRadius, paint);
			// 画小圈白边
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			RectF rectf = new RectF();
			rectf.set(radius / radiusScale - centerRadius, radius
					/ radiusScale - centerRadius, radius / radiusScale
					+ centerRadius, radius / radiusScale + centerRadius);
			canvas.drawArc(rectf, 0, 360, false, paint);
			// 画虚化内圈
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / radiusScale - centerRadius);
			// The band's stroke width equals the gap between the centre dot and the outer ring, so
			// at alpha 100 it fills that gap as a translucent disc.
			paint.setAlpha(100);
			RectF rectf2 = new RectF();
			rectf2.set((radius / radiusScale - centerRadius) / 2, (radius
					/ radiusScale - centerRadius) / 2, radius / radiusScale
					+ (radius / radiusScale + centerRadius) / 2,
					radius / radiusScale + (radius / radiusScale + centerRadius)
							/ 2);
			canvas.drawArc(rectf2, 0, 360, false, paint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width and height are the ring's diameter plus one stroke. Example: radius 25 and
			// scale 1 give 52 by 52 pixels, so the bitmap made from this view fits the whole
			// drawing.
			setMeasuredDimension((int) (radius / radiusScale * 2 + strokeWidth),
					(int) (radius / radiusScale * 2 + strokeWidth));
		}

	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

		// Once a position exists, every camera move rebuilds its icon for the new
		// metres-per-pixel, keeping the old position and replacing the marker.
		if (myPostion != null) {
			MyPositionView myPositionView = new MyPositionView(
					BusLineDitalActivity.this);
			myPositionView.setRadius(myPostionAccuracy);
			myPositionView
					.setRadiusScale(aMap.getScalePerPixel());
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(myPostion.getPosition());
			markerOption
					.icon(BitmapDescriptorFactory.fromView(myPositionView));
			myPostion.remove();
			myPostion = aMap.addMarker(markerOption);
			DebugManager.printlni("scale", " " + aMap.getScalePerPixel());

		}

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

	}

}
