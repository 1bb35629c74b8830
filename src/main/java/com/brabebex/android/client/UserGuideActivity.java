/*
 * Shows a swipeable guide of three full-screen images with a page indicator, and reveals an
 * animated start button only on the last page. onCreate builds the image views and an inline
 * adapter. The page listener keeps the indicator and the button in step with the pager. Tapping
 * the button opens the main screen and closes the guide. The button's visibility is shared state:
 * scrolling hides it, and settling on the last page shows it again with its entrance animation.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.brabebex.util.AssistUtil;

import java.util.ArrayList;

public class UserGuideActivity extends Activity{



    private ViewPager mViewPager;
    private PagerControl mPagerControl=null;
    private Button mbtnStart=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mViewPager=(ViewPager)findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPagerControl =(PagerControl)findViewById(R.id.page_control);
        mbtnStart=(Button)findViewById(R.id.btn_start);
        mbtnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startbutton();
				
			}
		});
        
        // The adapter reads this list by position, so the order of adds is the page order; FIT_XY
        // stretches each image to fill its page.
        ArrayList<View> views = new ArrayList<View>();
        // 将要分页显示的View装入数组中
        ImageView guideView=new ImageView(this);
        guideView.setImageResource(R.drawable.guide1);
        guideView.setScaleType(ImageView.ScaleType.FIT_XY);
        views.add(guideView);
        
        guideView=new ImageView(this);
        guideView.setImageResource(R.drawable.guide2);
        guideView.setScaleType(ImageView.ScaleType.FIT_XY);
        views.add(guideView);
        guideView=new ImageView(this);
        guideView.setImageResource(R.drawable.guide3);
        guideView.setScaleType(ImageView.ScaleType.FIT_XY);
        views.add(guideView);

        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // An identity check is enough because instantiateItem returns the page view itself
                // as the page key.
                return view == o;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            // Each page view is built once and kept in the list, so destroy only detaches it and
            // instantiate reattaches the same object.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // The indicator is sized from the adapter count, three here, so it matches the pages added
        // above.
        mPagerControl.setPageCount(mPagerAdapter.getCount());
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        	mPagerControl.setSelection(position);
            int page=mViewPager.getCurrentItem();
            // Index 2 is the last of the three pages, the only one that shows the start button.
            if(page==2)
            {
            	showStartButton();
            }
            else
            {
            	// Clearing the kept fill-after animation before hiding lets the next
            	// showStartButton start from a clean state.
            	mbtnStart.clearAnimation();
            	mbtnStart.setVisibility(View.GONE);
           }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        	// Every scroll callback hides the button, so showStartButton's visibility check passes
        	// again and the animation replays when the pager settles on the last page.
        	mbtnStart.setVisibility(View.INVISIBLE);
        }

		@Override
		public void onPageScrollStateChanged(int state) {
			// This also covers a drag that starts and ends on the last page, where the selected
			// page does not change.
			if(state==ViewPager.SCROLL_STATE_IDLE && mViewPager.getCurrentItem()==2)
			{
				showStartButton();
			}
		}
    }
    private void showStartButton()
    {
    	// The guard keeps a button that is already visible from restarting its animation.
    	if(mbtnStart.getVisibility()!=View.VISIBLE)
    	{
    		 mbtnStart.setVisibility(View.VISIBLE);
             AnimationSet anim1 = new AnimationSet(true);
             // The button slides up from six of its own heights below its place to its place in
             // 500 ms, while fading from 30% to full opacity over 1000 ms; fill-after keeps the
             // end state.
             TranslateAnimation mytranslateanim1 = new TranslateAnimation(
            		 TranslateAnimation.RELATIVE_TO_SELF, 0f,
                     TranslateAnimation.RELATIVE_TO_SELF, 0f,
                     TranslateAnimation.RELATIVE_TO_SELF, 6f,
                     TranslateAnimation.RELATIVE_TO_SELF, 0);
             mytranslateanim1.setDuration(500);
             anim1.addAnimation(mytranslateanim1);
             AlphaAnimation alphaAnimation = new AlphaAnimation(.3f, 1.0f);
             alphaAnimation.setDuration(1000);
             anim1.addAnimation(alphaAnimation);
             anim1.setFillAfter(true);

             mbtnStart.startAnimation(anim1);
    	}
		
		
    	
    }
    /**
     * Opens MainActivity flagged as coming from the guide, and passes false to
     * AssistUtil.setFirstStart so the first start is recorded as over. It then finishes so Back
     * does not return to the guide.
     */
    private void startbutton()
    {
    	Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("isFromStartActivity",true);
        startActivity(intent);
        AssistUtil.setFirstStart(false, this);
        finish();
    	
    }
}
