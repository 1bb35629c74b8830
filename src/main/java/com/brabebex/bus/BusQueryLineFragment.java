/*
 * Lets the user type a bus line keyword and shows either the saved search history or matching line
 * suggestions in one list. Each non-empty text change clears the rows and asks LocationUtil for
 * line suggestions. The reply comes back to MyHandler, which refills listData and busLineItems in
 * the same order. showMode decides what a row click does. In history mode (1), the saved text is
 * put back into the box, which starts a new search. In any other mode, the clicked line and a
 * same-named partner go to BusLineDitalActivity, and the name is added to the history stored under
 * className.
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
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.client.R;
import com.brabebex.busvariable.MyBusLineItem;
import com.brabebex.util.LocationUtil;
import com.brabebex.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 〈公交个性线路查询〉
 */
public class BusQueryLineFragment extends Fragment {
    // 修改线路
    EditText editText;
    // 显示列表
    ListView listView;

    // 显示线路
    private SimpleAdapter simpleAdapter = null;
    // 清除文字
    ImageView imageView_clear;
    // 清除记录
    ImageView imageView_clearHistory;
    TextView textView_clearHistory;

    /**
     * Parallel to listData in search mode: row i was built from busLineItems.get(i), so item
     * clicks use the list position as the index here.
     */
    private ArrayList<MyBusLineItem> busLineItems;
    private LocationUtil locationUtil;
    private MyTextWatcher myTextWatcher;
    private MyOnItemClickListener mMyOnItemClickListener;
    private MyOnClickListener myOnClickListener;
    private MySharedPreferences mySharedPreferences;
    /**
     * Loaded once in onCreate; in history mode row clicks index into it by list position, so the
     * rows must match its order while showMode is 1.
     */
    private ArrayList<String> searchHistory;
    private MyHandler myHandler;
    // map的key和value适用
    private ArrayList<HashMap<String, String>> listData = null;

    /**
     * SimpleAdapter copies the "name" value of each map into the single TextView of this row
     * layout; from and to pair up by index and must stay the same length.
     */
    private int resource = R.layout.bus_station_query_stationlist_adapter;
    private int[] to = { R.id.textView_bus_stationquery_station };

    private String[] from = { "name" };

    /**
     * Cleared for the one search started from a history row, so picking its result does not store
     * the name again; set back to true after every result click.
     */
    private boolean isSaveHistory = true;

    /**
     * Used as the MySharedPreferences key for this screen's history list.
     */
    public final String className = "BusQueryLineFragment";

    // 显示模式 0注册 1历史 2搜索
    private int showMode = 0;

