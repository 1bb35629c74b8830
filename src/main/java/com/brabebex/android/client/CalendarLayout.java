package com.brabebex.android.client;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 日历的外层：放一个 CalendarView，本月的某天被点中时通知 OnDayClickListener
 */
public class CalendarLayout extends FrameLayout {
	private final CalendarView mainView;
	private OnDayClickListener dayClickListener;

	public interface OnDayClickListener {
		void onDayClick();
	}

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainView = new CalendarView(context);
		mainView.setDayTouched(new Runnable() {
			@Override
			public void run() {
				if (dayClickListener != null) {
					dayClickListener.onDayClick();
				}
			}
		});
		addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public CalendarView getMainView() {
		return mainView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		dayClickListener = listener;
	}
}
