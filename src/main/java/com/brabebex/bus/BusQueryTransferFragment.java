/*
 * Lets the user choose a start and a destination for a bus-transfer search, by typing with place
 * suggestions, by picking on a separate address screen, or by reusing saved history. It then lists
 * the returned bus routes and opens a map for the chosen one. LocationUtil runs both kinds of
 * search and posts results back to MyHandler, which switches the single ListView between the
 * suggestion adapters and the route adapter; the history adapter is shown first. addressFrom and
 * addressTo hold the coordinates a search actually uses, while the two EditTexts only display
 * names. showMode, isShowResult and index together decide what a list click means.
 */
package com.brabebex.bus;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyAddress;
import com.brabebex.util.LocationUtil;
import com.brabebex.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公交换乘查询
 * */
public class BusQueryTransferFragment extends Fragment {
	public final String className = "BusQueryTransferFragment"; // 当前类名
	private EditText textview_from;
	private EditText textview_to;
	private ListView listView;
	private ImageView button_getLocFrom;
	private ImageView button_getLocTo;
	private ImageView button_clearFrom;
	private ImageView button_clearTo;
	private ImageView button_address_exchange;
	private ImageView imageView_clearHistory;
	private TextView textView_clearHistory;

	private MyAddress addressFrom; // 地点1
	private MyAddress addressTo; // 地点2
	/**
	 * Suggestion tips for each field, kept in the same order as the names added to sugAdapterFrom
	 * and sugAdapterTo, so a clicked row position indexes straight into the matching list.
	 */
	private List<Tip> tipsFrom;
	private List<Tip> tipsTo;

	private ArrayAdapter<String> sugAdapterFrom = null;
	private ArrayAdapter<String> sugAdapterTo = null;

	// 以下是公交换乘查询结果显示界面
	private int resource = R.layout.bus_transfer_adapter; // 具体item显示控件
	/**
	 * Paired by position with from below, so "lineContant" fills the first TextView,
	 * "totalDistance" the second and "statisticsData" the third.
	 */
	private int[] to = new int[] { R.id.textView_bus_transfer_lineContant,
			R.id.textView_bus_transfer_totalDistance,
			R.id.textView_bus_transfer_statisticsData }; // 组件内容(to)和对应字段(from)
	private String[] from = new String[] { "lineContant", "totalDistance",
			"statisticsData" };

	// 以下是查询历史显示界面
	private int resource_history = R.layout.bus_transfer_history_adapter; // 具体item显示控件
	private int[] to_history = new int[] { R.id.editText_bus_history_locationFrom,
			R.id.editText_bus_history_locationTo }; // 组件内容(to)和对应字段(from)
	private String[] from_history = new String[] { "from", "to" };

	private ArrayList<HashMap<String, Object>> listData;// 数据(ListView的数据源)
	private MySimpleAdapter mySimpleAdapter;

	/**
	 * The same list object is handed to historySimpleAdapter, so clearing or refilling it and
	 * calling notifyDataSetChanged updates the history rows without a new adapter.
	 */
	private ArrayList<HashMap<String, String>> searchHistory;// 历史记录
	private SimpleAdapter historySimpleAdapter;

	private MySharedPreferences mySharedPreferences;// 保存历史记录
	private LocationUtil locationUtil;
	private MyHandler myHandler;

	private ArrayList<BusPath> paths;// 公交路线

	/**
	 * Set to 1 in onCreate and to 2 by MyHandler; no shown code sets it back to 1, so after the
	 * first suggestion or route result, clicks no longer treat rows as history entries.
	 */
	private int showMode = 0;// 0-once open,1-history,2-suggestion
	/**
	 * Set by the location buttons and by MyHandler according to which field had focus;
	 * onActivityResult and suggestion clicks read it to decide which address to overwrite.
	 */
	private int index = 1;// 区分from(1)和to(2)
	private boolean isShowHistory = false;// 历史记录显示
	private boolean isShowResult = false;// 结果是否显示
	/**
	 * One-shot flag: set false just before a setText done by code, so the next onTextChanged skips
	 * the suggestion search and sets it back to true.
	 */
	private boolean isNeedSuggest = true;

	private MyTextWatcher myTextWatcher;
	private MyOnItemClickListener myOnItemClickListener;
	private MyOnClickListener myOnClickListener;

