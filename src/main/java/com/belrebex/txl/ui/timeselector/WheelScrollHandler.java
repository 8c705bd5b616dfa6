package com.belrebex.txl.ui.timeselector;

import android.os.Handler;
import android.os.Message;

/**
 * Drives scroll animation by re-posting messages until the scroller finishes; the message what
 * selects justify (0) or finish on completion.
 */
class WheelScrollHandler extends Handler {
	final WheelView wheelView;

    WheelScrollHandler(WheelView paramWheelView)
    {
      this.wheelView = paramWheelView;
    }

    public void handleMessage(Message paramMessage)
    {
      this.wheelView.scroller.computeScrollOffset();
      int j = this.wheelView.scroller.getCurrY();
      // The wheel moves by the change since the last step, not the absolute position.
      int k = this.wheelView.lastScrollY - j;
      this.wheelView.lastScrollY = j;
      if (k != 0)
        this.wheelView.doScroll(k);
      // Within one pixel of the target counts as done, so the loop cannot spin on sub-pixel
      // remainders.
      if (Math.abs(j - this.wheelView.scroller.getFinalY()) < 1)
      {
        j = this.wheelView.scroller.getFinalY();
        this.wheelView.scroller.forceFinished(true);
      }
      if (!this.wheelView.scroller.isFinished())
      {
        this.wheelView.animationHandler.sendEmptyMessage(paramMessage.what);
        return;
      }
      // After a fling (0) the wheel is snapped to an item; any other message ends scrolling.
      if (paramMessage.what == 0)
      {
        this.wheelView.justify();
        return;
      }
      this.wheelView.finishScrolling();
    }
}
