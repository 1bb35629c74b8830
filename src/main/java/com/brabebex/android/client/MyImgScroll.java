package com.brabebex.android.client;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告轮播：定时翻到下一页，最后一页之后回到第一页
 */
public class MyImgScroll extends ViewPager {
	private static final int SCROLL_TIME = 3000; // 翻页间隔（毫秒）
	private final Handler handler = new Handler();
	private boolean running = false;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			handler.postDelayed(this, SCROLL_TIME);
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示这些广告图并开始轮播 */
	public void start(final List<View> views) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		startTimer();
	}

	/** 当前显示的页 */
	public int getCurIndex() {
		return getCurrentItem();
	}

	public void startTimer() {
		handler.removeCallbacks(next);
		running = true;
		handler.postDelayed(next, SCROLL_TIME);
	}

	public void stopTimer() {
		running = false;
		handler.removeCallbacks(next);
	}
}
