/*
 * A ViewPager whose height is always fixed at half of MyApplication.sWidth. On each touch event it
 * handles, it tells its parent to stop intercepting, so the parent cannot take over gestures the
 * pager has begun.
 */
package com.zalvania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalvania.base.MyApplication;

public class AdvViewPager extends ViewPager {

	public AdvViewPager(Context context) {
		super(context);
	}

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec passes through unchanged, but the height is forced to EXACTLY sWidth / 2.
		// For example, an sWidth of 1080 gives a 540 px pager.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				MyApplication.sWidth / 2, MeasureSpec.EXACTLY));
	}
}
