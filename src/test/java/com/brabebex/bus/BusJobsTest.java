package com.brabebex.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.GoInActivity;
import com.brabebex.android.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The travel jobs from home tile 2, with the phone at the location stand-in's default (Tian'anmen). */
@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {
	Application app;

	@Before
	public void located() {
		app = RuntimeEnvironment.getApplication();
		idle();
		assertNotNull(BMapApiDemoApp.currlocation);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Tile 2 starts GoInActivity; its bus button starts BusActivity. */
	BusActivity bus() {
		Robolectric.buildActivity(GoInActivity.class, new Intent(app, GoInActivity.class)).setup().get()
				.findViewById(R.id.busin).performClick();
		return next(BusActivity.class);
	}

	BusQueryActivity query(int tab) {
		bus().findViewById(R.id.button_bus_query).performClick();
		BusQueryActivity query = next(BusQueryActivity.class);
		query.findViewById(tab).performClick();
		idle();
		return query;
	}

	/** The texts one row of the list shows in the given views. */
	static List<String> row(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		idle();
	}

	@Test
	public void nearbyListShowsTheLinesAtTheStopsNearTheLocation() {
		ListView list = bus().findViewById(R.id.listView_main);
		assertEquals(2, list.getCount());
		int[] ids = { R.id.textView_lineName, R.id.textView_direction, R.id.textView_station };
		assertEquals(Arrays.asList("1路", "开往四惠枢纽站方向", "天安门西"), row(list, 0, ids));
		assertEquals(Arrays.asList("5路", "开往天桥方向", "天安门西"), row(list, 1, ids));
	}

	@Test
	public void lineSearchShowsTheLineAndItsStations() {
		BusQueryActivity query = query(R.id.button_busquery_busline);
		type(query, R.id.EditText_bus_lineTo, "5路");
		ListView list = query.findViewById(R.id.listview_bus_line_lineList);
		assertEquals(2, list.getCount());
		assertEquals(Arrays.asList("5路(德胜门--天桥)"), row(list, 0, R.id.textView_bus_stationquery_station));
		list.performItemClick(null, 0, 0);
		BusLineDitalActivity line = next(BusLineDitalActivity.class);
		assertEquals("5路", ((TextView) line.findViewById(R.id.textView_busdetail_Title)).getText().toString());
		ListView stations = line.findViewById(R.id.listview_mycontent);
		assertEquals(10, stations.getCount());
		assertEquals(Arrays.asList("德胜门"), row(stations, 0, R.id.textView_busquery_busline));
		assertEquals(Arrays.asList("天桥"), row(stations, 9, R.id.textView_busquery_busline));
	}

	@Test
	public void stationSearchListsTheLinesThroughTheStation() {
		BusQueryActivity query = query(R.id.button_busquery_busstation);
		type(query, R.id.EditText_bus_stationTo, "北京站");
		ListView list = query.findViewById(R.id.listview_bus_station_locationList);
		assertEquals(2, list.getCount());
		assertEquals(Arrays.asList("北京站东"), row(list, 1, R.id.textView_bus_stationquery_station));
		list.performItemClick(null, 1, 1);
		assertEquals(2, list.getCount());
		assertEquals(Arrays.asList("103路"), row(list, 0, R.id.textView_bus_stationquery_station));
		list.performItemClick(null, 0, 0);
		idle();
		BusLineDitalActivity line = next(BusLineDitalActivity.class);
		assertEquals("103路", ((TextView) line.findViewById(R.id.textView_busdetail_Title)).getText().toString());
		// back from the line, the station's lines are still there
		assertEquals(Arrays.asList("103路"), row(list, 0, R.id.textView_bus_stationquery_station));
	}

	@Test
	public void transferQueryBetweenTwoPlacesAnswersARoute() {
		BusQueryActivity query = query(R.id.button_busquery_transfer);
		query.findViewById(R.id.editText_bus_locationTo).requestFocus();
		type(query, R.id.editText_bus_locationTo, "动物园");
		ListView list = query.findViewById(R.id.listview_bus_locationList);
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals(Arrays.asList("1路 -> 22路"), row(list, 0, R.id.textView_bus_transfer_lineContant));
		list.performItemClick(null, 0, 0);
		BusRouteMapActivity route = next(BusRouteMapActivity.class);
		assertEquals("1路 -> 22路", ((TextView) route.findViewById(R.id.textview_busroute_title)).getText().toString());
		ListView steps = route.findViewById(R.id.listview_busroute_step);
		assertEquals(Arrays.asList("乘坐1路，天安门西上车，西单路口东下车，共1站"), row(steps, 1, android.R.id.text1));
		assertEquals(Arrays.asList("乘坐22路，西单路口东上车，动物园下车，共7站"), row(steps, 2, android.R.id.text1));
	}

	@Test
	public void aTransferHistoryRowStillAnswersAfterTextWithNoSuggestions() {
		transferQueryBetweenTwoPlacesAnswersARoute();
		BusQueryActivity query = query(R.id.button_busquery_transfer);
		query.findViewById(R.id.editText_bus_locationTo).requestFocus();
		type(query, R.id.editText_bus_locationTo, "zzzz");
		ListView list = query.findViewById(R.id.listview_bus_locationList);
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals(Arrays.asList("1路 -> 22路"), row(list, 0, R.id.textView_bus_transfer_lineContant));
	}

	@Test
	public void aPlaceWithNoStopNearShowsTheEmptyMessage() {
		// north of the city: no stop within 500 m
		BusActivity bus = bus();
		pick(bus, 0, 39.99, 116.39);
		assertEquals("附近没有找到公交信息", ShadowToast.getTextOfLatestToast());
		// the lines found at the earlier place go with it
		assertEquals(0, lineNames(bus).size());
	}

	// The rules the jobs rest on.

	/** Hands BusActivity a place as BusChangeAddressActivity does, from the address dialog's first row. */
	static void pick(BusActivity bus, int row, double lat, double lng) {
		bus.findViewById(R.id.button_bus_funclist).performClick();
		ListView choices = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listview_bus_index_menu);
		choices.performItemClick(null, row, row);
		idle();
		if (row == 0) {
			shadowOf(bus).receiveResult(shadowOf(bus).getNextStartedActivityForResult().intent, 1,
					new Intent().putExtra("locationStr", "地点" + lat).putExtra("lat", lat).putExtra("lng", lng));
			idle();
		}
	}

	static List<String> lineNames(BusActivity bus) {
		ListView list = bus.findViewById(R.id.listView_main);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(row(list, i, R.id.textView_lineName).get(0));
		}
		return names;
	}

	@Test
	public void aSavedAddressRowSearchesAroundThatAddress() {
		BusActivity bus = bus();
		pick(bus, 0, 39.8995, 116.3975); // 前门
		pick(bus, 0, 39.9385, 116.3385); // 动物园
		pick(bus, 4, 0, 0);
		assertEquals(Arrays.asList("5路"), lineNames(bus));
		// rows list the saved addresses newest first
		pick(bus, 3, 0, 0);
		assertEquals(Arrays.asList("22路", "103路"), lineNames(bus));
	}

	@Test
	public void swipingALineShowsItsOtherDirection() {
		BusActivity bus = bus();
		ListView list = bus.findViewById(R.id.listView_main);
		View first = list.getChildAt(0);
		float y = first.getTop() + first.getHeight() / 2f;
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, first.getWidth() - 5, y, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, first.getWidth() - 5, y, 0));
		assertEquals(Arrays.asList("1路", "开往老山公交场站方向"), row(list, 0, R.id.textView_lineName, R.id.textView_direction));
		// the next row swiped turns by its own direction
		View second = list.getChildAt(1);
		y = second.getTop() + second.getHeight() / 2f;
		list.onTouchEvent(android.view.MotionEvent.obtain(30, 30, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(30, 40, android.view.MotionEvent.ACTION_MOVE, second.getWidth() - 5, y, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(30, 50, android.view.MotionEvent.ACTION_UP, second.getWidth() - 5, y, 0));
		assertEquals(Arrays.asList("开往德胜门方向"), row(list, 1, R.id.textView_direction));
	}

	@Test
	public void aLineNameThatMatchesNothingLeavesTheListEmpty() {
		BusQueryActivity query = query(R.id.button_busquery_busline);
		type(query, R.id.EditText_bus_lineTo, "999路");
		assertEquals(0, ((ListView) query.findViewById(R.id.listview_bus_line_lineList)).getCount());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aLineWithOneDirectionShowsOneDirection() {
		// as BusQueryStationFragment sends a line whose search found one direction only
		Intent intent = new Intent(app, BusLineDitalActivity.class).putExtra("type", 1)
				.putExtra("line1", com.amap.api.services.core.MapData.get().searchLines("5路", "010").get(0))
				.putExtra("line2", (android.os.Parcelable) null);
		BusLineDitalActivity line = Robolectric.buildActivity(BusLineDitalActivity.class, intent).setup().get();
		assertEquals(1, ((android.widget.Gallery) line.findViewById(R.id.gallery)).getCount());
	}
}
