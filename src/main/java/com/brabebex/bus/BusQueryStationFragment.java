/*
 * Station search works in three steps: typing asks LocationUtil for station suggestions, a station
 * click lists the lines stopping there, and a line click starts a line search. The line search
 * reply opens BusLineDitalActivity with up to two lines. MyHandler fills listData and
 * busStationItems from the station replies. showMode (1 history, 2 stations, 3 lines) decides what
 * a row click means. isBusy is set while a line search is pending and blocks both row clicks and
 * typing-driven searches until a line reply or onResume clears it. Picked station names are stored
 * as history under className.
 */
package com.brabebex.bus;

import android.app.Fragment;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;
import com.brabebex.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 〈公交个性站点查询〉
 */
public class BusQueryStationFragment extends Fragment {
    /**
     * Key of this screen's history list in MySharedPreferences.
     */
    public final String className = "BusQueryStationFragment";
    // 修改站点
    EditText editText;
    // 显示列表
    ListView listView;

    // 显示站点
    private ArrayList<HashMap<String, String>> listData = null;
    /**
     * The row layout and key mapping are shared by all three modes; each row map carries only
     * "name".
     */
    private int resource = R.layout.bus_station_query_stationlist_adapter;
    private int[] to = { R.id.textView_bus_stationquery_station };

    private String[] from = { "name" };
    private SimpleAdapter simpleAdapter = null;

    // 清除文字
    ImageView imageView_clear;
    // 清除记录
    ImageView imageView_clearHistory;
    TextView textView_clearHistory;
    private MyTextWatcher myTextWatcher;
    private MyOnItemClickListener mMyOnItemClickListener;
    private MyOnClickListener myOnClickListener;
    private MySharedPreferences mySharedPreferences;
    /**
     * Read once in onCreate; history-mode clicks index it by list position.
     */
    private ArrayList<String> searchHistory;

    // 是否保存到历史记录
    private boolean isSaveHistory = true;
    // 站点搜索
    private LocationUtil locationUtil;
    private MyHandler myHandler;

    // 维护站点信息
    private ArrayList<BusStationItem> busStationItems;

    // 查询状态是否忙，防止一闪一闪的的情况
    private boolean isBusy = false;

    // 显示模式 0注册 1历史 2站点 3线路
    private int showMode = 0;

