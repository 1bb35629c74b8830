package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

/**
 * 周边的某类地点（extra type）：地图选点模式（extra selectMode 为“地图选点”）搜所选点
 * （poiLat、poiLon，微度）周围，否则搜我的位置周围，列出名称和距离。
 */
public class PoiDetailActivity extends Activity implements PoiSearch.OnPoiSearchListener {
	private static final int RADIUS = 1000; // 搜索半径（米）
	private String mType;
	private String mPlace;
	private TextView mHead;
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_detail);
		findViewById(R.id.poi_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHead = (TextView) findViewById(R.id.poi_detail_head);
		mList = (ListView) findViewById(R.id.poi_detail_list);
		BMapApiDemoApp app = (BMapApiDemoApp) getApplication();
		mType = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.poi_detail_title)).setText(mType);

		double lat = app.mLatitude, lon = app.mLongitude;
		String city = app.mCity;
		mPlace = app.mLocation;
		if (getString(R.string.poi_type_map).equals(getIntent().getStringExtra("selectMode"))) {
			lat = getIntent().getIntExtra("poiLat", 0) / 1E6;
			lon = getIntent().getIntExtra("poiLon", 0) / 1E6;
			city = getIntent().getStringExtra("poiCity");
			mPlace = getIntent().getStringExtra("poiCompleteAdd");
		}
		mHead.setText(getString(R.string.rest_poi_searching, mType));
		PoiSearch.Query query = new PoiSearch.Query(mType, "", city);
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), RADIUS));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		ArrayList<String> rows = new ArrayList<String>();
		if (rCode == 0 && result != null && result.getPois() != null) {
			for (PoiItem item : result.getPois()) {
				rows.add(getString(R.string.rest_poi_row, item.getTitle(), item.getDistance()));
			}
		}
		mHead.setText(rows.isEmpty() ? getString(R.string.rest_poi_none, mType)
				: getString(R.string.rest_poi_found, mPlace == null ? "" : mPlace, mType));
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}
}