	// 私有函数
	// 显示公交线路搜索结果
	private void showResult() {
		// Starts the route search; the routes arrive later in MyHandler as
		// MSG_ID_GET_BUS_ROUTE_RESULT, not as a return value.
		locationUtil.initBusTransPlan(addressFrom.getLatLng(),
				addressTo.getLatLng());
		// A search started from a history row sets isShowHistory to true so the same pair is not
		// stored again; the flag is reset just after, so later searches are saved.
		if (isShowHistory == false) { // 新保存历史数据
			HashMap<String, String> historyHashMap = new HashMap<String, String>();
			historyHashMap.put("from", addressFrom.location);// 第一个地址
			historyHashMap.put("fromLat", String.valueOf(addressFrom.lat));// 第一个地址纬度
			historyHashMap.put("fromLng", String.valueOf(addressFrom.lng));// 第一个地址经度
			historyHashMap.put("to", addressTo.location);// 第二个地址地址
			historyHashMap.put("toLat", String.valueOf(addressTo.lat));// 第二个地址纬度
			historyHashMap.put("toLng", String.valueOf(addressTo.lng));// 第二个地址经度
			mySharedPreferences
					.addToListMap(className, historyHashMap);
		}
		this.isShowHistory = false;
	}

	/*--------------Override Functions------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyHandler myHandler = new MyHandler();
		this.locationUtil = new LocationUtil(getActivity()
				.getApplicationContext(), myHandler);
		this.addressFrom = new MyAddress();
		this.addressTo = new MyAddress();
		this.tipsFrom = new ArrayList<Tip>();
		this.tipsTo = new ArrayList<Tip>();

		// Init "From" Location in Address Item
		this.addressFrom.lat = BMapApiDemoApp.currlocation.getLatitude(); // lat
		this.addressFrom.lng = BMapApiDemoApp.currlocation.getLongitude(); // lng
		this.addressFrom.location = BMapApiDemoApp.currlocation.getAddress(); // address

		this.listData = new ArrayList<HashMap<String, Object>>();// 数据
		this.paths = new ArrayList<BusPath>();

		// initialization the SimpleAdapter
		this.mySharedPreferences = new MySharedPreferences(getActivity());
		this.searchHistory = this.mySharedPreferences
				.getListMap(className);
		this.mySimpleAdapter = new MySimpleAdapter(getActivity(),
				this.listData, this.resource, from, to);// 适配器
		this.historySimpleAdapter = new SimpleAdapter(getActivity(),
				this.searchHistory, this.resource_history, from_history,
				to_history);

		// The list starts on the history adapter (set in onCreateView), so clicks are read as
		// history entries until a result message changes the mode.
		this.showMode = 1;// 初始化显示为历史记录模式
		Runtime.getRuntime().gc(); // JVM 执行垃圾收集
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bus_busquery_transfer, container,
				false);

		this.textview_from = (EditText) view
				.findViewById(R.id.editText_bus_locationFrom);
		this.textview_to = (EditText) view
				.findViewById(R.id.editText_bus_locationTo);
		this.listView = (ListView) view
				.findViewById(R.id.listview_bus_locationList);
		this.button_getLocFrom = (ImageView) view
				.findViewById(R.id.button_bus_locationFrom);
		this.button_getLocTo = (ImageView) view
				.findViewById(R.id.button_bus_locationTo);
		this.button_clearFrom = (ImageView) view
				.findViewById(R.id.button_bus_transfer_clear1);
		this.button_clearTo = (ImageView) view
				.findViewById(R.id.button_bus_transfer_clear2);
		this.button_address_exchange = (ImageView) view
				.findViewById(R.id.button_bus_address_exchange);
		this.imageView_clearHistory = (ImageView) view
				.findViewById(R.id.imageview_bus_transfer_clearhistory);
		this.textView_clearHistory = (TextView) view
				.findViewById(R.id.textview_bus_transfer_clearhistory);

		// Both suggestion adapters start empty and are filled only when MyHandler receives tips.
		this.sugAdapterFrom = new ArrayAdapter<String>(getActivity(),
				R.layout.my_signle_line, R.id.textview_transfer_text1);// listView
		this.sugAdapterTo = new ArrayAdapter<String>(getActivity(),
				R.layout.my_signle_line, R.id.textview_transfer_text1);// listView

		this.myTextWatcher = new MyTextWatcher();
		this.textview_from.addTextChangedListener(myTextWatcher);// add event
		this.textview_to.addTextChangedListener(myTextWatcher);// add event
		this.myOnItemClickListener = new MyOnItemClickListener();
		this.listView.setOnItemClickListener(this.myOnItemClickListener);// add
																			// event
		this.listView.setAdapter(this.historySimpleAdapter);
		this.myOnClickListener = new MyOnClickListener();
		this.button_getLocFrom.setOnClickListener(this.myOnClickListener);// add
																				// event
		this.button_getLocTo.setOnClickListener(this.myOnClickListener);// add
		this.button_clearFrom.setOnClickListener(this.myOnClickListener);// add
		this.button_clearTo.setOnClickListener(this.myOnClickListener);// add																	// event
		this.button_address_exchange.setOnClickListener(this.myOnClickListener);// add																			// event
		this.imageView_clearHistory.setOnClickListener(this.myOnClickListener);
		this.textView_clearHistory.setOnClickListener(this.myOnClickListener);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no Intent comes back, nothing changes. Missing lat or lng extras fall back to the
		// app's current location.
		if (data != null) {
			double lat = data.getDoubleExtra("lat",
					BMapApiDemoApp.currlocation.getLatitude());
			double lng = data.getDoubleExtra("lng",
					BMapApiDemoApp.currlocation.getLongitude());
			String locationStr = data.getStringExtra("locationStr");
			if (this.index == 1) {
				this.addressFrom.lat = lat;
				this.addressFrom.lng = lng;
				this.addressFrom.location = locationStr;
				// Cleared so that the setText below does not start a suggestion search for a name
				// that already has coordinates.
				this.isNeedSuggest = false;
				textview_from.setText(this.addressFrom.location);
			} else {
				this.addressTo.lat = lat;
				this.addressTo.lng = lng;
				this.addressTo.location = locationStr;
				this.isNeedSuggest = false;
				textview_to.setText(this.addressTo.location);
			}
			// The search runs only when the destination field has text; the start field is not
			// checked, since addressFrom already defaults to the current location.
			if (!textview_to.getText().toString().isEmpty()) {
				showResult();
			}
		}
	}

	/*--------------Listener----------------*/

