package com.brabebex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左右滑动列表项的ListView：手指横向拖动一行超过该行宽度的三分之一后松开，
 * 即通过RemoveListener报告滑动方向和行号，该行随后回到原位。
 */
public class SlideCutListView extends ListView {

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private RemoveListener mRemoveListener;
	private int touchSlop;
	private int slidePosition = INVALID_POSITION;
	private View itemView;
	private float downX, downY;
	private boolean isSlide = false;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.mRemoveListener = removeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isSlide = false;
			slidePosition = pointToPosition((int) downX, (int) downY);
			itemView = slidePosition == INVALID_POSITION ? null
					: getChildAt(slidePosition - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// 横向移动超过阈值且大于纵向移动时进入滑动状态
			if (!isSlide && itemView != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				isSlide = true;
				// 取消列表自身的点击与滚动处理
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (isSlide) {
				itemView.setTranslationX(dx);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isSlide) {
				isSlide = false;
				float moved = ev.getX() - downX;
				itemView.setTranslationX(0);
				if (ev.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(moved) > itemView.getWidth() / 3
						&& mRemoveListener != null) {
					mRemoveListener.removeItem(moved > 0 ? RemoveDirection.RIGHT
							: RemoveDirection.LEFT, slidePosition);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
