/*
 * Builds the personal home screen: a header that shows either a login button or the stored user
 * name, phone and avatar, and a six-entry menu list. Login state is read from
 * CityRechargeMess.pos_id; while it is empty, both the login button and every menu entry open
 * LoginTrueActivity. initView runs again on each onResume, so the header shows a login made in
 * another screen. The image fetcher is created on first use by loadImage and follows the activity
 * lifecycle from then on, and a second back press within Const.EXIT_TIMEOUT ends the process.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.commonlibs.cache.ImageCache;
import com.obnonia.commonlibs.cache.ImageFetcher;
import com.brabebex.android.beijing.activity.NfcOrderListActivity;
import com.brabebex.android.client.LoginTrueActivity;
import com.brabebex.android.client.MyCardActivity;
import com.brabebex.android.client.NoNetActivity;
import com.brabebex.android.client.R;
import com.brabebex.android.client.SettingActivity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.Const;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.NetUtil;
import com.bellerio.activity.adapter.MyPageItemAdapter;
import com.bellerio.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝领代充值功能首页
 */
public class MyPageActivity extends BaseActivity {
    /**
     * 功能列表
     */
    private ListView listView;
    /**
     * 按钮
     */
    private Button btn_login;
    /**
     * 用户图片
     */
    private ImageView user_img;

    private List<Map<String, Object>> listItems;

    private TextView txt_synicheng;

    private TextView txt_syphone;
    /**
     * 二级界面提示属性
     */
    private int chooses = R.drawable.ic_right_icon;
    /**
     * titles and logos are paired by index, and their order must match the position cases in the
     * item click listener; getListItems loops over logos.length, so titles needs at least as many
     * entries.
     */
    private String[] titles = {"我的优惠券", "我的卡片", "我的订单", "我的记录", "呼叫客服", "设置",};
    private int[] logos = {R.drawable.ic_wodeyouhuiquan, R.drawable.ic_wodekapian, R.drawable.ic_wodedingdan, R.drawable.ic_wodejifen, R.drawable.ic_hujiaokefu, R.drawable.ic_shezhi,};

