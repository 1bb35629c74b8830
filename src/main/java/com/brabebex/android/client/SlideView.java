package com.brabebex.android.client;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可侧滑的列表行：行内容比行宽出右侧的删除区（id holder），向左滑开露出它，向右滑或 shrink() 收回。
 */
public class SlideView extends FrameLayout {
	private final Scroller mScroller;
	private final int mTouchSlop;
	private View mContent;
	private int mHolderWidth;
	private float mDownX, mDownY, mLastX;
	private OnSlideListener mOnSlideListener;

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mContent = view;
		addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/** 收回到关闭状态 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mContent == null) {
			return;
		}
		View holder = mContent.findViewById(R.id.holder);
		mHolderWidth = holder == null ? 0 : holder.getMeasuredWidth();
		// 行内容宽出删除区，删除区落在行的右边之外
		mContent.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() + mHolderWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() + (int) (mLastX - event.getX());
			scrollTo(Math.max(0, Math.min(mHolderWidth, x)), 0);
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean open = getScrollX() > mHolderWidth / 2;
			smoothScrollTo(open ? mHolderWidth : 0);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, open ? OnSlideListener.SLIDE_STATUS_ON : OnSlideListener.SLIDE_STATUS_OFF);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void smoothScrollTo(int destX) {
		mScroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
