/*
 * Grows a BasicSet ScrollView's content by 60 pixels once, on the first touch made while scrolled
 * to the bottom. It then clears BasicSet.enabled, so the content never grows again.
 */
package com.belrebex.txl.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

class BasicSetTouchListener implements View.OnTouchListener {
    final BasicSet basicSet;

    BasicSetTouchListener(final BasicSet basicSet) {
        super();
        this.basicSet = basicSet;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            default: {
                final View child = ((ScrollView)view).getChildAt(0);
                // 滚动到底部时一次性增加内容高度
                if (child.getMeasuredHeight() <= view.getScrollY() + view.getHeight() && this.basicSet.enabled) {
                    // Any touch action reaches this branch. Example: a child 1000 pixels high,
                    // scrollY 600 and a view 400 high give 1000 <= 1000, so the minimum height
                    // becomes 1060.
                    child.setMinimumHeight(60 + child.getMeasuredHeight());
                    this.basicSet.enabled = false;
                }
                // Returning false leaves the touch to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        }
    }
}
