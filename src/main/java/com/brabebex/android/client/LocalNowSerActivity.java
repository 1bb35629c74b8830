package com.brabebex.android.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bellerio.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 生活圈：定位点附近的生活服务。先列出种类（公交站、美食、超市……），选一种后在当前位置 3 公里内
 * 搜索，按距离列出。首页在已登录且已定位时打开。
 */
public class LocalNowSerActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	private static final String TAG = "LocalNowSerActivity";
	private static final int RADIUS = 3000;

	private TextView mHead;
	private ListView mList;
	private String[] mKinds;
	private String mKind = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_list_page);
		setTitle(R.string.start_local_title, true, TITLE_TYPE_IMG, R.drawable.ic_btn_back, false,
				TITLE_TYPE_TEXT, "");
		registerBack();
		mHead = (TextView) findViewById(R.id.start_list_head);
		mList = (ListView) findViewById(R.id.start_list);
		mKinds = getResources().getStringArray(R.array.start_local_kinds);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mKind == null) {
					search(mKinds[position]);
				}
			}
		});
		showKinds();
	}

	private void showKinds() {
		mKind = null;
		mHead.setText(getString(R.string.start_local_where, BMapApiDemoApp.city));
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mKinds));
	}

	private void search(String kind) {
		mKind = kind;
		mHead.setText(getString(R.string.start_local_searching, kind));
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>()));
		AMapLocation location = BMapApiDemoApp.currlocation;
		PoiSearch.Query query = new PoiSearch.Query(kind, "", BMapApiDemoApp.city);
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(),
				location.getLongitude()), RADIUS));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		DebugManager.printlni(TAG, "onPoiSearched " + rCode);
		if (mKind == null || isFinishing()) {
			return;
		}
		ArrayList<String> rows = new ArrayList<String>();
		if (rCode == 0 && result != null && result.getPois() != null) {
			for (PoiItem item : result.getPois()) {
				rows.add(item.getTitle() + "    "
						+ getString(R.string.start_local_distance, item.getDistance()));
			}
		}
		mHead.setText(rows.isEmpty() ? getString(R.string.start_local_none, mKind)
				: getString(R.string.start_local_where, BMapApiDemoApp.city) + " " + mKind);
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
		DebugManager.printlni(TAG, "onPoiItemDetailSearched " + rCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先回到种类列表
		if (keyCode == KeyEvent.KEYCODE_BACK && mKind != null) {
			showKinds();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
