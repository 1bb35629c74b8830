package com.brabebex.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.brabebex.bus.BusLineDitalActivity;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁：列出所选城市的地铁线路（默认当前定位城市），点击线路进入线路详情（两个方向）。
 */
public class SubwayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		BusLineSearch.OnBusLineSearchListener {
	private static final String TAG = "SubwayActivity";
	private TextView tv_subway_city;
	private TextView textview_subway_empty;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private List<BusLineItem> lines = new ArrayList<BusLineItem>();
	private String[] cityNames;
	private String[] cityCodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subway);
		ImageView imageview_subway_back = (ImageView) findViewById(R.id.imageview_subway_back);
		tv_subway_city = (TextView) findViewById(R.id.tv_subway_city);
		textview_subway_empty = (TextView) findViewById(R.id.textview_subway_empty);
		listView = (ListView) findViewById(R.id.listview_subway_line);
		imageview_subway_back.setOnClickListener(this);
		tv_subway_city.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		cityNames = getResources().getStringArray(R.array.subway_city_list);
		cityCodes = getResources().getStringArray(R.array.subway_citycode_list);
		// 默认当前定位城市，不在列表中时取第一个城市
		int index = 0;
		for (int i = 0; i < cityCodes.length; i++) {
			if (cityCodes[i].equals(LocationUtil.cityCode)) {
				index = i;
				break;
			}
		}
		searchLines(index);
	}

	private void searchLines(int index) {
		tv_subway_city.setText(cityNames[index]);
		lines.clear();
		adapter.clear();
		textview_subway_empty.setVisibility(View.GONE);
		BusLineQuery query = new BusLineQuery(getString(R.string.subway_keyword),
				BusLineQuery.SearchType.BY_LINE_NAME, cityCodes[index]);
		query.setPageSize(10);
		query.setPageNumber(0);
		BusLineSearch busLineSearch = new BusLineSearch(this, query);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();
		DebugManager.printlni(TAG, "search subway " + cityNames[index]);
	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		if (result != null && result.getBusLines() != null) {
			for (BusLineItem line : result.getBusLines()) {
				lines.add(line);
				adapter.add(line.getBusLineName());
			}
		}
		if (lines.isEmpty()) {
			textview_subway_empty.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BusLineItem line1 = lines.get(position);
		BusLineItem line2 = null;
		// 同名的另一条即反方向
		for (int i = 0; i < lines.size(); i++) {
			if (i != position && MyBusLineItem.MyGetBusLineName(lines.get(i).getBusLineName())
					.equals(MyBusLineItem.MyGetBusLineName(line1.getBusLineName()))) {
				line2 = lines.get(i);
				break;
			}
		}
		Intent intent = new Intent(this, BusLineDitalActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("line1", line1);
		intent.putExtra("line2", line2);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_subway_back:
			finish();
			break;
		case R.id.tv_subway_city:
			new AlertDialog.Builder(this).setTitle(R.string.subway_choice_city)
					.setItems(cityNames, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							searchLines(which);
						}
					}).show();
			break;
		}
	}
}
