/*
 * A ProgressBar that clips its own drawing to a pill shape and writes the progress value followed
 * by "%" in the centre. onLayout shrinks the text until it fits the height and rebuilds the clip
 * path from the new bounds. onDraw clips only the bar drawing and then paints the text unclipped.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarText extends ProgressBar {

	/**
	 * Every constructor sets this paint to 35-pixel black text with centre alignment, so x in
	 * onDraw is the middle of the text.
	 */
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mFontTop = 0f;

	private Path mclipPath = new Path();

	public ProgressBarText(Context context) {
		super(context);
		mTextPaint.setTextSize(35);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public ProgressBarText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mTextPaint.setTextSize(35.0f);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public ProgressBarText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mTextPaint.setTextSize(35);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The width of "H" is used as the text height both for the fit test and for vertical
		// centring.
		mFontTop = mTextPaint.measureText("H");
		// Reduces the size by 2 pixels per step until "H" fits the view height or the size falls
		// to 2 or below, so very short views still end with a positive size.
		while (mFontTop > bottom - top && mTextPaint.getTextSize() > 2) {
			mTextPaint.setTextSize(mTextPaint.getTextSize() - 2);
			mFontTop = mTextPaint.measureText("H");
		}

		int w = right - left;
		int h = bottom - top;
		// Using half the height as the radius makes the end circles exactly as tall as the view:
		// for h = 40 the radius is 20.
		float roundRadius = h / 2.0f;

		mclipPath.reset();
		// The middle rectangle spans from one circle centre to the other, and the two circles
		// round off the ends into a pill.
		mclipPath.addRect(new RectF(roundRadius, 0, w - roundRadius, h),
				Direction.CW);
		mclipPath.addCircle(roundRadius, roundRadius, roundRadius, Direction.CW);
		mclipPath.addCircle(w - roundRadius, roundRadius, roundRadius,
				Direction.CW);

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// save and restore limit the clip to the bar drawing, so the percentage text drawn
		// afterwards is not cut off.
		canvas.save();
		canvas.clipPath(mclipPath);
		super.onDraw(canvas);
		canvas.restore();

		float x = getWidth() / 2;
		// Places the text baseline below the centre by half the measured height: a height of 40
		// with mFontTop 20 gives y = 30.
		float y = (getHeight() + mFontTop) / 2;
		canvas.drawText(getProgress() + "%", x, y, mTextPaint);
	}
}
