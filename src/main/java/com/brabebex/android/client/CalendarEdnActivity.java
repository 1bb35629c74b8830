package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brabebex.android.tcpclient.util.BaseMessage;

public class CalendarEdnActivity extends Activity implements
		CalendarView.OnMonthChangeListener, CalendarLayout.OnDayClickListener {
	private BMapApiDemoApp bapp;
	private CalendarView mView;
	private CalendarLayout mCalendarLayout;
	private TextView month;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bapp = ((BMapApiDemoApp) getApplication());
		mCalendarLayout = (CalendarLayout) findViewById(R.id.mycalendar);
		mView = mCalendarLayout.getMainView();
		// 以下两个Listener过程中被调用，响应日历上月份更改，以及日期点击事件
		// Listener during the calls, respond to changes in the month on the calendar,
		// as well as date click event
		mView.setMonthChangeListener(this);
		mCalendarLayout.setDayClickListener(this);
		//设置日历上月份显示文本框
		//Set the text box that shows the calendar month
		month = (TextView) findViewById(R.id.month);
		month.setText(mView.getYear() + "年" + mView.getMonth() + "月");
		
	}

	@Override
	public void onMonthChanged() {
		month.setText(mView.getYear() + "年" + mView.getMonth() + "月");
	}

	@Override
	public void onDayClick() {
		Cell day = mView.getmTouchedCell();
		String date_time = day.getYear() + "-" + day.getMonth()
				+ "-" + day.getDayOfMonth();
		BaseMessage.end_time=date_time;
		finish();
	}
}
