/*
 * Drives the home screen: a draggable grid of nine feature tiles, an ad pager sized to the screen
 * width, a city label and a message button. onCreate wires the views and requests ads for the
 * current city. Each onResume builds the grid, either at once when no user id is set or after a
 * server query sets the support flag issave. init9Group restores the tiles from a serialized list
 * kept in the scenelist preferences, or builds defaults, and each drag saves the new order. Both
 * network requests share one Volley queue and one tag, so a back press can cancel them.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obnonia.commonlibs.cache.ImageCache;
import com.obnonia.commonlibs.cache.ImageFetcher;
import com.obnonia.commonlibs.cache.ImageLoader;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.dosdk.util.MD5;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.AssistUtil;
import com.brabebex.util.Const;
import com.brabebex.util.NetUtil;
import com.bellerio.activity.CardServiceActivity;
import com.bellerio.activity.MessageActivity;
import com.bellerio.activity.util.StringUtil;
import com.brabebex.nianshen.NianshenActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file Main9GroupActivity.java
 * @brief 主界面
 */
public class Main9GroupActivity extends Activity implements ImageLoader {

    private static final String TAG = "Main9GroupActivity";

    // 请求签名密钥
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    // 显示菜单的控件
    private DragGridView mDragGridView;

    // 广告控件
    private CustomViewPage mViewPage;

    // 菜单数据源
    private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();

    // 点击退出时钟
    private long mClickTime;

    /**
     * Application object, assigned on every onResume; gotoNianShen reads the user details from it,
     * so it must be set before a tile click reaches that path.
     */
    static BMapApiDemoApp app;

    /**
     * Created lazily by the first loadImage call through initCache, so it stays null until an
     * image is requested, which is why the pause, resume and destroy hooks check it first.
     */
    private ImageFetcher mImageFetcher;

    /**
     * Static so setCtiy can reach it without an instance; onDestroy only clears it while it still
     * belongs to the screen being destroyed.
     */
    private static TextView mLocationCity;  // 定位城市(m)，界面销毁时置空

    /**
     * Reused across ad responses: addADUrl clears and refills this same list, then hands it to the
     * pager.
     */
    private ArrayList<AdPictureInfo> mAdList = new ArrayList<AdPictureInfo>();

    /**
     * Shared by the ad request and the support query and created by whichever runs first;
     * onDestroy stops it and a back press cancels its my-tag requests.
     */
    private RequestQueue mQueue;

    private Button tv_showmessage;

    /**
     * Besides gating the annual-review tile, it picks the image of the ninth default tile and is
     * compared, as text, with the flag saved for the last built grid.
     */
    private int issave = 1;// 是否支持年审，0时支持，1时不支持，默认1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_9_group);

        BMapApiDemoApp.isStartReadCardActivity = true;
        mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
        mViewPage = (CustomViewPage) findViewById(R.id.cViewPage);
        mLocationCity = (TextView) findViewById(R.id.tv_city);
        tv_showmessage = (Button) findViewById(R.id.tv_showmessage);
        // 选择城市
        if (TextUtils.isEmpty(mLocationCity.getText().toString())) {
            // Keeps any text the label already shows; only an empty label takes the app-wide city.
            mLocationCity.setText(BMapApiDemoApp.city);
        }

