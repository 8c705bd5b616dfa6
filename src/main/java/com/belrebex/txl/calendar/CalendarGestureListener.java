/*
 * Turns vertical flings on a CalendarSwipeLayout into calls on that layout's swipListener:
 * onSwipe(false) for an upward fling and onSwipe(true) for a downward one.
 */
package com.belrebex.txl.calendar;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动伸缩界面监听器
 * 
 */
class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener{
	
	final CalendarSwipeLayout layout;
	
	CalendarGestureListener (CalendarSwipeLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only if it travels more than 100 pixels vertically and its vertical speed
		// exceeds 200 in either direction. For example, a move from y=500 to y=350 at -800 px/s is
		// reported as upward.
		if ((e1.getY() - e2.getY() > 100.0F) && Math.abs(velocityY) > 200.0F) {
			Log.d("CalendarLayout", "fling top");
			if (this.layout.swipListener != null) {
				this.layout.swipListener.onSwipe(false);
			}
		} else if (e2.getY() - e1.getY() > 100.0F && Math.abs(velocityY) > 200.0F) {
			Log.d("CalendarLayout", "fling down");
			if (this.layout.swipListener != null) {
				this.layout.swipListener.onSwipe(true);
			}
		} else {
			// Any other fling is left unconsumed.
			return false;
		}
		return true;
	}
	
}