	// 自定义控件监听事件----------------------------------自定义控件监听事件------
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.button_bus_locationFrom:
				// jump to other layout
				index = 1;
				intent = new Intent(getActivity(),
						BusChangeAddressActivity.class);
				// Both location buttons use request code 0; the index field set just before is
				// what tells onActivityResult which address to fill.
				startActivityForResult(intent, 0);
				break;
			case R.id.button_bus_transfer_clear1:
				textview_from.setText("");
				break;
			case R.id.button_bus_locationTo:
				// jump to other layout
				index = 2;
				intent = new Intent(getActivity(),
						BusChangeAddressActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.button_bus_transfer_clear2:
				textview_to.setText("");
				break;
			case R.id.button_bus_address_exchange:
				String textFrom = textview_from.getText().toString();
				String textTo = textview_to.getText().toString();

				// The address objects are swapped along with the texts, so the coordinates stay
				// with their labels after the exchange.
				MyAddress temp = addressFrom;
				addressFrom = addressTo;
				addressTo = temp;

				// Set again before the second setText because the first one uses up the one-shot
				// flag in onTextChanged.
				isNeedSuggest = false;
				textview_from.setText(textTo);
				isNeedSuggest = false;
				textview_to.setText(textFrom);
				showResult();
				break;
			case R.id.textview_bus_transfer_clearhistory:
			case R.id.imageview_bus_transfer_clearhistory:
				// remove bus search history
				mySharedPreferences.clearListMap(className);
				searchHistory.clear();
				historySimpleAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	// ListView监听事件----------------------------------------ListView监听事件------
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (showMode == 1) {
				// Coordinates are stored as strings by showResult and parsed back here with
				// Double.valueOf.
				String from = searchHistory.get(position).get("from");
				double fromLat = Double.valueOf(searchHistory.get(position)
						.get("fromLat").toString());
				double fromLng = Double.valueOf(searchHistory.get(position)
						.get("fromLng").toString());
				String to = searchHistory.get(position).get("to");
				double toLat = Double.valueOf(searchHistory.get(position)
						.get("toLat").toString());
				double toLng = Double.valueOf(searchHistory.get(position)
						.get("toLng").toString());
				addressFrom.location = from;
				addressFrom.lat = fromLat;
				addressFrom.lng = fromLng;
				addressTo.location = to;
				addressTo.lat = toLat;
				addressTo.lng = toLng;

				isNeedSuggest = false;
				textview_from.setText(from);
				isNeedSuggest = false;
				textview_to.setText(to);
				isShowHistory = true;
				showResult();
			} else if (isShowResult == true) {
				Intent intent = new Intent(getActivity(),
						BusRouteMapActivity.class);
				intent.putExtra("type", 1);
				// paths and listData are filled in the same loop in MyHandler, so the row position
				// picks the BusPath shown in that row.
				intent.putExtra("busPath", paths.get(position));
				intent.putExtra("start", new LatLonPoint(addressFrom.lat,
						addressFrom.lng));
				intent.putExtra("end",
						new LatLonPoint(addressTo.lat, addressTo.lng));
				startActivity(intent);
			} else {
				// index reflects the field whose suggestions were last loaded, so the chosen tip
				// goes into the matching address and tips list.
				if (index == 1) {
					addressFrom.location = tipsFrom.get(position).getName();
					addressFrom.lat = tipsFrom.get(position).getPoint()
							.getLatitude();
					addressFrom.lng = tipsFrom.get(position).getPoint()
							.getLongitude();
					isNeedSuggest = false;
					textview_from.setText(addressFrom.location);
					// Emptying the adapter after a choice removes the suggestion rows until new
					// text triggers another search.
					sugAdapterFrom.clear();
					sugAdapterFrom.notifyDataSetChanged();
				} else {
					addressTo.location = tipsTo.get(position).getName();
					addressTo.lat = tipsTo.get(position).getPoint().getLatitude();
					addressTo.lng = tipsTo.get(position).getPoint().getLongitude();
					isNeedSuggest = false;
					textview_to.setText(addressTo.location);
					sugAdapterTo.clear();
					sugAdapterTo.notifyDataSetChanged();
				}
				Log.i("is empty", textview_to.getText().toString() + " "
						+ textview_to.getText().toString().isEmpty());
				if (!textview_to.getText().toString().isEmpty()) {
					Log.i("show", addressFrom.getLatLng().toString());
					showResult();
				}
			}
		}
	}

	// textView文本编辑监听事件------------------------------1textView文本编辑监听事件------
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text changed by code only resets the flag and returns, so it never starts a
			// suggestion search.
			if (isNeedSuggest == false) {
				isNeedSuggest = true;
				return;
			}
			// Emptied text does nothing, so clearing a field leaves the current list as it is.
			if (TextUtils.isEmpty(s.toString())) {// 内容为空
			} else {
				// Starts an async suggestion search and clears any route rows; the tips come back
				// through MyHandler.
				locationUtil.initSuggestionSearch(s.toString());
				listData.clear();
				if (mySimpleAdapter != null) {
					mySimpleAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// class of handler---Suggestion Info------class of handler---Suggestion Info------
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// MSG_ID_GET_SUGGEST_RESULT carries "size" and Tip parcelables under "tip0".."tipN-1";
			// MSG_ID_GET_BUS_ROUTE_RESULT carries "size" and BusPath parcelables under
			// "busPath0".."busPathN-1". showMode becomes 2 for routes or non-empty suggestions, so
			// history rows are no longer handled by clicks once the list leaves the history.
			if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_RESULT) {
				// Rebuilds the tip list from the numbered parcelables; for size 3 it reads "tip0",
				// "tip1" and "tip2".
				int size = msg.getData().getInt("size");
				List<Tip> tipList = new ArrayList<Tip>();
				for (int i = 0; i < size; i++) {
					Tip tip = msg.getData().getParcelable("tip" + i);
					tipList.add(tip);
				}

				// An empty result leaves the list, showMode and the adapters untouched.
				if (tipList.isEmpty()) {
					Log.i("suggest", "tips.isEmpty()");
					return;
				}
				showMode = 2;
				// Focus decides which field the tips belong to; the destination is assumed
				// whenever the start field lacks focus.
				if (textview_from.hasFocus()) {
					sugAdapterFrom.clear();
					tipsFrom = tipList;
					for (Tip tip : tipList) {
						sugAdapterFrom.add(tip.getName());
					}
					listView.setAdapter(sugAdapterFrom);
					sugAdapterFrom.notifyDataSetChanged();
					index = 1;
				} else {
					sugAdapterTo.clear();
					tipsTo = tipList;
					for (Tip tip : tipList) {
						sugAdapterTo.add(tip.getName());
					}
					listView.setAdapter(sugAdapterTo);
					sugAdapterTo.notifyDataSetChanged();
					index = 2;
				}

				isShowResult = false;
			} else if (msg.what == LocationUtil.MSG_ID_GET_BUS_ROUTE_RESULT) {
				Bundle bundle = msg.getData();
				showMode = 2;
				// Old routes and rows are dropped first, so the new paths and listData positions
				// start at 0 and stay aligned.
				paths.clear();
				listData.clear();
				if (mySimpleAdapter != null) {
					mySimpleAdapter.notifyDataSetChanged();
				}
				int size = bundle.getInt("size");
				bundle.getFloat("taxi");
				for (int i = 0; i < size; i++) {
					BusPath bp = bundle.getParcelable("busPath" + i);
					paths.add(bp);
					HashMap<String, Object> mData = new HashMap<String, Object>();
					String line = null;
					String totalDistance = null;
					String statisticsData = null;
					int transferTimes = 0;
					int totalStation = 0;
					int duringTime = 0;
					int distance = 0;
					// Steps without a bus line or line name, such as walking legs, are skipped and
					// do not count toward transfers, stations, time or distance.
					for (BusStep bw : bp.getSteps()) {
						if (bw == null || bw.getBusLine() == null
								|| bw.getBusLine().getBusLineName() == null) {
							continue;
						}
						String lineNameNeeded = bw.getBusLine().getBusLineName();
						// Drops the bracketed part of a line name, so "12路(A--B)" becomes "12路".
						if (lineNameNeeded.contains("("))
							lineNameNeeded = lineNameNeeded.substring(0, lineNameNeeded.indexOf("("));
						line += (lineNameNeeded + " -> ");
						
						transferTimes++;
						// Each bus leg counts its passed stations plus one; legs passing 5 and 3
						// stations give 6 + 4 = 10.
						totalStation += (bw.getBusLine()
								.getPassStationNum() + 1);
						duringTime += bw.getBusLine().getDuration();
						distance += bw.getBusLine().getDistance();
					}
					// Integer division for the minutes label, so 1530 becomes 25 and the remainder
					// is dropped.
					duringTime /= 60;
					// 去掉开头的"null"和结尾的箭头
					line = line == null ? "" : line.substring(4, line.length() - 4);
					// getResources needs the fragment to be attached; when it is not, both summary
					// strings stay null and those TextViews get no text from this row.
					if (BusQueryTransferFragment.this.isAdded()) {
						totalDistance = getResources().getString(
								R.string.bus_whole_course)
								+ (distance / 1000f)
								+ getResources().getString(R.string.bus_km);
						statisticsData = transferTimes
								+ getResources().getString(
										R.string.bus_transfer_para1)
								+ totalStation
								+ getResources().getString(
										R.string.bus_transfer_para2)
								+ duringTime
								+ getResources().getString(R.string.bus_min);
					}

					mData.put("lineContant", line);
					mData.put("totalDistance", totalDistance);
					mData.put("statisticsData", statisticsData);
					listData.add(mData);
				}

				// A new adapter is built on the refilled listData and replaces whichever adapter
				// the list showed before; isShowResult then routes clicks to the map screen.
				mySimpleAdapter = new MySimpleAdapter(listView.getContext(), listData,
						resource, from, to);// 适配器
				listView.setAdapter(mySimpleAdapter);
				isShowResult = true;
			}
		}
	};

	// mySimpleAdapter------------------mySimpleAdapte------------------------------------mySimpleAdapter------------------mySimpleAdapter
	private class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			Log.i("position", " " + position);
			// 透明度处理，最快显示为不透明，其余位透明
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView_bus_transfer_isfastLine);
			if (imageView != null) {
				// Alpha is set for every row, not only the first, because a recycled convertView
				// would otherwise keep the alpha of the row it last showed.
				imageView.setAlpha(position == 0 ? 1.0f : 0.0f);
			}
			return view;
		}
	}
}
