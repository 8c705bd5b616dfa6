/*
 * Turns touch gestures on a WheelView into scroller work by reading and writing the wheel's fields
 * directly. A press during an active scroll stops the scroller and drops pending messages. A drag
 * scrolls the wheel by the negated vertical distance. A fling starts the scroller from the wheel's
 * absolute position and posts message 0, so the scroll handler animates it and then justifies.
 */
package com.belrebex.txl.ui.timeselector;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	 final WheelView wheelView;

    WheelGestureListener(WheelView wheelView)
    {
      this.wheelView = wheelView;
    }

    public boolean onDown(MotionEvent e)
    {
      if (this.wheelView.scrollingPerformed)
      {
        this.wheelView.scroller.forceFinished(true);
        this.wheelView.clearMessages();
        return true;
      }
      return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      // Absolute pixel position of the wheel: for example item 3 at height 40 with offset 10 gives
      // 130. The handler measures each step against this value.
      this.wheelView.lastScrollY = (this.wheelView.currentItem * this.wheelView.getItemHeight() + this.wheelView.scrollingOffset);
      // A cyclic wheel gets an almost unbounded range in both directions; otherwise the fling
      // stays within 0 to item count times item height.
      int maxY = this.wheelView.cyclic ? Integer.MAX_VALUE : this.wheelView.adapter.getItemsCount() * this.wheelView.getItemHeight();
      int minY = this.wheelView.cyclic ? -maxY : 0;
      this.wheelView.scroller.fling(0, this.wheelView.lastScrollY, 0, (int)(-velocityY) / 2, 0, 0, minY, maxY);
      this.wheelView.setNextMessage(0);
      return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      this.wheelView.startScrolling();
      this.wheelView.doScroll((int)(-distanceY));
      return true;
    }
}
