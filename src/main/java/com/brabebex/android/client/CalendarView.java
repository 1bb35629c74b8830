package com.brabebex.android.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 月历：一行星期，六行日期。点本月的一天即选中该天；点灰色的上月或下月日期即翻到那个月。
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Calendar month = Calendar.getInstance(); // 显示的月份（日为1号）
	private final Cell[] cells = new Cell[42];
	private final Paint paint = new Paint();
	private Cell mTouchedCell;
	private OnMonthChangeListener monthChangeListener;
	private Runnable dayTouched; // CalendarLayout 设置

	public interface OnMonthChangeListener {
		void onMonthChanged();
	}

	public CalendarView(Context context) {
		super(context);
		month.set(Calendar.DAY_OF_MONTH, 1);
		fillCells();
	}

	public void setMonthChangeListener(OnMonthChangeListener listener) {
		monthChangeListener = listener;
	}

	void setDayTouched(Runnable dayTouched) {
		this.dayTouched = dayTouched;
	}

	public int getYear() {
		return month.get(Calendar.YEAR);
	}

	public int getMonth() {
		return month.get(Calendar.MONTH) + 1;
	}

	/** 最后点中的本月日期 */
	public Cell getmTouchedCell() {
		return mTouchedCell;
	}

	private void fillCells() {
		Calendar day = (Calendar) month.clone();
		day.add(Calendar.DAY_OF_MONTH, -(month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private boolean inMonth(Cell cell) {
		return cell.getYear() == getYear() && cell.getMonth() == getMonth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() / 7f;
		float h = getHeight() / 7f;
		paint.setAntiAlias(true);
		paint.setTextSize(h * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 7; i++) {
			paint.setColor(Color.DKGRAY);
			canvas.drawText(WEEK[i], w * i + w / 2, h * 0.6f, paint);
		}
		for (int i = 0; i < cells.length; i++) {
			paint.setColor(inMonth(cells[i]) ? (cells[i] == mTouchedCell ? Color.RED : Color.BLACK) : Color.LTGRAY);
			canvas.drawText(String.valueOf(cells[i].getDayOfMonth()), w * (i % 7) + w / 2, h * (i / 7 + 1) + h * 0.6f,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		int col = (int) (event.getX() / (getWidth() / 7f));
		int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
		if (col < 0 || col > 6 || row < 0 || row > 5) {
			return true;
		}
		Cell cell = cells[row * 7 + col];
		if (inMonth(cell)) {
			mTouchedCell = cell;
			invalidate();
			if (dayTouched != null) {
				dayTouched.run();
			}
		} else {
			month.set(cell.getYear(), cell.getMonth() - 1, 1);
			fillCells();
			invalidate();
			if (monthChangeListener != null) {
				monthChangeListener.onMonthChanged();
			}
		}
		return true;
	}
}
