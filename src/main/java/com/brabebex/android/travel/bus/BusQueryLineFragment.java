/*
 * Lets the user search bus lines by name and keeps a history of chosen lines. Each edit of the
 * text box starts a line search through LocationUtil, and the results come back as messages to
 * MyHandler, which refills both listData and the parallel busLineItems list. The single ListView
 * shows either saved history or search results from the same listData, and showMode tells the
 * click listener which of the two the rows mean. Tapping a history row puts its text in the box,
 * which starts a new search. Tapping a result saves its name to history and opens
 * BusLineDitalActivity with that line and, if found, a second line of the same name.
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
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;
import com.brabebex.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class BusQueryLineFragment extends Fragment {

    public final String className = "BusQueryLineFragment";

    private LocationUtil locationUtil;
    private MyTextWatcher myTextWatcher;
    EditText editText;

    /**
     * Rows of the adapter, each map holding one value under the key "name"; it is cleared and
     * refilled in place so the one SimpleAdapter built in onCreate keeps reading the same list
     * object.
     */
    private ArrayList<HashMap<String, String>> listData = null;
    private int resource = R.layout.bus_station_query_stationlist_adapter;
    private int[] to = { R.id.textView_bus_stationquery_station };
    private String[] from = { "name" };
    private SimpleAdapter simpleAdapter = null;
    // 1: search history is shown, 2: bus line search results are shown
    private int showMode = 0;

    private MyHandler myHandler;
    /**
     * Search results in the same order as the listData rows, so a tapped row position indexes
     * straight into this list.
     */
    private ArrayList<MyBusLineItem> busLineItems;
    ListView listView;

    /**
     * Set to false by a history tap, so the result tap that follows does not add the name to
     * history again; any result tap sets it back to true.
     */
    private boolean isSaveHistory = true;
    private ArrayList<String> searchHistory;
    private MySharedPreferences mySharedPreferences;
    private MyOnClickListener myOnClickListener;
    private MyOnItemClickListener mMyOnItemClickListener;
    ImageView imageView_clearHistory;
    TextView textView_clearHistory;
    ImageView imageView_clear;

    public BusQueryLineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myTextWatcher = new MyTextWatcher();
        myHandler = new MyHandler();
        // The handler is passed in here, so search results are delivered back to MyHandler on this
        // fragment.
        locationUtil = new LocationUtil(getActivity(), myHandler);

        busLineItems = new ArrayList<MyBusLineItem>();
        listData = new ArrayList<HashMap<String, String>>();

        mMyOnItemClickListener = new MyOnItemClickListener();
        myOnClickListener = new MyOnClickListener();

        mySharedPreferences = new MySharedPreferences(getActivity());
        // History is stored under the class name as key; each saved line name becomes one row, so
        // the list starts out in history mode.
        searchHistory = mySharedPreferences.getList("BusQueryLineFragment");
        for (String lineName : searchHistory) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", lineName);
            listData.add(map);
        }
        simpleAdapter = new SimpleAdapter(getActivity(), listData, resource, from, to);
        showMode = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bus_busquery_busline, container, false);

        editText = (EditText) view.findViewById(R.id.EditText_bus_lineTo);
        listView = (ListView) view.findViewById(R.id.listview_bus_line_lineList);
        imageView_clearHistory = (ImageView) view.findViewById(R.id.imageview_bus_line_clearhistory);
        imageView_clear = (ImageView) view.findViewById(R.id.ImageView_bus_line_clear);
        textView_clearHistory = (TextView) view.findViewById(R.id.textview_bus_line_clearhistory);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(mMyOnItemClickListener);
        imageView_clearHistory.setOnClickListener(myOnClickListener);
        textView_clearHistory.setOnClickListener(myOnClickListener);
        imageView_clear.setOnClickListener(myOnClickListener);
        editText.addTextChangedListener(myTextWatcher);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows in case listData changed while the fragment was not in front.
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any mode other than 1 is treated as a result list, where the position indexes
            // busLineItems.
            if (showMode != 1) {
                MyBusLineItem busLineItem1 = null;
                MyBusLineItem busLineItem2 = null;
                busLineItem1 = busLineItems.get(position);
                if (isSaveHistory) {
                    mySharedPreferences.addToList("BusQueryLineFragment", busLineItem1.MyGetBusLineName());
                }
                isSaveHistory = true;
                showMode = 2;
                // look for the line with the same name running in the other direction
                for (int i = 0; i < busLineItems.size(); i++) {
                    // Skips the tapped row itself; for example, with two rows named "1" at
                    // positions 0 and 1, tapping 0 picks position 1. With no match, busLineItem2
                    // stays null and is sent as null in the intent.
                    if (i != position && busLineItems.get(i).MyGetBusLineName().equals(busLineItem1.MyGetBusLineName())) {
                        busLineItem2 = busLineItems.get(i);
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), BusLineDitalActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("line1", busLineItem1);
                intent.putExtra("line2", busLineItem2);
                startActivity(intent);
            } else {
                // Setting the text fires MyTextWatcher, so a history tap starts a search for that
                // name.
                editText.setText(searchHistory.get(position));
                isSaveHistory = false;
            }
        }

    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageview_bus_line_clearhistory || v.getId() == R.id.textview_bus_line_clearhistory) {
                // Stored history is always removed, but the visible rows are only emptied while
                // they show history; a result list stays on screen.
                mySharedPreferences.clearList("BusQueryLineFragment");
                if (showMode == 1) {
                    listData.clear();
                    if (simpleAdapter != null) {
                        simpleAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if (v.getId() == R.id.ImageView_bus_line_clear) {
                // Empty text starts no search, because MyTextWatcher skips empty input.
                editText.setText("");
                listData.clear();
                if (simpleAdapter != null) {
                    simpleAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message empties the rows first, whatever its what value, except results for a
            // keyword shorter than the current input, which are dropped with the rows kept.
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_LINE_RESULT) {
                String staleKeyword = msg.getData().getString("keyword");
                if (staleKeyword != null && staleKeyword.length() < editText.getText().toString().length()) {
                    return;
                }
            }
            listData.clear();
            simpleAdapter.notifyDataSetChanged();
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_LINE_RESULT) {
                Bundle bundle = msg.getData();
                int size = bundle.getInt("size");
                String keywrod = bundle.getString("keyword");
                // ignore results for a keyword shorter than the current input
                if (keywrod == null || keywrod.length() >= editText.getText().toString().length()) {
                    DebugManager.printlni("size", "size " + size);
                    // A result with size 0 leaves the list empty and showMode unchanged. By the
                    // check above, results for "1" that arrive after the input became "12" are
                    // dropped, while results for "12" pass.
                    if (size != 0) {
                        busLineItems.clear();
                        for (int i = 0; i < size; i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Entries are read by index, from busLineItem0 to busLineItem(size-1);
                            // each is wrapped in MyBusLineItem for later use, while the row shows
                            // the raw line name.
                            BusLineItem item = bundle.getParcelable("busLineItem" + i);
                            busLineItems.add(new MyBusLineItem(item));
                            String name = item.getBusLineName();
                            map.put("name", name);
                            listData.add(map);
                        }
                        if (simpleAdapter == null) {
                            simpleAdapter = new SimpleAdapter(getActivity(), listData, resource, from, to);
                        }
                        simpleAdapter.notifyDataSetChanged();
                        showMode = 2;
                    }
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
            // Each non-empty change starts a line search, so typing "12" issues one search for "1"
            // and one for "12", and MyHandler filters out the late shorter one.
            if (!TextUtils.isEmpty(s.toString())) {
                locationUtil.initSuggestionSearchForBusLine(s.toString(), false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
