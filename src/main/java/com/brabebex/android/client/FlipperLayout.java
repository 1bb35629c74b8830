package com.brabebex.android.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 旧版主界面的外层：第一个子视图是菜单，第二个是当前页面。open() 把页面向右滑开露出菜单，
 * close(view) 换上选中的页面并滑回。
 */
public class FlipperLayout extends ViewGroup {
	public static final int SCREEN_STATE_CLOSE = 0;
	public static final int SCREEN_STATE_OPEN = 1;
	private static final float OPEN_RATIO = 0.8f; // 打开时页面让出的宽度

	private final Scroller mScroller;
	private int mScreenState = SCREEN_STATE_CLOSE;
	private int mContentLeft = 0;

	public interface OnOpenListener {
		void open();
	}

	public FlipperLayout(Context context) {
		this(context, null);
	}

	public FlipperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public int getScreenState() {
		return mScreenState;
	}

	/** 露出菜单 */
	public void open() {
		mScreenState = SCREEN_STATE_OPEN;
		slideTo((int) (getWidth() * OPEN_RATIO));
	}

	/** 换上 view 作为当前页面并收回菜单 */
	public void close(View view) {
		if (getChildCount() > 1 && getChildAt(1) != view) {
			removeViewAt(1);
		}
		if (view.getParent() == null) {
			addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mScreenState = SCREEN_STATE_CLOSE;
		slideTo(0);
	}

	private void slideTo(int left) {
		mScroller.startScroll(mContentLeft, 0, left - mContentLeft, 0, 300);
		invalidate();
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mContentLeft = mScroller.getCurrX();
			requestLayout();
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = i == 0 ? 0 : mContentLeft;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
