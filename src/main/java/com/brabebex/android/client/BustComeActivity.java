package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 公交到站：输入线路名称，选择线路（方向）和所在站点，显示该站在线路上的位置、首末班时间以及当前是否有车驶来。
 */
public class BustComeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		BusLineSearch.OnBusLineSearchListener {
	private EditText editText;
	private TextView textview_info;
	private ArrayAdapter<String> adapter;
	private List<BusLineItem> lines = new ArrayList<BusLineItem>();
	private MyBusLineItem currentLine = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_buscome);
		ImageView imageview_back = (ImageView) findViewById(R.id.imageview_buscome_back);
		editText = (EditText) findViewById(R.id.edittext_buscome_line);
		textview_info = (TextView) findViewById(R.id.textview_buscome_info);
		ListView listView = (ListView) findViewById(R.id.listview_buscome);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		imageview_back.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					BusLineQuery query = new BusLineQuery(s.toString(), BusLineQuery.SearchType.BY_LINE_NAME,
							LocationUtil.cityCode);
					query.setPageSize(10);
					query.setPageNumber(0);
					BusLineSearch busLineSearch = new BusLineSearch(BustComeActivity.this, query);
					busLineSearch.setOnBusLineSearchListener(BustComeActivity.this);
					busLineSearch.searchBusLineAsyn();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		// 只显示与当前输入一致的结果
		if (result == null || !editText.getText().toString().equals(result.getQuery().getQueryString())) {
			return;
		}
		currentLine = null;
		lines.clear();
		adapter.clear();
		for (BusLineItem line : result.getBusLines()) {
			lines.add(line);
			adapter.add(line.getBusLineName());
		}
		textview_info.setText(lines.isEmpty() ? getString(R.string.buscome_no_line) : "");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (currentLine == null) {
			// 选择线路后列出其站点
			currentLine = new MyBusLineItem(lines.get(position));
			adapter.clear();
			for (BusStationItem station : currentLine.getBusStations()) {
				adapter.add(station.getBusStationName());
			}
			adapter.notifyDataSetChanged();
			textview_info.setText(getString(R.string.buscome_choice_station));
		} else {
			String first = currentLine.getFirstBusTimeString();
			String last = currentLine.getLastBusTimeString();
			String info = getString(R.string.buscome_info, currentLine.getBusLineName(),
					currentLine.getTerminalStation(), currentLine.getBusStations().get(position).getBusStationName(),
					position + 1, position, first, last);
			// 首末班时间为 HH:mm 时判断当前是否在运营时段内（末班早于首班即跨过午夜）
			if (first.contains(":") && last.contains(":")) {
				String now = new SimpleDateFormat("HH:mm").format(new Date());
				boolean running = first.compareTo(last) <= 0 ? now.compareTo(first) >= 0 && now.compareTo(last) <= 0
						: now.compareTo(first) >= 0 || now.compareTo(last) <= 0;
				info += "\n" + getString(running ? R.string.buscome_running : R.string.buscome_stopped);
			}
			textview_info.setText(info);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageview_buscome_back) {
			finish();
		}
	}
}
