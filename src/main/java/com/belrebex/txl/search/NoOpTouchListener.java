/*
 * Returns false without acting, so each touch still reaches the view's own handling.
 */
package com.belrebex.txl.search;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    final SearchActivity activity;

    NoOpTouchListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
