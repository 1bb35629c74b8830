package com.brabebex.android.client;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items the user can reorder: a long press lifts the item under the finger,
 * moving the finger over another item moves the lifted one there (the listener reorders the data),
 * and lifting the finger puts it down. A plain tap still clicks the item.
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		/** The item at from is to stand at to now; the items between shift by one. */
		void onChange(int from, int to);
	}

	private OnChanageListener onChanageListener;
	private final Handler mHandler = new Handler();
	private final int mTouchSlop;
	private int mDownX, mDownY;
	private int mDragPosition = AdapterView.INVALID_POSITION;
	private boolean mDragging = false;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mDragPosition != AdapterView.INVALID_POSITION) {
				mDragging = true;
				markDragged(true);
			}
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDragPosition = pointToPosition(x, y);
			mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				int to = pointToPosition(x, y);
				if (to != AdapterView.INVALID_POSITION && to != mDragPosition) {
					markDragged(false);
					if (onChanageListener != null) {
						onChanageListener.onChange(mDragPosition, to);
					}
					mDragPosition = to;
					post(new Runnable() {
						@Override
						public void run() {
							markDragged(mDragging);
						}
					});
				}
				return true;
			}
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				mHandler.removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongPress);
			if (mDragging) {
				mDragging = false;
				markDragged(false);
				mDragPosition = AdapterView.INVALID_POSITION;
				// A drop is no click: the press is cancelled for the grid.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void markDragged(boolean lifted) {
		View item = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (item != null) {
			item.setAlpha(lifted ? 0.5f : 1f);
		}
	}
}
