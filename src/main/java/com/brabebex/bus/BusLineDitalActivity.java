/*
 * Shows one bus line on an AMap map together with a list of its stations. onCreate reads a "line1"
 * BusLineItem, an optional "line2" and an int "type" from the intent extras. It draws line1 as an
 * overlay and fills a Gallery with one entry per direction and a ListView with line1's stations.
 * Picking a Gallery entry redraws the overlay for that direction, tapping a station row recentres
 * the map, and tapping a map marker shows a pop-up marker with its title. When type is 1, the
 * station whose name equals the line's busCompany value is found once, and the list adapter
 * highlights it through the shared currentStationIndex.
 */
package com.brabebex.bus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineDitalActivity extends Activity {
	// 定义控件
	private TextView textview_busLine;
	/**
	 * button_handle is the drawer handle image; the drawer open and close listeners swap its
	 * drawable.
	 */
	private ImageView button_return, button_share, button_handle;
	private Gallery gallery;
	private SlidingDrawer slidingDrawer;
	private ListView listView;
	// 控件监听函数
	private MyOnclickListener myOnclickListener;
	// 地图相关变量
	private Context context;
	private MapView mMapView;
	private AMap aMap;
	private BusLineOverlay busLineOverlay;
	private MyOnMarkerClickListener myOnMarkerClickListener;
	/**
	 * myBusLineItem2 is null when the intent has no "line2" extra; initAdapter then adds only one
	 * Gallery entry.
	 */
	private MyBusLineItem myBusLineItem1, myBusLineItem2;
	// 横向滑动菜单
	private SimpleAdapter adapterTop;
	/**
	 * SimpleAdapter binds fromTop[i] to toTop[i], so these two arrays must keep the same order and
	 * length.
	 */
	private int resourceTop = R.layout.bus_busdetail_businfo_adapter;
	private int toTop[] = { R.id.textView_busquery_detailDirection, R.id.textView_busquery_detailPrice };
	private String fromTop[] = { "direction", "price" };
	private ArrayList<HashMap<String, String>> listDataTop;
	// 站点列表
	private ArrayList<HashMap<String, Object>> listDataButtom;
	private MySimpleAdapter adapterButtom;
	private int resourceButtom = R.layout.bus_busdetail_buttom_adapter;
	private int toButtom[] = { R.id.imageView_busquery_busline, R.id.textView_busquery_busline };
	private String fromButtom[] = { "image", "busStation" };
	// 扩展功能
	private LocationUtil locationUtil;
	/**
	 * myMarker holds the single pop-up marker; each qualifying marker tap removes it and adds a
	 * new one.
	 */
	private Marker myMarker = null;
	private Marker myPostion = null;
	/**
	 * -1 means no station is highlighted; it only changes when type is 1 and a station name
	 * matches.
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

		// 控件监听函数
		myOnclickListener = new MyOnclickListener();
		button_return.setOnClickListener(myOnclickListener);
		button_share.setOnClickListener(myOnclickListener);

		// 取出公交线路数据
		myBusLineItem1 = new MyBusLineItem((BusLineItem) getIntent().getExtras().getParcelable("line1"));
		BusLineItem line2 = (BusLineItem) getIntent().getExtras().getParcelable("line2");
		myBusLineItem2 = line2 == null ? null : new MyBusLineItem(line2);
		textview_busLine.setText(myBusLineItem1.getBusLineName());// 设置名称

		// 取出跳转类型
		type = getIntent().getExtras().getInt("type");

		// 找出名称与 busCompany 字段相同的站点，作为当前站点
		if (type == 1) {
			// The loop stops at the first match, so if stations 2 and 5 both match,
			// currentStationIndex is 2.
			for (int i = 0; i < myBusLineItem1.getBusStations().size(); i++) {
				BusStationItem busStationItem = myBusLineItem1.getBusStations().get(i);
				Log.i("compare", busStationItem.getBusStationName() + " " + myBusLineItem1.getBusCompany());
				if (busStationItem.getBusStationName().equals(myBusLineItem1.getBusCompany())) {
					currentStationIndex = i;
					break;
				}
			}
		}

		// 地图部分
		mMapView = (MapView) findViewById(R.id.bmapView_detail);
		// The MapView must get onCreate with the saved state before getMap is used; onResume,
		// onPause and onDestroy below pass on the remaining lifecycle calls.
		mMapView.onCreate(savedInstanceState);

		myOnMarkerClickListener = new MyOnMarkerClickListener();
		aMap = mMapView.getMap();
		aMap.setOnMarkerClickListener(myOnMarkerClickListener);
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent arg0) {
				Runtime.getRuntime().gc();
			}
		});
		// The first overlay shows line1, which matches Gallery position 0.
		busLineOverlay = new BusLineOverlay(this, aMap, myBusLineItem1);
		busLineOverlay.addToMap();
		busLineOverlay.zoomToSpan();

		// initAdapter reads myBusLineItem1, myBusLineItem2 and, through getView,
		// currentStationIndex, so it must run after they are set.
		initAdapter();

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The old overlay is removed first so only one direction is drawn; without this
				// the overlays would pile up.
				busLineOverlay.removeFromMap();
				// 更新线路覆盖物
				if (position == 0) {
					busLineOverlay = new BusLineOverlay(context, aMap, myBusLineItem1);
				} else {
					// Any position other than 0 uses myBusLineItem2; a second Gallery entry exists
					// only when line2 was supplied.
					busLineOverlay = new BusLineOverlay(context, aMap, myBusLineItem2);
				}
				busLineOverlay.addToMap();
				busLineOverlay.zoomToSpan();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes myBusLineItem1's stations, the same list initAdapter
				// built the rows from.
				LatLonPoint latLonPoint = myBusLineItem1.getBusStations().get(position).getLatLonPoint();
				CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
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

		Runtime.getRuntime().gc();
	}

	@Override
	protected void onDestroy() {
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

	// 功能函数
	private void initAdapter() {
		listDataTop = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> adapterData1 = new HashMap<String, String>();
		adapterData1.put(fromTop[0], myBusLineItem1.getTerminalStation());
		// For first time "06:00" and last time "22:00", the text is the first/last label, then
		// "06:00 - 22:00", then the price label, the basic price and the yuan label.
		adapterData1.put(fromTop[1], getResources().getString(R.string.bus_first_last_bus) + myBusLineItem1.getFirstBusTimeString() + " - " + myBusLineItem1.getLastBusTimeString()
				+ getResources().getString(R.string.bus_price) + myBusLineItem1.getBasicPrice() + getResources().getString(R.string.bus_yuan));
		listDataTop.add(adapterData1);
		if (myBusLineItem2 != null) {
			HashMap<String, String> adapterData2 = new HashMap<String, String>();
			adapterData2.put(fromTop[0], myBusLineItem2.getTerminalStation());
			adapterData2.put(fromTop[1], getResources().getString(R.string.bus_first_last_bus) + myBusLineItem2.getFirstBusTimeString() + " - " + myBusLineItem2.getLastBusTimeString()
					+ getResources().getString(R.string.bus_price) + myBusLineItem2.getBasicPrice() + getResources().getString(R.string.bus_yuan));
			listDataTop.add(adapterData2);
		}
		adapterTop = new SimpleAdapter(this, listDataTop, resourceTop, fromTop, toTop);
		gallery.setAdapter(adapterTop);

		listDataButtom = new ArrayList<HashMap<String, Object>>();
		// The station rows are always built from line1, whichever Gallery entry is selected.
		for (BusStationItem busStation : myBusLineItem1.getBusStations()) {
			HashMap<String, Object> lineInfo = new HashMap<String, Object>();
			// MySimpleAdapter.getView treats this view as a TextView and overwrites its text and
			// background on every row, so whatever this value binds is replaced.
			lineInfo.put(fromButtom[0], R.drawable.ic_launcher);
			// A station whose name equals busCompany gets the walk label, the distance and the
			// metre label appended; other rows show just the name.
			lineInfo.put(
					fromButtom[1],
					busStation.getBusStationName().equals(myBusLineItem1.getBusCompany()) ? busStation.getBusStationName() + getResources().getString(R.string.bus_walk_tile)
							+ myBusLineItem1.getDistance() + getResources().getString(R.string.bus_miter) : busStation.getBusStationName());
			listDataButtom.add(lineInfo);
		}
		adapterButtom = new MySimpleAdapter(this, listDataButtom, resourceButtom, fromButtom, toButtom);
		listView.setAdapter(adapterButtom);
	}

	/**
	 * Tapping any marker other than myPostion or the pop-up itself swaps in one pop-up marker that
	 * shows the tapped marker's title.
	 */
	public class MyOnMarkerClickListener implements AMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Taps on myPostion or on the pop-up itself do nothing, but the event is still
			// consumed below.
			if (!marker.equals(myPostion) && !marker.equals(myMarker)) {
				// 是否存在当前的标记
				if (myMarker != null) {
					myMarker.remove();
				}
				// 更新标记
				View popview = LayoutInflater.from(BusLineDitalActivity.this).inflate(R.layout.marker_pop_singleline, null);
				TextView addrTv = (TextView) popview.findViewById(R.id.show_title);
				addrTv.setText(marker.getTitle());
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(marker.getPosition());
				// An anchor y above 1 puts the anchor point below the icon, so the pop-up sits
				// above the tapped position.
				markerOption.anchor(0.5f, 1.35f);
				markerOption.icon(BitmapDescriptorFactory.fromView(popview));
				myMarker = aMap.addMarker(markerOption);
			}
			// Returning true marks the tap as handled, so the map's default marker-click behaviour
			// does not run.
			return true;
		}
	}

	public class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the return id is matched, and it closes the activity.
			switch (v.getId()) {
			case R.id.button_busdetail_Return:
				BusLineDitalActivity.this.finish();
				break;
			}
		}
	}

	private class MySimpleAdapter extends SimpleAdapter {
		public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The view bound to the "image" key is used as a TextView that shows the station
			// number.
			TextView tv = (TextView) view.findViewById(R.id.imageView_busquery_busline);
			Log.i("location position", position + "," + currentStationIndex);
			// The highlighted row gets the selected background, empty text and the "_1" node
			// drawable. For example, with 10 stations and currentStationIndex 9, it picks node3_1.
			if (position == currentStationIndex && currentStationIndex != -1) {

				view.setBackgroundResource(R.color.blue_down_select);
				tv.setText("");
				if (position == 0) {
					tv.setBackgroundResource(R.drawable.node1_1);
				} else if (listDataButtom != null && position == (listDataButtom.size() - 1)) {
					tv.setBackgroundResource(R.drawable.node3_1);
				} else {
					tv.setBackgroundResource(R.drawable.node2_1);
				}
			} else {
				// Both branches set the text and both backgrounds because recycled convertViews
				// keep old values. Numbers start at 1, so position 0 shows "1".
				tv.setText(((Integer) (position + 1)).toString());

				view.setBackgroundResource(R.color.nocolor);
				if (position == 0) {
					tv.setBackgroundResource(R.drawable.node1);
				} else if (listDataButtom != null && position == (listDataButtom.size() - 1)) {
					tv.setBackgroundResource(R.drawable.node3);
				} else {
					tv.setBackgroundResource(R.drawable.node2);
				}
			}
			return view;
		}
	}
}