    /**
     * Builds the shared listeners and LocationUtil (which replies through myHandler) and fills
     * listData from history before any view exists. The adapter is created here so onCreateView
     * can attach it; the screen therefore opens in history mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        myTextWatcher = new MyTextWatcher();
        myHandler = new MyHandler();
        locationUtil = new LocationUtil(getActivity(), myHandler);
        busLineItems = new ArrayList<MyBusLineItem>();
        listData = new ArrayList<HashMap<String, String>>();
        mMyOnItemClickListener = new MyOnItemClickListener();
        myOnClickListener = new MyOnClickListener();

        // 获取历史记录
        mySharedPreferences = new MySharedPreferences(getActivity());
        // An empty history simply gives an empty list and an empty adapter.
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
     * Binds the views and attaches the listener objects created in onCreate; each clear control
     * shares the same click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bus_busquery_busline,
                                     container,
                                     false);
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
        // Added last; from then on every setText, including those done by the click listeners,
        // fires onTextChanged.
        editText.addTextChangedListener(myTextWatcher);

        Lg.i("onCreateView");

        return view;
    }

    /**
     * Redraws the rows in case listData changed while the fragment was not showing.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (simpleAdapter != null)
        {
            simpleAdapter.notifyDataSetChanged();
        }
    }

    // 输入提示文本事件监听
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The list is emptied on every message, so any reply other than 7, or an empty 7,
            // leaves the list blank; a 7 for a keyword shorter than the current input is dropped
            // with the rows kept.
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_LINE_RESULT)
            {
                // Only the lengths are compared: with "105" typed, a reply for "10" is dropped (2
                // < 3), while a reply for "105" or longer is shown.
                String staleKeyword = msg.getData().getString("keyword");
                if (staleKeyword != null
                    && staleKeyword.length() < editText.getText().toString().length())
                {
                    return;
                }
            }
            listData.clear();
            simpleAdapter.notifyDataSetChanged();
            if (msg.what == LocationUtil.MSG_ID_GET_SUGGEST_LINE_RESULT)
            {
                // 正常显示线路
                Bundle bundle = msg.getData();
                // 获取结果条数
                int size = bundle.getInt("size");
                String keywrod = bundle.getString("keyword");
                // 搜索内容防抖动
                if (keywrod == null
                    || keywrod.length() >= editText.getText().toString().length())
                {
                    // 网络加载慢且输入缓慢情况下有可能先弹出提示，此时结果并非输入，后续再考虑解决方法
                    Log.i("size", "size " + size);
                    if (size != 0)
                    {
                        busLineItems.clear();
                        for (int i = 0; i < size; i++)
                        {
                            HashMap<String, String> data = new HashMap<String, String>();
                            // LocationUtil packs the results as parcelables under keys
                            // "busLineItem0" up to "busLineItem" + (size - 1), next to "size" and
                            // "keyword".
                            BusLineItem busLineItem = (BusLineItem) bundle.getParcelable("busLineItem"
                                                                                         + i);
                            // The row shows the raw getBusLineName text, while partner matching on
                            // click uses the wrapped item's MyGetBusLineName.
                            busLineItems.add(new MyBusLineItem(busLineItem));
                            data.put("name", busLineItem.getBusLineName());
                            listData.add(data);
                        }
                        if (simpleAdapter == null)
                        {
                            simpleAdapter = new SimpleAdapter(getActivity(),
                                                              listData,
                                                              resource,
                                                              from,
                                                              to);
                        }
                        simpleAdapter.notifyDataSetChanged();
                        // From here on, row clicks open line details instead of reusing history
                        // text.
                        showMode = 2;
                    }
                }
            }
        };
    }

    // 清除记录以及清除文字
    private class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The icon and the text label for clearing history share this branch and remove the
            // stored list.
            if (v.getId() == R.id.imageview_bus_line_clearhistory
                || v.getId() == R.id.textview_bus_line_clearhistory)
            {
                // 清除记录
                mySharedPreferences.clearList(className);
                // 重新显示
                if (showMode == 1)
                {
                    listData.clear();
                    if (simpleAdapter != null)
                    {
                        simpleAdapter.notifyDataSetChanged();
                    }

                }
            }
            else if (v.getId() == R.id.ImageView_bus_line_clear)
            {
                // 清除文字
                editText.setText("");
                // setText("") fires onTextChanged with empty text, which starts no search, so the
                // rows are cleared here; showMode is left as it was.
                listData.clear();
                if (simpleAdapter != null)
                {
                    simpleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // 搜索情况下进入线路详情,历史记录情况下进行搜索
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id)
        {
            // Modes 0 and 2 both land here and read busLineItems at the clicked position.
            if (showMode != 1)
            {
                // 进入公交详情
                // 根据点击的位置来显示线路
                MyBusLineItem line1 = busLineItems.get(position);
                if (isSaveHistory)
                {
                    mySharedPreferences.addToList(className,
                                                  line1.MyGetBusLineName());
                }
                isSaveHistory = true;
                showMode = 2;
                // 查找双行线
                MyBusLineItem line2 = null;
                // Finds the first other item with the same MyGetBusLineName. For example, with
                // items [A, B, A'] where A' has A's name, clicking position 0 gives line2 = A'. If
                // there is no match, line2 stays null and null is put as the extra.
                for (int i = 0; i < busLineItems.size(); i++)
                {
                    if (i != position
                        && busLineItems.get(i).MyGetBusLineName().equals(line1.MyGetBusLineName()))
                    {
                        line2 = busLineItems.get(i);
                        // 第二配对查找一次即跳出
                        break;
                    }
                }
                // type 1 together with one or two MyBusLineItem extras is what this screen sends
                // to the detail activity.
                Intent intent = new Intent(getActivity(),
                                           BusLineDitalActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("line1", line1);
                intent.putExtra("line2", line2);
                startActivity(intent);
            }
            else
            {
                // 根据点击的位置来查询
                editText.setText(searchHistory.get(position));
                // 不保存历史
                isSaveHistory = false;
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
            // Empty text, as after the clear button, does nothing. Otherwise the request goes out
            // first and the rows are emptied right away, so old suggestions vanish until the reply
            // arrives.
            if (!TextUtils.isEmpty(s.toString()))
            {
                // 进行搜索
                locationUtil.initSuggestionSearchForBusLine(s.toString(),
                                                            false);
                listData.clear();
                if (simpleAdapter != null)
                {
                    simpleAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
