/*
 * A ListView meant to sit inside a ScrollView. On touch down it blocks the parent from
 * intercepting while the list itself can scroll, and on up or cancel it lets the parent intercept
 * again. Its measured height is capped by maxHeight. setParentScrollView must be called before the
 * first touch, because the intercept path uses that reference.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerListView extends ListView {
    ScrollView parentScrollView;
    private int maxHeight;

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setParentScrollAble(boolean flag) {
        // The flag is inverted: true lets the parent intercept, false blocks it.
        this.parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public ScrollView getParentScrollView() {
        return this.parentScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // If the list can scroll up or down, the parent is blocked so the drag scrolls the
                // list; otherwise the parent scrolls.
                setParentScrollAble(!(canScrollVertically(-1) || canScrollVertically(1)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setParentScrollAble(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        // Any value of 0 or more, including the default 0, is applied as an AT_MOST cap, so 300
        // limits the list to 300 pixels; only a negative value keeps the parent's spec.
        if (this.maxHeight > -1) {
            expandSpec = View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
        System.out.println(getChildAt(0));
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }
}