    private ImageFetcher mImageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bellerio_activity_mypage);
        initView();
        setListener();
        listItems = getListItems();
        MyPageItemAdapter myPageItemAdapter = new MyPageItemAdapter(this, listItems);
        listView.setAdapter(myPageItemAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading pos_id again here updates the header after a return from login; findViewById
        // returns the same view objects, so the listeners set in onCreate stay attached.
        initView();
        // After initView the fetcher exists only if a logged-in header loaded the avatar; if so,
        // the exit-early flag set in onPause is cleared again.
        if (mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
            mImageFetcher.flushCache();
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        user_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        /**
         * 按钮监听
         */
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once logged in, initView hides this button, and this check makes a tap do
                // nothing.
                if (TextUtils.isEmpty(CityRechargeMess.pos_id)) {
                    openActivity(LoginTrueActivity.class);
                }
            }
        });
        /**
         * 列表项监听
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (TextUtils.isEmpty(CityRechargeMess.pos_id)) {
                    openActivity(LoginTrueActivity.class);
                } else {
                    // position indexes titles and logos; for example, position 3, the fourth
                    // title, opens NfcOrderListActivity when the network is valid and otherwise
                    // opens NoNetActivity with type 6. Positions 0, 1 and 3 check the network,
                    // each with its own type code; positions 2, 4 and 5 do not.
                    switch (position) {
                        case 0:
                            if (NetUtil.netIsValid()) {
                                Toast.makeText(MyPageActivity.this, "优惠卷在更新中，请耐心等待！", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent in = new Intent(MyPageActivity.this, NoNetActivity.class);
                                in.putExtra("type", 3);
                                startActivity(in);
                            }
                            break;
                        case 1:
                            if (NetUtil.netIsValid()) {
                                openActivity(MyCardActivity.class);
                            } else {
                                Intent in = new Intent(MyPageActivity.this, NoNetActivity.class);
                                in.putExtra("type", 4);
                                startActivity(in);
                            }
                            break;
                        case 2:
                            Toast.makeText(MyPageActivity.this, "代充值在更新中，请耐心等待！", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            if (NetUtil.netIsValid()) {
                                openActivity(NfcOrderListActivity.class);
                            } else {
                                Intent in = new Intent(MyPageActivity.this, NoNetActivity.class);
                                in.putExtra("type", 6);
                                startActivity(in);
                            }
                            break;
                        case 4:
                            Uri uri = Uri.parse("tel:4000000000");
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(callIntent);
                            break;
                        case 5:
                            openActivity(SettingActivity.class);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void initView() {
        user_img = (ImageView) findViewById(R.id.user_img);
        btn_login = (Button) findViewById(R.id.ll_onekey_login);
        listView = (ListView) findViewById(R.id.lis_liebiao);
        txt_synicheng = (TextView) findViewById(R.id.txt_synicheng);
        txt_syphone = (TextView) findViewById(R.id.txt_syphone);
        // An empty or null pos_id counts as logged out: the login button shows and the name and
        // phone lines are hidden.
        if (TextUtils.isEmpty(CityRechargeMess.pos_id)) {
            btn_login.setVisibility(View.VISIBLE);
            txt_synicheng.setVisibility(View.GONE);
            txt_syphone.setVisibility(View.GONE);
            user_img.setImageResource(R.drawable.ic_user_img);
        } else {
            btn_login.setVisibility(View.GONE);
            txt_synicheng.setText(LoginUtils.getUserName(this));
            txt_syphone.setText(LoginUtils.getUserTel(this));
            txt_synicheng.setVisibility(View.VISIBLE);
            txt_syphone.setVisibility(View.VISIBLE);
            // The avatar goes through loadImage with no source data and the default drawable as
            // placeholder, which also creates the image fetcher the first time.
            loadImage(null, user_img, R.drawable.ic_user_img);
        }
    }

    /**
     * 设置适配器数据
     *
     * @return
     */
    private List<Map<String, Object>> getListItems() {
        List<Map<String, Object>> lisMaps = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < logos.length; i++) {
            // Each map holds the index's icon and title plus the shared chooses drawable; list
            // order follows the arrays.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("logo", logos[i]);
            map.put("title", titles[i]);
            map.put("chosse", chooses);
            lisMaps.add(map);
        }
        return lisMaps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeCache runs only if a fetcher was ever created, that is, once a logged-in header was
        // drawn.
        if (mImageFetcher != null) {
            mImageFetcher.closeCache();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageFetcher != null) {
            // Exit-early is set while paused; onResume sets it back to false.
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
    }

    public void loadImage(Object data, ImageView imageView, int resid) {
        // The cache is built only when the first image is requested.
        if (mImageFetcher == null) {
            initCache();
        }
        mImageFetcher.loadImage(data, imageView, resid);
    }

    private void initCache() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "images");
        cacheParams.setMemCacheSizePercent(0.25f);
        mImageFetcher = new ImageFetcher(this, 800, 300);
        mImageFetcher.setImageFadeIn(true);
        mImageFetcher.addImageCache(cacheParams);
    }

    private long mClickTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only a fresh press counts; holding the key gives a repeat count above 0, and that falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long second = System.currentTimeMillis();
            // mClickTime starts at 0, so on the first press the gap is the full current time and
            // the press normally only stores its time and shows the hint; a second press within
            // Const.EXIT_TIMEOUT milliseconds finishes the activity and kills the process.
            if (second - mClickTime < Const.EXIT_TIMEOUT) {
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                mClickTime = second;
                Toast.makeText(this, R.string.click_for_quit, Toast.LENGTH_SHORT).show();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        // A back press returns true, so the default handling does not also finish the activity.
        return handled;
    }
}
