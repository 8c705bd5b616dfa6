/*
 * Each message advances the CalendarMoveLayout's scroller one step and applies the change in Y to
 * the layout's offset. The same message is then re-sent until the scroller finishes.
 */
package com.belrebex.txl.calendar;

import android.os.Handler;
import android.os.Message;

/**
 * 逐步驱动伸缩动画的滚动，直到动画完成
 * 
 */
class CalendarScrollHandler extends Handler {
	
	final CalendarMoveLayout layout;
	
	CalendarScrollHandler(CalendarMoveLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void handleMessage(Message msg) {
		this.layout.scroller.computeScrollOffset();
		int currY = this.layout.scroller.getCurrY();
		// Only the change since lastY is added, so currY 40 after lastY 25 adds 15 to offset.
		int diff = currY - this.layout.lastY;
		this.layout.lastY = currY;
		if (diff != 0)
		{
			this.layout.offset += diff;
			this.layout.requestLayout();
		}
		if (!this.layout.scroller.isFinished())
		{
			this.layout.handler.sendEmptyMessage(msg.what);
		}
	}
}
