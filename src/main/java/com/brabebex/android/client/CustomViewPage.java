/*
 * A banner carousel made of a ViewPager with a PagerControl dot row that advances every five
 * seconds. setAds fills the adapter, sizes the dots and schedules message 1. Each handled message
 * moves to the next page, wrapping to the first, and schedules the next one. onPageSelected keeps
 * the dot and mnCurrentIndex in step whether the page changed by swipe or by timer. start, stop
 * and onDetachedFromWindow all clear the pending message first.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomViewPage extends RelativeLayout implements ViewPager.OnPageChangeListener,
        PagerControl.onPageControlChangeListener {

    private ViewPager mViewPager = null;
    private PagerControl mPointGroup = null;
    /**
     * Replaced in the constructor outside edit mode; this first instance stays in use only in the
     * layout preview.
     */
    private ViewPageAdapter mAdapter = new ViewPageAdapter(getContext());
    
    private int mnCurrentIndex = 0;

    public static interface onAdClickListener {
        public void onAdClick(AdBaseInfo adBaseInfo);
    }


    private static final int REFRESH_RATE = 5000;

    public CustomViewPage(Context context) {
        this(context, null);
    }
    public CustomViewPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomViewPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.viewpage_custom, this);
        // Skipped in the layout editor preview, where mViewPager and mPointGroup stay null.
        if (!isInEditMode()) {
            mViewPager = (ViewPager) findViewById(R.id.viewpage);
            mPointGroup = (PagerControl) findViewById(R.id.pointgroup);
           
             mAdapter = new ViewPageAdapter(getContext());
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(this);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending advance so the cycle does not keep running after the view leaves the
        // window.
        mHandler.removeMessages(1);
    }

    private void initPoints(int nCount) {
        mPointGroup.setPageCount(nCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPointGroup.setSelection(position);
        mnCurrentIndex = position;
    }
    
    public void setAds(ArrayList<? extends AdBaseInfo> adInfos) {
        
        mAdapter.setAdinfos(adInfos);
        initPoints(mAdapter.getCount());
        // Clearing first leaves just one pending message, so repeated calls do not stack timers.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, REFRESH_RATE);
    }
    
    public void setAdClickListener(onAdClickListener listener) {
        mAdapter.setAdClicklistener(listener);
    }
    
    private void nextView() {
        mnCurrentIndex ++;
        // The modulo wraps the index: with 3 ads, index 2 becomes 3 and then 0. With 0 ads it
        // throws ArithmeticException, which PageHandler catches; no further message is then
        // scheduled, so the cycle stops.
        mnCurrentIndex %= mAdapter.getCount();
        mViewPager.setCurrentItem(mnCurrentIndex, true);
        mHandler.sendEmptyMessageDelayed(1, REFRESH_RATE);
    }
    
    private Handler mHandler = new PageHandler(this);
    
    private static class PageHandler extends Handler {

        /**
         * A weak reference, so pending messages do not keep the view alive; once it is collected,
         * messages are ignored.
         */
        private final WeakReference<CustomViewPage> m_activity;

        public PageHandler(CustomViewPage baseactivity) {
            m_activity = new WeakReference<CustomViewPage>(baseactivity);
        }
        

        @Override
        public void handleMessage(Message msg) {
            CustomViewPage service = m_activity.get();
            if (service != null) {
                try {
                    service.nextView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void start() {
        mHandler.removeMessages(1);
        // Sends at once, so start advances one page right away instead of waiting five seconds.
        mHandler.sendEmptyMessage(1);
    }
    
    public void stop() {
        mHandler.removeMessages(1);
    }
    
    @Override
    public void onPageChange(int oldvalue, int newvalue) {
    }
}