    /**
     * Creates the helpers and loads the saved history into the rows before the view exists. The
     * screen therefore starts in history mode, with the adapter ready for onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        myTextWatcher = new MyTextWatcher();
        myHandler = new MyHandler();
        locationUtil = new LocationUtil(getActivity(), myHandler);
        busStationItems = new ArrayList<BusStationItem>();
        listData = new ArrayList<HashMap<String, String>>();
        mMyOnItemClickListener = new MyOnItemClickListener();
        myOnClickListener = new MyOnClickListener();

        // 获取历史记录
        mySharedPreferences = new MySharedPreferences(getActivity());
        searchHistory = mySharedPreferences.getList(className);
        for (String historyData : searchHistory)
        {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("name", historyData);
            listData.add(data);
        }
        simpleAdapter = new SimpleAdapter(getActivity(),
                                          listData,
                                          resource,
                                          from,
                                          to);

        // 显示历史记录
        showMode = 1;
        // 进行垃圾回收
        Runtime.getRuntime().gc();
    }

    /**
     * Refreshes the rows and clears isBusy, so clicks and typing work again after returning, for
     * example from the detail activity, even if no line reply came.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (simpleAdapter != null)
        {
            simpleAdapter.notifyDataSetChanged();
        }
        isBusy = false;
    }

    /**
     * Inflates the station layout and attaches the listener objects built in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bus_busquery_busstation,
                                     container,
                                     false);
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

    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Every station reply empties the list first, so an empty one leaves it blank; a
            // reply for a keyword shorter than the current text is dropped with the rows kept, and
            // a line reply keeps the rows.
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_STATION_RESULT)
            {
                // Compared by length only: with "西单" typed, a reply for "西" is dropped (1 < 2),
                // while a reply for the full text passes.
                String staleKeyword = msg.getData().getString("keyword");
                if (staleKeyword != null
                    && staleKeyword.length() < editText.getText().toString().length())
                {
                    return;
                }
                listData.clear();
                if (simpleAdapter != null)
                {
                    simpleAdapter.notifyDataSetChanged();
                }
            }
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_STATION_RESULT)
            {
                // 正常显示站点
                Bundle bundle = msg.getData();
                // 获取结果条数
                int size = bundle.getInt("size");
                String keywrod = bundle.getString("keyword");

                if ((keywrod == null
                     || keywrod.length() >= editText.getText().toString().length())
                    && size != 0)
                {
                    // Rebuilt only from stations that pass the filter below, in row order, so row
                    // i matches busStationItems.get(i) in mode 2.
                    busStationItems.clear();
                    for (int i = 0; i < size; i++)
                    {
                        HashMap<String, String> data = new HashMap<String, String>();
                        // A station is kept only if its name contains one of two string resources.
                        // When the fragment is not attached, isAdded() short-circuits before
                        // getResources(), which needs an attached fragment, so every station is
                        // kept.
                        BusStationItem busStationItem = (BusStationItem) bundle.getParcelable("busStationItem"
                                                                                              + i);

                        // 加入判断，等待fragment启动
                        if (!isAdded()
                            || (busStationItem.getBusStationName().contains(getResources().getString(R.string.bus_busstation1)) || busStationItem.getBusStationName()
                                                                                                                                                 .contains(getResources().getString(R.string.bus_trainstation1))))
                        {
                            busStationItems.add(busStationItem);
                            data.put("name", busStationItem.getBusStationName());
                            listData.add(data);
                        }
                    }
                    // The adapter is normally created in onCreate; this only creates one if it is
                    // missing.
                    if (simpleAdapter == null)
                    {
                        simpleAdapter = new SimpleAdapter(getActivity(),
                                                          listData,
                                                          resource,
                                                          from,
                                                          to);
                    }
                    simpleAdapter.notifyDataSetChanged();
                    // Row clicks now pick a station and list its lines.
                    showMode = 2;
                }
            }
            else if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_LINE_RESULT)
            {
                // Uses the first two results: with size 3, items 0 and 1 are sent; with size 1,
                // line2 stays null. An empty reply opens nothing.
                Bundle bundle = msg.getData();
                BusLineItem line1 = null;
                BusLineItem line2 = null;
                // 获取结果条数
                int size = bundle.getInt("size");
                // Any reply, empty or not, ends the search and lets taps and typing through again.
                isBusy = false;
                if (size != 0)
                {
                    line1 = bundle.getParcelable("busLineItem" + 0);
                    if (size > 1)
                    {
                        line2 = bundle.getParcelable("busLineItem" + 1);
                    }
                    Intent intent = new Intent(getActivity(),
                                               BusLineDitalActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("line1", line1);
                    intent.putExtra("line2", line2);
                    startActivity(intent);
                }
            }
        }
    }

    // 清除记录以及清除文字
    private class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Both history-clear controls remove the stored list; the rows are only emptied when
            // history is on screen.
            if (v.getId() == R.id.imageview_bus_station_clearhistory
                || v.getId() == R.id.textview_bus_station_clearhistory)
            {
                // 清除记录
                mySharedPreferences.clearList(className);
                // 重新显示
                if (showMode == 1)
                {
                    listData.clear();
                    // simpleAdapter is created in onCreate, so it is set by the time a click can
                    // arrive.
                    simpleAdapter.notifyDataSetChanged();
                }
            }
            else if (v.getId() == R.id.ImageView_bus_station_clear)
            {
                // 清除文字
                editText.setText("");
                // setText("") fires onTextChanged with empty text, which only logs, so the rows
                // are cleared here.
                listData.clear();
                simpleAdapter.notifyDataSetChanged();
            }
        }
    }

    // 站点下拉后 选择某一站点进入线路，搜索情况下进行站点搜索
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id)
        {
            // While a line search is pending, every row click is only logged.
            if (isBusy)
            {
                Log.i("busy", "is busy");
            }
            else
            {
                // setText fires the watcher, which starts a station search unless isBusy is set;
                // the next station click is then not saved.
                if (showMode == 1)
                {
                    // 根据点击的位置来查询
                    editText.setText(searchHistory.get(position));
                    // 不保存历史
                    isSaveHistory = false;
                }
                else if (showMode == 2)
                {
                    // 根据点击的位置来显示站点
                    BusStationItem busStationItem = busStationItems.get(position);
                    // Stores the clicked station's name unless the search came from a history row.
                    if (isSaveHistory)
                    {
                        mySharedPreferences.addToList(className,
                                                      busStationItem.getBusStationName());
                    }
                    isSaveHistory = true;
                    // 根据点击的位置来显示线路
                    listData.clear();
                    if (simpleAdapter != null)
                    {
                        simpleAdapter.notifyDataSetChanged();
                    }
                    // Lists every line stopping at the clicked station, named through
                    // MyGetBusLineName. busStationItems is left as is, since mode 3 clicks read
                    // the name from listData instead.
                    for (BusLineItem busLineItem : busStationItem.getBusLineItems())
                    {
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("name",
                                 MyBusLineItem.MyGetBusLineName(busLineItem.getBusLineName()));
                        listData.add(data);
                    }
                    simpleAdapter.notifyDataSetChanged();
                    showMode = 3;
                }
                else if (showMode == 3)
                {
                    // 搜索公交线路
                    String lineName = listData.get(position)
                                                       .get("name");
                    // The displayed name is used as the keyword for a line search; its reply
                    // arrives as MSG_ID_GET_SUGGEST_LINE_RESULT.
                    Log.i("search line name", lineName);
                    locationUtil.initSuggestionSearchForBusLine(lineName, true);
                    // Set after the request is sent; cleared by any line reply or by onResume.
                    isBusy = true;
                }
            }
        }
    }

    // 文字输入监听，进行提示信息搜索
    private class MyTextWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start,
                                      int count,
                                      int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start,
                                  int before,
                                  int count)
        {
            // A station search starts only for non-empty text while no line search is pending; the
            // rows are cleared before the request. Empty text also falls into the logging branch
            // below.
            if (!TextUtils.isEmpty(s.toString()) && !isBusy)
            {
                listData.clear();
                if (simpleAdapter != null)
                {
                    simpleAdapter.notifyDataSetChanged();
                }
                // 进行搜索
                locationUtil.initSuggestionSearchForBusStation(s.toString());
            }
            else
            {
                Log.i("busy", "isbusy");
            }
        }
    }
}
