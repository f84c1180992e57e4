/*
 * A ProgressBar drawn as a ring with the percentage in the centre. The constructor reads colours,
 * stroke widths, text size and visibility from one attribute set and the radius from another,
 * falling back to dp defaults. onMeasure asks for the ring plus its thicker stroke, and onDraw
 * paints the whole ring in the unreached colour with the progress arc over it.
 */
package com.zalvania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalvania.seventyoreighty.R;

/**
 * 圆环进度条，中间显示百分比。颜色、线宽、文字取自 HorizontalProgressBarWithNumber 属性，半径取自 radius。
 */
public class RoundProgressBarWidthNumber extends ProgressBar {
	private int reachedColor, unreachedColor, textColor;
	private int reachedHeight, unreachedHeight, radius;
	private boolean textVisible;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
		reachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, 0xFF2A7FD4);
		unreachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, 0xFFD3D6DA);
		textColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, 0xFF2A7FD4);
		reachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, dp(3));
		unreachedHeight = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, dp(3));
		paint.setTextSize(a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, dp(12)));
		// Text is shown when the attribute is 0, which is also the default.
		textVisible = a.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0) == 0;
		a.recycle();
		a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
		radius = a.getDimensionPixelSize(R.styleable.RoundProgressBarWidthNumber_radius, dp(30));
		a.recycle();
	}

	/**
	 * Converts dp to pixels for this screen, truncating: 3 dp at density 2.0 is 6 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 the defaults give 120 + 6 = 126 px before padding; resolveSize may shrink
		// it to fit the parent.
		int size = radius * 2 + Math.max(reachedHeight, unreachedHeight);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float half = Math.max(reachedHeight, unreachedHeight) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		// Inset by half the thicker stroke so strokes centred on the oval stay within the radius.
		oval.inset(half, half);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(unreachedColor);
		paint.setStrokeWidth(unreachedHeight);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(reachedColor);
		paint.setStrokeWidth(reachedHeight);
		// Starts at -90, the top, and sweeps clockwise: 25 of 100 covers 90 degrees.
		canvas.drawArc(oval, -90, getProgress() * 360f / getMax(), false, paint);
		if (textVisible) {
			// Integer division truncates, so 2 of 3 shows 66%.
			String text = getProgress() * 100 / getMax() + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			canvas.drawText(text, cx - paint.measureText(text) / 2, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
