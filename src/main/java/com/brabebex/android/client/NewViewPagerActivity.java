/*
 * Builds a paged home screen whose pages sit in mViews: the inflated sub layout, with its animated
 * start image, and the transaction record list. The banner images and the service icon grid are
 * wired inside a separately inflated card layout. Selecting the record page triggers a single
 * query per session (guarded by Const.COUNT) that is sent with Volley and rendered into mRecordLv.
 * The login state in BaseMessage.user_id decides whether the list or the login prompt is shown.
 * Lifecycle callbacks start and stop the banner timer and refresh the NFC icon, and a double back
 * press ends the whole process.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.reutil.VeDate;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.Orderlist;
import com.brabebex.util.Const;
import com.brabebex.vo.RechargeOrderVo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewViewPagerActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag passed to every DebugManager call in this class.
     */
    private final static String TAG = "NewVeiwPagerActivity";
    private NfcAdapter nfc_adapter;
    /**
     * Time of the previous back press; it starts at zero, so the first press always falls outside
     * Const.EXIT_TIMEOUT and only shows the toast.
     */
    private long mClickTime; // 声明点击时间
    /**
     * Replaced on each successful response with the list read back from the application object,
     * then handed to the DeAlMessage adapter.
     */
    private List<Orderlist> li = new ArrayList<Orderlist>();
    private RequestQueue mQueue;
    private Button mNoLoginIv;
    private RelativeLayout mNoLoginLl;
    /**
     * Static so that static helpers and callbacks can reach the application object; it is set in
     * onCreate before initView reads app.mCity.
     */
    static BMapApiDemoApp app;
    private ImageView mSetNfcIv; // NFC按钮
    /**
     * Static so the static setCtiy can reach it; it always points at the view of the most recently
     * created instance.
     */
    private static TextView mLocationCity; // 定位信息
    private ListView mRecordLv; // 消费记录listView
    private LinearLayout mNoJiLuLl; // 没有记录提示
    MyImgScroll myPager; 
    LinearLayout ovalLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BMapApiDemoApp) this.getApplication();
         
        setContentView(R.layout.viewpager);
        nfc_adapter = NfcAdapter.getDefaultAdapter(this);
        LBSLocation.NewViewPager=true;
        initView();
      
    }

    /**
     * Page views in pager order: index 0 is the start page and index 1 is the record page.
     * ViewPageAdapter reads this list directly for count, adding and removing.
     */
    ArrayList<View> mViews = new ArrayList<View>();// 声明一个View的数组集合
    private ViewPager mViewPager = null;
    private ViewPageAdapter mPageAdapter = null;

    private void initView() {
        // Must run before setAdapter, because getCount reads mViews and would report zero pages if
        // the list were still empty.
        initPagerView();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPageAdapter = new ViewPageAdapter();

        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Const.COUNT is raised by goSearch and reset to 0 only by the error callback, so
                // the record page loads once, and again after a failed request.
                if (pos == 1) {
                    if (Const.COUNT < 1)
                        getData();
                }
                // The start image animates in on page 0 and is hidden on every other page;
                // clearAnimation is needed because the fill-after state would otherwise keep it
                // drawn.
                if (pos == 0) {
                    showStartButton();
                } else {
                    mbtnStart.clearAnimation();
                    mbtnStart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int pos, float offsets, int offsetpx) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
        mSetNfcIv = (ImageView) findViewById(R.id.iv_set_nfc);
        mLocationCity = (TextView) findViewById(R.id.tv_lbs_city);
        // Initial city comes from the application; later updates arrive through setCtiy.
        mLocationCity.setText(app.mCity);
    }

    /**
     * Precondition: an instance must already have run onCreate, otherwise mLocationCity is null
     * and this throws.
     */
    public static void setCtiy(String city) {
        mLocationCity.setText(city);
    }

    private void getData() {
        goReadySearch();
    }

    private ImageView mbtnStart = null;

    private void initPagerView() {
        View view = LayoutInflater.from(NewViewPagerActivity.this).inflate(R.layout.sub, null);
        mbtnStart = (ImageView) view.findViewById(R.id.iv_start);
        mViews.add(view);
        View pager = LayoutInflater.from(NewViewPagerActivity.this).inflate(R.layout.card_lay, null);
       
        myPager = (MyImgScroll) pager.findViewById(R.id.myvp);
        ovalLayout = (LinearLayout) pager.findViewById(R.id.vb);
        InitViewPager();
        card_gv = (GridView) pager.findViewById(R.id.gv_apps);
        card_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        card_gv.setAdapter(new GridViewAdapter());
        View transaction = LayoutInflater.from(NewViewPagerActivity.this).inflate(R.layout.transaction_record, null);
        // 初始化消费记录页面
        mRecordLv = (ListView) transaction.findViewById(R.id.transaction_list);
        mNoLoginIv = (Button) transaction.findViewById(R.id.ic_no_login);
        mNoLoginLl = (RelativeLayout) transaction.findViewById(R.id.ll_no_login);
        mNoJiLuLl = (LinearLayout) transaction.findViewById(R.id.ll_no_jilu);
        
        mNoLoginIv.setOnClickListener(NewViewPagerActivity.this);
        // Initial list or login-prompt visibility follows the login state at build time;
        // goReadySearch and onActivityResult update it later.
        if (BaseMessage.user_id == null) {
            mRecordLv.setVisibility(View.GONE);
            mNoLoginLl.setVisibility(View.VISIBLE);
        } else {
            mRecordLv.setVisibility(View.VISIBLE);
            mNoLoginLl.setVisibility(View.GONE);
        }
        mViews.add(transaction);

    }

    
    private GridView card_gv; // 业务图标网格
 
    private void InitViewPager() {
        listViews = new ArrayList<View>();
        // Banner drawables, one ImageView per entry, collected into listViews in this order.
        int[] cycle = { 
                R.drawable.ad_01, 
                R.drawable.ad_02,
                R.drawable.ad_03
                };
        for (int i = 0; i < cycle.length; i++) {
            ImageView img = new ImageView(this);
            // Every banner shares the same handler, and the index sent to AdActivity is the
            // pager's current index rather than the loop variable.
            img.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(NewViewPagerActivity.this,AdActivity.class);
                    intent.putExtra("TYPE","1");
                    intent.putExtra("AD_DES",String.valueOf(myPager.getCurIndex()));
                    startActivity(intent);
                }
            });
            img.setImageResource(cycle[i]);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            listViews.add(img);
        }
        myPager.start(listViews);
    }

    private List<View> listViews;

    public void toEr(View view) {
       
    }

    public void toSettings(View view) {
        DebugManager.printlnd(TAG, "onClic>>>>>>>>>>>>>", "set_nfc");
        if (nfc_adapter != null) {

            startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 0);
        } else {
            Toast.makeText(this, "您手机没有NFC功能！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 实现一个自己的GridView的子类适配器，比较简单直接继承BaseAdapter，并重写部分函数
     */
    public class GridViewAdapter extends BaseAdapter {
        LayoutInflater inflater; // 布局加载器，用于下面加载布局文件

        // 声明一个数组，用于保存GridView里边相关显示图片的资源文件
        int[] items = { R.drawable.mobile, R.drawable.line, R.drawable.tv,
                R.drawable.water, R.drawable.telt, R.drawable.fire,
                R.drawable.movie, R.drawable.plane, R.drawable.caipiao };

        // 初始化布局加载器
        GridViewAdapter() {
            inflater = LayoutInflater.from(NewViewPagerActivity.this);

        }

        // 总共有多少数据项
        @Override
        public int getCount() {
            // Nine tiles, one per drawable in items.
            return items.length;
        }

        // 每一个数据项的信息
        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; the adapter only supplies views.
            return null;
        }

        // 每一个数据项的标识
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        // 必不可少的重写函数，返回每一个数据展示项的实例
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; position indexes
            // items directly, so it must be below getCount.
            View v = inflater.inflate(R.layout.gv_bus_items, null);
            ImageView iv = (ImageView) v.findViewById(R.id.gv_itemicon);
            iv.setImageResource(items[position]);
            return v;
        }
    }

    private void goReadySearch() {
        // Without a user id no request is made, and the no-record panel is hidden so that only the
        // login prompt shows.
        if (BaseMessage.user_id != null) {
            goSearch();
            mRecordLv.setVisibility(View.VISIBLE);
            mNoLoginLl.setVisibility(View.GONE);
        } else {
            mNoLoginLl.setVisibility(View.VISIBLE);
            mRecordLv.setVisibility(View.GONE);
            mNoJiLuLl.setVisibility(View.GONE);
        }
    }

    private class ViewPageAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence t;
            switch (position) {
            case 0:
                t = "充  值";
                break;
            case 1:
                // With the current two pages, position 1 is titled "记  录"; the "消  费" title
                // applies only when three pages are present.
                t = mViews.size() == 3 ? "消  费" : "记  录";
                break;
            case 2:
                t = "记  录";
                break;
            default:
                t = super.getPageTitle(position);
                break;
            }

            return t;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the same retained View instances each time, so the object returned here is
            // the view itself, which isViewFromObject compares by identity.
            container.addView(mViews.get(position));

            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            // A second press within Const.EXIT_TIMEOUT milliseconds of the last one finishes, then
            // kills the process; otherwise the time is recorded and a hint is shown. Returning
            // true consumes the key either way.
            if ((currentTime - mClickTime) < Const.EXIT_TIMEOUT) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                mClickTime = currentTime;
                Toast toast = Toast.makeText(this, R.string.click_for_quit,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void goSearch() {
        // Marks the query as issued so onPageSelected does not repeat it.
        Const.COUNT++;
        Calendar c = Calendar.getInstance();
        // The start date is seven days before now, formatted as yyyyMMdd; if today is day D, the
        // range runs from D minus 7 through D.
        c.add(Calendar.DATE, -7);
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMdd");
        String start_time = sdfTime.format(c.getTime());
        CheckMatch cm = new CheckMatch();

        RechargeOrderVo rov = new RechargeOrderVo();
        rov.setRequestype("CZOS");
        rov.setMchnitid(BaseMessage.commercialId_);// 商户ID
        rov.setUserid(BaseMessage.user_id);// 用户ID
        // 密码经过两次 signStrS 处理
        rov.setPassword(cm.signStrS(cm.signStrS(BaseMessage.password_recharge)));

        String start = start_time;
        // The end date works only if VeDate's string reduces to yyyyMMdd after dashes are removed
        // and it is cut to eight characters.
        String end = VeDate.getStringToday().replace("-", "").substring(0, 8);
        rov.setStartdate(start);
        rov.setEnddate(end);

        // The verify string signs the concatenation of all six fields in this exact order;
        // changing the order or any field changes the signature.
        String vf_message = cm.signStr(rov.getRequestype() + rov.getMchnitid()
                + rov.getUserid() + rov.getPassword() + rov.getStartdate()
                + rov.getEnddate());
        rov.setVerifystring(vf_message);
        try {
            getTradeListByUserid(rov);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void getTradeListByUserid(RechargeOrderVo rov)
            throws UnsupportedEncodingException {
        // The progress dialog is attached to the parent activity; every response path dismisses
        // it.
        UIUtil.showConnectDialog(getParent(), getResources().getString(
                R.string.dialog_note_checking));

        // Parameters are appended to useUrl by plain concatenation in a fixed order.
        String url = HttpUser.getInstance().useUrl + "requestype="
                + rov.getRequestype() + "&mchnitid=" + rov.getMchnitid()
                + "&userid=" + rov.getUserid() + "&password="
                + rov.getPassword() + "&startdate=" + rov.getStartdate()
                + "&enddate=" + rov.getEnddate() + "&verifystring="
                + rov.getVerifystring();

        // 日志中隐藏密码
        DebugManager.printlni(TAG, "*****url****"
                + url.replace("&password=" + rov.getPassword(), "&password=***"));
        // The request queue is created on the first query and reused afterwards.
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(NewViewPagerActivity.this);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        UIUtil.dismissConnectDialog();
                        List<Orderlist> ol = GetMessageForCharge
                                .getXForder(response);
                        // A null parse result leaves the list and the panels exactly as they were.
                        if (ol != null) {
                            app.setOl(ol);
                            li = app.getOl();
                            if (li != null && li.size() != 0) {
                                mNoJiLuLl.setVisibility(View.GONE);
                                mRecordLv.setVisibility(View.VISIBLE);
                                mRecordLv.setAdapter(new DeAlMessage(
                                        NewViewPagerActivity.this, li));
                            } else {
                                mNoJiLuLl.setVisibility(View.VISIBLE);
                                mRecordLv.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                     
                        UIUtil.dismissConnectDialog();
                         // Resetting the counter lets the next selection of page 1 try again.
                         Const.COUNT=0;
                         Toast.makeText(NewViewPagerActivity.this,"网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
        // Ten-second timeout, zero retries and no backoff multiplier, so a slow server fails once
        // and goes straight to the error toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        stringRequest.setTag("my-tag");
        mQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ic_no_login:
            startActivityForResult(new Intent(NewViewPagerActivity.this, LoginTrueActivity.class), 1);
            break;
        case R.id.iv_set_nfc:
            DebugManager.printlnd(TAG, "onClic>>>>>>>>>>>>>", "set_nfc");
            if (nfc_adapter != null) {

                startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS),
                        0);
            } else {
                Toast.makeText(this, "您手机没有NFC功能！", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the login screen. After a successful login the list is shown, and it
        // is reloaded at once if page 1 is already visible, because onPageSelected will not fire
        // again for that page.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
                mRecordLv.setVisibility(View.VISIBLE);
                mNoLoginLl.setVisibility(View.GONE);
                if(mViewPager.getCurrentItem()==1){
                    DebugManager.printlni(TAG, "执行完毕");
                    getData();
                }
                break;

            default:
                break;
            }
        }

    }

    @Override
    protected void onRestart() {
        // Banner auto-scroll runs only while the activity is visible; onStop halts it and
        // onRestart resumes it.
        myPager.startTimer();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        myPager.stopTimer();
        super.onStop();
        
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null)
            mQueue.stop();
        if (mLocationCity != null && mLocationCity.getContext() == this)
            mLocationCity = null;
        super.onDestroy();
    }
    private void showStartButton() {
        // It animates only when hidden, so repeated selection of page 0 does not restart the
        // animation.
        if (mbtnStart.getVisibility() != View.VISIBLE) {
            mbtnStart.setVisibility(View.VISIBLE);
            AnimationSet anim = new AnimationSet(true);
            // The image slides from 1.25 of its own width to the right into place over 1500 ms
            // while fading from 0.3 to full opacity over 1300 ms; fill-after keeps the end state.
            TranslateAnimation mytranslateanim1 =new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.25f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f); //参数1  X轴起点位置  ，参数2 X轴终点位置  ，  3 4  同理
            mytranslateanim1.setDuration(1500);
            anim.addAnimation(mytranslateanim1);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
            alphaAnimation.setDuration(1300);
            anim.addAnimation(alphaAnimation);
            anim.setFillAfter(true);
            mbtnStart.startAnimation(anim);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both branches hide the start image; on page 0 it is then animated in again.
        if(mViewPager.getCurrentItem()==0){
            mbtnStart.clearAnimation();
            mbtnStart.setVisibility(View.GONE); 
            showStartButton();
        }else{
            mbtnStart.clearAnimation();
            mbtnStart.setVisibility(View.GONE);
        }
        // The NFC icon is refreshed on every resume because the user may have toggled NFC in
        // system settings; on devices without NFC the icon gets neither a state nor a listener.
        if(nfc_adapter!=null){
            if(nfc_adapter.isEnabled()){
                mSetNfcIv.setBackgroundResource(R.drawable.ic_nfc_on); 
                mSetNfcIv.setOnClickListener(this);
                DebugManager.printlni(TAG, "mSetNfcIv.setOnClickListener  "+ true);
            }else{
                mSetNfcIv.setBackgroundResource(R.drawable.ic_nfc_off); 
                mSetNfcIv.setOnClickListener(this);
                DebugManager.printlni(TAG, "mSetNfcIv.setOnClickListener  "+false);
            }
        }
        
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

}
