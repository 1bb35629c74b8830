package com.brabebex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.brabebex.stubs.LocalServers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tile 4: the service outlets, answered by the cloud-table stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class OutletsTest {
	LBSBranchesActivity outlets;
	ListView list;

	@Before
	public void open() throws Exception {
		LocalServers.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(BMapApiDemoApp.currlocation);
		outlets = Robolectric.buildActivity(LBSBranchesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LBSBranchesActivity.class)).setup().get();
		list = outlets.findViewById(R.id.listview_branch);
		names(6);
	}

	/** Waits for the server's replies until the list shows count rows; returns their names. */
	List<String> names(int count) throws InterruptedException {
		for (int i = 0; i < 2000 && (list.getAdapter() == null || list.getCount() != count); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void theCitysOutletsNearbyAndAFilterNarrowsThem() throws Exception {
		assertEquals("北京市", ((TextView) outlets.findViewById(R.id.textview_city)).getText().toString());
		assertEquals(Arrays.asList("南池子自行车租赁点", "天安门东营业厅", "前门大街充值点", "和平门充值点", "王府井服务网点", "西单营业厅"), names(6));
		outlets.findViewById(R.id.button_filter_bike).performClick();
		assertEquals(Arrays.asList("南池子自行车租赁点", "西单营业厅"), names(2));
	}

	// The rules the job rests on.

	@Test
	public void anotherCityListsItsWholeTable() throws Exception {
		outlets.findViewById(R.id.textview_city).performClick();
		Intent choice = shadowOf(outlets).getNextStartedActivityForResult().intent;
		ChoiceCityActivity city = Robolectric.buildActivity(ChoiceCityActivity.class, choice).setup().get();
		ListView cities = city.findViewById(R.id.listview_choicecity);
		assertEquals(2, cities.getCount());
		cities.performItemClick(null, 1, 1);
		shadowOf(outlets).receiveResult(choice, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals(Arrays.asList("天津站营业厅", "滨江道充值点"), names(2));
		assertEquals("天津市", ((TextView) outlets.findViewById(R.id.textview_city)).getText().toString());
	}

	@Test
	public void withNoOutletNearbyTheFilterAndAnotherCityStillWork() throws Exception {
		double lat = BMapApiDemoApp.currlocation.getLatitude(), lng = BMapApiDemoApp.currlocation.getLongitude();
		BMapApiDemoApp.currlocation.setLatitude(39.5);
		BMapApiDemoApp.currlocation.setLongitude(116.0);
		try {
			ShadowToast.reset();
			outlets = Robolectric.buildActivity(LBSBranchesActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), LBSBranchesActivity.class)).setup().get();
			list = outlets.findViewById(R.id.listview_branch);
			for (int i = 0; i < 2000 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("没有更多网点了~", ShadowToast.getTextOfLatestToast());
			outlets.findViewById(R.id.button_filter_bike).performClick();
			anotherCityListsItsWholeTable();
		} finally {
			BMapApiDemoApp.currlocation.setLatitude(lat);
			BMapApiDemoApp.currlocation.setLongitude(lng);
		}
	}

	@Test
	public void scrollingPastTheLastPageSaysThereAreNoMore() throws Exception {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		outlets.onScrollStateChanged(list, 0);
		for (int i = 0; i < 2000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("没有更多网点了~", ShadowToast.getTextOfLatestToast());
		assertEquals(6, list.getCount());
	}

	@Test
	public void navigationWithoutTheMapAppOffersToInstallIt() throws Exception {
		list.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, outlets.findViewById(R.id.layout_map).getVisibility());
		// the map's tap on the first outlet's marker
		Marker first = ((MapView) outlets.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
		assertEquals("南池子自行车租赁点", first.getTitle());
		outlets.onMarkerClick(first);
		assertEquals("距离您477米", ((TextView) outlets.findViewById(R.id.tv_distance)).getText().toString());
		outlets.findViewById(R.id.layout_navi).performClick();
		assertEquals("您尚未安装高德地图app或app版本过低，点击确认安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
