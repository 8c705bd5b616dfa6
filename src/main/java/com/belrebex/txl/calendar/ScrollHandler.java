/*
 * Drives a scroll animation by stepping the week view's Scroller. Each message advances the
 * Scroller, shifts the rows by how far x has moved since the last step, and posts itself again
 * until the scroll finishes. Because lastX is shared with WeekCalendarView, it must be reset to 0
 * before each startScroll.
 */
package com.belrebex.txl.calendar;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

	final WeekCalendarView weekView;

	ScrollHandler(WeekCalendarView view) {
		super();
		weekView = view;
	}

	public void handleMessage(Message msg) {
		weekView.scroller.computeScrollOffset();
		int x = weekView.scroller.getCurrX();
		int delta = x - weekView.lastX;
		weekView.lastX = x;
		if (delta != 0) {
			weekView.offsetRows(delta);
		}
		if (!weekView.scroller.isFinished()) {
			weekView.scrollHandler.sendEmptyMessage(msg.what);
		}

	}
}
