/*
 * Draws a centred horizontal row of small Button dots that marks the current ViewPager page.
 * setPageCount adds or removes dots to match the count, sets each dot's id to its index and
 * selects the first dot. setSelection and check move the selected state from one dot to another.
 * Each change is reported to mPageChangeListener, when set, with the old and new index. A count of
 * zero or less removes every dot and clears the selection.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 其实布局只是LinearLayout对象。这样可以按照LinearLayout的特性来增加一个关联
 * ViewPager的指示点控件（即指示ViewPager当前的位置的点）。
 * 
 */
public class PagerControl extends LinearLayout {
	private static final int BUTTON_SPACE = 10; // 指示点的大小
	/**
	 * Index of the selected dot, or -1 when no dot is selected.
	 */
	private int mnCurretIndex = -1; // 选中指示点
	private int mMargin = 0; // 指示点间的边界
	private int mCheckResid = R.drawable.selector_point; // 选中指示点的图片资源
	private onPageControlChangeListener mPageChangeListener = null;

	public PagerControl(Context context) {
		this(context, null);
	}

	public PagerControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		// 获取资源配置信息
		DisplayMetrics metric = getResources().getDisplayMetrics();
		float fDensity = metric.density;

		// Converts 10 dp to pixels, rounding to the nearest value: at density 1.5 this is
		// 10*1.5+0.5 = 15.5, which truncates to 15. The same value is used as both the dot size
		// and its margin.
		mMargin = (int) (BUTTON_SPACE * fDensity + 0.5f);
	}

	// 设置指示点的总数目
	public void setPageCount(int count) {
		if (count > 0) // 所需指示点的个数大于0
		{
			int childcount = getChildCount();
			if (childcount != count) {
				// Extra dots are removed from the front; the ids are reassigned below, so the
				// remaining dots are renumbered from 0.
				while (getChildCount() > count) // 大于所需按钮时
				{
					removeViewAt(0);
				}

				// 小于所需按钮时
				while (getChildCount() < count) {
					addView(makeAButton());
				}
			}
			// 对按针指定ID号
			for (int i = 0; i < getChildCount(); i++) {
				View button = getChildAt(i);
				button.setId(i);
			}

			// 重置新的按钮为第一个按钮
			check(0);
		} else
		// 所需指示点的个数不大于0，清除所有指点
		{
			removeAllViews();
			// The index is reset directly here, without going through setCheckedId, so the
			// listener is not told that the selection was cleared.
			this.mnCurretIndex = -1;
		}
	}

	private void check(int id) {
		// An id of -1 always passes this test and clears the current dot; any other id runs only
		// when it differs from the current one.
		if (id == -1 || id != mnCurretIndex) {
			if (mnCurretIndex != -1) {
				setCheckedStateForView(mnCurretIndex, false);
			}

			if (id != -1) {
				setCheckedStateForView(id, true);
			}

			setCheckedId(id);
		}
	}

	private void setCheckedId(int nCheckedId) {
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageChange(mnCurretIndex, nCheckedId);
		}
		// The listener is called before the field is updated, so it receives the previous index as
		// oldPage.
		mnCurretIndex = nCheckedId;
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = getChildAt(viewId);
		// getChildAt returns null for an out-of-range index, so selecting a position with no dot
		// changes no view, although the index is still stored.
		if (checkedView != null && checkedView instanceof Button) {
			((Button) checkedView).setSelected(checked);
		}
	}

	// 设定选中的指示点
	public void setSelection(int position) {
		if (mnCurretIndex != position)
			check(position);
	}

	// 设定选中点的图片资源
	public void setCheckResource(int resid) {
		// Only dots created later by makeAButton use the new resource; existing dots keep their
		// background until setPageCount adds new ones.
		mCheckResid = resid;
	}

	private Button makeAButton() {
		LinearLayout.LayoutParams pv = new LinearLayout.LayoutParams(
				mMargin, mMargin);

		Button btButton = new Button(getContext());
		btButton.setBackgroundResource(mCheckResid);
		pv.setMargins(mMargin, mMargin, mMargin, mMargin);
		btButton.setLayoutParams(pv);

		return btButton;
	}

	public interface onPageControlChangeListener {
		public void onPageChange(int oldPage, int newPage);
	}

}
