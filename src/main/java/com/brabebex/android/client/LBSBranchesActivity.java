/*
 * Shows service branches for a chosen city as a paged list and, on request, as markers on a 2D
 * map. onCreate wires the views and asks MyVolley for the city table. MyHandler receives each
 * response and treats the first success as the city list: parseCityList fills cityList and
 * cityIdMap and picks currentCity, and then branch requests go out through requestBranch.
 * parseBranch appends each page of branches to branchList and listData. Filter taps, a city picked
 * in ChoiceCityActivity and scrolling to the end of the list reset or advance currentPage and
 * currentFilterType before the next request.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.util.MyDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles button clicks, list row taps, map and marker taps and list scrolling. Every
 * one of these callbacks runs on the main thread, so the shared fields below need no locking.
 */
public class LBSBranchesActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "LBSBranchesActivity";
    
    private ImageView imageview_back;
    private ImageView imageview_filter;
    private ImageView imageview_city;
    private TextView textview_city;
    private ListView listview_branch;
    /**
     * imageview_filters and textview_filters are parallel arrays. Slot i holds the icon and the
     * label of the same filter, and onCreate registers both in one loop over
     * imageview_filters.length.
     */
    private ImageView[] imageview_filters;
    private TextView[] textview_filters;
    private TableLayout layout_filter;
    private FrameLayout layout_map;
    private FrameLayout layout_navi;
    private RelativeLayout layout_list;
    
    private MapView mapView;
    private AMap aMap;
    /**
     * 1-based page number sent with each branch request. Filter and city changes reset it to 1,
     * and each idle stop at the bottom of the list adds 1.
     */
    private int currentPage = 1;
    /**
     * The single popup marker for the tapped branch. It is removed on a map click or before
     * another marker's popup is added, and startNavi reads its position as the destination.
     */
    private Marker myMarker = null;
    
    private MyVolley myVolley;
    /**
     * Stays false until a city list parses successfully. It gates the city picker and tells
     * MyHandler whether a response is the city list or a branch page.
     */
    private boolean isInitFinished = false;
    /**
     * Maps each city name to the table id appended to the branch URLs.
     */
    private HashMap<String, String> cityIdMap = new HashMap<String, String>();
    /**
     * Rows for SimpleAdapter. Row i always describes branchList entry i, because parseBranch adds
     * to both lists together and every reset clears both.
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    private int resource = R.layout.list_lbs_branches_adapter;
    /**
     * SimpleAdapter binds from[i] to view to[i], so the two arrays must keep the same order and
     * length, which is nine here.
     */
    private int[] to = { R.id.textView_name, R.id.textview_address, R.id.textview_distance, R.id.imageview_type1, 
            R.id.imageview_type2, R.id.imageview_type3, R.id.imageview_type4, R.id.imageview_type5, R.id.imageview_type6 };
    /**
     * type1 to type6 hold drawable ids as decimal strings. SimpleAdapter parses a numeric string
     * bound to an ImageView as an image resource id.
     */
    private String[] from = { "name", "address", "distance", "type1", "type2", "type3", "type4", "type5", "type6" };
    private SimpleAdapter simpleAdapter;
    private List<Branch> branchList = new ArrayList<Branch>();
    private TextView textview_distance;
    
    private String[] cityList;
    private String currentCity;
    /**
     * null means no filter. Otherwise it is the last filter chosen, reused when scrolling loads
     * further pages.
     */
    private FILTER_TYPE currentFilterType = null;
    
    // The cloud-table server's address is a setting (amap.yuntu.url); runs and tests point it at 127.0.0.1.
    private static final String YUNTU_URL = System.getProperty("amap.yuntu.url", "http://yuntuapi.amap.com/");
    /**
     * Lists the city table. Each returned row gives a city name and the table id of that city's
     * branches.
     */
    private static final String SEARCH_GET_ALL_CITY = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=599fb45d7bbf190cbd195413";
    /**
     * Needs a table id and "&page=n" appended. It returns a city's branches without a location
     * condition.
     */
    private static final String SEARCH_GET_ALL_BRANCH = YUNTU_URL + "datamanage/data/list?key=YOUR_AMAP_KEY&tableid=";
    /**
     * Needs a table id, a page and "&center=longitude,latitude". This is the search used only for
     * the located city.
     */
    private static final String SEARCH_GET_NEARLY_BRANCH = YUNTU_URL + "datasearch/around?key=YOUR_AMAP_KEY&tableid=";
    
    /**
     * Each value adds one filter condition in requestBranch(FILTER_TYPE).
     */
    private enum FILTER_TYPE {
        FILTER_CUSTOM, FILTER_RECHARGE, FILTER_REFUND, FILTER_BRABEBEX, FILTER_BIKE, FILTER_YEARVERIFY
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_branches);
        
        // Six slots, one per filter, matching the six FILTER_TYPE values.
        imageview_filters = new ImageView[6];
        textview_filters = new TextView[6];
        imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_filter = (ImageView) findViewById(R.id.imageview_filter);
        listview_branch = (ListView) findViewById(R.id.listview_branch);
        imageview_filters[0] = (ImageView) findViewById(R.id.imageview_filter_recharge);
        imageview_filters[1] = (ImageView) findViewById(R.id.imageview_filter_refund);
        imageview_filters[2] = (ImageView) findViewById(R.id.imageview_filter_brabebex);
        imageview_filters[3] = (ImageView) findViewById(R.id.imageview_filter_custom);
        imageview_filters[4] = (ImageView) findViewById(R.id.imageview_filter_bike);
        imageview_filters[5] = (ImageView) findViewById(R.id.imageview_filter_year_verify);

        textview_filters[0] = (TextView) findViewById(R.id.button_filter_recharge);
        textview_filters[1] = (TextView) findViewById(R.id.button_filter_refund);
        textview_filters[2] = (TextView) findViewById(R.id.button_filter_brabebex);
        textview_filters[3] = (TextView) findViewById(R.id.button_filter_custom);
        textview_filters[4] = (TextView) findViewById(R.id.button_filter_bike);
        textview_filters[5] = (TextView) findViewById(R.id.button_filter_year_verify);
        textview_city = (TextView) findViewById(R.id.textview_city);
        imageview_city = (ImageView) findViewById(R.id.imageview_city);
        layout_filter = (TableLayout) findViewById(R.id.tablelayout_filter);
        layout_map = (FrameLayout) findViewById(R.id.layout_map);
        layout_list = (RelativeLayout) findViewById(R.id.layout_list);
        layout_navi = (FrameLayout) findViewById(R.id.layout_navi);
        textview_distance = (TextView) findViewById(R.id.tv_distance);
        
        mapView = (MapView) findViewById(R.id.map);
        // The MapView is given the saved state before getMap is read, so the map is ready when the
        // listeners are set on it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        
        imageview_back.setOnClickListener(this);
        imageview_filter.setOnClickListener(this);
        listview_branch.setOnItemClickListener(this);
        listview_branch.setOnScrollListener(this);
        textview_city.setOnClickListener(this);
        imageview_city.setOnClickListener(this);
        layout_navi.setOnClickListener(this);
        
        for(int i = 0; i < imageview_filters.length; i++) {
            imageview_filters[i].setOnClickListener(this);
            textview_filters[i].setOnClickListener(this);
        }
        
        // The handler is created on the main thread, so its handleMessage, which parses responses
        // and touches views, runs there.
        myVolley = new MyVolley(this, new MyHandler());
        // Only the city list is requested here. requestBranch needs currentCity and cityIdMap,
        // which exist only after MyHandler has parsed this response.
        myVolley.request(SEARCH_GET_ALL_CITY);
    }
    
    // The located city, pushed by LBSLocation while this screen waits for it.
    public static void setCtiy(String city) {
        Lg.i(TAG, "定位信息为" + city);
    }

    /**
     * One parsed branch. It is an inner class so that parseProperty can reach the activity's
     * getResources.
     */
    private class Branch {
        public String name;
        public String address;
        public String distance;
        public boolean brabebex;
        public boolean recharge;
        public boolean refund;
        public boolean custom;
        public boolean bike;
        public boolean yearverify;
        public String telephone;
        public String location;
        public String  property;
        
        // location is stored as "longitude,latitude"
        public LatLng parseLocation() {
            // Example: "116.39,39.90" gives longitude 116.39 and latitude 39.90, and LatLng takes
            // latitude first. The string must contain a comma, or substring receives a negative
            // end index and throws.
            double longitude = Double.valueOf(location.substring(0, location.indexOf(",")));
            double latitude = Double.valueOf(location.substring(location.indexOf(",") + 1));
            return new LatLng(latitude, longitude);
        }
        
        /**
         * Only the first matching flag sets the label, in the order recharge, bike, refund,
         * brabebex, yearverify, custom; with no flag set, property stays null.
         */
        public void parseProperty() {
            if(recharge) {
            	property = getResources().getString(R.string.branch_recharge);
            } else if(bike) {
            	property = getResources().getString(R.string.branch_bike);
            } else if(refund) {
            	property = getResources().getString(R.string.branch_refund);
            } else if(brabebex) {
            	property = getResources().getString(R.string.branch_brabebex);
            } else if(yearverify) {
            	property = getResources().getString(R.string.branch_yearverify);
            } else if(custom) {
            	property = getResources().getString(R.string.branch_custom);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each pair of case labels maps a filter's icon and its text label to the same action.
        switch (view.getId()) {
        case R.id.imageview_back:
            finish();
            break;
            
        case R.id.textview_city:
        case R.id.imageview_city:
            // cityList is null until the city list has parsed, so the picker stays closed before
            // then.
            if(isInitFinished) {
                Intent intent = new Intent(LBSBranchesActivity.this, ChoiceCityActivity.class);
                intent.putExtra("citys", cityList);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
            break;
            
        case R.id.imageview_filter:
            if(layout_filter.getVisibility() == View.GONE) {
                layout_filter.setVisibility(View.VISIBLE);
            } else {
                layout_filter.setVisibility(View.GONE);
            }
            break;

        // Every filter case follows the same order. It empties both lists and notifies the adapter
        // so stale rows vanish, restarts at page 1, and stores the filter so paging keeps it. It
        // then requests and hides the filter panel.
        case R.id.imageview_filter_recharge:
        case R.id.button_filter_recharge:
            branchList.clear();
            listData.clear();
            if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
            currentPage = 1;
            currentFilterType = FILTER_TYPE.FILTER_RECHARGE;
            requestBranch(FILTER_TYPE.FILTER_RECHARGE);
            layout_filter.setVisibility(View.GONE);
            break;

        case R.id.imageview_filter_refund:
        case R.id.button_filter_refund:
            branchList.clear();
            listData.clear();
            if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
            currentPage = 1;
            currentFilterType = FILTER_TYPE.FILTER_REFUND;
            requestBranch(FILTER_TYPE.FILTER_REFUND);
            layout_filter.setVisibility(View.GONE);
            break;

        case R.id.imageview_filter_brabebex:
        case R.id.button_filter_brabebex:
            branchList.clear();
            listData.clear();
            if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
            currentPage = 1;
            currentFilterType = FILTER_TYPE.FILTER_BRABEBEX;
            requestBranch(FILTER_TYPE.FILTER_BRABEBEX);
            layout_filter.setVisibility(View.GONE);
            break;

        case R.id.imageview_filter_custom:
        case R.id.button_filter_custom:
            branchList.clear();
            listData.clear();
            if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
            currentPage = 1;
            currentFilterType = FILTER_TYPE.FILTER_CUSTOM;
            requestBranch(FILTER_TYPE.FILTER_CUSTOM);
            layout_filter.setVisibility(View.GONE);
            break;

        case R.id.imageview_filter_bike:
        case R.id.button_filter_bike:
            branchList.clear();
            listData.clear();
            if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
            currentPage = 1;
            currentFilterType = FILTER_TYPE.FILTER_BIKE;
            requestBranch(FILTER_TYPE.FILTER_BIKE);
            layout_filter.setVisibility(View.GONE);
            break;

        case R.id.imageview_filter_year_verify:
        case R.id.button_filter_year_verify:
            branchList.clear();
            listData.clear();
            if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
            currentPage = 1;
            currentFilterType = FILTER_TYPE.FILTER_YEARVERIFY;
            requestBranch(FILTER_TYPE.FILTER_YEARVERIFY);
            layout_filter.setVisibility(View.GONE);
            break;
            
        case R.id.layout_navi:
            startNavi();
            break;
                
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped row hides the filter panel and redraws every loaded branch, not only the tapped
        // one.
        layout_filter.setVisibility(View.GONE);
        // One icon, inflated once, is shared by all the markers.
        BitmapDescriptor bdA = BitmapDescriptorFactory
                .fromView(View.inflate(LBSBranchesActivity.this, R.layout.view_marker, null));
        // aMap.clear removes the old branch markers and the popup marker, so markers are never
        // duplicated when the map is opened again.
        aMap.clear();

        // the z-index of each marker is the branch's position in branchList
        for (int i = 0; i < branchList.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions().position(branchList.get(i).parseLocation())
                    .icon(bdA).zIndex(i).draggable(true).title(branchList.get(i).name);
            aMap.addMarker(markerOptions);
        }
        
        // The camera is centred on branchList entry 0 at zoom 4 and then zoomed to 14 on that same
        // centre. Entry 0 exists because a row can only be tapped once a page has loaded.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(branchList.get(0).parseLocation(), 4.0f));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14.0f));
        // The list hides and the map shows. onKeyDown swaps them back on the back key.
        layout_list.setVisibility(View.INVISIBLE);
        layout_map.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // Tapping empty map closes the popup and hides the navigation button together.
        layout_navi.setVisibility(View.INVISIBLE);
        if(myMarker != null) {
            myMarker.remove();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tap on the popup itself is consumed and changes nothing.
        if(marker.equals(myMarker)) {
            return true;
        }
        if(myMarker != null) {
            myMarker.remove();
        }
        
        // The z-index set in onItemClick is turned back into the branch index. This is correct
        // only while branchList still holds the rows the markers were drawn from.
        Branch branch = branchList.get((int)marker.getZIndex());
        View popview = LayoutInflater.from(this).inflate(R.layout.marker_pop, null);
                
        TextView textV = (TextView) popview.findViewById(R.id.show_location);
        TextView addrTv = (TextView) popview.findViewById(R.id.show_dress);
        textV.setText(branch.name);
        addrTv.setText(branch.address);
        // The distance label sits in the navigation layout, which is shown below together with the
        // popup.
        textview_distance.setText("距离您" +branch.distance);
         
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(branch.parseLocation());
        // The anchor puts the popup's horizontal centre on the point, with the point 1.35 of the
        // view's height below its top. The popup's bottom edge therefore sits 0.35 of its height
        // above the branch position.
        markerOption.anchor(0.5f, 1.35f);
        markerOption.icon(BitmapDescriptorFactory.fromView(popview));
        // The new popup becomes myMarker, which is the marker startNavi navigates to.
        myMarker = aMap.addMarker(markerOption);
        layout_navi.setVisibility(View.VISIBLE);
        
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // load the next page once scrolling stops at the last item
        if(scrollState == 0 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            currentPage++;
            if(currentFilterType == null) {
                requestBranch();
            } else {
                requestBranch(currentFilterType);
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is expected to carry a non-null obj, which is logged before the
            // message type is checked.
            Lg.i("result", msg.obj.toString());
            // MSG_ID_REQUEST_SUCCESS carries a response body and MSG_ID_REQUEST_ERROR a network
            // failure. The first successful response is always the city list; every later one is
            // parsed as a page of branches.
            if(msg.what == MsgID.MSG_ID_REQUEST_SUCCESS) {
                if(!isInitFinished) {
                    // If parsing fails, isInitFinished stays false. The next successful response
                    // is then parsed as the city list again, not as branches.
                    isInitFinished = parseCityList(msg.obj.toString());
                    if(!isInitFinished)
                    	Toast.makeText(LBSBranchesActivity.this, "网络错误，请稍后重试~", Toast.LENGTH_LONG).show();
                    else {
                        if(currentFilterType == null)
                            requestBranch();
                        else 
                            requestBranch(currentFilterType);
                    }
                } else {
                    boolean result = parseBranch(msg.obj.toString());
                    // The loading dialog is dismissed after a branch response or failure, matching
                    // requestBranch, which is the only place it is shown.
                    UIUtil.dismissConnectDialog();
                    if(!result) {
                        Toast.makeText(LBSBranchesActivity.this, "没有更多网点了~", Toast.LENGTH_LONG).show();
                    }
                }
            } else if(msg.what == MsgID.MSG_ID_REQUEST_ERROR) {
                // No dialog was shown for the city list request, so one is dismissed only after
                // initialisation.
                if(isInitFinished)
                    UIUtil.dismissConnectDialog();
            	Toast.makeText(LBSBranchesActivity.this, "网络错误，请稍后重试~", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Expects {"status":1,"count":n,"datas":[{"_name":...,"tableid":...}]}. It returns false for
     * empty text, a status other than 1, a count of 0 or any JSON error.
     */
    public boolean parseCityList(String result) {
        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getInt("status") == 1) {
                    int count = jsonObject.getInt("count");
                    if(count == 0)
                        return false;
                    // The array is sized by "count" and filled in the order of "datas". That order
                    // is the one ChoiceCityActivity receives, and its returned position indexes
                    // into it.
                    cityList = new String[count];
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject city = jsonArray.getJSONObject(i);
                        String cityName = city.getString("_name");
                        String cityId = city.getString("tableid");
                        cityList[i] = cityName;
                        cityIdMap.put(cityName, cityId);
                        Lg.i("put", cityName+ "  " + cityId);
                    }
                    // The located city is preferred when the table contains it. Otherwise the
                    // first city is used. Because requestBranch compares currentCity with
                    // BMapApiDemoApp.city, this choice decides between the nearby search and the
                    // full list.
                    if(cityIdMap.containsKey(BMapApiDemoApp.city))
                    	currentCity = BMapApiDemoApp.city;
                    else
                    	currentCity = cityList[0];
                    textview_city.setText(currentCity);

                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Rows are appended, never replaced, so pages accumulate. Callers that restart the list clear
     * branchList and listData first. It returns false for empty text, a status other than 1, a
     * count of 0 or a JSON error.
     */
    public boolean parseBranch(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("status") == 1) {
                    int count = jsonObject.getInt("count");
                    if(count == 0)
                        return false;
                    
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Branch branch = new Branch();
                        branch.name = obj.getString("_name");
                        branch.address = obj.getString("_address");
                        branch.telephone = obj.getString("telephone");
                        branch.location = obj.getString("_location");
                        // results[0] stays 0 when no current location is known, so the distance
                        // then reads "0米".
                        float[] results = new float[1];
                        if (BMapApiDemoApp.currlocation != null) {
                            // distanceBetween writes the distance in metres into results[0].
                            Location.distanceBetween(BMapApiDemoApp.currlocation.getLatitude(),
                                    BMapApiDemoApp.currlocation.getLongitude(), branch.parseLocation().latitude,
                                    branch.parseLocation().longitude, results);
                        }
                        // The cast truncates. For example, 1234.7 m becomes 1234, which
                        // formatDistance turns into "1.23公里".
                        branch.distance = formatDistance((int)results[0]);
                        // Only the value 1 sets a flag. A missing field throws JSONException,
                        // which stops the page and returns false, and the rows added before it
                        // stay in both lists.
                        branch.recharge = obj.getInt("recharge") == 1 ? true : false;
                        branch.refund = obj.getInt("refund") == 1 ? true : false;
                        branch.brabebex = obj.getInt("type") == 1 ? true : false;
                        branch.custom = obj.getInt("purchase") == 1 ? true : false;
                        branch.bike = obj.getInt("bike") == 1 ? true : false;
                        branch.yearverify = obj.getInt("yearverify") == 1 ? true : false;
                        
                        branch.parseProperty();
                        branchList.add(branch);
                        
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("name", branch.name);
                        data.put("address", branch.address);
                        data.put("distance", "距离您 " + branch.distance);
                        data.put("proterty", branch.property);
                        // Each flag that is set shows its logo. A flag that is not set binds
                        // R.drawable.empty, so the image slot stays filled rather than keeping a
                        // recycled row's icon.
                        data.put("type1", branch.recharge ? String.valueOf(R.drawable.branch_logo_recharge)
                                : String.valueOf(R.drawable.empty));
                        data.put("type2", branch.refund ? String.valueOf(R.drawable.branch_logo_refund)
                                : String.valueOf(R.drawable.empty));
                        data.put("type3", branch.brabebex ? String.valueOf(R.drawable.branch_logo_brabebex)
                                : String.valueOf(R.drawable.empty));
                        data.put("type4", branch.custom ? String.valueOf(R.drawable.branch_logo_custom)
                                : String.valueOf(R.drawable.empty));
                        data.put("type5", branch.bike ? String.valueOf(R.drawable.branch_logo_bike)
                                : String.valueOf(R.drawable.empty));
                        data.put("type6", branch.yearverify ? String.valueOf(R.drawable.branch_logo_yearverify)
                                : String.valueOf(R.drawable.empty));
                        listData.add(data);
                    }
                    
                    // The adapter is created on the first page that has rows. Before that
                    // simpleAdapter is null, and the filter and city-change handlers skip
                    // notifyDataSetChanged.
                    if (simpleAdapter == null) {
                        simpleAdapter = new SimpleAdapter(this, listData, resource, from, to);
                        listview_branch.setAdapter(simpleAdapter);
                    } else {
                        simpleAdapter.notifyDataSetChanged();
                    }

                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChoiceCityActivity must return result code 1 with a "position" extra. Any other result
        // leaves the city unchanged.
        if(requestCode == 1 && resultCode == 1) {
            int position = data.getIntExtra("position", -1);
            if(position != -1) {
                // position indexes the same cityList that was passed as the "citys" extra.
                currentCity = cityList[position];
                textview_city.setText(currentCity);
                branchList.clear();
                listData.clear();
                currentPage = 1;
                if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
                // Changing the city drops any filter, so the new city's list starts unfiltered.
                currentFilterType = null;
                requestBranch();
            }
        }
    }

    /**
     * Uses the nearby search around the current location only when currentCity is the located
     * city, and the full table otherwise. The nearby branch needs BMapApiDemoApp.currlocation to
     * be non-null. The loading dialog shown here is closed by MyHandler.
     */
    private void requestBranch() {
        Lg.i("city", currentCity + "  " + BMapApiDemoApp.city);
        String requestUrl;
        if(currentCity.equals(BMapApiDemoApp.city))
            requestUrl = SEARCH_GET_NEARLY_BRANCH + cityIdMap.get(currentCity) + 
                "&page=" + currentPage + "&center=" + BMapApiDemoApp.currlocation.getLongitude() + ","
                + BMapApiDemoApp.currlocation.getLatitude();
        else
            requestUrl = SEARCH_GET_ALL_BRANCH + cityIdMap.get(currentCity) + "&page=" + currentPage;
        Lg.i("request", requestUrl);
        myVolley.request(requestUrl);
        UIUtil.showConnectDialog(this, "正在加载中...");
    }
    
    /**
     * Builds the same base URL as requestBranch() and then appends one filter condition. The
     * dialog is handled the same way.
     */
    private void requestBranch(FILTER_TYPE filterType) {
        Lg.i("city", currentCity + "  " + BMapApiDemoApp.city);
        String requestUrl;
        if(currentCity.equals(BMapApiDemoApp.city))
            requestUrl = SEARCH_GET_NEARLY_BRANCH + cityIdMap.get(currentCity) + 
                "&page=" + currentPage + "&center=" + BMapApiDemoApp.currlocation.getLongitude() + ","
                + BMapApiDemoApp.currlocation.getLatitude();
        else
            requestUrl = SEARCH_GET_ALL_BRANCH + cityIdMap.get(currentCity) + "&page=" + currentPage;
        // Each filter adds one "field:1" condition that matches the 0/1 flag read for the same
        // service in parseBranch; FILTER_BRABEBEX maps to the "type" field.
        switch(filterType) {
        case FILTER_BRABEBEX:
            requestUrl += "&filter=type:1";
            break;
        case FILTER_CUSTOM:
            requestUrl += "&filter=purchase:1";
            break;
        case FILTER_RECHARGE:
            requestUrl += "&filter=recharge:1";
            break;
        case FILTER_REFUND:
            requestUrl += "&filter=refund:1";
            break;
        case FILTER_BIKE:
            requestUrl += "&filter=bike:1";
            break;
        case FILTER_YEARVERIFY:
            requestUrl += "&filter=yearverify:1";
            break;
        default:
            break;
    }
        Lg.i("request", requestUrl);
        myVolley.request(requestUrl);
        UIUtil.showConnectDialog(this, "正在加载中...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the map is visible, back returns to the list and does not pass the key on to the
        // activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && layout_map.getVisibility() == View.VISIBLE) {
            layout_map.setVisibility(View.INVISIBLE);
            layout_list.setVisibility(View.VISIBLE);
            return false;
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Under 1000 the result is whole metres, for example 850 gives "850米". From 1000 up it is
     * kilometres with two decimals through "#.00", for example 1000 gives "1.00公里" and 1234 gives
     * "1.23公里".
     */
    public static String formatDistance(int distance){
        String s;
        if(distance < 1000){
            s = distance + "米";
        }else if(distance >= 1000){
            DecimalFormat df = new DecimalFormat("#.00");
            s = df.format(distance/1000.0) + "公里";
        }else{
            s = distance + "米";
        }
        return s;
    }
    
    /**
     * The navigation button is visible only after a marker tap has set myMarker, and this method
     * reads myMarker's position.
     */
    private void startNavi(){
        NaviPara naviPara = new NaviPara();
        // The 2D map's LatLng is copied into the LatLng type that NaviPara takes, which comes from
        // a different package.
        naviPara.setTargetPoint(new com.amap.api.maps.model.LatLng(myMarker.getPosition().latitude, myMarker.getPosition().longitude));
        naviPara.setNaviStyle(4);
        try {
			// If AMapUtils cannot start navigation it throws AMapException, and the dialog below
			// then offers to fetch the latest map app.
			AMapUtils.openAMapNavi(naviPara, getApplicationContext());
		} catch (AMapException e) {			
			MyDialog.showAlertView(this, false, 0, "提示", "您尚未安装高德地图app或app版本过低，点击确认安装？", "先不", 
					new String[]{"确定"}, new MyDialog.OnAlertViewClickListener() {
				
				@Override
				public void confirm(String str) {
					// confirm receives the title of the pressed button. Only "确定", the single
					// button passed above, leads to getLatestAMapApp.
					if(str.equals("确定")){
						AMapUtils.getLatestAMapApp(LBSBranchesActivity.this);
					}
					
				}
				
				@Override
				public void cancel() {
					
				}
			});
		}    
    }
}
