/*
 * Lists the user's card recharge orders fetched over the network, lets the user filter them by
 * status, and opens one in NfcOrderDetailActivity. onResume clears all state and sends the first
 * signed request. MyHandler parses each reply, appends it to orderList and to the matching display
 * rows in listData, and rebuilds the adapter. Scrolling to the bottom, or an empty reply, sends
 * the same request again after preMonth, and queryCounter caps runs of empty replies. filterText
 * carries the chosen status across adapter rebuilds, and onClick drives the filter panel.
 */
package com.brabebex.android.beijing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.beijing.application.MyApplication;
import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.paramodel.BackModel;
import com.brabebex.android.beijing.paramodel.RequestModel;
import com.brabebex.android.beijing.util.CardLogo;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.beijing.util.StringUtils;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NfcOrderListActivity extends MyActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener {
    private ListView listView;
    /**
     * Display rows, one map per order in arrival order. Besides the from keys, each map holds
     * "orderid", which is not shown but lets onItemClick find the matching order.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    private MySimpleAdapter simpleAdapter;
    private int resource = R.layout.list_order_list_adapter;
    /**
     * Matched to from by index: the value under from[i] is bound to the view with id to[i], so the
     * two arrays must keep the same order and length.
     */
    private int[] to = { R.id.textView_detail, R.id.textView_result, R.id.textview_cardNo, R.id.textview_datetime,
            R.id.imageview_logo };
    private String[] from = { "detail", "result", "cardNo", "datetime", "logo" };
    private MyHandler myHandler;
    private MyVolley myVolley;
    private RequestModel.GetOrderListRequestModel getOrderList;
    /**
     * Parsed orders in the same order as listData; onItemClick reads the fields for the detail
     * screen from here.
     */
    private List<BackModel.GetOrderListBackModel.OrderItem> orderList = new ArrayList<BackModel.GetOrderListBackModel.OrderItem>();
    private TableLayout tableLayout_filter;
    private TextView[] button_filter;

    private ImageView[] imageview_filter;
    private ImageView textview_filter;
    /**
     * Indexes 0 to 2 are the success, failed and unfinished status texts. The filter buttons pass
     * them as the constraint, and getView compares the shown status against them to pick a color.
     */
    private String[] orderStatues = new String[] { "充值成功", "充值失败", "充值未完成" };
    private ImageView imageview_back;
    //如果没有订单，则从本月开始尝试再向前尝试查询5次。
    private int queryCounter = 0;
    // Status text of the filter last chosen; an empty string shows every row.
    private String filterText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_order_list);

        MyApplication.initUserVar();

        listView = (ListView) findViewById(R.id.listView);
        imageview_back = (ImageView) findViewById(R.id.chat_flip);
        textview_filter = (ImageView) findViewById(R.id.button_filter);
        tableLayout_filter = (TableLayout) findViewById(R.id.tablelayout_filter);
        // Four filter choices, each with a text and an icon that share one onClick case. Both
        // arrays are indexed as all, success, failed, unfinished.
        button_filter = new TextView[4];
        button_filter[0] = (TextView) findViewById(R.id.button_filter_all);
        button_filter[1] = (TextView) findViewById(R.id.button_filter_success);
        button_filter[2] = (TextView) findViewById(R.id.button_filter_failed);
        button_filter[3] = (TextView) findViewById(R.id.button_filter_wait_recharge);
        imageview_filter = new ImageView[4];
        imageview_filter[0] = (ImageView) findViewById(R.id.imageview_filter_all);
        imageview_filter[1] = (ImageView) findViewById(R.id.imageview_filter_success);
        imageview_filter[2] = (ImageView) findViewById(R.id.imageview_filter_failed);
        imageview_filter[3] = (ImageView) findViewById(R.id.imageview_filter_wait_recharge);

        imageview_back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        for (TextView textview : button_filter) {
            textview.setOnClickListener(this);
        }
        for (ImageView imageview : imageview_filter) {
            imageview.setOnClickListener(this);
        }
        textview_filter.setOnClickListener(this);
        // The filter panel starts hidden and is toggled by the filter button.
        tableLayout_filter.setVisibility(View.GONE);

        myHandler = new MyHandler();
        myVolley = new MyVolley(this, myHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a fresh query, so orders loaded before and the empty-reply count are
        // dropped.
        orderList.clear();
        listData.clear();
        queryCounter = 0;
        // Before the first reply there is no adapter. On a later resume the old one is swapped for
        // one over the now empty listData, so stale rows disappear until the new reply arrives.
        if (simpleAdapter != null) {
            simpleAdapter = new MySimpleAdapter(NfcOrderListActivity.this, listData, resource, from, to);
            listView.setAdapter(simpleAdapter);
        }

        getOrderList = new RequestModel.GetOrderListRequestModel();
        // The first request covers the span from getSystemDatePreMonth up to today; doSign is
        // called only after both dates are set.
        getOrderList.startDate = StringUtils.getSystemDatePreMonth();
        getOrderList.endDate = StringUtils.getSystemDate();
        getOrderList.doSign();
        Lg.i("getOrderList", "" + getOrderList.getRequestURL() + getOrderList.toHttpString());
        myVolley.request(getOrderList.getRequestURL() + getOrderList.toHttpString());
        UIUtil.showConnectDialog(this, "正在努力加载中......");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a filter active, the clicked position counts only the visible rows, so the order is
        // looked up by its id. If no id matches, the raw position is used as the index.
        String orderiid = ((HashMap<String, String>) simpleAdapter.getItem(position)).get("orderid");
        int index = position;
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).orderid.equals(orderiid)) {
                index = i;
                break;
            }
        }
        Intent intent = new Intent(NfcOrderListActivity.this, NfcOrderDetailActivity.class);
        intent.putExtra("cardName", orderList.get(index).yktname);
        intent.putExtra("orderId", orderList.get(index).orderid);
        intent.putExtra("tradeDate", orderList.get(index).senddate);
        intent.putExtra("cardNo", orderList.get(index).cardno);
        intent.putExtra("tradeMoney", orderList.get(index).amt);
        intent.putExtra("result", orderList.get(index).orderstatus);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling has stopped with the last row on screen, for example 20
        // rows with last visible position 19.
        if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1)) {
            // After more than five empty replies in a row nothing more is requested; a reply with
            // orders resets the count to 0.
            if (queryCounter > 5) {
                Toast.makeText(NfcOrderListActivity.this, "没有更多的订单了", Toast.LENGTH_SHORT).show();
            } else {
                // The same request object is stepped with preMonth and signed again before
                // sending, so its parameters carry over from the previous request.
                getOrderList.preMonth();
                getOrderList.doSign();
                Lg.i("getOrderList", "" + getOrderList.getRequestURL() + getOrderList.toHttpString());
                myVolley.request(getOrderList.getRequestURL() + getOrderList.toHttpString());
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * MSG_ID_REQUEST_SUCCESS carries an XML reply to parse; MSG_ID_REQUEST_ERROR reports a
     * network failure. msg.obj is dereferenced for logging before the switch, so a message whose
     * obj is null throws.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("msg", "" + msg.obj.toString());
            switch (msg.what) {
            case MsgID.MSG_ID_REQUEST_SUCCESS:
                BackModel.GetOrderListBackModel getOrderListBackModel = new BackModel.GetOrderListBackModel();
                getOrderListBackModel.fromXmlString(msg.obj.toString());
                if (getOrderListBackModel.isOk()) {
                    //防治空订单循环发出请求。
                    if (getOrderListBackModel.orderItems.isEmpty()) {
                        // Trace: from 0, empty replies raise the count to 1 through 5, and each
                        // sends another request. The sixth empty reply makes it 6, closes the
                        // dialog and stops, so at most five automatic retries follow one request.
                        queryCounter++;
                        if (queryCounter > 5) { // 第6个月
                            UIUtil.dismissConnectDialog();
                            break;
                        } else {
                            getOrderList.preMonth();
                            getOrderList.doSign();
                            String url = getOrderList.getRequestURL() + getOrderList.toHttpString();
                            Lg.i("getOrderList", url);
                            myVolley.request(getOrderList.getRequestURL() + getOrderList.toHttpString());
                        }
                    }
                    // When the reply was empty and a retry was sent, this loop adds nothing. The
                    // adapter below is still rebuilt and the dialog closed while the retry is
                    // pending.
                    for (BackModel.GetOrderListBackModel.OrderItem orderItem : getOrderListBackModel.orderItems) {
                        // Any reply with at least one order resets the run of empty replies.
                        queryCounter = 0;
                        orderList.add(orderItem);
                        HashMap<String, String> map = new HashMap<String, String>();
                        String detailString = orderItem.yktname;
                        // amt is passed through fen2yuan only for this text; the raw amt is what
                        // goes to the detail screen.
                        map.put("detail", detailString + "一卡通  充值 " + StringUtils.fen2yuan(orderItem.amt) + " 元");
                        map.put("result", orderItem.getStates());
                        map.put("cardNo", "卡号:" + orderItem.cardno);
                        // The first four characters of senddate are dropped before conversion, so
                        // a senddate shorter than four characters throws here.
                        map.put("datetime", StringUtils.DateFormatConvert(orderItem.senddate.substring(4)));
                        // The logo lookup is turned into a string, so a card name missing from the
                        // map yields the text "null". SimpleAdapter treats a string bound to an
                        // ImageView as a resource id when it parses as an integer, and otherwise
                        // as a URI.
                        map.put("logo", CardLogo.logoHashMap.get(orderItem.yktname) + "");
                        map.put("orderid", orderItem.orderid);
                        listData.add(map);
                    }
                    // The adapter is built again on every reply that gets this far, because a
                    // filtered adapter keeps its own copy of the rows; the last filter is reapplied.
                    int firstVisible = listView.getFirstVisiblePosition();
                    simpleAdapter = new MySimpleAdapter(NfcOrderListActivity.this, listData, resource, from, to);
                    listView.setAdapter(simpleAdapter);
                    simpleAdapter.getFilter().filter(filterText);
                    listView.setSelection(firstVisible);
                } else
                    Toast.makeText(NfcOrderListActivity.this, "ErrorCode " + getOrderListBackModel.backcode,
                            Toast.LENGTH_SHORT).show();
                // Reached for both ok and error replies, except for the stop case above, which
                // breaks early.
                UIUtil.dismissConnectDialog();
                break;
            case MsgID.MSG_ID_REQUEST_ERROR:
                UIUtil.dismissConnectDialog();
                Toast.makeText(NfcOrderListActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    private class MySimpleAdapter extends SimpleAdapter {
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Colors are set after SimpleAdapter binds the text. A status other than the three
            // known ones gets no color from this method.
            View view = super.getView(position, convertView, parent);
            TextView states = (TextView) view.findViewById(R.id.textView_result);
            if (states.getText().toString().equals(orderStatues[0]))
                states.setTextColor(getResources().getColor(R.color.order_result_success));
            else if (states.getText().toString().equals(orderStatues[1]))
                states.setTextColor(getResources().getColor(R.color.order_result_failed));
            else if (states.getText().toString().equals(orderStatues[2]))//未完成
                states.setTextColor(getResources().getColor(R.color.orange));
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chat_flip:
            finish();
            break;
        case R.id.button_filter:
            if (tableLayout_filter.getVisibility() == View.VISIBLE)
                tableLayout_filter.setVisibility(View.GONE);
            else
                tableLayout_filter.setVisibility(View.VISIBLE);
            break;
        case R.id.button_filter_all:
        case R.id.imageview_filter_all:
            // The adapter is only created after the first reply, so filtering before data has
            // arrived only records the choice. An empty constraint shows every row.
            filterText = "";
            if (simpleAdapter != null)
                simpleAdapter.getFilter().filter("");
            tableLayout_filter.setVisibility(View.GONE);
            break;
        case R.id.button_filter_success:
        case R.id.imageview_filter_success:
            // The chosen status is stored even without an adapter, so the handler applies it to
            // the first rows that arrive.
            filterText = orderStatues[0];
            if (simpleAdapter != null) {
                // SimpleAdapter's filter keeps a row when any of its bound fields, or a
                // space-separated word in one, starts with the constraint. Matching is therefore
                // by prefix over all from fields, not only result.
                simpleAdapter.getFilter().filter(orderStatues[0]);
                Lg.i("filter", orderStatues[0]);
            }
            tableLayout_filter.setVisibility(View.GONE);
            break;
        case R.id.button_filter_failed:
        case R.id.imageview_filter_failed:
            filterText = orderStatues[1];
            if (simpleAdapter != null)
                simpleAdapter.getFilter().filter(orderStatues[1]);
            tableLayout_filter.setVisibility(View.GONE);
            break;
        case R.id.button_filter_wait_recharge:
        case R.id.imageview_filter_wait_recharge:
            filterText = orderStatues[2];
            if (simpleAdapter != null)
                simpleAdapter.getFilter().filter(orderStatues[2]);
            tableLayout_filter.setVisibility(View.GONE);
            break;
        }
    }
}
