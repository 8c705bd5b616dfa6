/*
 * A LinearLayout that passes every touch event to a gesture detector using
 * CalendarGestureListener. Vertical flings are reported to the listener set with
 * setOnCalendarSwipListener.
 */
package com.belrebex.txl.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 日程管理界面下拉或者上拉时伸缩的layout
 * 
 */
public class CalendarSwipeLayout extends LinearLayout {
	private final String logTag = "CalendarLayout";
	
	private GestureDetector gestureDetector;
	
	CalendarSwipeListener swipListener = null;

	public CalendarSwipeLayout(Context context, AttributeSet attr) {
		super(context, attr);
		gestureDetector = new GestureDetector(context, new CalendarGestureListener(this));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before the children do, but its result is ignored, so
		// children still receive every touch.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public void setOnCalendarSwipListener(CalendarSwipeListener listener) {
		this.swipListener = listener;
	} 
	
	
}
