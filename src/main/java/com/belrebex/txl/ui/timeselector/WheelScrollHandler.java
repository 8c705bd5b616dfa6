/*
 * Animates a fling or justify one message at a time. Each message advances the scroller, passes
 * the pixel change to doScroll and reposts the same what until the scroller finishes. After that,
 * what 0 leads to justify and any other what ends scrolling.
 */
package com.belrebex.txl.ui.timeselector;

import android.os.Handler;
import android.os.Message;

class WheelScrollHandler extends Handler {
	final WheelView wheelView;

    WheelScrollHandler(WheelView wheelView)
    {
      this.wheelView = wheelView;
    }

    public void handleMessage(Message msg)
    {
      this.wheelView.scroller.computeScrollOffset();
      int currY = this.wheelView.scroller.getCurrY();
      // Previous minus current position: moving from 130 to 110 gives a delta of 20.
      int delta = this.wheelView.lastScrollY - currY;
      this.wheelView.lastScrollY = currY;
      if (delta != 0)
        this.wheelView.doScroll(delta);
      // Positions within a pixel of the target count as arrived, so the scroller is stopped.
      if (Math.abs(currY - this.wheelView.scroller.getFinalY()) < 1)
      {
        currY = this.wheelView.scroller.getFinalY();
        this.wheelView.scroller.forceFinished(true);
      }
      if (!this.wheelView.scroller.isFinished())
      {
        this.wheelView.animationHandler.sendEmptyMessage(msg.what);
        return;
      }
      if (msg.what == 0)
      {
        this.wheelView.justify();
        return;
      }
      this.wheelView.finishScrolling();
    }
}