        /**
         * 消息按钮
         */
        tv_showmessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty pos_id is treated as not logged in, the same test the tile handlers
                // use, and sends the user to the login screen instead.
                if (StringUtil.isEmpty(CityRechargeMess.pos_id)) {
                    goLogin();
                } else {
                    Intent inten = new Intent();
                    inten.setClass(Main9GroupActivity.this, MessageActivity.class);
                    startActivity(inten);
                }
            }
        });

        mLocationCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String city = mLocationCity.getText().toString();
                // The selector opens only while the label is empty or still shows the locating
                // text; once a city is shown, a tap does nothing.
                if (TextUtils.isEmpty(city) || city.equals("正在定位...")) {
                    Intent in = new Intent(Main9GroupActivity.this, SelectCityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityName", BMapApiDemoApp.city);
                    in.putExtras(bundle);
                    // Request code 1 is the one onActivityResult checks, together with result code
                    // 1.
                    startActivityForResult(in, 1);
                }
            }
        });

        // 动态设置广告中图片大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams params = mViewPage.getLayoutParams();
        // Keeps a 480:225 aspect; e.g. a 1080 px wide screen gives 1080 * 225 / 480 = 506 px after
        // integer division.
        params.height = (width * 225) / 480;
        mViewPage.setLayoutParams(params);
        // Started here and again in onResume, stopped in onPause and onDestroy.
        mViewPage.start();
        // 广告点击事件
        mViewPage.setAdClickListener(new CustomViewPage.onAdClickListener() {

            @Override
            public void onAdClick(AdBaseInfo adInfo) {
                AdPictureInfo ad = (AdPictureInfo) adInfo;
                // Ads without a promId, which addADUrl fills from the title field, do nothing when
                // tapped.
                if (!TextUtils.isEmpty(ad.getPromId())) {
                    Intent in = new Intent(Main9GroupActivity.this, AdAndIOSActivity.class);
                    in.putExtra("AD_DES", ad.getPromId());
                    in.putExtra("source_url", ad.getSourceUrl());
                    startActivity(in);
                }
            }
        });

        // Ads load for the city known at creation; a city picked later reloads them in
        // onActivityResult.
        getAdData(BMapApiDemoApp.city);

    }

    /**
     * This writes to a static view, and does nothing while no screen is showing it.
     */
    public static void setCtiy(String city) {
        DebugManager.printlni("Main9GroupActivity", "定位信息为" + city);
        if (mLocationCity != null) {
            mLocationCity.setText(city);
        }
    }

    /**
     * Turns the grid list into a string for preferences: Java serialization into a byte buffer,
     * then Base64 with Android's DEFAULT flags, which String2SceneList reverses. Every element and
     * value must be Serializable; the tile maps built in init9Group hold only Strings and
     * Integers.
     */
    @SuppressWarnings("unchecked")
    public static String SceneList2String(List SceneList) throws IOException {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // 然后将得到的字符数据装载到ObjectOutputStream
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

        // writeObject 最关键的地方，注意，那么辅助类也需要实现Seriable接口。
        objectOutputStream.writeObject(SceneList);

        // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中

        String SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));

        // close:
        objectOutputStream.close();
        return SceneListString;
    }

    /**
     * Reverses SceneList2String: decodes the Base64 text and reads back one object cast to List; a
     * stream that does not hold a serialized List raises the declared exceptions or a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static List String2SceneList(String SceneListString) throws StreamCorruptedException, IOException, ClassNotFoundException {

        byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        List SceneList = (List) objectInputStream.readObject();
        objectInputStream.close();

        return SceneList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPage.stop();
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
        }
        if (mQueue != null) {
            mQueue.stop();
        }
        // Clears the static label only when it still belongs to this instance, so a newer home
        // screen's label survives an older one being destroyed.
        if (mLocationCity != null && mLocationCity.getContext() == this) {
            mLocationCity = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageFetcher != null) {
            // Sets the fetcher's early-exit flag and flushes its cache while the screen is hidden;
            // onResume clears the flag again.
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
        mViewPage.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, before any tile click can call gotoNianShen.
        app = (BMapApiDemoApp) this.getApplication();

        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
        mViewPage.start();
        // A null user id means no logged-in user and the grid is built at once; otherwise it is
        // built only when the support query below answers, whatever the outcome.
        if (BaseMessage.user_id == null) {
            issave = 1;
            // Logged out, the grid is rebuilt on every resume with support off, so a changed saved
            // flag resets the tile order here.
            init9Group();
        } else {
            isSupportNianShen();
        }

    }

    /**
     * 查询当前用户是否支持年审，并刷新9宫图
     */
    private void isSupportNianShen() {
        // Signs the user id with the shared key; only the last ten characters of the MD5 string go
        // into the URL, the same pattern getAdData uses for the location.
        String sign = MD5.MD5Encode(SIGN_KEY + BaseMessage.user_id);
        String url = HttpUser.getInstance().mMyWeb + "dodopalapp/syns?" + "userid=" + BaseMessage.user_id + "&sign=" + sign.substring(sign.length() - 10, sign.length());
        DebugManager.printlni("Main9GroupActivity", "nianshen-url>>>>>" + url);
        // Created here if the ad request has not created it yet.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugManager.printlni("Main9GroupActivity", "nianshen>>>>>" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status"); // 成功判断
                    // Only status 0 with ishave "0" turns support on. Any other status or value
                    // leaves it off and rebuilds the grid. A JSON parse error also leaves it
                    // off and rebuilds the grid.
                    if (status == 0) {
                        String ishave = json.getString("ishave");
                        if (ishave != null && ishave.equals("0")) {
                            issave = 0;
                        } else {
                            issave = 1;
                        }
                    } else {
                        issave = 1;
                        // Shows the server's codemsg; a missing codemsg throws and lands in the
                        // catch below, which still rebuilds the grid.
                        Toast.makeText(Main9GroupActivity.this, json.getString("codemsg"), Toast.LENGTH_SHORT).show();
                    }
                    init9Group();

                } catch (JSONException e) {
                    e.printStackTrace();
                    issave = 1;
                    init9Group();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout also builds the grid with support off, so a failed
                // query still leaves tiles on screen.
                DebugManager.printlni("Main9GroupActivity", error.getMessage() + "," + error);
                issave = 1;
                init9Group();
            }
        });
        // 10 s timeout, no retries and no backoff multiplier: one attempt, then the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        // The tag lets onKeyDown cancel this request through cancelAll.
        stringRequest.setTag("my-tag");
        mQueue.add(stringRequest);
    }
    /**
     * @Description 初始化9宫图控件
     * @return void
     */
    private void init9Group() {

        // Reads the saved tile order and the support flag last recorded, defaulting to an empty
        // list and "1".
        SharedPreferences sharedPreferences = getSharedPreferences("scenelist", Context.MODE_PRIVATE);
        String liststr = sharedPreferences.getString("liststr", ""); // 以键值对的形式存储
        String oldSave = sharedPreferences.getString("issave", "1");// 0为支持，1为不支持
        // A changed flag discards the saved order so defaults are rebuilt; e.g. saved "1" with
        // issave now 0 makes liststr null and gives the ninth tile a different image.
        if (!(issave + "").equals(oldSave)) {// 状态有改变，重新初始化
            AssistUtil.addSharedPreference("issave", issave + "", this);
            liststr = null;
        }
        // Cleared first so defaults are not appended to old tiles; when a saved list decodes, the
        // field is replaced by the decoded list instead.
        dataSourceList.clear();
        if (TextUtils.isEmpty(liststr)) {
            // Defaults are nine tiles, tile i taking the literal base plus i as its image value,
            // except the ninth when support is off. The click handler switches on this value plus
            // one, so these values choose each tile's action.
            for (int i = 0; i < 9; i++) {
                HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                if (i == 8 && issave == 1) {
                    itemHashMap.put("item_image", R.drawable.main_9_group_item70);
                } else {
                    itemHashMap.put("item_image", 2130837847 + i);
                }

                switch (i) {
                    case 0:
                        itemHashMap.put("item_text", "一卡通充值");
                        break;

                    case 1:
                        itemHashMap.put("item_text", "好友帮");
                        break;

                    case 2:
                        itemHashMap.put("item_text", "智慧出行");
                        break;

                    case 3:
                        itemHashMap.put("item_text", "境外卡");
                        break;

                    case 4:
                        itemHashMap.put("item_text", "网点查询");
                        break;

                    case 5:
                        itemHashMap.put("item_text", "生活圈");
                        break;

                    case 6:
                        itemHashMap.put("item_text", "特种卡审核");

                        break;

                    case 7:
                        itemHashMap.put("item_text", "积分商城");

                        break;

                    case 8:
                        if (issave == 1) {
                            itemHashMap.put("item_text", "公告");
                        } else {
                            itemHashMap.put("item_text", "公告");
                        }
                        break;

                    default:
                        break;
                }
                dataSourceList.add(itemHashMap);
            }
        } else {
            try {
                // On any caught decode failure the field keeps the cleared list, so the grid shows
                // no tiles until a flag change rebuilds the defaults.
                this.dataSourceList = String2SceneList(liststr);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The list is stored here only when the flag changed; e.g. on a first run while logged out
        // the saved flag defaults to "1" and issave is 1, so the defaults stay unsaved until the
        // first drag stores them.
        if (!(issave + "").equals(oldSave)) {
            try {
                AssistUtil.addSharedPreference("liststr", SceneList2String(dataSourceList), this);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // 创建SimpleAdapter对象
        final SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, dataSourceList, R.layout.grid_item, new String[] { // 这里需要注意的是 数组里面的
                        // 值要跟gridview的子项的值一样
                        "item_image", "item_text" }, new int[] { R.id.item_image, R.id.item_text });
        // 绑定SimpleAdapter对象
        mDragGridView.setAdapter(mSimpleAdapter);

        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                // Moves the dragged tile from from to to by adjacent swaps, shifting the tiles in
                // between by one; e.g. from 1 to 4 swaps (1,2), (2,3), (3,4), so old item 1 ends
                // at 4 and items 2 to 4 move to 1 to 3.
                HashMap<String, Object> temp = dataSourceList.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(dataSourceList, i, i + 1);
                    }

                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(dataSourceList, i, i - 1);
                    }
                }
                dataSourceList.set(to, temp);
                mSimpleAdapter.notifyDataSetChanged();
                // The new order is written straight into scenelist under liststr with a
                // synchronous commit, so the next init9Group restores it.
                SharedPreferences mySharedPreferences = getSharedPreferences("scenelist", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = mySharedPreferences.edit();
                try {
                    String liststr = SceneList2String(dataSourceList);
                    edit.putString("liststr", liststr);
                    edit.commit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                /* 根据所选的每个条目分别触发 */
                int i = ((Integer) dataSourceList.get(arg2).get("item_image")).intValue() + 1;

                // A value matching no case leaves the click without any action.
                switch (i) {
                    case R.drawable.main_9_group_item0:
                        DebugManager.printlni(TAG, "*******一卡通充值***********");
                        startActivity(new Intent(Main9GroupActivity.this, ReadCardActvity.class));

                        break;

                    case R.drawable.main_9_group_item1:
                        DebugManager.printlni(TAG, "*******好友帮***********");
                        Toast.makeText(Main9GroupActivity.this, "好友帮在更新中，请耐心等待！！", Toast.LENGTH_SHORT).show();
                        break;

                    case R.drawable.main_9_group_item2:
                        // Tiles that need the network open NoNetActivity with a per-feature type
                        // (1, 2 or 7 here) when NetUtil reports no connection.
                        if (!NetUtil.netIsValid()) {
                            Intent in = new Intent(Main9GroupActivity.this, NoNetActivity.class);
                            in.putExtra("type", 1);
                            startActivity(in);
                        } else {
                            DebugManager.printlni(TAG, "*******网点改为出行***********");
                            startActivity(new Intent(Main9GroupActivity.this, GoInActivity.class));
                        }
                        break;

                    case R.drawable.main_9_group_item3:
                        DebugManager.printlni(TAG, "*******境外卡***********");
                        // Login first, then a known location, are required before the card service
                        // opens.
                        if (StringUtil.isEmpty(CityRechargeMess.pos_id)) {
                            goLogin();
                        } else {
                            if (BMapApiDemoApp.currlocation == null) {
                                Toast.makeText(Main9GroupActivity.this, "尚未定位成功，请稍后再试！", Toast.LENGTH_SHORT).show();
                            } else {
                                startActivity(new Intent(Main9GroupActivity.this, CardServiceActivity.class));
                            }
                        }
                        break;

                    case R.drawable.main_9_group_item4:
                        if (!NetUtil.netIsValid()) {
                            Intent in = new Intent(Main9GroupActivity.this, NoNetActivity.class);
                            in.putExtra("type", 2);
                            startActivity(in);
                        } else {
                            if (BMapApiDemoApp.currlocation == null) {
                                Toast.makeText(Main9GroupActivity.this, "尚未定位成功，请稍后再试！", Toast.LENGTH_SHORT).show();
                            } else {
                                startActivity(new Intent(Main9GroupActivity.this, LBSBranchesActivity.class));
                                DebugManager.printlni(TAG, "*******网点查询***********");
                            }
                        }

                        break;

                    case R.drawable.main_9_group_item5:
                        DebugManager.printlni(TAG, "*******生活圈***********");
                        if (StringUtil.isEmpty(CityRechargeMess.pos_id)) {
                            goLogin();
                        } else {
                            if (BMapApiDemoApp.currlocation == null) {
                                Toast.makeText(Main9GroupActivity.this, "尚未定位成功，请稍后再试！", Toast.LENGTH_SHORT).show();
                            } else {
                                startActivity(new Intent(Main9GroupActivity.this, LocalNowSerActivity.class));
                            }
                        }
                        break;

                    case R.drawable.main_9_group_item6:
                        DebugManager.printlni(TAG, "*******年审片***********");
                        if (!NetUtil.netIsValid()) {
                            Intent in = new Intent(Main9GroupActivity.this, NoNetActivity.class);
                            in.putExtra("type", 7);
                            startActivity(in);
                        } else {
                            if (StringUtil.isEmpty(CityRechargeMess.pos_id)) {
                                goLogin();
                            } else {
                                // issave is only 0 after the support query answered status 0 with
                                // ishave "0"; any other outcome gives the refusal toast.
                                if (issave == 0) {// 支持年审时跳转
                                    gotoNianShen();
                                } else {
                                    Toast.makeText(Main9GroupActivity.this, "当前用户暂不支持年审！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;

                    case R.drawable.main_9_group_item7:
                        DebugManager.printlni(TAG, "*******积分商场***********");
                        Toast.makeText(Main9GroupActivity.this, "积分商场在更新中，请您耐心等待！", Toast.LENGTH_SHORT).show();
                        break;

                    case R.drawable.main_9_group_item70:
                        DebugManager.printlni(TAG, "*******公告***********");
                        Toast.makeText(Main9GroupActivity.this, "公告在更新中，请您耐心等待！", Toast.LENGTH_SHORT).show();
                        break;
                    case R.drawable.main_9_group_item8:
                        DebugManager.printlni(TAG, "*******公告***********");
                        Toast.makeText(Main9GroupActivity.this, "公告在更新中，请您耐心等待！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    // 年审入口
    private void gotoNianShen() {
        // Copies seven string fields of the app's getUser_2 record into the extras
        // NianshenActivity receives; app is the field set in onResume.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("requestype", app.getUser_2().getRequestype());
        bundle.putString("backcode", app.getUser_2().getBackcode());
        bundle.putString("userid", app.getUser_2().getUserid());
        bundle.putString("nfcid", app.getUser_2().getNfcid());
        bundle.putString("posid", app.getUser_2().getPosid());
        bundle.putString("username", app.getUser_2().getUsername());
        bundle.putString("verifystring", app.getUser_2().getVerifystring());
        intent.putExtras(bundle);
        intent.setClass(Main9GroupActivity.this, NianshenActivity.class);
        startActivity(intent);
    }

    @Override
    public void loadImage(Object data, ImageView imageView, int resid) {
        // The fetcher and its cache are created on the first image request only.
        if (mImageFetcher == null) {
            initCache();
        }
        mImageFetcher.loadImage(data, imageView, resid);
    }

    private void initCache() {
        // Cache parameters use the images name and a 0.25 memory share, and are attached only
        // after the fetcher exists.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "images");
        cacheParams.setMemCacheSizePercent(.25f);

        // 设置加载出来的图片的大小
        mImageFetcher = new ImageFetcher(this, 800, 300);
        mImageFetcher.setImageFadeIn(true);

        // Add a cache to the image loader
        mImageFetcher.addImageCache(cacheParams);
    }

    private void getAdData(final String city) {
        new CheckMatch();
        String url = HttpUser.getInstance().mMyWeb + "dodopalapp/getadlist";
        DebugManager.printlni(TAG, "url === " + url);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugManager.printlni(TAG, "response === " + response);
                // 本地存储
                SharedPreferences adSp = getSharedPreferences("AD_SP", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = adSp.edit();
                edit.putString("response", response);
                edit.commit();
                addADUrl(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtil.dismissConnectDialog();
                // 获取广告缓存
                SharedPreferences adSp = getSharedPreferences("AD_SP", Context.MODE_PRIVATE);
                // Falls back to the stored response; with none stored, the empty string fails to
                // parse in addADUrl and the ad list is left unchanged.
                String response = adSp.getString("response", "");
                addADUrl(response);
                Toast.makeText(Main9GroupActivity.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String cityname;
                // The literal "666666", also getCityCode's fallback, is sent and signed as 其他;
                // other names pass unchanged, e.g. 成都市 from onActivityResult.
                if(city.equals("666666")){
                    cityname = "其他";
                }else{
                    cityname = city;
                }
                String sign = MD5.MD5Encode(SIGN_KEY + cityname);
                DebugManager.printlni("Mian9GroupActivity", "cityname,sign " + cityname + "," + sign);
                Map<String, String> map = new HashMap<String, String>();
                map.put("location", cityname);
                // Same signing as the support query: the last ten characters of MD5 over key plus
                // location.
                map.put("sign", sign.substring(sign.length() - 10, sign.length()));
                return map;
            }
        };
        // One attempt with a 10 s timeout, as for the support query.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        stringRequest.setTag("my-tag");
        mQueue.add(stringRequest);
    }

    /**
     * 捕捉返回事件按钮
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat events from a held key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 二次返回退出
            mQueue.cancelAll("my-tag");
            long second = System.currentTimeMillis();
            // Two presses within Const.EXIT_TIMEOUT end the app; mClickTime starts at 0, so a
            // first press falls outside the window and only records its time.
            if ((second - mClickTime) < Const.EXIT_TIMEOUT) {
                finish();
                // 真正推出程序
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                mClickTime = second;
                Toast.makeText(this, R.string.click_for_quit, Toast.LENGTH_SHORT).show();
            }
            // Returning true consumes the back key, so the default back handling does not run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the selector launched from the city label, returning result code 1, is handled.
        if (requestCode == 1 && resultCode == 1) {

            String cityName = data.getStringExtra("cityName");
            String cityid = data.getStringExtra("cityId");
            DebugManager.printlni("Mian9GroupActivity", "cityName===========" + cityName);
            DebugManager.printlni("Mian9GroupActivity", "cityid===========" + cityid);
            // Marked as chosen by the user even when the returned name is empty.
            CityRechargeMess.isSelectCity = true;
            // The chosen name gets 市 appended, e.g. 成都 becomes 成都市, ads reload for it, and the
            // label stops opening the selector.
            if (!TextUtils.isEmpty(cityName)) {
                mLocationCity.setText(cityName + "市");
                getAdData(cityName + "市");
                mLocationCity.setOnClickListener(null);
            } else {
                // An empty name falls back to the app-wide city without reloading ads.
                mLocationCity.setText(BMapApiDemoApp.city);
            }
        }
    }

    public void goLogin() {
        Intent loginIntent = new Intent();
        loginIntent.setClass(this, LoginTrueActivity.class);
        startActivity(loginIntent);
    }

    private void addADUrl(String reponse) {
        JSONObject json;
        try {
            json = new JSONObject(reponse);
            // Only status 60000 replaces the ads; any other status shows errmsg.
            int status = json.getInt("status");
            DebugManager.printlni(TAG, "status === " + status);
            if (status == 60000) {
                mAdList.clear();
                // The value is discarded, but a missing total_count throws and skips the update.
                json.getInt("total_count");
                JSONArray jsonArray = json.getJSONArray("adlist");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry must carry image_url, title and source_url; a missing one throws,
                    // leaving mAdList partly refilled and setAds not called.
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    AdPictureInfo admore = new AdPictureInfo();
                    admore.setPictureUrl(jsonObject.getString("image_url"));
                    // The title becomes the promId that the ad click handler checks and forwards
                    // as AD_DES.
                    admore.setPromId(jsonObject.getString("title"));
                    admore.setSourceUrl(jsonObject.getString("source_url"));
                    mAdList.add(admore);
                }
                mViewPage.setAds(mAdList);

            } else {
                String message = json.getString("errmsg");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Also reached when the cached fallback string is empty.
            UIUtil.dismissConnectDialog();
            e.printStackTrace();
        }
    }

    /**
     * Maps a city name, written with 市 as the label shows it, to a code by exact string match; an
     * empty name or any unlisted city returns "666666", the value getParams sends as 其他.
     */
    private String getCityCode(String cityName) {
        String cityCode = "";
        if (TextUtils.isEmpty(cityName))
            return "666666";
        if (cityName.equals("北京市")) {
            cityCode = "100000";
        } else if (cityName.equals("沈阳市")) {
            cityCode = "110000";
        } else if (cityName.equals("成都市")) {
            cityCode = "610000";
        } else if (cityName.equals("重庆市")) {
            cityCode = "404100";
        } else if (cityName.equals("金华市")) {
            cityCode = "321000";
        } else if (cityName.equals("南昌市")) {
            cityCode = "330000";
        } else if (cityName.equals("青岛市")) {
            cityCode = "266000";
        } else if (cityName.equals("深圳市")) {
            cityCode = "518000";
        } else if (cityName.equals("潍坊市")) {
            cityCode = "261000";
        } else if (cityName.equals("台州市")) {
            cityCode = "318000";
        } else if (cityName.equals("厦门市")) {
            cityCode = "361000";
        } else if (cityName.equals("泉州市")) {
            cityCode = "362000";
        } else if (cityName.equals("绍兴市")) {
            cityCode = "312000";
        } else if (cityName.equals("常熟市")) {
            cityCode = "215500";
        } else if (cityName.equals("清远市")) {
            cityCode = "511500";
        } else {
            cityCode = "666666";
        }
        return cityCode;
    }

}
