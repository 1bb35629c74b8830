/*
 * Lets the user find bus stations by name and then the lines that serve a chosen station. Text
 * edits start a station search through LocationUtil, and MyHandler takes the station results
 * (MSG_ID_GET_SUGGEST_STATION_RESULT) to refill listData and the parallel busStationItems. Tapping
 * rows moves showMode from history (1) to stations (2) to lines at the tapped station (3). Tapping
 * a line row starts a line search and sets isBusy, which blocks taps and new station searches until
 * the line result (MSG_ID_GET_SUGGEST_LINE_RESULT) opens BusLineDitalActivity or the fragment
 * resumes. Chosen station names are kept in shared preferences under the class name.
 */
package com.brabebex.android.travel.bus;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;
import com.brabebex.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class BusQueryStationFragment extends Fragment {

    public final String className = "BusQueryStationFragment";

    private MyTextWatcher myTextWatcher;
    private LocationUtil locationUtil;
    private MyHandler myHandler;
    EditText editText;

    /**
     * Rows of the adapter, each map holding one "name" value; it is refilled in place so the
     * adapter from onCreate keeps reading it.
     */
    private ArrayList<HashMap<String, String>> listData = null;
    private int resource = R.layout.bus_station_query_stationlist_adapter;
    private int[] to = { R.id.textView_bus_stationquery_station };
    private String[] from = { "name" };
    private SimpleAdapter simpleAdapter = null;
    // 1: search history, 2: station results, 3: lines passing the chosen station
    private int showMode;

    ListView listView;
    /**
     * Filtered station results, aligned with the listData rows while showMode is 2; in mode 3 the
     * rows hold line names and no longer match this list.
     */
    private ArrayList<BusStationItem> busStationItems;

    private boolean isSaveHistory = true;
    /**
     * Set while a line search started from mode 3 is pending; cleared when its result arrives or
     * in onResume, so coming back from the detail screen unlocks the list.
     */
    private boolean isBusy = false;
    private ArrayList<String> searchHistory;
    private MySharedPreferences mySharedPreferences;
    private MyOnClickListener myOnClickListener;
    private MyOnItemClickListener mMyOnItemClickListener;
    ImageView imageView_clearHistory;
    TextView textView_clearHistory;
    ImageView imageView_clear;

    public BusQueryStationFragment() {
        showMode = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myTextWatcher = new MyTextWatcher();
        myHandler = new MyHandler();
        locationUtil = new LocationUtil(getActivity(), myHandler);

        busStationItems = new ArrayList<BusStationItem>();
        listData = new ArrayList<HashMap<String, String>>();

        mMyOnItemClickListener = new MyOnItemClickListener();
        myOnClickListener = new MyOnClickListener();

        mySharedPreferences = new MySharedPreferences(getActivity());
        // Saved station names, read once here; a history tap indexes this list, not listData.
        searchHistory = mySharedPreferences.getList("BusQueryStationFragment");
        for (String stationName : searchHistory) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", stationName);
            listData.add(map);
        }
        simpleAdapter = new SimpleAdapter(getActivity(), listData, resource, from, to);
        showMode = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
        isBusy = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bus_busquery_busstation, container, false);

        editText = (EditText) view.findViewById(R.id.EditText_bus_stationTo);
        listView = (ListView) view.findViewById(R.id.listview_bus_station_locationList);
        imageView_clearHistory = (ImageView) view.findViewById(R.id.imageview_bus_station_clearhistory);
        imageView_clear = (ImageView) view.findViewById(R.id.ImageView_bus_station_clear);
        textView_clearHistory = (TextView) view.findViewById(R.id.textview_bus_station_clearhistory);

        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(mMyOnItemClickListener);
        imageView_clearHistory.setOnClickListener(myOnClickListener);
        textView_clearHistory.setOnClickListener(myOnClickListener);
        imageView_clear.setOnClickListener(myOnClickListener);
        editText.addTextChangedListener(myTextWatcher);
        return view;
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While a line search is pending, every tap only logs, so no second search starts.
            if (isBusy) {
                DebugManager.printlni("busy", "is busy");
            }
            else if (showMode == 1) {
                // The text change fires MyTextWatcher, which searches for the stored station name.
                editText.setText(searchHistory.get(position));
                isSaveHistory = false;
            }
            else if (showMode == 2) {
                BusStationItem busStationItem = busStationItems.get(position);
                if (isSaveHistory) {
                    mySharedPreferences.addToList("BusQueryStationFragment", busStationItem.getBusStationName());
                }
                isSaveHistory = true;
                // The station rows are replaced in place by the names of the lines serving this
                // station; busStationItems is left as it was.
                listData.clear();
                for (BusLineItem busLineItem : busStationItem.getBusLineItems()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each name goes through MyBusLineItem.MyGetBusLineName before display, and
                    // that displayed form is what a mode 3 tap later searches for.
                    map.put("name", MyBusLineItem.MyGetBusLineName(busLineItem.getBusLineName()));
                    listData.add(map);
                }
                simpleAdapter.notifyDataSetChanged();
                showMode = 3;
            }
            else if (showMode == 3) {
                // The row text, not a stored item, is the search keyword; the result comes back as
                // a MSG_ID_GET_SUGGEST_LINE_RESULT message.
                String linename = listData.get(position).get("name");
                DebugManager.printlni("search line name", linename);
                // The second argument is true here, unlike the text-driven line search in
                // BusQueryLineFragment, which passes false.
                locationUtil.initSuggestionSearchForBusLine(linename, true);
                isBusy = true;
            }
        }

    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageview_bus_station_clearhistory || v.getId() == R.id.textview_bus_station_clearhistory) {
                // Stored history is always removed, but the rows are only emptied when they show
                // history.
                mySharedPreferences.clearList("BusQueryStationFragment");
                if (showMode == 1) {
                    listData.clear();
                    simpleAdapter.notifyDataSetChanged();
                }
            }
            else if (v.getId() == R.id.ImageView_bus_station_clear) {
                editText.setText("");
                listData.clear();
                simpleAdapter.notifyDataSetChanged();
            }
        }

    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The rows are emptied for every station result, except one for a keyword shorter than
            // the current input, which is dropped with the rows kept; a line result keeps them.
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_STATION_RESULT) {
                String staleKeyword = msg.getData().getString("keyword");
                if (staleKeyword != null && staleKeyword.length() < editText.getText().toString().length()) {
                    return;
                }
                listData.clear();
                simpleAdapter.notifyDataSetChanged();
            }
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_STATION_RESULT) {
                Bundle bundle = msg.getData();
                int size = bundle.getInt("size");
                String keywrod = bundle.getString("keyword");
                // ignore results for a keyword shorter than the current input
                if (keywrod == null || keywrod.length() >= editText.getText().toString().length()) {
                    // For example, with size 5 but only 2 names passing the filter,
                    // busStationItems and listData both get 2 entries, so row positions stay
                    // aligned.
                    if (size != 0) {
                        busStationItems.clear();
                        for (int i = 0; i < size; i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            BusStationItem item = bundle.getParcelable("busStationItem" + i);
                            // keep only bus and train stations; without resources every item is kept
                            if (!isAdded() || item.getBusStationName().contains(getResources().getString(R.string.bus_busstation1)) || item.getBusStationName().contains(getResources().getString(R.string.bus_trainstation1))) {
                                busStationItems.add(item);
                                String name = item.getBusStationName();
                                map.put("name", name);
                                listData.add(map);
                            }

                        }
                        if (simpleAdapter == null) {
                            simpleAdapter = new SimpleAdapter(getActivity(), listData, resource, from, to);
                        }
                        simpleAdapter.notifyDataSetChanged();
                        showMode = 2;
                    }
                }
            }
            else if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_LINE_RESULT) {
                Bundle bundle = msg.getData();
                int size = bundle.getInt("size");
                // Any line result, empty or not, clears isBusy, so taps work again.
                isBusy = false;
                if (size != 0) {
                    BusLineItem busLineItem1 = null;
                    BusLineItem busLineItem2 = null;
                    // Only the first two results are passed on, as line1 and line2; with size 1,
                    // line2 is null.
                    busLineItem1 = bundle.getParcelable("busLineItem0");
                    if (size > 1) {
                        busLineItem2 = bundle.getParcelable("busLineItem1");
                    }
                    Intent intent = new Intent(getActivity(), BusLineDitalActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("line1", busLineItem1);
                    intent.putExtra("line2", busLineItem2);
                    startActivity(intent);
                }
            }
        }

    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No search runs for empty input or while a line search is pending: the setText from a
            // history tap does search, but text typed while isBusy is set does not.
            if (!TextUtils.isEmpty(s.toString()) && !isBusy) {
                locationUtil.initSuggestionSearchForBusStation(s.toString());
            }
            else {
                DebugManager.printlni("busy", "isbusy");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
